/*
 * Shows a list of categories as swipeable pages of a grid, eight items per page, with a row of dot
 * indicators under the pager. The list constructor inflates the pager layout, then initDots works
 * out the page count and builds the dots, then setAdapter builds one grid view per page;
 * setAdapter relies on the page count set by initDots, so that order matters. Tapping a grid cell
 * opens the search result screen with that category's id. The inner SearchTask runs a keyword
 * search in the background and opens the same screen with the shops found, or shows a toast when
 * none come back.
 */
package com.quamenix.webapp.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.ViewPager_GV_ItemAdapter;
import com.quamenix.webapp.adapter.ViewPager_GridView_Adapter;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.Category;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.ui.SearcherResultActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GridViewGallery extends LinearLayout {
    private Context mContext;
    private List<Category> mList;
    private ViewPager mViewPager;
    /**
     * Number of categories per page; both the page count and each page's adapter use it.
     */
    private int pageItemCount = 8;
    private int viewPager_size;
    private List<View> list_Views;
    private LinearLayout mDots;
    private ImageView[] dots; // 小圆点的数组
    private int currentIndex; // 当前页面索引位置

    /**
     * Inflation-only constructor: it leaves the list null and neither builds dots nor sets an
     * adapter, so the pager stays empty.
     */
    public GridViewGallery(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        this.mList = null;
        initView();
    }

    public GridViewGallery(Context context, List<Category> mList) {
        super(context);
        mContext = context;
        this.mList = mList;
        initView();
        initDots();
        setAdapter();
    }

    private void initView() {
        // Inflated without a parent, then added as the single child of this layout.
        View mView = LayoutInflater.from(mContext).inflate(
                R.layout.shoping_conter_layout, null, false);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_shopingconter);
        mDots = (LinearLayout) mView.findViewById(R.id.vp_dots);
        this.addView(mView);
    }

    /**
     * 初始化viewpager小圆点
     */
    private void initDots() {
        // 获取分辨率
        int width = Utils.getWindowWidth(mContext);
        int high = Utils.getWindowHeight(mContext);

        int columns = 4;
        if ((width / 160) > 2) {
            columns = width / 160;
        }
        int line = 2;
        if ((high / 200) > 4) {
            line = high / 200;
        }

        // 初始化
        viewPager_size = (int) Math.ceil((float) mList.size()
                / (float) (pageItemCount));

        // 只有页数>=1 才显示的图标集合
        if (viewPager_size > 0) {
            // The page count rounds up: 20 categories give ceil(20/8) = 3 pages and 3 dots, 8 give
            // 1 page with the dots hidden, and 0 give 0 pages so nothing here runs. Old dots are
            // removed first so a rebuild does not append a second set.
            mDots.removeAllViews();// 清除图标
            LayoutParams params;
            if (1 == viewPager_size) {
                mDots.setVisibility(View.GONE);
            } else if (1 < viewPager_size) {
                mDots.setVisibility(View.VISIBLE);
                for (int i = 0; i < viewPager_size; i++) {
                    ImageView image = new ImageView(mContext);
                    // Each dot is 10 by 10 pixels with 3 pixels of space on each side.
                    params = new LayoutParams(10, 10);
                    params.setMargins(3, 0, 3, 0);
                    image.setBackgroundResource(R.anim.dots_selector);
                    mDots.addView(image, params);
                }
            }
        }

        // Same condition as the branch that added the dots, so child i of mDots is the dot for
        // page i.
        if (viewPager_size > 1) {
            // 设置图标状态
            dots = new ImageView[viewPager_size];
            for (int i = 0; i < viewPager_size; i++) {
                dots[i] = (ImageView) mDots.getChildAt(i);
                dots[i].setEnabled(true);
                dots[i].setTag(i);
            }

            currentIndex = 0;
            // The disabled state marks the dot of the page being shown; page 0 starts selected.
            dots[currentIndex].setEnabled(false);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    setCurDot(arg0);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    //do nothing

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    //do nothing
                }
            });
        }

    }

    /**
     * 设置当前的小圆点
     */
    private void setCurDot(int positon) {
        // Ignores indexes outside 0..viewPager_size-1 and a repeat of the current page, so exactly
        // one dot stays disabled.
        if (positon < 0 || positon > viewPager_size - 1 || currentIndex == positon) {
            return;
        }

        dots[positon].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        currentIndex = positon;
    }

    /**
     * 初始化Adapter
     */
    private void setAdapter() {
        list_Views = new ArrayList<View>();
        // 添加想要切换的界面
        for (int i = 0; i < viewPager_size; i++) {
            list_Views.add(getViewPagerItem(i));
        }
        mViewPager.setAdapter(new ViewPager_GridView_Adapter(list_Views));
        // Keeps up to three pages on either side of the current one alive instead of rebuilding
        // them on each swipe.
        mViewPager.setOffscreenPageLimit(3);// 载入页面
    }

    /**
     * 每个页面需要显示的数据
     */
    private View getViewPagerItem(int pager_index) {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView_gb = mInflater.inflate(R.layout.shoping_viewpage_gridview,
                null, false);

        CustomGridView mGridView = (CustomGridView) mView_gb
                .findViewById(R.id.vp_gv);

        // 获取分辨率
        int width = Utils.getWindowWidth(mContext);

        int columns = 4;
        if ((width / 160) > 2) {
            columns = width / 160;
        }

        // The grid is fixed at four columns.
        mGridView.setNumColumns(4);
        // Each page gets its own adapter over the full list, together with its page index and the
        // page size.
        final ViewPager_GV_ItemAdapter adapter = new ViewPager_GV_ItemAdapter(mContext, mList,
                pager_index, pageItemCount);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int categoryId = adapter.getItem(position).getId();
                Intent intent = new Intent(mContext,
                        SearcherResultActivity.class);
                intent.putExtra("categoryId", categoryId);
                mContext.startActivity(intent);
            }
        });
        // Only the grid is returned, not the inflated wrapper view that holds it.
        return mGridView;
    }

    /**
     * Background search: execute it with the keyword as the first parameter and a second value
     * that is passed on to the service. The URL comes from the constructor; the no-argument
     * constructor leaves it null.
     */
    public class SearchTask extends AsyncTask<String, Void, ArrayList<Shop>> {
        private String keyWord;
        private UserServiceImpl service;
        private Dialog loadingDialog;
        private String url;

        public SearchTask(String url) {
            this.url = url;
        }

        public SearchTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            if (mContext != null) {
                // The dialog is shown on the UI thread before the search starts and is dismissed
                // in onPostExecute.
                loadingDialog = CommonTools.createLoadingDialog(mContext);
                loadingDialog.show();
            }
        }

        @Override
        protected ArrayList<Shop> doInBackground(String... params) {
            ArrayList<Shop> shops = null;

            service = new UserServiceImpl();
            // Any exception from the search is printed and the task returns null, which
            // onPostExecute treats like an empty result.
            try {
                // Saved so it can be passed to the result screen as "key".
                keyWord = params[0];
                shops = service.search(url, params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return shops;
        }

        @Override
        protected void onPostExecute(ArrayList<Shop> result) {
            if (mContext != null) {
                loadingDialog.dismiss();
            }

            // A null or empty result leads to the "no results" toast; otherwise the shop list, URL
            // and keyword go to the result screen in one bundle.
            if ((result != null) && (result.size() != 0)) {
                Intent intent = new Intent(mContext,
                        SearcherResultActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("shops", result);
                b.putString("url", url);
                b.putString("key", keyWord);
                intent.putExtras(b);
                mContext.startActivity(intent);
            } else {
                if (mContext != null) {
                    CommonTools.showShortToast(mContext, "抱歉，没有相关结果");
                }
            }
        }
    }

}

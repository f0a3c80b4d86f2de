/*
 * List adapter for Attention entries that also serves as its ListView's scroll listener. Each row
 * shows a logo, the shop name, an optional favour line and, for status 1, a button. The button
 * cancels the attention on a background thread through UserService and reports back through the
 * caller's Handler. Each logo ImageView is tagged with its URL. When scrolling stops, or when
 * items first become visible, loadImage finds the ImageView of each visible row by that tag and
 * loads it. setData, refreshData, addAttention and removeItem change the list, and each redraws
 * it.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Attention;
import com.quamenix.webapp.utils.ImageLoadUtil;

import java.util.ArrayList;

public class AttentionAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private LayoutInflater inflater;// 布局装载对象
    private Handler handler;
    private UserService service;

    private ArrayList<Attention> attentions;

    /**
     * True until the first onScroll that reports visible rows; that call triggers the first image
     * load.
     */
    private boolean isFirstEnter = true;
    /**
     * Latest values from onScroll, read when scrolling goes idle.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private ListView listView;

    private ImageLoadUtil loader;

    /**
     * 构造1
     * 
     * @param ctx
     */
    public AttentionAdapter(Context ctx, Handler handler, ListView lv) {
        // Leaves attentions null, so setData, refreshData or addAttention must supply a list
        // before getCount runs.
        this.inflater = LayoutInflater.from(ctx);
        this.service = new UserServiceImpl();

        this.listView = lv;
        // Registering here replaces any scroll listener the ListView already had.
        this.listView.setOnScrollListener(this);

        this.handler = handler;

        loader = ImageLoadUtil.getInstance();

    }

    /**
     * 构造2
     * 
     * @param ctx
     * @param datas
     */
    public AttentionAdapter(Context ctx, ArrayList<Attention> datas, Handler handler, ListView lv) {
        this.inflater = LayoutInflater.from(ctx);
        this.service = new UserServiceImpl();

        this.handler = handler;

        loader = ImageLoadUtil.getInstance();

        if (datas != null) {
            attentions = datas;
        } else {
            attentions = new ArrayList<Attention>();
        }

        this.listView = lv;
        this.listView.setOnScrollListener(this);
    }

    // 对象绑定
    public void setData(ArrayList<Attention> datas) {
        if (datas != null) {
            attentions = datas;
        } else {
            attentions = new ArrayList<Attention>();
        }

        notifyDataSetChanged();
    }

    // 刷新
    public void refreshData(ArrayList<Attention> datas) {
        // Stores datas as given, even when it is null.
        attentions = datas;
        notifyDataSetChanged();
    }

    // 移除
    public void removeItem(int position) {
        int len = attentions.size();
        // Positions at or past the end are ignored; a negative position throws from
        // ArrayList.remove.
        if (position < len)
            attentions.remove(position);

        super.notifyDataSetChanged();
    }

    // 添加更多数据
    public void addAttention(ArrayList<Attention> datas) {
        if (attentions == null)
            attentions = new ArrayList<Attention>();

        // A null datas throws here.
        attentions.addAll(datas);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return attentions.size();
    }

    @Override
    public Attention getItem(int position) {
        return attentions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;

        if (convertView == null) {
            h = new ViewHolder();

            // 加载项布局
            convertView = inflater.inflate(R.layout.item_attention, null);
            h.ivLogo = (ImageView) convertView.findViewById(R.id.iv_attention_logo);
            h.tvShop = (TextView) convertView.findViewById(R.id.tv_attention_name);
            h.tvFavor = (TextView) convertView.findViewById(R.id.tv_attention_type);
            h.btnAttention = (Button) convertView.findViewById(R.id.btn_attention);

            convertView.setTag(h);

        } else {
            h = (ViewHolder) convertView.getTag();
        }

        final Attention attention = getItem(position);

        if (attention.getLogo() != null) {
            // The URL tag is what loadImage later searches for with findViewWithTag.
            h.ivLogo.setTag(attention.getLogo());
            loader.loadImage(h.ivLogo, attention.getLogo());

        } else {
            // The tag is cleared so a recycled view's old URL no longer matches.
            h.ivLogo.setTag(null);
            h.ivLogo.setImageResource(R.drawable.defaultpic);
        }

        h.tvShop.setText(attention.getShopName());

        // A null or empty favour hides the line entirely.
        if (attention.getFavour() == null || attention.getFavour().length() == 0) {
            h.tvFavor.setVisibility(View.GONE);
        } else {
            h.tvFavor.setVisibility(View.VISIBLE);
            h.tvFavor.setText(attention.getFavour());
        }

        if (attention.getStatus() == 1) {
            h.btnAttention.setVisibility(View.VISIBLE);

            h.btnAttention.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // The button stays disabled until the finally block re-enables it, which
                    // blocks a second request while one is running.
                    v.setEnabled(false);

                    new Thread() {
                        @Override
                        public void run() {
                            try {

                                // getItem(position) is read on the worker thread when the request
                                // is made, so it returns whichever item is at that position at
                                // that moment.
                                String result = service.cancelAttention(getItem(position).getId());

                                // 回传数据
                                Message msg = handler.obtainMessage();

                                // The handler must recognise MSG_ATTENTION for a result, with the reply in
                                // obj and the row in arg1, and MSG_ATTENTION_FAIL for any exception.
                                msg.what = Constants.MSG_ATTENTION;
                                msg.obj = result;
                                msg.arg1 = position;
                                handler.sendMessage(msg);

                            } catch (Exception e) {
                                e.printStackTrace();

                                // 回传消息
                                handler.sendEmptyMessage(Constants.MSG_ATTENTION_FAIL);

                            } finally {
                                // Posted to the handler's thread, so the view is changed on that
                                // thread; this runs after both success and failure.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        v.setEnabled(true);
                                    }
                                });
                            }
                        }
                    }.start();
                }
            });
        } else {
            h.btnAttention.setVisibility(View.GONE);
        }

        return convertView;
    }

    // 持有对象
    private class ViewHolder {

        ImageView ivLogo;
        TextView tvShop;
        TextView tvFavor;
        Button btnAttention;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // 停止滚屏
        if (scrollState == SCROLL_STATE_IDLE) {
            // Loads only once scrolling stops, using the range saved by the last onScroll.
            loadImage(firstVisibleItem, visibleItemCount);

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;

        // Covers the first layout, when no scroll-state change has fired yet.
        if (isFirstEnter && visibleItemCount > 0) {
            loadImage(firstVisibleItem, visibleItemCount);

            isFirstEnter = false;

        }
    }

    /**
     * 当屏幕停止滚动时加载图片
     * 
     * @param firstVisibleItem
     *            首项
     * @param visibleItemCount
     *            可见项数
     */
    private void loadImage(int firstVisibleItem, int visibleItemCount) {

        // For firstVisibleItem 3 and visibleItemCount 4, rows 3 to 6 are visited.
        if (firstVisibleItem < this.getCount()) {

            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                String mImageUrl = getItem(i).getLogo();

                // Finds the row's ImageView by the URL tag set in getView. Rows scrolled off
                // screen, or recycled to another URL, give null and are skipped.
                ImageView ivLogo = (ImageView) listView.findViewWithTag(mImageUrl);

                if (ivLogo != null) {

                    loader.loadImage(ivLogo, mImageUrl);

                }
            }
        }

    }

}

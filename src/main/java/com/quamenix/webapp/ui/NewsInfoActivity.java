/*
 * Shows news categories as a horizontal strip of tabs above a ViewPager with one page per
 * category, plus a floating button for posting. onCreate reads the category list from the
 * launching intent, then looks up the views, builds the pages, and finally builds the tabs,
 * because pages and tabs both come from that list and need the views already found. Tapping a tab
 * moves the pager, and a page change calls selectTag to mark and center the matching tab, so tab
 * index i and page index i must always be the same category. After setup, a logged-in user without
 * a usable area is sent to choose one.
 */
package com.quamenix.webapp.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.NewsFragmentPagerAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Area;
import com.quamenix.webapp.entity.NewsClasses;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.fragments.BaseFragmentActivity;
import com.quamenix.webapp.fragments.HomeTimeLineFragment;
import com.quamenix.webapp.fragments.NewsFragment;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.widgets.FloatingActionButton;
import com.quamenix.webapp.widgets.FontCustom;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class NewsInfoActivity extends BaseFragmentActivity implements View.OnClickListener,View.OnLongClickListener{
	
	/**
	 * Matches exactly one digit, so an area id such as "7" matches while "12" does not;
	 * initAreaSelect treats a match as needing area selection.
	 */
	protected String regularExpressionNumber = "^[0-9]$";
	
	private BaseApplication mBaseApp;
	private FloatingActionButton mFAB;
	/**
	 * Set to a fifth of the screen width in onCreate.
	 */
	private int mItemWidth = 0;
	private int mScreenWidth = 0;
	/**
	 * Index of the tab marked selected when initView builds the tabs; selectTag updates it on each
	 * page change.
	 */
	private int columnSelectIndex = 0;
	/**
	 * Categories from the launching intent; their order fixes both the tab order and the page
	 * order.
	 */
	private List<NewsClasses> simpleDataList = new ArrayList<NewsClasses>();
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mRadioGroup_content;
	private ViewPager mViewPager;
	
	private TextView titleMenuTextView;
	/**
	 * Pages in the same order as simpleDataList; the tab click handler only touches them when
	 * their count equals the tab count.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
     * Interface for content that can be refreshed.
     */
    public interface Refresher {
        /**
         * Called when the user wants to trigger a refresh.
         */
        public void doRefresh();
        /**
         * Called when the user want to go to the top of the Content
         */
        public void goToTop();
    }

    /**
     * Interface to provide information on how much the Header should move.
     */
    public interface HeaderProvider {
        /**
         * @return the amount the Header should move
         */
        public float getHeaderFactor();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= 19) {
			   Window window = getWindow();
			   window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    }
		// The status and navigation bar flags are set before super.onCreate and setContentView, so
		// the layout is created with translucent bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_info_layout);
		
		mBaseApp = BaseApplication.getInstance();
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;
		// For example, a 1080-pixel-wide screen gives 216.
		mItemWidth = mScreenWidth / 5;//一个Item宽度为屏幕的1/5;
		
		//1.初始化数据源
		initSimpleData();
		//2.找到ID
		findViewById();
		//3.初始化Fragment数据
		initFragment();
		//4.初始化View
		initView();
		//5.选区地区
		initAreaSelect();
	}
	
	@Override
	public boolean onLongClick(View v) {
		
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// The click only acts while the button is visible; it starts hidden and is hidden again on
		// every page change.
		if (mFAB != null) {
			if (!mFAB.isHidden()) {
				final Intent i = new Intent();
				i.setAction(Intent.ACTION_MAIN);
				// With no logged-in user a toast is shown and the login screen opens instead of
				// the posting screen.
				if(mBaseApp.getUser_2() == null) {
					CommonTools.showShortToast(this,"请登录");
					i.setClass(this, LoginActivity.class);
				} else {
					i.setClass(this, NewPostActivity.class);
				}
				startActivity(i);//未登录跳转到登录页，否则跳转到发帖页
			}
		}
	}
	
	/**
	 * Opens the area picker for a logged-in user whose area is missing, has an empty id or has a
	 * single-digit id, unless offline mode is on; with no user nothing happens.
	 */
	private void initAreaSelect() {
		BaseApplication application = BaseApplication.getInstance();
		
		User mUser = application.getUser_2();
		if (mUser != null) {
			String areaid = "";
			Area area = mUser.getArea();
			if (area != null) {
				 areaid = String.valueOf(area.getId());
			}
			
			// For example, area id 3 becomes "3", which matches the pattern and opens the picker,
			// while id 42 does not.
			if (!Constants.isOfflineModel && (area == null || TextUtils.isEmpty(areaid) || areaid.matches(regularExpressionNumber))){
				Intent intent = new Intent(NewsInfoActivity.this,
						AreasSelectedActitivity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Copies the serialized category list stored under "NewsClassesKey" into simpleDataList; a
	 * missing or empty list leaves it empty, so no tabs or pages are built.
	 */
	private void initSimpleData() {
		Intent mIntent = getIntent();
		if (mIntent != null) {
			@SuppressWarnings("unchecked")
			List<NewsClasses> newsList = (List<NewsClasses>) mIntent.getSerializableExtra("NewsClassesKey");
			if (!EmptyUtils.isEmptyList(newsList)) {
				simpleDataList.addAll(newsList);//初始化数据源
			}
		}
	}
	
	/**
	 * No-argument overload, separate from Activity.findViewById(int); it finds the header, tab
	 * strip and pager, hides the back button, and creates the floating button inside frame_add.
	 */
	protected void findViewById() {
		ImageView ivBack = (ImageView)findViewById(R.id.btn_exit);
		ivBack.setVisibility(View.GONE);
		titleMenuTextView = (TextView)findViewById(R.id.index_top_title);
		titleMenuTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text_title);
		titleMenuTextView.setTextColor(getResources().getColorStateList(R.color.white));
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		
		// The button sits at the bottom-right of frame_add with margins of 16 on the right and
		// bottom.
		mFAB = new FloatingActionButton.Builder(this, (FrameLayout)findViewById(R.id.frame_add))
		.withDrawable(getResources().getDrawable(R.drawable.ic_add_white_24dp))
		.withButtonColor(getResources().getColor(R.color.pink_500))
		.withGravity(Gravity.BOTTOM | Gravity.RIGHT)
		.withMargins(0, 0, 16, 16)
		.create();
		// Starts hidden; showFAB makes it visible so onClick will act.
		hideFAB();//发帖按钮默认都是隐藏
		mFAB.setOnClickListener(this);
		mFAB.setOnLongClickListener(this);
	}
	
	public void hideFAB() {
		mFAB.hideFloatingActionButton();
	}
	
	public void showFAB() {
		mFAB.showFloatingActionButton();
	}
	
	
	/**
	 * Rebuilds the tab strip from simpleDataList: each tab's view id is its index, the tab at
	 * columnSelectIndex starts selected, and clicking a tab selects it, deselects the others and
	 * moves the pager to its index.
	 */
	protected void initView() {
		titleMenuTextView.setText("新闻资讯");
		// Clearing first keeps each tab's child index equal to its category index when this runs
		// again.
		mRadioGroup_content.removeAllViews();
		int count = simpleDataList.size();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < count; i++) {
			TextView columnText = new TextView(this);
			columnText.getPaint();
			columnText.setTypeface(FontCustom.setFont(this));
			columnText.setTextSize(18);
			columnText.setSingleLine();
			columnText.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnText.setGravity(Gravity.CENTER);
			columnText.setPadding(55, 8, 55, 8);
			columnText.setId(i);
			columnText.setText(simpleDataList.get(i).getInfoclassname());
			columnText.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				columnText.setSelected(true);
			}
			columnText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Inside the listener, i is the child index, not the outer tab index; it also
					// indexes fragments.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v) {
							((TextView)localView).getPaint();
							localView.setSelected(false);
							
							// Visibility hints are only set when there is one page per tab, so
							// fragments.get(i) stays within the list.
							if (!EmptyUtils.isEmptyList(fragments) && fragments.size() == mRadioGroup_content.getChildCount()) {
								Fragment f = fragments.get(i);
	                            f.getArguments();
	                            // 未选中的tab对应的Fragment设为不可见
	                            f.setUserVisibleHint(false);
							}
						} else {
							((TextView)localView).getPaint();
							localView.setSelected(true);
							// Moving the pager fires onPageSelected, which re-marks and centers
							// the tab through selectTag when the page actually changes.
							mViewPager.setCurrentItem(i);
							
							if (!EmptyUtils.isEmptyList(fragments) && fragments.size() == mRadioGroup_content.getChildCount()) {
								Fragment f = fragments.get(i);
	                            // 选中的tab对应的Fragment设为可见
	                            f.setUserVisibleHint(true);
							}
						}
					}
				}
			});
			mRadioGroup_content.addView(columnText,i, params);			
		}
	}
	
	
	
	/**
	 * 加载Fragment
	 */
	private void initFragment() {
		// Clearing keeps page indexes matching category indexes when this is rebuilt.
		fragments.clear();
		int count = simpleDataList.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			// Each news page receives its category id under "classesId" and "isLoadData" set to
			// true.
			data.putString("classesId", simpleDataList.get(i).getInfoclassid());
			
			NewsFragment newFragment = new NewsFragment();
			data.putBoolean("isLoadData", true);
			newFragment.setUserVisibleHint(true);
			newFragment.setArguments(data);
			
			// A category named "自媒体" gets a HomeTimeLineFragment without arguments in place of the
			// NewsFragment built above.
			if (simpleDataList.get(i).getInfoclassname().equals("自媒体")) {
				HomeTimeLineFragment homeFragment = new HomeTimeLineFragment();
				fragments.add(homeFragment);
			} else {
				fragments.add(newFragment);
			}
			
		}
		
		// The adapter gets this same list, so pages follow the order of simpleDataList.
		NewsFragmentPagerAdapter mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each page change hides the post button again.
				hideFAB();
               mViewPager.setCurrentItem(position);
               // Keeps the tab strip in step when the page is changed by swiping.
               selectTag(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	/** 
     * 选择的Column里面的Tab 
     */  
	private void selectTag(int tab_position) {
		columnSelectIndex=tab_position;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			// tab_position has to be a valid child index; it comes from the pager, which has one
			// page per tab.
			View checkView =  mRadioGroup_content.getChildAt(tab_position);
			int newScrollX = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Centers the chosen tab: its left edge plus half its width minus half the screen. For
			// example, left 600, width 200 and screen 1080 give 600 + 100 - 540 = 160. A leading
			// tab gives a negative value, which smoothScrollTo keeps at the start of the strip.
			int newScrollX2 = left + newScrollX / 2 - mScreenWidth / 2;//让选中的view在屏幕正中间
			mHorizontalScrollView.smoothScrollTo(newScrollX2, 0);
		}
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView =  mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			// Only the tab at tab_position stays selected.
			if (j == tab_position) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);

		}
	}
	
	 @Override
	protected void onResume() {
		super.onResume();
		// Reports the page start and end to the statistics service.
		StatService.onResume(this); // 记录Activity 的页面起始
	}

	 @Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);// 记录Activity 的页面结束
	}
	
}

/*
 * Vertical layout built in code: a 44dp row of tabs, a 2dp red indicator line, and a ViewPager
 * filling the rest. setupLayout adds one equally weighted tab per title and links tabs and pages
 * both ways. Tapping a tab sets the pager's page; scrolling the pager moves the indicator, and
 * selecting a page recolors the tabs. onMeasure keeps the indicator one tab wide.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.ViewPagerAdapter;

import java.util.List;

/**
 * 上面一排标签、标签下一条跟着滑动的指示线、下面是可左右滑动的页面。点标签翻到那一页，当前页的标签变红。
 */
public class ViewPagerIndicatorView extends LinearLayout {
	private LinearLayout mTabs;
	private View mIndicator;
	private ViewPager mViewPager;

	public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));
		mIndicator = new View(context);
		mIndicator.setBackgroundColor(getResources().getColor(R.color.red));
		// Width 0 for now; onMeasure sets it to one tab's width.
		addView(mIndicator, new LayoutParams(0, (int) (2 * density)));
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 标签和页面按下标一一对应 */
	public void setupLayout(List<String> titles, List<View> views) {
		// Tab i opens page i, so titles and views are expected to be the same length.
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			final int page = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(page);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the row.
			mTabs.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		mViewPager.setAdapter(new ViewPagerAdapter(views));
		// 页面是事先建好的，全部留在窗口上：移出窗口的列表收不到数据变化，翻回来会显示旧内容
		mViewPager.setOffscreenPageLimit(views.size() - 1);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Example: indicator 270px wide, halfway from page 1 to page 2, gives (1 + 0.5) *
				// 270 = 405px.
				mIndicator.setTranslationX((position + positionOffset) * mIndicator.getWidth());
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Colors the tabs for the starting page, for which no page-selected event has fired.
		selectTab(mViewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			((TextView) mTabs.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.red : R.color.comment_text_1));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 指示线和一个标签一样宽
		mIndicator.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) / Math.max(1, mTabs.getChildCount());
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

/*
 * ViewPager that sizes its height to its tallest attached page unless it is given an exact height,
 * and can advance pages on a timer. scrollTask moves to the next page with animation, or jumps
 * back to page 0 without animation when cycling is on, and reschedules itself after each interval.
 * isAutoScroll records the request, so the timer stops on detach and restarts on reattach.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度跟页面内容走的 ViewPager（取最高的一页），可按 setInterval 的间隔自动翻到下一页。
 * 到最后一页时，循环（默认）则回到第一页，否则停在最后一页。
 */
public class WrapContentHeightViewPager extends ViewPager {
	private long interval = 3000;
	private boolean isCycle = true;
	private boolean isAutoScroll = false;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// An adapter must be set before the first tick.
			int count = getAdapter().getCount();
			int next = getCurrentItem() + 1;
			if (next < count) {
				setCurrentItem(next, true);
			} else if (isCycle) {
				setCurrentItem(0, false);
			}
			// Reschedules even when not cycling, so on the last page it keeps checking without
			// moving.
			postDelayed(this, interval);
		}
	};

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			// Only pages currently attached as children are measured; pages beyond the offscreen
			// limit do not count.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			// Example: pages 300 and 420 tall with 10px padding top and bottom give an exact
			// height of 440.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 自动翻页的间隔，毫秒 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing first keeps repeated starts from stacking timers.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		removeCallbacks(scrollTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The task is cancelled but isAutoScroll is kept, so onAttachedToWindow resumes scrolling.
		removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}

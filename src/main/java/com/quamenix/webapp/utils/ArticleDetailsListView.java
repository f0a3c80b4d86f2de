/*
 * A ListView that checks on every draw whether its last item's bottom reaches the list's bottom
 * edge, and bars its parent from intercepting touches until then. Acting as its own scroll
 * listener, it records the last visible position and the item count, and marks a load in progress
 * when scrolling stops on the last item. complateLoad clears that mark and hides the footer again.
 * setIsScroll(false) makes the list swallow every touch event.
 */
package com.quamenix.webapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quamenix.webapp.R;

public class ArticleDetailsListView extends ListView implements AbsListView.OnScrollListener {
	View footView;
	int lastItem;
	int totalItemCount;
	private boolean isLastViewBottom = false;
	/**
	 * When false, the three touch overrides return true without calling super, so the list
	 * consumes touches but neither scrolls nor passes them to its rows.
	 */
	private boolean isScroll = true;
	boolean isLoading = false;// 是否正在加载中
	IsLoadingListener isLoadingListener;

	public void setOnLoadingListener(IsLoadingListener isLoadingListener) {
		this.isLoadingListener = isLoadingListener;
	}

	public ArticleDetailsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ArticleDetailsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ArticleDetailsListView(Context context) {
		super(context);
		initView(context);
	}

	void initView(Context context) {
		// The footer is inflated and added once per instance and kept INVISIBLE, so it still takes
		// its space at the end of the list.
		footView = LayoutInflater.from(context).inflate(R.layout.foot_layout, null);
		addFooterView(footView);
		footView.findViewById(R.id.foot_layout).setVisibility(View.INVISIBLE);
		setOnScrollListener(this);
	}

	public void complateLoad() {
		isLoading = false;
		footView.findViewById(R.id.foot_layout).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: rows 10 to 19 visible out of 20 give lastItem 20, equal to totalItemCount, so
		// an idle stop there sets isLoading, which stays set until complateLoad.
		if ((lastItem == totalItemCount) && (scrollState == SCROLL_STATE_IDLE) && !isLoading) {
			isLoading = true;
		}
	}

	public static interface IsLoadingListener {
		void onLoad();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.lastItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
			/*
			 * 当指定ListView指定位置的View时，例如：getChildAt(index)；当该 index所对应的View不存在时，也就是说该子View未加载，
			 * getChildAt(index)返回 NULL
			 */
			if (getAdapter() != null && getAdapter().getCount() - 1 == getLastVisiblePosition()) {
				View lastView = getChildAt(getChildCount() - 1);
				if (lastView != null) {
					// 最后一项的底部达到ListView高度时，视为已滚动到底部
					int mHeight = getMeasuredHeight();
					int lastBottom = lastView.getBottom();
					// Example: with a measured height of 800, a last child bottom of 800 counts as
					// at the bottom and 760 does not.
					if (Math.abs(lastBottom) >= mHeight)
						isLastViewBottom = true;
					else
						isLastViewBottom = false;
				} else if (getAdapter() != null && getAdapter().getCount() <= 0)
					// 没有子View时，按适配器是否为空判断
					isLastViewBottom = true;
				else
					isLastViewBottom = false;
			} else if (getAdapter() != null && getAdapter().getCount() <= 0)
				isLastViewBottom = true;
			else
				isLastViewBottom = false;

			// While not at the bottom the parent is told not to intercept, so this list keeps the
			// scroll gesture; once at the bottom the parent may take it over.
			getParent().requestDisallowInterceptTouchEvent(isLastViewBottom ? false : true);
		} catch (IndexOutOfBoundsException e) {
			// Exceptions from drawing or from the bottom check are printed and not rethrown.
			e.printStackTrace();
		}catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return isScroll ? super.dispatchTouchEvent(ev) : true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScroll ? super.onInterceptTouchEvent(ev) : true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isScroll ? super.onTouchEvent(ev) : true;
	}

	public void setIsScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	/**
	 * Callers can force the flag, but the next dispatchDraw recomputes it.
	 */
	public void setLastViewBottom(boolean flag) {
		this.isLastViewBottom = flag;
	}

	public boolean isLastViewBottom() {
		return isLastViewBottom;
	}

}

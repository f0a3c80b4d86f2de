/*
 * A ListView that checks on each draw whether its first item sits at the top, and lets its parent
 * intercept touches only then, so an enclosing container can take over a drag that starts from the
 * top. It watches its own scroll state. When scrolling stops with the last row visible and no load
 * running, it shows a footer that is otherwise GONE and calls the registered listener's onLoad.
 * The caller must call complateLoad when the data arrives to allow the next load.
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
import com.quamenix.webapp.entity.Comment;

public class CommentListView extends ListView implements AbsListView.OnScrollListener {
	View footView;
	int lastItem;
	int totalItemCount;
	private boolean isFirstViewTop = false;
	private boolean isScroll = true;
	/**
	 * Starts true, so no load is triggered until complateLoad has been called once.
	 */
	boolean isLoading = true;
	/**
	 * Must be set before the user can stop on the last row, since onScrollStateChanged calls
	 * onLoad on it directly.
	 */
	IsLoadingListener isLoadingListener;

	public void setOnLoadingListener(IsLoadingListener isLoadingListener) {
		this.isLoadingListener = isLoadingListener;
	}

	public CommentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommentListView(Context context) {
		super(context);
		initView(context);
	}

	void initView(Context context) {
		footView = LayoutInflater.from(context).inflate(R.layout.foot_layout, null);
		addFooterView(footView);
		// GONE rather than INVISIBLE, so the footer takes no space until a load shows it.
		footView.findViewById(R.id.foot_layout).setVisibility(View.GONE);
		setOnScrollListener(this);
	}

	public void complateLoad() {
		isLoading = false;
		footView.findViewById(R.id.foot_layout).setVisibility(View.GONE);
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: items 15 to 24 visible out of 25 give lastItem 25, equal to totalItemCount, so
		// stopping there starts one load; isLoading blocks repeats until complateLoad.
		if ((lastItem == totalItemCount) && (scrollState == SCROLL_STATE_IDLE) && !isLoading) {
			isLoading = true;
			footView.findViewById(R.id.foot_layout).setVisibility(View.VISIBLE);
			isLoadingListener.onLoad();
		}
	}

	/**
	 * Of these methods, this view itself calls only onLoad.
	 */
	public static interface IsLoadingListener {
		public void onLoad();

		public void notifyDataSetChanged();

		public void setSelection(int selection);

		public void setDataByIndex(int index, Comment comment);

		public void addDataByIndex(int index, Comment comment);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.lastItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try{
			super.dispatchDraw(canvas);
			/*
			 * 当指定ListView指定位置的View时，例如：getChildAt(index)；当该index所对应的View不存在时，也就是说该子View未加载，
			 * getChildAt(index)返回 NULL
			 */
			if (getFirstVisiblePosition() == 0) {
				View firstView = getChildAt(0);
				if (firstView != null) {
					/*
					 * 判断第一个项是否可见，若是可见，说明第一项显示完全，view.getTop()会返回0，
					 * 否则返回一个负值，可以以此判断出当前第一项是否可见
					 */
					int firstTop = firstView.getTop();
					// Tolerance of 5 pixels: a first row whose top is -3 still counts as at the
					// top, one at -8 does not.
					if (Math.abs(firstTop) <= 5)
						isFirstViewTop = true;
					else
						isFirstViewTop = false;
				} else if (getAdapter().getCount() <= 0)
					// 没有子View时，按适配器是否为空判断
					isFirstViewTop = true;
				else
					isFirstViewTop = false;
			} else if (getAdapter().getCount() <= 0)
				isFirstViewTop = true;
			else
				isFirstViewTop = false;

			// Away from the top the parent is barred from intercepting, so the list scrolls
			// itself; at the top the parent may claim the gesture.
			getParent().requestDisallowInterceptTouchEvent(isFirstViewTop ? false : true);
		} catch (IndexOutOfBoundsException e) {
			// Exceptions from drawing or from the top check, including one from a missing adapter,
			// are printed and not rethrown.
			e.printStackTrace();
		}catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With isScroll false, this and the two overrides below return true without calling super,
		// so touches are consumed but do nothing.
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

	public void setFirstViewTop(boolean flag) {
		this.isFirstViewTop = flag;
	}

	public boolean isFirstViewTop() {
		return isFirstViewTop;
	}

}

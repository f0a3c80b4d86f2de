/*
 * Stacks two children, each one full view high, and pages between them by scrolling this group by
 * one height. Touch first reaches onInterceptTouchEvent, which claims a vertical drag only at the
 * edge of a list. onTouchEvent then moves the scroll with the finger and, on release, calls
 * snapToScreen. computeScroll plays the Scroller animation and turns child scrolling back on when
 * it ends. mCurScreen and mSettling carry state between these steps, and both the article child
 * and the comment child must be added before any drag, because both are called during one.
 */
package com.quamenix.webapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 文章详情（ArticleDetailsLayout）和评论（ArticleCommentLayout）上下两屏，由页面依次 addView 进来：
 * 文章列表滚到底后继续上拉翻到评论，评论列表在顶部时下拉翻回文章。
 * 拖动时两边列表不自己滚，松手后按速度或拖过一半决定停在哪一屏。
 */
public class ArticleDetailsViewGroup extends ViewGroup {
	/**
	 * Velocity is measured in pixels per second, because it is computed over 1000 ms. Above this
	 * speed, the release direction alone picks the screen.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	/**
	 * Exists only while onTouchEvent handles a gesture: it is obtained on first use and recycled
	 * on up or cancel.
	 */
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	/**
	 * mDownY is where the gesture began and is used for the slop test; mLastY is the previous
	 * touch point and gives each step's drag delta.
	 */
	private float mDownY;
	private float mLastY;
	/** 0 文章，1 评论 */
	private int mCurScreen = 0;
	/** 松手后正在翻屏 */
	private boolean mSettling = false;

	/**
	 * Set in onViewAdded from any child that implements these interfaces; a child implementing
	 * both fills both fields.
	 */
	private IBaseArticleLayout mArticleLayout;
	private IBaseCommentLayout mCommentLayout;

	public ArticleDetailsViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (child instanceof IBaseArticleLayout) {
			mArticleLayout = (IBaseArticleLayout) child;
		}
		if (child instanceof IBaseCommentLayout) {
			mCommentLayout = (IBaseCommentLayout) child;
		}
	}

	/** 翻屏动画已停下 */
	public boolean isScrollerFinished() {
		return mScroller.isFinished();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is forced to exactly this group's measured size, so each page fills the
		// whole view.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i is placed i heights down; e.g. with height 1000 the comment page spans
			// 1000..2000, and scrollY 1000 shows it.
			child.layout(0, i * height, r - l, (i + 1) * height);
		}
		if (changed) {
			// After a size change the scroll is reset to the current page, so the page stays
			// aligned with the new height.
			scrollTo(0, mCurScreen * height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			// A touch that lands during the snap animation is claimed at once, so onTouchEvent can
			// stop the animation and carry on the drag.
			return !mScroller.isFinished();
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, so a negative dy means the finger moved up.
			float dy = ev.getY() - mDownY;
			if (Math.abs(dy) > mTouchSlop) {
				// The gesture is taken only when pulling up from the article page with its list at
				// the bottom, or pulling down from the comment page with its first item at the
				// top; otherwise the child keeps the gesture.
				if ((mCurScreen == 0 && dy < 0 && mArticleLayout.isScrollBottom())
						|| (mCurScreen == 1 && dy > 0 && mCommentLayout.isFirstViewTop())) {
					// Resetting here makes the first drag step start from this point rather than
					// the down point, so the page does not jump by the slop distance.
					mLastY = ev.getY();
					return true;
				}
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 只接手拦下来的拖动，或在翻屏途中按下的手指；落在子视图空白处的按下不算
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mScroller.isFinished()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The snap stops where it is, and the drag continues from that scroll position.
			mScroller.abortAnimation();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Both lists stop scrolling on their own while this group drags; computeScroll turns
			// them back on once the snap settles.
			setChildrenScroll(false);
			// A finger moving up gives a positive delta, which scrolls toward the comment page.
			int delta = (int) (mLastY - ev.getY());
			// Clamped between the two pages, 0 to height; e.g. with height 1000, scrollY 990 and
			// delta 30, the target is 1000.
			int target = Math.max(0, Math.min(getHeight(), getScrollY() + delta));
			scrollTo(0, target);
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getYVelocity();
			int screen;
			// Negative velocity is an upward fling, which goes to the comments; e.g. -900 px/s
			// picks screen 1, while 300 px/s falls through to the position check.
			if (velocity < -SNAP_VELOCITY) {
				screen = 1;
			} else if (velocity > SNAP_VELOCITY) {
				screen = 0;
			} else {
				// On a slow release, being past half the height picks the comments; e.g. height
				// 1000 with scrollY 600 gives screen 1.
				screen = getScrollY() > getHeight() / 2 ? 1 : 0;
			}
			snapToScreen(screen);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		mCurScreen = screen;
		mSettling = true;
		int dy = screen * getHeight() - getScrollY();
		// The duration in ms equals the distance in px, so a 400 px snap takes 400 ms.
		mScroller.startScroll(0, getScrollY(), 0, dy, Math.abs(dy));
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame scrolls to the interpolated position and asks for
		// another pass.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		} else if (mSettling) {
			// 停稳后两边列表恢复自己滚动
			mSettling = false;
			setChildrenScroll(true);
		}
	}

	private void setChildrenScroll(boolean isScroll) {
		mArticleLayout.setIsScroll(isScroll);
		mCommentLayout.setIsScroll(isScroll);
	}
}

/*
 * A ViewPager for image browsing that shares touch gestures with the current page's zoomable
 * image. Each event is turned into an offset from the finger-down point. Both touch handlers pass
 * the event to the pager only when the pager may scroll, or when the image is at an edge and the
 * finger moves away from it; otherwise they return false so the image gets the event. mCurrentView
 * must be set before touches arrive, since both handlers read it.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览ImageShowViewPager
 * 
 */
public class ImageShowViewPager extends ViewPager {
	public ImageShowViewPager(Context context) {
		super(context);
	}

	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 记录上一次touch的点
	PointF last;

	/**
	 * 处理触摸事件
	 * 
	 * @return float[] 手指在屏幕上滑动的x,y方向的距离 null表示一次滑动事件还未完成
	 */
	private float[] handleMotionEvent(MotionEvent ev) {
		// On DOWN the start point is stored; MOVE and UP return the offset from that point, so
		// down at x=100 and a move to x=60 give -40. Any other action returns null.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				last = new PointF(ev.getX(0), ev.getY(0));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				// 平移事件
				PointF curr = new PointF(ev.getX(0), ev.getY(0));
				return new float[] { curr.x - last.x, curr.y - last.y };
		}
		return null;
	}

	/**
	 * @return true表示viewpager处理事件,ImageView不处理事件; false表示ImageView处理事件,viewpager不处理事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The pager always sees the UP so it can finish a drag, even when this method returns
		// false.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(ev);
		}

		// 当前指针在Viewpager上滑动的 x y坐标
		float[] moving = handleMotionEvent(ev);

		// 如果viewpager允许滑动了，那么图片一定不支持滑动。 只能有其中之一
		if (mCurrentView.pagerCanScroll()) {
			return super.onTouchEvent(ev);
		}

		// Finger movement to the left (negative x) at the right edge goes to the pager, so it
		// pages to the next image.
		if (moving != null && mCurrentView.onRightSide && moving[0] < 0)
			// 如果在viewpager上向右滑动了(手指向左移动时moving[0] < 0),
			// 而且到达了最右边的图片，那么viewpager应该处理这个事件，使之能左右滑动
			return super.onTouchEvent(ev);
		if (moving != null && mCurrentView.onLeftSide && moving[0] > 0)
			// 到了最左边，手指向右移动时。
			return super.onTouchEvent(ev);
		if (moving == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
			return super.onTouchEvent(ev);

		return false;
	}

	public TouchImageView mCurrentView;// ViewPager包含的页面

	/**
	 * 图片已到边缘或pager可滑动时才交给ViewPager拦截，否则事件传给图片
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Applies the same rules as onTouchEvent to interception.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(ev);
		}

		// 当前指针在Viewpager上滑动的 x y坐标
		float[] moving = handleMotionEvent(ev);

		// 如果viewpager允许滑动了，那么图片一定不支持滑动。 只能有其中之一
		if (mCurrentView.pagerCanScroll()) {
			return super.onInterceptTouchEvent(ev);
		}

		if (moving != null && mCurrentView.onRightSide && moving[0] < 0)
			return super.onInterceptTouchEvent(ev);
		if (moving != null && mCurrentView.onLeftSide && moving[0] > 0)
			return super.onInterceptTouchEvent(ev);
		if (moving == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
			return super.onInterceptTouchEvent(ev);

		return false;
	}
}

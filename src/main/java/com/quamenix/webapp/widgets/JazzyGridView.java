/*
 * Grid view that listens to its own scroll events and animates items as they newly enter the
 * visible range while a scroll is in progress. onScrollStateChanged sets mIsScrolling, onScroll
 * compares the new visible range with the one stored on the previous call, and animateItem runs
 * the chosen effect on each newly visible child over 600 ms. Items entering at the top rotate one
 * way and items entering at the bottom the other way.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.GridView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 手指滚动时，新滚进来的格子带动画出现；动画种类由 setTransitionEffect 选：FLIP 绕 X 轴翻进来，
 * HELIX 绕 Y 轴转进来，其他值不带动画。转的方向跟着滚动方向走。
 */
public class JazzyGridView extends GridView implements AbsListView.OnScrollListener {
	private static final int FLIP = 5;
	private static final int HELIX = 8;

	private static final int DURATION = 600;

	/**
	 * Null when no supported effect is chosen, which turns the animation off.
	 */
	private JazzyEffect mEffect;
	private boolean mIsScrolling = false;
	/**
	 * -1 until the first onScroll call; that call only records the range.
	 */
	private int mFirstVisible = -1;
	private int mLastVisible = -1;

	public JazzyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setTransitionEffect(int transitionEffect) {
		final boolean flip = transitionEffect == FLIP;
		// Only FLIP and HELIX produce an effect. The flag is captured as final so the anonymous
		// effect can branch on it.
		mEffect = !flip && transitionEffect != HELIX ? null : new JazzyEffect() {
			@Override
			public void initView(View view, int position, int direction) {
				ViewHelper.setPivotX(view, view.getWidth() / 2f);
				ViewHelper.setPivotY(view, view.getHeight() / 2f);
				if (flip) {
					// FLIP starts an item turned 90 degrees about X: -90 for items entering at the
					// bottom (direction 1), +90 at the top. HELIX instead starts it turned 180
					// degrees about Y.
					ViewHelper.setRotationX(view, -direction * 90);
				} else {
					ViewHelper.setRotationY(view, direction * 180);
				}
			}

			@Override
			public void setupAnimation(View view, int position, int direction, ViewPropertyAnimator animator) {
				// Both rotations are animated back to 0, so this one method serves both effects.
				animator.rotationX(0).rotationY(0);
			}
		};
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mIsScrolling = scrollState != SCROLL_STATE_IDLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		if (mIsScrolling && mEffect != null && mFirstVisible != -1) {
			// 往上滚时新格子出现在顶部，往下滚时出现在底部
			for (int i = firstVisibleItem; i < mFirstVisible && i <= lastVisibleItem; i++) {
				animateItem(i - firstVisibleItem, i, -1);
			}
			for (int i = Math.max(mLastVisible + 1, firstVisibleItem); i <= lastVisibleItem; i++) {
				animateItem(i - firstVisibleItem, i, 1);
			}
		}
		mFirstVisible = firstVisibleItem;
		mLastVisible = lastVisibleItem;
	}

	private void animateItem(int childIndex, int position, int direction) {
		// The child index is the position minus the first visible position; if there is no child
		// at that index, the item is skipped.
		View item = getChildAt(childIndex);
		if (item == null) {
			return;
		}
		mEffect.initView(item, position, direction);
		ViewPropertyAnimator animator = ViewPropertyAnimator.animate(item).setDuration(DURATION)
				.setInterpolator(new AccelerateDecelerateInterpolator());
		mEffect.setupAnimation(item, position, direction, animator);
	}
}

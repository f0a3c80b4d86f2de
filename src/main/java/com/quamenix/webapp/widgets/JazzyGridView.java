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
 * 手指滚动时，新滚进来的格子带动画出现；动画种类由 setTransitionEffect 选，0 为不带动画。
 */
public class JazzyGridView extends GridView implements AbsListView.OnScrollListener {
	public static final int STANDARD = 0;
	public static final int GROW = 1;
	public static final int FADE = 2;
	public static final int FLY = 3;
	public static final int SLIDE_IN = 4;
	public static final int FLIP = 5;
	public static final int TWIRL = 6;
	public static final int TILT = 7;
	public static final int HELIX = 8;

	/**
	 * 每种动画的起始值：透明度、缩放、纵向位移（格子高度的倍数）、绕 X 轴、绕 Y 轴、平面旋转的角度。
	 * 位移和角度的方向跟着滚动方向走。
	 */
	private static final float[][] EFFECTS = {
			null,
			{ 1, 0.01f, 0, 0, 0, 0 },
			{ 0, 1, 0, 0, 0, 0 },
			{ 1, 1, 1, 0, 0, 0 },
			{ 0, 1, 0.5f, 0, 0, 0 },
			{ 1, 1, 0, 90, 0, 0 },
			{ 1, 0.5f, 0, 0, 0, 90 },
			{ 0, 0.7f, 0, 45, 0, 0 },
			{ 1, 1, 0, 0, 180, 0 } };

	private static final int DURATION = 600;

	private JazzyEffect mEffect;
	private OnScrollListener mAdditionalOnScrollListener;
	private boolean mIsScrolling = false;
	private int mFirstVisible = -1;
	private int mLastVisible = -1;

	public JazzyGridView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public JazzyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mAdditionalOnScrollListener = l;
	}

	public void setTransitionEffect(int transitionEffect) {
		final float[] start = transitionEffect > 0 && transitionEffect < EFFECTS.length ? EFFECTS[transitionEffect] : null;
		mEffect = start == null ? null : new JazzyEffect() {
			@Override
			public void initView(View view, int position, int direction) {
				ViewHelper.setPivotX(view, view.getWidth() / 2f);
				ViewHelper.setPivotY(view, view.getHeight() / 2f);
				ViewHelper.setAlpha(view, start[0]);
				ViewHelper.setScaleX(view, start[1]);
				ViewHelper.setScaleY(view, start[1]);
				ViewHelper.setTranslationY(view, direction * start[2] * view.getHeight());
				ViewHelper.setRotationX(view, -direction * start[3]);
				ViewHelper.setRotationY(view, direction * start[4]);
				ViewHelper.setRotation(view, direction * start[5]);
			}

			@Override
			public void setupAnimation(View view, int position, int direction, ViewPropertyAnimator animator) {
				animator.alpha(1).scaleX(1).scaleY(1).translationY(0).rotationX(0).rotationY(0).rotation(0);
			}
		};
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mIsScrolling = scrollState != SCROLL_STATE_IDLE;
		if (mAdditionalOnScrollListener != null) {
			mAdditionalOnScrollListener.onScrollStateChanged(view, scrollState);
		}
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
		if (mAdditionalOnScrollListener != null) {
			mAdditionalOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void animateItem(int childIndex, int position, int direction) {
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

/*
 * Image view that fits its drawable into the view, then lets the user pinch to zoom between 1x and
 * 3x of that fitted size and drag the zoomed image. All changes go into one Matrix. fitImage
 * resets it whenever the view size or drawable changes. The scale listener and drag handling post
 * scale or translation onto it, and fixTrans then clamps the translation and updates onLeftSide
 * and onRightSide. An enclosing pager reads pagerCanScroll and the two edge flags to decide when a
 * swipe should turn the page.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可两指缩放、放大后可拖动的图片。没放大时左右滑动交给外面的 ImageShowViewPager 翻页；
 * 放大后拖到左边或右边的边缘时，onLeftSide / onRightSide 为 true，再往外拖也交给翻页。
 */
public class TouchImageView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	/** 图片左边缘已露出（不能再往右拖） */
	public boolean onLeftSide = true;
	/** 图片右边缘已露出（不能再往左拖） */
	public boolean onRightSide = true;

	private Matrix mMatrix = new Matrix();
	private float[] mValues = new float[9];
	/**
	 * Zoom relative to the fitted size, kept between 1 and 3. mOrigWidth and mOrigHeight hold the
	 * fitted size at 1x.
	 */
	private float mSaveScale = MIN_SCALE;
	private float mViewWidth, mViewHeight, mOrigWidth, mOrigHeight;
	private PointF mLast = new PointF();
	private ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The factor is limited through the total scale: at 2.5x a gesture factor of 1.6
				// would give 4x, so scale becomes 3 and the applied factor 1.2.
				float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mSaveScale * factor));
				factor = scale / mSaveScale;
				mSaveScale = scale;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTrans();
				return true;
			}
		});
	}

	/** 没放大时由 ViewPager 翻页 */
	public boolean pagerCanScroll() {
		return mSaveScale == MIN_SCALE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so the pinch state is current before the drag
		// check.
		mScaleDetector.onTouchEvent(event);
		PointF curr = new PointF(event.getX(), event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(curr);
			break;
		case MotionEvent.ACTION_MOVE:
			// No drag during a pinch or at 1x. mLast still updates, so the next drag does not
			// jump.
			if (!mScaleDetector.isInProgress() && mSaveScale > MIN_SCALE) {
				mMatrix.postTranslate(curr.x - mLast.x, curr.y - mLast.y);
				fixTrans();
			}
			mLast.set(curr);
			break;
		}
		return true;
	}

	/** 不让图片拖出视图，并记下是否到了左右边缘 */
	private void fixTrans() {
		mMatrix.getValues(mValues);
		// Content size is recomputed from the fitted size and the saved scale instead of being
		// read back from the matrix.
		float contentWidth = mOrigWidth * mSaveScale;
		float contentHeight = mOrigHeight * mSaveScale;
		float dx = fixTrans(mValues[Matrix.MTRANS_X], mViewWidth, contentWidth);
		float dy = fixTrans(mValues[Matrix.MTRANS_Y], mViewHeight, contentHeight);
		mMatrix.postTranslate(dx, dy);
		mMatrix.getValues(mValues);
		// The 1px tolerance absorbs floating-point error at the edges.
		onLeftSide = mValues[Matrix.MTRANS_X] >= -1;
		onRightSide = mValues[Matrix.MTRANS_X] + contentWidth <= mViewWidth + 1;
		setImageMatrix(mMatrix);
	}

	private float fixTrans(float trans, float viewSize, float contentSize) {
		float min, max;
		// Smaller content may sit anywhere inside the view; larger content must cover it. With
		// view 1080 and content 1620, trans must lie in -540..0, so a trans of 100 returns -100.
		if (contentSize <= viewSize) {
			min = 0;
			max = viewSize - contentSize;
		} else {
			min = viewSize - contentSize;
			max = 0;
		}
		if (trans < min) {
			return min - trans;
		}
		if (trans > max) {
			return max - trans;
		}
		return 0;
	}

	/** 按视图大小把图片等比缩放居中，回到没放大的状态 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewWidth = w;
		mViewHeight = h;
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		// Before the first layout the view size is 0, so fitting waits for onSizeChanged.
		if (drawable == null || mViewWidth == 0 || mViewHeight == 0) {
			return;
		}
		int bmWidth = drawable.getIntrinsicWidth();
		int bmHeight = drawable.getIntrinsicHeight();
		// Example: a 2000x1000 image in a 1080x1920 view gives scale 0.54 and a fitted size of
		// 1080x540, offset 0 horizontally and 690 vertically to center it.
		float scale = Math.min(mViewWidth / bmWidth, mViewHeight / bmHeight);
		mSaveScale = MIN_SCALE;
		mOrigWidth = scale * bmWidth;
		mOrigHeight = scale * bmHeight;
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((mViewWidth - mOrigWidth) / 2, (mViewHeight - mOrigHeight) / 2);
		onLeftSide = true;
		onRightSide = true;
		setImageMatrix(mMatrix);
	}
}

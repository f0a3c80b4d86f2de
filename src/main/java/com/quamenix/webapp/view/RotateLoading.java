/*
 * Draws two opposite 100-degree arcs in a view whose preferred size is 40dp. Each onDraw moves the
 * start angle on by 10 degrees and asks for the next animation frame, so the spin continues only
 * while isStart is true.
 */
package com.quamenix.webapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quamenix.webapp.R;

/**
 * 加载中的转圈：两段弧线绕中心转动。start() 显示并开始转，stop() 停下并隐藏。
 */
public class RotateLoading extends View {
	private static final int ARC_SWEEP = 100;
	private static final int STEP = 10;

	private Paint mPaint;
	private RectF mArc = new RectF();
	private int mTopDegree = 10;
	private boolean isStart = false;
	private int mSize;

	public RotateLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Preferred size is 40dp; resolveSize in onMeasure lets an exact or smaller parent size
		// win.
		mSize = (int) (40 * density);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(context.getResources().getColor(R.color.red));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(3 * density);
		setVisibility(GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mSize, widthMeasureSpec), resolveSize(mSize, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Inset by half the stroke width so the stroke stays inside the view; e.g. a 120 px view
		// with a 6 px stroke gives radius 57.
		float r = (Math.min(w, h) - mPaint.getStrokeWidth()) / 2f;
		mArc.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// After stop() clears isStart, the next draw returns here without asking for another
		// frame, which ends the loop.
		if (!isStart) {
			return;
		}
		canvas.drawArc(mArc, mTopDegree, ARC_SWEEP, false, mPaint);
		// The second arc starts 180 degrees after the first, so it sits opposite.
		canvas.drawArc(mArc, mTopDegree + 180, ARC_SWEEP, false, mPaint);
		// Wraps to 0-359; e.g. 350 becomes 0.
		mTopDegree = (mTopDegree + STEP) % 360;
		postInvalidateOnAnimation();
	}

	public void start() {
		isStart = true;
		setVisibility(VISIBLE);
		// invalidate starts the draw loop again.
		invalidate();
	}

	public void stop() {
		isStart = false;
		setVisibility(GONE);
	}
}

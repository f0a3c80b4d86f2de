/*
 * Floating action button drawn as a filled circle with an optional icon in the center, built and
 * attached to a FrameLayout by its Builder. The Builder makes it 56dp square, converts margins
 * from dp using the display density, and sets gravity, color and icon before addView. Hiding and
 * showing animate translationY over 200 ms, and mHidden makes repeated calls do nothing.
 */
package com.quamenix.webapp.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 悬浮的圆形按钮：一个彩色圆，中间画图标，放在给定 FrameLayout 的某个角上。
 * 隐藏时向下滑出屏幕，显示时滑回原位。由 Builder 建好并加进 FrameLayout。
 */
public class FloatingActionButton extends View {
	private final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable mDrawable;
	/**
	 * Tracks the requested state, not how far the animation has run; isHidden reports it.
	 */
	private boolean mHidden = false;

	private FloatingActionButton(Context context) {
		super(context);
		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side, and the icon fills a square of side r centered in
		// the view. For a 168px button, r is 84 and the icon bounds are 42 to 126 on both axes.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mButtonPaint);
		if (mDrawable != null) {
			int half = (int) (r / 2);
			mDrawable.setBounds(getWidth() / 2 - half, getHeight() / 2 - half, getWidth() / 2 + half, getHeight() / 2 + half);
			mDrawable.draw(canvas);
		}
	}

	/**
	 * The offset is the height plus the bottom margin. For a bottom-anchored button 168px tall
	 * with a 48px margin, it slides 216px down.
	 */
	public void hideFloatingActionButton() {
		if (!mHidden) {
			// 按布局参数算距离，刚建好还没排版时也能藏到下边
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			animate().translationY(lp.height + lp.bottomMargin).setDuration(200);
			mHidden = true;
		}
	}

	public void showFloatingActionButton() {
		if (mHidden) {
			animate().translationY(0).setDuration(200);
			mHidden = false;
		}
	}

	public boolean isHidden() {
		return mHidden;
	}

	public static class Builder {
		private Activity activity;
		private FrameLayout parent;
		private int gravity;
		private Drawable drawable;
		private int color;
		private int[] margins;

		public Builder(Activity context, FrameLayout parent) {
			this.activity = context;
			this.parent = parent;
		}

		public Builder withDrawable(Drawable drawable) {
			this.drawable = drawable;
			return this;
		}

		public Builder withButtonColor(int color) {
			this.color = color;
			return this;
		}

		public Builder withGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		/** 边距，单位 dp */
		public Builder withMargins(int left, int top, int right, int bottom) {
			margins = new int[] { left, top, right, bottom };
			return this;
		}

		public FloatingActionButton create() {
			float density = activity.getResources().getDisplayMetrics().density;
			// 56dp in pixels, e.g. 168px at density 3.
			int size = (int) (56 * density);
			FloatingActionButton button = new FloatingActionButton(activity);
			// color and drawable are copied straight into the button; no default is applied here.
			button.mButtonPaint.setColor(color);
			button.mDrawable = drawable;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, gravity);
			// margins is set only by withMargins, so withMargins must be called before create.
			params.setMargins((int) (margins[0] * density), (int) (margins[1] * density),
					(int) (margins[2] * density), (int) (margins[3] * density));
			// The button is attached here, so the caller must not add it again.
			parent.addView(button, params);
			return button;
		}
	}
}

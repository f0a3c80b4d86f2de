/*
 * Draws a red circular number badge into the top-right corner of a mutable ARGB_8888 copy of an
 * icon, and leaves the input bitmap unchanged.
 */
package com.quamenix.webapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class AppShortCutUtil {
	/**
	 * 在图标右上角画红色圆形数字气泡。isShowNum为false时只返回图标的副本(不带气泡)
	 */
	public static Bitmap generatorNumIcon3(Context context, Bitmap icon, boolean isShowNum, String num) {
		Bitmap numIcon = icon.copy(Bitmap.Config.ARGB_8888, true);
		if (!isShowNum) {
			return numIcon;
		}
		float density = context.getResources().getDisplayMetrics().density;
		int width = numIcon.getWidth();
		// The radius is a fifth of the shorter side, but never below 6dp; e.g. a 100x80 icon at
		// density 2 gets max(16, 12) = 16 px.
		float radius = Math.max(Math.min(width, numIcon.getHeight()) / 5f, 6 * density);
		float cx = width - radius;
		float cy = radius;
		Canvas canvas = new Canvas(numIcon);
		Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(Color.RED);
		canvas.drawCircle(cx, cy, radius, bgPaint);
		Paint numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		numPaint.setColor(Color.WHITE);
		numPaint.setTypeface(Typeface.DEFAULT_BOLD);
		numPaint.setTextAlign(Paint.Align.CENTER);
		// Text of three or more characters is drawn smaller so it fits the circle; e.g. radius 16
		// gives 19.2 px for "5" and 14.4 px for "99+".
		numPaint.setTextSize(radius * (num.length() > 2 ? 0.9f : 1.2f));
		Paint.FontMetrics fm = numPaint.getFontMetrics();
		// Ascent is negative and descent is positive, so subtracting their mean moves the baseline
		// until the glyphs are centered vertically on cy.
		canvas.drawText(num, cx, cy - (fm.ascent + fm.descent) / 2, numPaint);
		return numIcon;
	}
}

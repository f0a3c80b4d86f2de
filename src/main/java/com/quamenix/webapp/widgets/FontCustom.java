/*
 * Loads the DejaVuSans font from assets on the first call and caches it in a static field shared
 * by all callers. setFont only returns the Typeface; it applies it to no view.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 应用统一的自定义字体，从 assets 读一次后共用。
 */
public class FontCustom {
	private static final String FONT_PATH = "fonts/DejaVuSans.ttf";
	private static Typeface typeface;

	public static Typeface setFont(Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
		}
		return typeface;
	}
}

/*
 * Screen width and height in pixels, read from the context's resource DisplayMetrics.
 */
package com.quamenix.webapp.utils;

import android.content.Context;

public class Utils {
	/** 屏幕宽度(像素) */
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度(像素) */
	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}

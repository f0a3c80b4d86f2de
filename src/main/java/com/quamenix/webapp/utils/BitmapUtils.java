/*
 * Decodes a resource image through BitmapFactory with default options.
 */
package com.quamenix.webapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
	/** 从资源图片解出Bitmap */
	public static Bitmap getBitmapFromResources(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}

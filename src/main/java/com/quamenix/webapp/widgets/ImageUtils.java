/*
 * Decodes a local image file at full size with BitmapFactory.decodeFile, with no sampling or
 * scaling.
 */
package com.quamenix.webapp.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtils {

	/** 读本地图片文件，不是图片时返回 null */
	public static Bitmap getBitmapByPath(String filePath) {
		return BitmapFactory.decodeFile(filePath);
	}
}

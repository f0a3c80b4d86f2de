package com.quamenix.webapp.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具
 */
public class ImageUtils {

	/** 读本地图片文件，文件不存在或不是图片时返回 null */
	public static Bitmap getBitmapByPath(String filePath) {
		if (filePath == null || !new File(filePath).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(filePath);
	}
}

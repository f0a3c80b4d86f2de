/*
 * Generic findViewById wrappers: the unchecked cast lets the caller's target type pick the view
 * type.
 */
package com.quamenix.webapp.utils;

import android.app.Activity;
import android.view.View;

public class Utility {
	/** 按id查找控件，返回调用方要的类型 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	/**
	 * A wrong target type fails with ClassCastException at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, int id) {
		return (T) view.findViewById(id);
	}
}

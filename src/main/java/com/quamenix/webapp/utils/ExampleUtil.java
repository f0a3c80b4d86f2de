/*
 * Blank check: trim removes whitespace at both ends, so "  " counts as empty.
 */
package com.quamenix.webapp.utils;

public class ExampleUtil {
	/**
	 * null、空串或只有空白都算空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}

/*
 * Null-tolerant checks for empty lists and strings, plus a helper that returns an empty string for
 * null or empty input.
 */
package com.quamenix.webapp.utils;

import java.util.List;

public class EmptyUtils {
	public static boolean isEmptyList(List<?> src) {
		return src == null || src.isEmpty();
	}

	public static boolean isEmptyString(String src) {
		return src == null || src.length() == 0;
	}

	public static String ensureNotNull(String val) {
		return (val == null || val.length() == 0) ? "" : val;
	}
}

/*
 * Wraps the Android Base64 encoder with NO_WRAP, so the output is one line.
 */
package com.quamenix.webapp.utils;

public class Base64 {
	/**
	 * 标准Base64编码，带“=”补位，不换行
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}

/*
 * Checks a URL with a HEAD request on a new thread and blocks until the answer arrives. Addresses
 * that answered 200 are cached in a static set shared by all calls, and later calls return true
 * from that set without a request.
 */
package com.quamenix.webapp.utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class URLAvailability {
	/**
	 * Connect timeout and read timeout, each in ms.
	 */
	private static final int TIMEOUT = 3000;
	/** The addresses found live, so a row bound again does not wait for their check once more. */
	private static final Set<String> LIVE = new HashSet<String>();

	/**
	 * 地址能否访问(HTTP 200)，地址不对也算不能。连接放在子线程里做，调用方(适配器)在主线程等它的结果；
	 * 已能访问的地址不再查
	 */
	public static boolean isConnectlive(final String urlStr) {
		// Only successes are cached; a failed address is checked again on every call.
		if (LIVE.contains(urlStr)) {
			return true;
		}
		FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
				try {
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					// HEAD asks for the status and headers only, not the body.
					conn.setRequestMethod("HEAD");
					return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
				} finally {
					conn.disconnect();
				}
			}
		});
		new Thread(task).start();
		boolean live;
		try {
			live = task.get();
		} catch (Exception e) {
			live = false;
		}
		if (live) {
			LIVE.add(urlStr);
		}
		return live;
	}
}

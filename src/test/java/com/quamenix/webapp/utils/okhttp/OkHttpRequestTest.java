package com.quamenix.webapp.utils.okhttp;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The request's parsing by the callback's type, its main-thread delivery and its form post. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpRequestTest {
	private HttpServer http;
	private String base;

	@Before
	public void start() throws Exception {
		// Answers a JSON array holding the query (GET) or the form body (POST); /fail answers 500.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			String got = ex.getRequestURI().getRawQuery();
			if ("POST".equals(ex.getRequestMethod())) {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				in.transferTo(b);
				got = b.toString("UTF-8");
			}
			byte[] body = ("[\"" + got + "\"]").getBytes("UTF-8");
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		});
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	@After
	public void stop() {
		http.stop(0);
	}

	/** Runs the main looper until the callback has ended, while OkHttp's thread answers. */
	private static void waitForAfter(List<String> events) throws InterruptedException {
		for (int i = 0; i < 500 && !events.contains("after"); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	@Test
	public void getParsesTheBodyAsTheCallbackTypeOnTheMainThread() throws Exception {
		final List<String> events = new ArrayList<>();
		Map<String, String> params = new HashMap<>();
		params.put("memberid", "7");
		new OkHttpRequest.Builder().url(base + "/list.do?page=1").params(params)
				.get(new ResultCallback<List<String>>() {
					@Override
					public void onBefore(Request request) {
						events.add("before");
					}

					@Override
					public void onError(Request request, Exception e) {
						events.add("error");
					}

					@Override
					public void onResponse(List<String> response) {
						boolean main = Looper.myLooper() == Looper.getMainLooper();
						events.add((main ? "main:" : "other:") + response.get(0));
					}

					@Override
					public void onAfter() {
						events.add("after");
					}
				});
		waitForAfter(events);
		assertEquals("[before, main:page=1&memberid=7, after]", events.toString());
	}

	@Test
	public void httpErrorGoesToOnErrorAndPostReturnsTheRawBody() throws Exception {
		final List<String> events = new ArrayList<>();
		new OkHttpRequest.Builder().url(base + "/fail").get(new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				events.add("error");
			}

			@Override
			public void onResponse(String response) {
				events.add(response);
			}

			@Override
			public void onAfter() {
				events.add("after");
			}
		});
		waitForAfter(events);
		assertEquals("[error, after]", events.toString());

		Map<String, String> params = new HashMap<>();
		params.put("content", "好");
		assertEquals("[\"content=%E5%A5%BD\"]",
				new OkHttpRequest.Builder().url(base + "/post.do").params(params).post(String.class));
	}
}

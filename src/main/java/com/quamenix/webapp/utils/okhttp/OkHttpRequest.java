/*
 * Builder collects the url, params and download target; each terminal method makes an
 * OkHttpRequest that turns them into an OkHttp Request, with a query string for GET and download
 * or a form body for POST. Blocking calls run on the caller's thread. Asynchronous calls go
 * through enqueue, which delivers onBefore, then a result or an error, then onAfter on the main
 * looper. Every instance shares one static client, Handler and Gson, so the timeouts in the static
 * block apply to every request, and bodyOf turns any non-2xx status into an IOException on every
 * path.
 */
package com.quamenix.webapp.utils.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quamenix.webapp.config.Constants;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One HTTP request on OkHttp: new OkHttpRequest.Builder().url(..).params(..) then get, post or
 * download. The callback forms run the call in the background and answer on the main thread;
 * get(Class) and post(Class) block and return the parsed body.
 */
public class OkHttpRequest {
	/**
	 * One shared client, so its connection pool and timeouts serve every request.
	 */
	private static final OkHttpClient mClient = new OkHttpClient();
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static final Gson mGson = new Gson();

	static {
		// Connect and read timeouts both use Constants.CONNECTED_TIME_OUT, in milliseconds.
		mClient.setConnectTimeout(Constants.CONNECTED_TIME_OUT, TimeUnit.MILLISECONDS);
		mClient.setReadTimeout(Constants.CONNECTED_TIME_OUT, TimeUnit.MILLISECONDS);
	}

	private final Builder mBuilder;

	private OkHttpRequest(Builder builder) {
		mBuilder = builder;
	}

	/** GET: the params go into the query string, after any the url already has. */
	private Request getRequest() {
		// The url must be an http or https address that HttpUrl can parse.
		HttpUrl.Builder url = HttpUrl.parse(mBuilder.url).newBuilder();
		if (mBuilder.params != null) {
			for (Map.Entry<String, String> p : mBuilder.params.entrySet()) {
				// addQueryParameter percent-encodes each key and value before appending it.
				url.addQueryParameter(p.getKey(), p.getValue());
			}
		}
		return new Request.Builder().url(url.build()).build();
	}

	/** POST: the params are sent as a form. */
	private Request postRequest() {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (mBuilder.params != null) {
			for (Map.Entry<String, String> p : mBuilder.params.entrySet()) {
				// A null value is sent as an empty field; e.g. {a=null} posts "a=".
				form.add(p.getKey(), p.getValue() == null ? "" : p.getValue());
			}
		}
		return new Request.Builder().url(mBuilder.url).post(form.build()).build();
	}

	@SuppressWarnings("unchecked")
	private static <T> T parse(String body, Type type) {
		// String targets get the raw body as it is, skipping Gson; every other type is parsed from
		// JSON.
		if (type == String.class) {
			return (T) body;
		}
		return mGson.fromJson(body, type);
	}

	/** The body of a successful response; any other status is an IOException. */
	private static ResponseBody bodyOf(Response response) throws IOException {
		// Closing the failed response's body frees its connection before throwing; e.g. a 404
		// becomes IOException "HTTP 404".
		if (!response.isSuccessful()) {
			response.body().close();
			throw new IOException("HTTP " + response.code());
		}
		return response.body();
	}

	private <T> T execute(Request request, Class<T> clazz) throws IOException {
		// Runs synchronously on the caller's thread, so Android does not allow it on the main
		// thread.
		return parse(bodyOf(mClient.newCall(request).execute()).string(), clazz);
	}

	private static void runOnMain(Runnable r) {
		// On the main thread the runnable runs at once, so onBefore fires before enqueue returns
		// when the call starts from the UI.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}

	private <T> void enqueue(final Request request, final ResultCallback<T> callback, final boolean download) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onBefore(request);
			}
		});
		// OkHttp runs the call on its own worker thread; both callbacks below arrive there and
		// move back to the main thread through runOnMain.
		mClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				sendError(request, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				final T result;
				try {
					// Parsing happens on the worker thread; a download writes the body to disk and
					// passes its path on as a String.
					result = download ? OkHttpRequest.<T>parse(save(response), String.class)
							: OkHttpRequest.<T>parse(bodyOf(response).string(), callback.mType);
				} catch (Exception e) {
					// Status, parse and disk errors go to onError, and return keeps onResponse
					// from firing too, so each call reports exactly one of the two.
					sendError(request, e, callback);
					return;
				}
				runOnMain(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(result);
						callback.onAfter();
					}
				});
			}
		});
	}

	/**
	 * onAfter follows onError in the same main-thread task, the same as on the success path.
	 */
	private static void sendError(final Request request, final Exception e, final ResultCallback<?> callback) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
				callback.onAfter();
			}
		});
	}

	/** Writes the body to destFileDir/destFileName and returns that file's path. */
	private String save(Response response) throws IOException {
		InputStream in = bodyOf(response).byteStream();
		File dir = new File(mBuilder.destFileDir);
		// Missing folders are created first; an existing folder is left as it is.
		dir.mkdirs();
		File file = new File(dir, mBuilder.destFileName);
		OutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			// Copies 4 KB at a time; the finally block closes both streams whether the copy
			// succeeds or fails.
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Fields stay null until set. Null params means no query or form fields, and only download
	 * reads destFileDir and destFileName.
	 */
	public static class Builder {
		private String url;
		private Map<String, String> params;
		private String destFileDir;
		private String destFileName;

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public Builder params(Map<String, String> params) {
			// The map is stored by reference, so changes made before a terminal call are included
			// in the request.
			this.params = params;
			return this;
		}

		public Builder destFileDir(String destFileDir) {
			this.destFileDir = destFileDir;
			return this;
		}

		public Builder destFileName(String destFileName) {
			this.destFileName = destFileName;
			return this;
		}

		public <T> void get(ResultCallback<T> callback) {
			// Each terminal call builds a new OkHttpRequest from this builder, so one builder can
			// issue several requests.
			OkHttpRequest r = new OkHttpRequest(this);
			r.enqueue(r.getRequest(), callback, false);
		}

		public <T> void post(ResultCallback<T> callback) {
			OkHttpRequest r = new OkHttpRequest(this);
			r.enqueue(r.postRequest(), callback, false);
		}

		/** Saves the body to destFileDir/destFileName; onResponse gets the file's path. */
		public void download(ResultCallback<String> callback) {
			OkHttpRequest r = new OkHttpRequest(this);
			// Downloads use GET, so any params go into the query string.
			r.enqueue(r.getRequest(), callback, true);
		}

		public <T> T get(Class<T> clazz) throws IOException {
			OkHttpRequest r = new OkHttpRequest(this);
			// Blocks until the body is read; on a non-2xx status it throws the IOException from
			// bodyOf.
			return r.execute(r.getRequest(), clazz);
		}

		public <T> T post(Class<T> clazz) throws IOException {
			OkHttpRequest r = new OkHttpRequest(this);
			return r.execute(r.postRequest(), clazz);
		}
	}
}

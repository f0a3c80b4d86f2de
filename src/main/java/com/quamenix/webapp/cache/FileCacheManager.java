package com.quamenix.webapp.cache;

import android.content.Context;

import com.quamenix.webapp.config.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files downloaded once and kept in the app's cache folder, one sub-folder per kind (for example
 * Constants.FILE_CACHE_PICS_LARGE). A file older than Constants.FILE_CACHE_DAYS days counts as
 * missing and is fetched again.
 */
public class FileCacheManager {

	/** Told how far a download has got; total is -1 when the server does not say. */
	public interface ProgressCallback {
		void onProgress(long current, long total);
	}

	private static FileCacheManager mInstance;
	private final File mRoot;

	private FileCacheManager(Context context) {
		File dir = context.getExternalCacheDir();
		mRoot = dir != null ? dir : context.getCacheDir();
	}

	public static synchronized FileCacheManager instance(Context context) {
		if (mInstance == null) {
			mInstance = new FileCacheManager(context.getApplicationContext());
		}
		return mInstance;
	}

	public String getCachePath(String dir, String name) {
		return new File(new File(mRoot, dir), name).getAbsolutePath();
	}

	/**
	 * Opens the cached file, or returns null when there is none or it is out of date.
	 */
	public InputStream getCache(String dir, String name) throws IOException {
		File file = new File(getCachePath(dir, name));
		if (!file.isFile()) {
			return null;
		}
		if (System.currentTimeMillis() - file.lastModified() > Constants.FILE_CACHE_DAYS * 24L * 3600 * 1000) {
			file.delete();
			return null;
		}
		return new FileInputStream(file);
	}

	/**
	 * Downloads url into the cache as dir/name and opens it. The file only takes its name once it
	 * is complete, so a broken download leaves nothing behind that getCache would take.
	 */
	public InputStream createLargeCacheFromNetwork(String dir, String name, String url, ProgressCallback callback)
			throws IOException {
		File file = new File(getCachePath(dir, name));
		file.getParentFile().mkdirs();
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Constants.CONNECTED_TIME_OUT);
		conn.setReadTimeout(Constants.CONNECTED_TIME_OUT);
		try {
			InputStream in = conn.getInputStream();
			long total = conn.getContentLength();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				long current = 0;
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					current += len;
					callback.onProgress(current, total);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (!part.renameTo(file)) {
			part.delete();
			throw new IOException("cannot write " + file);
		}
		return new FileInputStream(file);
	}
}

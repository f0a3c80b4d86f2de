/*
 * Streams a URL into updata.apk at the root of external storage, reports byte counts to a
 * ProgressDialog, and returns the file.
 */
package com.quamenix.webapp.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.ProgressDialog;
import android.os.Environment;

public class DownLoadManager {
	/**
	 * 把path下载到外部存储的updata.apk，进度显示在pd上。没有可写的外部存储时返回null
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		// The maximum is the server's Content-Length in bytes, and progress below counts bytes
		// written, so both use the same unit.
		pd.setMax(conn.getContentLength());
		File file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			// Copies up to 1 KB per read and updates progress after each write; e.g. reads of
			// 1024, 1024 and 952 bytes give progress 1024, 2048 and 3000.
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
		} finally {
			// Runs on failure too, so the streams and the connection are released before an
			// exception propagates.
			if (fos != null) {
				fos.close();
			}
			if (is != null) {
				is.close();
			}
			conn.disconnect();
		}
		return file;
	}
}

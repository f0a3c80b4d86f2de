/*
 * onStartCommand starts an asynchronous download of the given file and returns at once. The
 * callback either shows a failure toast or launches the package installer on the saved file, and
 * onAfter then stops the service for this start.
 */
package com.quamenix.webapp.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;
import com.squareup.okhttp.Request;

import java.io.File;

/**
 * Downloads the new version's APK from the "path" extra into the app's folder on the SD card,
 * naming it after the "version" extra, then opens the installer for it.
 */
public class FileDownLoadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Toast.makeText(this, "正在下载新版本...", Toast.LENGTH_SHORT).show();
		new OkHttpRequest.Builder().url(intent.getStringExtra("path"))
				.destFileDir(Constants.SD_PATH + File.separator + "youhuibao")
				.destFileName(Constants.APP_NAME + "_" + intent.getStringExtra("version") + ".apk")
				.download(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(FileDownLoadService.this, "下载失败，请稍后重试", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onResponse(String filePath) {
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
						// Required because the activity is started from a Service context, which
						// has no task of its own.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(install);
					}

					@Override
					public void onAfter() {
						// stopSelf with this start's id stops the service only if no later start
						// request has arrived in the meantime.
						stopSelf(startId);
					}
				});
		// The service is not recreated if it is killed while downloading.
		return START_NOT_STICKY;
	}
}

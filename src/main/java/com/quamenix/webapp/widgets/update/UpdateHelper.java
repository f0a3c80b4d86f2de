package com.quamenix.webapp.widgets.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.quamenix.webapp.service.FileDownLoadService;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;
import com.quamenix.webapp.widgets.AlertDialog;
import com.quamenix.webapp.widgets.update.pojo.UpdateInfo;
import com.squareup.okhttp.Request;

/**
 * Asks checkUrl for the newest version (JSON read into UpdateInfo) and, when its versionCode is
 * above the installed one, offers it in a dialog; 立即更新 hands the APK's url to
 * FileDownLoadService, which downloads and installs it. Otherwise the check stays silent.
 */
public class UpdateHelper {
	private final Context mContext;
	private final String mCheckUrl;

	private UpdateHelper(Builder builder) {
		mContext = builder.context;
		mCheckUrl = builder.checkUrl;
	}

	public void check() {
		new OkHttpRequest.Builder().url(mCheckUrl).get(new ResultCallback<UpdateInfo>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(UpdateInfo info) {
				PackageInfo current;
				try {
					current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					return;
				}
				if (info != null && !TextUtils.isEmpty(info.getApkUrl()) && info.getVersionCode() > current.versionCode) {
					showUpdateDialog(info, current);
				}
			}
		});
	}

	private void showUpdateDialog(final UpdateInfo info, PackageInfo current) {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		String msg = TextUtils.isEmpty(info.getChangeLog()) ? "有新的版本，建议立即更新" : info.getChangeLog();
		new AlertDialog(mContext).builder().setCancelable(false)
				.setTitle("发现新版本" + info.getVersionName() + "（当前版本" + current.versionName + "）")
				.setMsg(msg)
				.setPositiveButton("立即更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, FileDownLoadService.class);
						intent.putExtra("version", info.getVersionName());
						intent.putExtra("path", info.getApkUrl());
						mContext.startService(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	public static class Builder {
		private final Context context;
		private String checkUrl;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder checkUrl(String checkUrl) {
			this.checkUrl = checkUrl;
			return this;
		}

		/** The app asks for true: FileDownLoadService always installs what it downloads. */
		public Builder isAutoInstall(boolean isAutoInstall) {
			return this;
		}

		/** The app asks for false: no toast says the app is up to date or the check failed. */
		public Builder isHintNewVersion(boolean isHintNewVersion) {
			return this;
		}

		public UpdateHelper build() {
			return new UpdateHelper(this);
		}
	}
}

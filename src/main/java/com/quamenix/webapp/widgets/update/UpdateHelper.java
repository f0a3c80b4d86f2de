package com.quamenix.webapp.widgets.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quamenix.webapp.service.FileDownLoadService;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;
import com.quamenix.webapp.widgets.AlertDialog;
import com.quamenix.webapp.widgets.update.pojo.UpdateInfo;
import com.quamenix.webapp.widgets.update.utils.NetWorkUtils;
import com.squareup.okhttp.Request;

/**
 * Asks checkUrl for the newest version (JSON read into UpdateInfo) and, when it is newer than the
 * installed one, offers it in a dialog; 立即更新 hands the APK's url to FileDownLoadService.
 * With isHintNewVersion(true) it also says when the app is already up to date.
 */
public class UpdateHelper {
	private final Context mContext;
	private final String mCheckUrl;
	private final boolean mAutoInstall;
	private final boolean mHintNewVersion;

	private UpdateHelper(Builder builder) {
		mContext = builder.context;
		mCheckUrl = builder.checkUrl;
		mAutoInstall = builder.isAutoInstall;
		mHintNewVersion = builder.isHintNewVersion;
	}

	public void check() {
		if (!new NetWorkUtils(mContext).isConnected()) {
			hint("网络不可用，无法检查更新");
			return;
		}
		new OkHttpRequest.Builder().url(mCheckUrl).get(new ResultCallback<UpdateInfo>() {
			@Override
			public void onError(Request request, Exception e) {
				hint("检查更新失败");
			}

			@Override
			public void onResponse(UpdateInfo info) {
				PackageInfo current;
				try {
					current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				} catch (Exception e) {
					return;
				}
				if (info != null && !TextUtils.isEmpty(info.getApkUrl()) && isNewer(info, current)) {
					showUpdateDialog(info, current);
				} else {
					hint("当前已是最新版本");
				}
			}
		});
	}

	/**
	 * The server's versionCode decides when it gives one; otherwise its versionName is compared
	 * part by part with the installed one, numerically ("1.10" is newer than "1.9").
	 */
	static boolean isNewer(UpdateInfo info, PackageInfo current) {
		if (info.getVersionCode() > 0) {
			return info.getVersionCode() > current.versionCode;
		}
		if (info.getVersionName() == null || current.versionName == null) {
			return false;
		}
		String[] remote = info.getVersionName().trim().split("\\.");
		String[] local = current.versionName.trim().split("\\.");
		for (int i = 0; i < Math.max(remote.length, local.length); i++) {
			long r = i < remote.length ? number(remote[i]) : 0;
			long l = i < local.length ? number(local[i]) : 0;
			if (r != l) {
				return r > l;
			}
		}
		return false;
	}

	private static long number(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	private void showUpdateDialog(final UpdateInfo info, PackageInfo current) {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		String msg = TextUtils.isEmpty(info.getChangeLog()) ? "有新的版本，建议立即更新" : info.getChangeLog();
		new AlertDialog(mContext).builder().setCancelable(false)
				.setTitle("发现新版本" + (info.getVersionName() == null ? "" : info.getVersionName())
						+ "（当前版本" + current.versionName + "）")
				.setMsg(msg)
				.setPositiveButton("立即更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, FileDownLoadService.class);
						intent.putExtra("version", info.getVersionName());
						intent.putExtra("path", info.getApkUrl());
						intent.putExtra("autoInstall", mAutoInstall);
						mContext.startService(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void hint(String text) {
		if (mHintNewVersion) {
			Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static class Builder {
		private final Context context;
		private String checkUrl;
		private boolean isAutoInstall = true;
		private boolean isHintNewVersion = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder checkUrl(String checkUrl) {
			this.checkUrl = checkUrl;
			return this;
		}

		public Builder isAutoInstall(boolean isAutoInstall) {
			this.isAutoInstall = isAutoInstall;
			return this;
		}

		public Builder isHintNewVersion(boolean isHintNewVersion) {
			this.isHintNewVersion = isHintNewVersion;
			return this;
		}

		public UpdateHelper build() {
			return new UpdateHelper(this);
		}
	}
}

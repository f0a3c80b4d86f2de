/*
 * Read-only holder whose private fields have no setters, so only reflective JSON reading fills
 * them; UpdateHelper offers apkUrl only when it is non-empty.
 */
package com.quamenix.webapp.widgets.update.pojo;

/**
 * getRevision.do 返回的最新版本: 版本号高于已装的 versionCode 时提示更新.
 */
public class UpdateInfo {

	private int versionCode;
	private String versionName;
	private String apkUrl;// 安装包地址
	private String changeLog;// 更新说明

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getChangeLog() {
		return changeLog;
	}
}

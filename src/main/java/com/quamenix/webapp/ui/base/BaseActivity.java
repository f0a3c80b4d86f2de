/*
 * Helpers shared by the app's screens: starting activities, device identifiers, push alias and
 * tag, screen brightness, and reading and thumbnailing pictures returned by PhotoSelectedActivity.
 * The brightness pair shares mOldBrightness, so restoreBrightness brings back the value
 * changeScreenToBrightest last replaced, or no override if it was never called.
 */
package com.quamenix.webapp.ui.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.widgets.LoadingDialog;

/**
 * Base of the app's screens: subclasses look up their views in findViewById() and fill them in
 * initView(). showDialog(0) shows the loading dialog, dismissDialog(0) hides it.
 */
public abstract class BaseActivity extends Activity {

	/** 纯数字(一位) */
	protected String regularExpressionNumber = "^[0-9]$";

	/** 调亮屏幕前的亮度 */
	private float mOldBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

	protected abstract void findViewById();

	protected abstract void initView();

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * A null bundle starts the activity with no extras.
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/** 返回按钮 android:onClick */
	public void finishActivity(View v) {
		finish();
	}

	/** 重新打开当前页面 */
	protected void reload() {
		// Restarts this screen with its own intent. Transitions are set to zero around both finish
		// and start, and NO_ANIMATION is added, so the swap is not animated.
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 builds the loading dialog; any other id returns null, so no dialog is created
		// for it.
		return id == 0 ? new LoadingDialog.Builder(this).setTitle("加载中...").show() : null;
	}

	protected String getImei() {
		TelephonyManager telemamanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telemamanger == null ? "" : telemamanger.getDeviceId();
	}

	/** ANDROID_ID */
	protected String getDeviceId_2() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 本机号码 */
	protected String getPhoneNumber() {
		TelephonyManager telemamanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telemamanger == null ? "" : telemamanger.getLine1Number();
	}

	/** IMEI 与 MAC 地址相连 */
	protected String getImeiAndMac() {
		// A null IMEI is treated as empty, and the result is then only the lower-case MAC.
		String imei = getImei();
		return (imei == null ? "" : imei) + PhoneInfo.getMacAddressLower();
	}

	protected PackageInfo getPackageInfo() throws Exception {
		PackageManager packageManager = getPackageManager();
		return packageManager.getPackageInfo(getPackageName(), 0);
	}

	/** 推送别名: 本机的设备号 */
	protected void setAlias() {
		// Uses the IMEI first and falls back to ANDROID_ID; when both are empty, no alias is set.
		String alias = getImei();
		if (TextUtils.isEmpty(alias)) {
			alias = getDeviceId_2();
		}
		if (!TextUtils.isEmpty(alias)) {
			JPushInterface.setAlias(getApplicationContext(), alias);
		}
	}

	/** 推送标签: 会员所在地区 */
	protected void setTag(String tag) {
		// A null or empty tag returns without calling setTags.
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		Set<String> tags = new HashSet<String>();
		tags.add(tag);
		JPushInterface.setTags(getApplicationContext(), tags);
	}

	/** 屏幕调到最亮 (出示二维码时) */
	protected void changeScreenToBrightest() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The current value is saved before it is overridden, so restoreBrightness can undo the
		// change.
		mOldBrightness = lp.screenBrightness;
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);
	}

	/** 恢复调亮前的亮度 */
	protected void restoreBrightness() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = mOldBrightness;
		getWindow().setAttributes(lp);
	}

	/** 读出 PhotoSelectedActivity 选回的图片 (uri) 的内容 */
	protected byte[] readPicture(Uri uri) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies in 4 KB chunks until read returns -1, so the whole picture ends up in memory. The
		// input is closed even if reading fails.
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/** 在 layout 末尾加一张图片的缩略图, 边长 sizeDp */
	protected void addThumbnail(LinearLayout layout, Uri uri, int sizeDp) {
		ImageView iv = new ImageView(this);
		// Converts dp to pixels with the screen density, e.g. 72 dp at density 2.0 gives 144 px.
		// The right margin of 8 is in pixels, not dp.
		int size = (int) (sizeDp * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = 8;
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageURI(uri);
		layout.addView(iv, lp);
	}
}

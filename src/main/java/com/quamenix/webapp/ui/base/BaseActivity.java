package com.quamenix.webapp.ui.base;

import java.util.HashSet;
import java.util.Set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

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

	private Dialog mLoadingDialog;

	/** 调亮屏幕前的亮度 */
	private float mOldBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

	protected abstract void findViewById();

	protected abstract void initView();

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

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
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			if (!isFinishing() && mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			mLoadingDialog = new LoadingDialog.Builder(this).setTitle("加载中...").show();
			break;
		default:
			break;
		}
		return mLoadingDialog;
	}

	protected String getImei() {
		String imei = "";
		TelephonyManager telemamanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telemamanger != null) {
			try {
				imei = telemamanger.getDeviceId();
			} catch (SecurityException e) {
				// 无读取手机状态的权限
				imei = "";
			}
		}
		return imei;
	}

	/** ANDROID_ID */
	protected String getDeviceId_2() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 本机号码, 读不到时为 "" */
	protected String getPhoneNumber() {
		TelephonyManager telemamanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String number = null;
		if (telemamanger != null) {
			try {
				number = telemamanger.getLine1Number();
			} catch (SecurityException e) {
				number = null;
			}
		}
		return number == null ? "" : number;
	}

	/** IMEI 与 MAC 地址相连 */
	protected String getImeiAndMac() {
		String imei = getImei();
		return (imei == null ? "" : imei) + PhoneInfo.getMacAddressLower();
	}

	protected PackageInfo getPackageInfo() throws Exception {
		PackageManager packageManager = getPackageManager();
		return packageManager.getPackageInfo(getPackageName(), 0);
	}

	/** 推送别名: 本机的设备号 */
	protected void setAlias() {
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
}

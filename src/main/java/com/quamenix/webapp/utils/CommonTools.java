/*
 * Small UI helpers: Toasts, plus a loading dialog built from the dialog_loading layout.
 */
package com.quamenix.webapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenix.webapp.R;

public class CommonTools {
	/** 短时间显示Toast */
	public static void showShortToast(Context context, String message) {
		// Delegates with LENGTH_SHORT; the three-argument overload uses whatever duration it is
		// given.
		showShortToast(context, message, Toast.LENGTH_SHORT);
	}

	/** 按给定时长(Toast.LENGTH_SHORT/LENGTH_LONG)显示Toast */
	public static void showShortToast(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	/**
	 * 转圈的“正在加载…”对话框(dialog_loading，同LoadingDialog)，点外面不消失。调用方自己show()/dismiss()
	 */
	public static Dialog createLoadingDialog(Context context) {
		// Uses the app's dialog style; the message is always the loading string resource.
		Dialog dialog = new Dialog(context, R.style.dialog);
		View view = View.inflate(context, R.layout.dialog_loading, null);
		((TextView) view.findViewById(R.id.loading_msg)).setText(R.string.loading);
		dialog.setContentView(view);
		// A touch outside does not close the dialog; cancelable is left unchanged, so the back key
		// still can.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}

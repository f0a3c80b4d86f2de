package com.quamenix.webapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenix.webapp.R;

public class CommonTools {
	/** 短时间显示Toast */
	public static void showShortToast(Context context, String message) {
		showShortToast(context, message, Toast.LENGTH_SHORT);
	}

	/** 按给定时长(Toast.LENGTH_SHORT/LENGTH_LONG)显示Toast */
	public static void showShortToast(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	/**
	 * 转圈的“正在加载…”对话框，点外面不消失。调用方自己show()/dismiss()
	 */
	public static Dialog createLoadingDialog(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView tip = new TextView(context);
		tip.setText(R.string.loading);
		tip.setTextColor(Color.DKGRAY);
		layout.addView(tip);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}

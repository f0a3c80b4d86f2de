/*
 * Small loading dialog built by its nested Builder. show() inflates the loading layout, puts the
 * title in its message view, stops touches outside from cancelling it, and shows it. The
 * constructor is private, so the Builder is the only way to get one.
 */
package com.quamenix.webapp.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quamenix.webapp.R;

/**
 * 转圈的小加载框，旁边一行提示文字。由 Builder 建好并显示，调用方在请求结束时 dismiss()。
 */
public class LoadingDialog extends Dialog {

	private LoadingDialog(Context context) {
		super(context, R.style.dialog);
	}

	public static class Builder {
		private Context context;
		private String title;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/** 建好加载框并显示出来 */
		public LoadingDialog show() {
			LoadingDialog dialog = new LoadingDialog(context);
			View view = View.inflate(context, R.layout.dialog_loading, null);
			((TextView) view.findViewById(R.id.loading_msg)).setText(title);
			dialog.setContentView(view);
			// Outside touches are ignored, so the dialog stays up until the caller dismisses it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return dialog;
		}
	}
}

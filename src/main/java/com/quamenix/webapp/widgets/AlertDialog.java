/*
 * builder() or EditBuilder() must be called first: they inflate view_alert_dialog, fill the view
 * fields and create the Dialog that every setter and show() use. Setters only make their part
 * visible and set its text or click wrapper. show() picks the divider from the two buttons'
 * visibility, so buttons must be set before show().
 */
package com.quamenix.webapp.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quamenix.webapp.R;

/**
 * 应用自己的提示框：标题、内容和“取消/确定”两个按钮，设了才显示。builder() 建普通提示框，EditBuilder() 多一个
 * 金额输入框，点确定时输入的文字放在按钮的 tag 里交给监听。按钮点下先调监听（可为 null），再关闭提示框。
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtMsg;
	private EditText editMsg;
	private Button btnNeg;
	private Button btnPos;
	private View line;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		return build(false);
	}

	/** 带输入框的提示框 */
	public AlertDialog EditBuilder() {
		return build(true);
	}

	private AlertDialog build(boolean withEdit) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
		txtTitle = (TextView) view.findViewById(R.id.alert_title);
		txtMsg = (TextView) view.findViewById(R.id.alert_msg);
		editMsg = (EditText) view.findViewById(R.id.alert_edit);
		// The edit box is hidden for plain dialogs but still exists, so setPositiveButton can read
		// its text in both cases.
		editMsg.setVisibility(withEdit ? View.VISIBLE : View.GONE);
		btnNeg = (Button) view.findViewById(R.id.alert_btn_neg);
		btnPos = (Button) view.findViewById(R.id.alert_btn_pos);
		line = view.findViewById(R.id.alert_line);
		dialog = new Dialog(context, R.style.dialog);
		// The dialog is 85% of the screen width; e.g. a 1080 px screen gives 918 px.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertDialog setTitle(String title) {
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txtMsg.setVisibility(View.VISIBLE);
		txtMsg.setText(msg);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final OnClickListener listener) {
		btnPos.setVisibility(View.VISIBLE);
		btnPos.setText(text);
		btnPos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed text rides on the clicked view's tag; for a plain dialog it is the
				// hidden box's text.
				v.setTag(editMsg.getText().toString());
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismissing after the listener lets the listener still read the tag and the
				// dialog's fields.
				dialog.dismiss();
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final OnClickListener listener) {
		btnNeg.setVisibility(View.VISIBLE);
		btnNeg.setText(text);
		btnNeg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		// 两个按钮都在时中间一条分隔线
		line.setVisibility(btnPos.getVisibility() == View.VISIBLE && btnNeg.getVisibility() == View.VISIBLE
				? View.VISIBLE : View.GONE);
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}

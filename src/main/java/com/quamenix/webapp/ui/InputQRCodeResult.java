/*
 * Dialog-style screen where a code is typed by hand and handed back to the activity that started
 * it for a result. Confirm trims the text and, if it is not empty, returns it as the "qrcode"
 * extra with RESULT_OK and closes; empty text shows a toast and keeps the dialog open. Cancel
 * closes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.quamenix.webapp.R;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;

/**
 * 手动输入二维码对话框
 */
public class InputQRCodeResult extends Activity {
	private final int GET_CODE = 0;
	private EditText qrcode_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputqrcode);

		qrcode_input = (EditText) findViewById(R.id.qrcode_input);
		Button confirm_button = (Button) findViewById(R.id.confirm_button);
		Button cancel_button = (Button) findViewById(R.id.cancel_button);

		confirm_button.setOnClickListener(confirmClick);
		cancel_button.setOnClickListener(cancelClick);
	}

	/**
	 * 确定按钮监听事件
	 */
	private View.OnClickListener confirmClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String qrcode = qrcode_input.getText().toString().trim();
			if (!EmptyUtils.isEmptyString(qrcode)) {
				// The intent is only a carrier passed to setResult and is never started, so the
				// class it names does not affect delivery.
				Intent intent = new Intent(InputQRCodeResult.this,
						ExchangeActivity.class);
				InputQRCodeResult.this.setResult(RESULT_OK,
						intent.putExtra("qrcode", qrcode));
				InputQRCodeResult.this.finish();
			} else {
				CommonTools.showShortToast(v.getContext(), "验证码不能为空");
			}
		}
	};

	/**
	 * 取消按钮监听事件
	 */
	private View.OnClickListener cancelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			InputQRCodeResult.this.finish();
		}
	};
}

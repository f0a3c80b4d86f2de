// Stand-in for the camera QR-code scanner screen (its source is not in this tree and no registry serves it).
// There is no camera here: the code is typed in. It answers both the explicit start and the action
// me.sudar.zxing.SCAN, and hands the code back as RESULT_OK with the extra "result".
package com.fenletro.app.zxing.qrcodescan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MipcaActivityCapture extends Activity {
	private EditText etCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setText("扫一扫：请输入二维码内容");
		etCode = new EditText(this);
		etCode.setHint("二维码内容");
		etCode.setSingleLine(true);
		Button btnOk = new Button(this);
		btnOk.setText("确定");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = etCode.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(MipcaActivityCapture.this, "请输入二维码内容", Toast.LENGTH_SHORT).show();
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("result", code));
				finish();
			}
		});
		root.addView(title);
		root.addView(etCode);
		root.addView(btnOk);
		setContentView(root);
	}
}

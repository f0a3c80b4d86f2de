/*
 * Checks a username and password against the account saved in the "account" preferences, without
 * using the network. On a match it returns RESULT_OK to the caller with "result" set to true, then
 * closes. The check runs on a worker thread, so its toasts are posted through a Handler created on
 * the main thread.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.quamenix.webapp.R;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;

public class OffLineLogin extends Activity implements View.OnClickListener {

	private EditText edUserName;
	private EditText edPassWord;
	private Button btnLogin;

	private SharedPreferences sharePreference; // 帐号记录存放器
	/**
	 * Created with the activity on the main thread, so the runnables posted to it, and their
	 * toasts, run there.
	 */
	private Handler handler = new Handler();

	private boolean isOffline = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_login);

		edUserName = (EditText) findViewById(R.id.loginaccount);
		edPassWord = (EditText) findViewById(R.id.loginpassword);

		btnLogin = (Button) findViewById(R.id.login);

		sharePreference = getSharedPreferences("account", 0);

		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			new Thread() {

				@Override
				public void run() {
					// Both inputs are trimmed before they are compared.
					final String username = edUserName.getText().toString().trim();
					final String password = edPassWord.getText().toString().trim();
					// Empty input is rejected here, so a missing stored account, which reads as
					// "", can never match.
					if (EmptyUtils.isEmptyString(username) || EmptyUtils.isEmptyString(password)) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								CommonTools.showShortToast(OffLineLogin.this, "用户名或密码不能为空");
							}
						});
					} else {
						String userName = sharePreference.getString("username", "");
						String pwd = sharePreference.getString("pwd", "");

						if (username.equals(userName) && password.equals(pwd)) {
							isOffline = true;
							// This intent only carries the result back to the caller; it is not
							// started.
							Intent intent = new Intent(OffLineLogin.this,PersonalActivity.class).putExtra("result",isOffline);
							setResult(RESULT_OK, intent);
							OffLineLogin.this.finish();
						} else {
							isOffline = false;
							handler.post(new Runnable() {

								@Override
								public void run() {
									CommonTools.showShortToast(OffLineLogin.this, "用户名或密码不正确");
								}
							});
						}
					}
				}

			}.start();
			break;

		default:
			break;
		}
	}

}

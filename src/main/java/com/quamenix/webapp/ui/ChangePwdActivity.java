/*
 * Lets the signed-in user change their password. The confirm button checks the three fields on the
 * UI thread, then a worker thread calls UserService.editPwd with the current user's id, old and
 * new password. The reply is posted to a Handler, which saves the new password to the "account"
 * preferences and closes the screen on "ok", or shows a toast otherwise. Presses of the back key
 * are swallowed, so back does not close the screen.
 */
package com.quamenix.webapp.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;

public class ChangePwdActivity extends BaseActivity {

	private EditText etOldPwd, etNewPwd, etNewPwdR;
	private Button btnConfirm;

	private Handler handler;
	/**
	 * Carries the server's reply text in msg.obj.
	 */
	private final static int MSG_EDIT_PWD = 0;
	/**
	 * Sent when the request throws any exception.
	 */
	private final static int MSG_EDIT_PWD_FAIL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pwd);
		findViewById();
		initView();
		// Created after initView registers the click listener, which only uses handler once a
		// click starts the worker thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_EDIT_PWD:
					String message = (String) msg.obj;
					// Only the exact reply "ok" counts as success; any other text is shown to the
					// user as is.
					if (message.equals("ok")) {
						SharedPreferences sharePreference = getSharedPreferences(
								"account", 0);
						SharedPreferences.Editor editor = sharePreference
								.edit();
						// Reads the field at the moment the reply arrives, not the value that was
						// validated.
						editor.putString("pwd", etNewPwd.getText().toString());
						editor.commit();
						CommonTools.showShortToast(ChangePwdActivity.this,
								"修改成功");
						finish();
					} else {
						CommonTools.showShortToast(ChangePwdActivity.this,
								message);
					}
					break;
				case MSG_EDIT_PWD_FAIL:
					CommonTools.showShortToast(ChangePwdActivity.this, "修改失败");
					break;
				}
			}
		};
	}

	@Override
	protected void findViewById() {
		etOldPwd = (EditText) findViewById(R.id.et_old_pwd);
		etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		etNewPwdR = (EditText) findViewById(R.id.et_new_pwd_repeat);
		btnConfirm = (Button) findViewById(R.id.btn_edit_pwd_confirm);
	}

	@Override
	protected void initView() {
		
		BaseApplication applicatoin = BaseApplication.getInstance();
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String oldPwd = etOldPwd.getText().toString();
				String newPwd = etNewPwd.getText().toString();
				String newPwdR = etNewPwdR.getText().toString();
				// Checks run in order and the first failure wins: empty old, empty new, new
				// shorter than 6 characters, mismatch; for example new "abc12" (5 characters)
				// stops at the length check even if the repeat differs.
				if (oldPwd.length() == 0 || oldPwd.equals("")) {
					CommonTools.showShortToast(ChangePwdActivity.this, "密码不能为空");
				} else if (newPwd.length() == 0 || newPwd.equals("")) {
					CommonTools.showShortToast(ChangePwdActivity.this, "密码不能为空");
				} else if (newPwd.length() < 6) {
					CommonTools.showShortToast(ChangePwdActivity.this,
							"密码不能少于6个字符");
				} else if (!newPwd.equals(newPwdR)) {
					CommonTools.showShortToast(ChangePwdActivity.this,
							"两次输入密码不同，请重新输入");
				} else {
					// The network call runs off the UI thread, and results come back through
					// handler so only the Handler code touches the views.
					new Thread() {
						@Override
						public void run() {
							UserService service = new UserServiceImpl();
							try {
								String result = service.editPwd(
										applicatoin.getUser_2().getId(), oldPwd, newPwd);
								Message msg = handler.obtainMessage();
								msg.what = MSG_EDIT_PWD;
								msg.obj = result;
								handler.sendMessage(msg);
							} catch (Exception e) {
								handler.sendEmptyMessage(MSG_EDIT_PWD_FAIL);
								e.printStackTrace();
							}

						}
					}.start();
				}
			}
		});
	}

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
        	// Returning false for the back key's ACTION_DOWN keeps it from reaching super, so back
        	// does not close the screen; ACTION_UP and all other keys are passed on.
        	if (event.getAction() == KeyEvent.ACTION_DOWN) // 屏蔽返回键
        	{
	        	return false;
	        }
        }
        return super.dispatchKeyEvent(event);
        //如果return false;表示按键事件只在本层执行，不再分发到外界
        //如果return super.dispatchKeyEvent(event); 表示按键继续向外分发
    }      
        
}

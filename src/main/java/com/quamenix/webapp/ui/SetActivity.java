/*
 * Settings screen with share, change-password, about and log-out entries. onCreate shows the
 * log-out entry only when BaseApplication holds a user, and init attaches click handlers that open
 * other screens, show the share panel or ask to log out. Confirming log-out clears the in-memory
 * user, the saved credentials and related flags, then opens the login screen and closes this one.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.view.MyLinearLayout;

public class SetActivity extends Activity {
	MyLinearLayout btnAboutApp, btnExit, btnShare, btnChangePwd;
	private BaseApplication application;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity);

		application = BaseApplication.getInstance();
		btnAboutApp = (MyLinearLayout) findViewById(R.id.set_aboutapp);
		btnExit = (MyLinearLayout) findViewById(R.id.set_app_exit);
		btnShare = (MyLinearLayout) findViewById(R.id.set_share_app);
		btnChangePwd = (MyLinearLayout) findViewById(R.id.set_change_pwd);
		// Hidden when either the application or its user is missing, so the log-out entry appears
		// only for a logged-in user.
		if (application != null) {
			if (application.getUser_2() != null) {
				btnExit.setVisibility(View.VISIBLE);
			} else {
				btnExit.setVisibility(View.GONE);
			}
		} else {
			btnExit.setVisibility(View.GONE);
		}

		init();
	}

	public void init() {
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();
			}
		});

		btnChangePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetActivity.this, ChangePwdActivity1.class);
				startActivity(intent);
			}
		});

		btnAboutApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetActivity.this,
						AboutAppActivity.class);
				startActivity(intent);
			}
		});

		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user is checked again at click time; any exception while checking or showing
				// the dialog is caught and the click then does nothing.
				try {
					if (application.getUser_2() != null)
					    exitDialog();
				} catch (Exception e) {

				}

			}

		});
	}
	
	public void exitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出").setMessage("退出登录吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Ends the "login" duration event in the statistics service before the
						// user is cleared.
						StatService.onEventEnd(SetActivity.this, "login",
								"登录时长");
						application.setUser(null);
						SharedPreferences sharePreference = SetActivity.this
								.getSharedPreferences("account", MODE_PRIVATE);
						// 清除保存的登录帐号、密码
						SharedPreferences.Editor editor = sharePreference.edit();
						editor.putString("username", "");
						editor.putString("pwd", "");
						editor.commit();
						// Clears the dialog-shown flag and lucky-money state kept on the
						// application, so they do not carry over to the next login.
						application.setIsShowedDialog(false);
						application.setHadGetLucky(false);
						application.setLuckyMoney(null);
						Intent intent = new Intent(SetActivity.this,
								LoginActivity.class);
						startActivity(intent);
						// Finishing after starting LoginActivity takes this screen off the back
						// stack.
						SetActivity.this.finish();
					}
				}).setNegativeButton("取消", null);
		dialog = builder.create();
		dialog.show();
	}

	private void showShare() {
		// Builds the share panel from fixed title, text, link and image values; nothing in it
		// depends on the user.
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle("示例应用：便民服务掌上通");
		oks.setTitleUrl("http://app.example/adminUploadApk.do?type=2");
		oks.setText("示例应用：便民服务掌上通");
		oks.setUrl("http://app.example/adminUploadApk.do?type=2");
		oks.setImageUrl("http://app.example/images/ico_logo.png");
		oks.show(this);
	}

	public void finishActivity(View v) {
		this.finish();
	}
}

/*
 * Runs the login screen: the username and password are read, the login call runs on a worker
 * thread behind a loading dialog, and the result returns to the main thread through a Handler. A
 * returned user is stored in the application, saved to the "account" preferences and followed by a
 * success message; a null user or an exception ends in a failure toast. On success the screen sets
 * its result, broadcasts "RECEIVER_CHANGE_USER", refreshes the offline cash tickets in the
 * background, and may open area selection or password change instead of just closing.
 */
package com.quamenix.webapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.common.database.table.CashTicketTable;
import com.quamenix.webapp.entity.Area;
import com.quamenix.webapp.entity.BuyerRecordDetail;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.PhoneInfo;

import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.util.TextUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final int MSG_LOGIN = 0;
	private static final int MSG_LOGIN_SUCCESS = 1;
	private static final int MSG_LOGIN_FAIL = 2;
	private Button btnLogin; // 声明两个Button，分别对应于登录按钮，注册按钮
	private Button btnRegister;
	private TextView findPassword;
	private EditText edUserName, edPassWord; // 声明两个输入框
	private ToggleButton tgShowPwd;
	private Handler handler;
	private UserService userService;
	private BaseApplication app;
	private int screenWidth;
	private int screenHeight;
	private Dialog dialog;
	private SharedPreferences sharePreference;
	private Intent backIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The framework requires window features to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login); // 设置页面的view
		// Kept so the same intent is returned as the result when login succeeds.
		backIntent = getIntent();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Created on the main thread, so every message sent here from the worker threads is
		// handled on the UI thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_LOGIN_SUCCESS:
					setResult(RESULT_OK, backIntent);
					Intent intent = new Intent();
					intent.setAction("RECEIVER_CHANGE_USER");
					sendBroadcast(intent);
					// If getUser_2 is null or its lognum is empty, this message does nothing and
					// the screen stays open.
					if (app.getUser_2() != null
							&& !EmptyUtils.isEmptyString(app.getUser_2()
									.getLognum())) {
						Integer lognum = Integer.parseInt(app.getUser_2()
								.getLognum());// 登录次数
						// For example, a lognum of "3" records the stat events and closes the
						// screen, while "0" opens the password change screen first.
						if (lognum > 0) {
							StatService.onEvent(LoginActivity.this, "login",
									"登录", 1);
							// Starts the timed "login" event in the Baidu statistics service.
							StatService.onEventStart(LoginActivity.this,
									"login", "登录时长");

							finish();
						} else {
							Intent changePwd = new Intent(LoginActivity.this,
									ChangePwdActivity.class);
							startActivity(changePwd);
							finish();
						}
					}
					break;
				case MSG_LOGIN:
					// The app field used below is assigned in onClick before the login thread
					// starts, which is the only sender of this message.
					LoginActivity.this.dialog.dismiss();
					User user = (User) msg.obj;
					// A null result from the service is treated as a failed login.
					if (user != null) {
						Area area = user.getParentarea();
						if (area != null) {
							LoginActivity.this.setTag(area.getName());
						}

						app.setUser(user);
						// The username and password are saved as typed, without trimming; initView
						// reads the username back from these preferences to prefill the field on
						// the next visit.
						SharedPreferences.Editor editor = sharePreference.edit();
						editor.putString("id", String.valueOf(user.getId()));
						editor.putString("username", edUserName.getText()
								.toString());
						editor.putString("pwd", edPassWord.getText().toString());
						editor.commit();
						// The success message is only queued, so the ticket refresh and the area
						// check below run before it is handled.
						handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
						offlineCashTicket(user.getId() + "");
						String areaId = "";
						area = user.getArea();
						if (area != null) {
							areaId = String.valueOf(area.getId());
						}
						// Area selection opens when the user has no area or the area id string
						// matches regularExpressionNumber.
						if (area == null || TextUtils.isEmpty(areaId)
								|| areaId.matches(regularExpressionNumber)) {
							Intent areasSelectedActivity = new Intent(
									LoginActivity.this,
									AreasSelectedActitivity.class);
							LoginActivity.this
									.startActivity(areasSelectedActivity);
							LoginActivity.this.finish();
						}
					} else {
						handler.sendEmptyMessage(MSG_LOGIN_FAIL);
					}
					break;
				case MSG_LOGIN_FAIL:
					LoginActivity.this.dialog.dismiss();
					// A message set by the login thread, such as the no-connection text, is
					// preferred over the generic failure text.
					if (app.getLoginMessage() != null) {
						CommonTools.showShortToast(LoginActivity.this,
								app.getLoginMessage());
					} else {
						CommonTools.showShortToast(LoginActivity.this, "登录失败");
					}
					break;
				}
			};
		};

		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		btnLogin = (Button) this.findViewById(R.id.login); // 通过Layout面里的ID
															// 对按钮进行控件的绑定和声明
		btnRegister = (Button) this.findViewById(R.id.register);
		edUserName = (EditText) this.findViewById(R.id.loginaccount);
		edPassWord = (EditText) this.findViewById(R.id.loginpassword);
		findPassword = (TextView) this.findViewById(R.id.find_password);
		tgShowPwd = (ToggleButton) this.findViewById(R.id.isShowPassword);		
	}

	@Override
	protected void initView() {
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		findPassword.setOnClickListener(this);

		tgShowPwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// When checked, the password is masked; when unchecked, it is shown as
						// plain text.
						if (isChecked) {
							edPassWord.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
						} else {
							edPassWord.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
						}
					}
				});

		sharePreference = getSharedPreferences("account",
				Context.MODE_PRIVATE);
		String userName = sharePreference.getString("username", "");
		edUserName.setText(userName);
	}

	/**
	 * 获取线下劵信息
	 * **/
	private void offlineCashTicket(String memberid) {
		// The server query and the table writes run on their own thread; the rows for this member
		// are replaced only when the server returns a non-empty list, and an empty list or any
		// exception leaves the table as it was.
		if (!EmptyUtils.isEmptyString(memberid)) {
			final String mMemberid = memberid;
			new Thread(new Runnable() {
				@Override
				public void run() {
					UserService userservice = new UserServiceImpl();
					try {
						List<BuyerRecordDetail> objList = userservice
								.allRecordsForBuyer(mMemberid);
						if (!EmptyUtils.isEmptyList(objList)) {
							// This object serves only as the delete key, carrying just the member
							// id.
							BuyerRecordDetail obj = new BuyerRecordDetail();
							obj.setMemberid(mMemberid);
							CashTicketTable.deleteCashTicket(obj);
							CashTicketTable.insertCashTicket(objList);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) { // 重写onClick事件
		switch (v.getId()) {
		case R.id.login:
			// 这里对用户名和密码做了一个非空判断
			app = BaseApplication.getInstance();
			// Closes a dialog left from an earlier tap before a new one replaces the field.
			if(!isFinishing()){
				if(dialog != null){
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
			}
			dialog = CommonTools.createLoadingDialog(v.getContext());
			dialog.show();
			new Thread() {
				public void run() {
					// The trimmed values are used only for the emptiness check; the request below
					// sends the untrimmed text, so " bob " passes and is sent with its spaces.
					String username = edUserName.getText().toString().trim();
					String password = edPassWord.getText().toString().trim();
					if (!EmptyUtils.isEmptyString(username)
							&& !EmptyUtils.isEmptyString(password)) {
						// The id sent is 0; the id stored later comes from the user the service
						// returns.
						int id = 0;
						User user = new User(id, edUserName.getText()
								.toString(), edPassWord.getText().toString(),
								null, null, PhoneInfo.getMacAddressLower(),
								getImei(), getDeviceId_2());
						userService = new UserServiceImpl();
						try {
							// A null result is still sent as MSG_LOGIN, and that handler turns it
							// into a failure.
							User userTemp = userService.login(user);
							Message msg = handler.obtainMessage();
							msg.what = MSG_LOGIN;
							msg.obj = userTemp;
							handler.sendMessage(msg);
						} catch (UnknownHostException e) {
							// Stored on the application so the failure handler can toast this
							// text.
							app.setLoginMessage("无法连接到服务器,请检查你的网络");
							handler.sendEmptyMessage(MSG_LOGIN_FAIL);
							e.printStackTrace();
						} catch (Exception e) {
							handler.sendEmptyMessage(MSG_LOGIN_FAIL);
							e.printStackTrace();
						}
					} else {
						dialog.dismiss();
						// Posted through the handler so the toast is shown on the main thread.
						handler.post(new Runnable() {

							@Override
							public void run() {
								CommonTools.showShortToast(LoginActivity.this,
										"用户名或密码不能为空");
							}
						});

					}
				}
			}.start();
			break;
		case R.id.find_password:
			Intent findPsd = new Intent(this, FindPassword.class);
			startActivity(findPsd);
			break;
		case R.id.register: // 点击注册时，页面跳转
			Intent autoCheckCan = new Intent(this, RegistActivity.class);
			startActivity(autoCheckCan);
			// Registration closes the login screen, while find password leaves it on the back
			// stack.
			finish();
			break;

		default:
			break;
		}
	}

}

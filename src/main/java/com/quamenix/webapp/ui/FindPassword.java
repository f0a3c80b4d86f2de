/*
 * Password recovery in two steps. First an SMS code is requested for an 11-character phone number,
 * then that number and the code are verified, and on success ResetPaasword is opened with the
 * phone. Each network call runs on its own thread with OkHttp and reports back by sending message
 * codes to handler, which updates the UI on the main thread. sendCode stores the session cookie in
 * sessionId and next sends it back, so the code must be requested before verifying. The countdown
 * in time is shared between the handler and the worker threads.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.widgets.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明:找回密码
 * 
 */
public class FindPassword extends Activity {
	/**
	 * Holds the most recently created FindPassword.
	 */
	public static FindPassword instance = null;

	EditText etTell;
	EditText etCode;
	Button getCode, next;
	/**
	 * Seconds left before the send button is re-enabled; a worker thread sets it to 0 to cut the
	 * countdown short.
	 */
	int time = 60;

	private static final int MSG_TIME = 4;// 开启计时
	final int LOAD_WAIT_DIALOG = 0; // 加载提示框
	final int NETWORK_EXCEPTION = -1; // 网络错误
	/**
	 * handleMessage has no case for this value, so a successful send changes nothing beyond the
	 * countdown that is already running.
	 */
	final int SEND_CODE_SUCCESS = 0; // 发送验证码成功
	final int SEND_CODE_FAIL = 1; // 发送验证码失败
	final int NEXT_SUCCESS = 2; // 验证成功
	final int NEXT_FAIL = 3; // 验证失败
	/**
	 * Filled from the Set-Cookie header of the send-code response and sent as the Cookie header
	 * when verifying.
	 */
	String sessionId = "";// 提交的时候传入；

	private Dialog showDialog;// 加载
	private OkHttpClient client;// 发送验证码
	private BaseApplication app;
	private LoadingDialog.Builder builder;// 加载框构造

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		instance = this;
		request = Volley.newRequestQueue(this);
		client = new OkHttpClient();
		app = BaseApplication.getInstance();
		builder = new LoadingDialog.Builder(this).setTitle("加载中...");

		getCode = (Button) findViewById(R.id.find_pwd_get_code);
		next = (Button) findViewById(R.id.find_pwd_next_btn);
		etTell = (EditText) findViewById(R.id.find_pwd_phone);
		etCode = (EditText) findViewById(R.id.find_pwd_code);
		init();
	}

	public void init() {
		// 验证码
		getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (etTell.getText().toString().trim() != null
						&& etTell.getText().toString().trim().length() == 11) {
					// The countdown is restarted at 60 and its first tick is posted one second
					// later, before the code request goes out.
					time = 60;
					getCode.setClickable(false);
					getCode.setEnabled(false);
					Message message = handler.obtainMessage(MSG_TIME);
					handler.sendMessageDelayed(message, 1000);
					// 请求发送验证码
					sendCode(etTell.getText().toString().trim());
				} else {
					// A duration of 0 is the value of Toast.LENGTH_SHORT.
					Toast.makeText(FindPassword.this, "请输入正确的手机号码", 0)
							.show();
				}
			}
		});
		// 下一步
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: first a non-empty phone, then exactly 11 characters, then a
				// non-empty code. Only when all three pass is next called.
				if (etTell.getText().toString().trim() != null
						&& !etTell.getText().toString().trim().equals("")) {
					if (etTell.getText().toString().trim().length() != 11) {
						Toast.makeText(FindPassword.this, "请输入正确的手机号码",
								Toast.LENGTH_SHORT).show();
					} else {
						if (etCode.getText().toString().trim() != null
								&& !etCode.getText().toString().trim()
										.equals("")) {
							next(etTell.getText().toString().trim(), etCode
									.getText().toString().trim());
						} else {
							Toast.makeText(FindPassword.this, "请输入短信验证码",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(FindPassword.this, "请输入手机号码",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	public void sendCode(final String mobilsNo) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					User mUser;
					mUser = app.getUser_2();
					StringBuffer url = new StringBuffer(Constants.getURL()
							+ "/mobile/phonePoc.do?");

					url.append("mobilsNo=" + mobilsNo);
					// memberid is added only for a logged-in user.
					if (mUser != null) {
						url.append("&memberid=" + mUser.getId());
					}
					url.append("&mac=").append(PhoneInfo.getMacAddressLower());

					Request request = new Request.Builder()
							.url(url.toString()).build();
					Response response = client.newCall(request).execute();
					String temp = response.body().string();

					if (response.isSuccessful()) {
						// 获取SessionId
						String responseCookie = response.header("Set-Cookie");
						// The cookie is cut at its first ";". Example: "JSESSIONID=ab12; Path=/"
						// gives "JSESSIONID=ab12". A header without ";" is kept whole.
						if (responseCookie != null) {
							int cookieEnd = responseCookie.indexOf(";");
							sessionId = cookieEnd >= 0 ? responseCookie.substring(0,
									cookieEnd) : responseCookie;
						}
						// Only the first element of the response array is read.
						JSONArray jsonArray = new JSONArray(temp);
						// 定义接受服务端的Json对象
						JSONObject JsonObject = jsonArray.getJSONObject(0);
						Log.i("数据haha", jsonArray.toString());
						// A missing "result" counts as success, and so does any "result" other
						// than "false".
						if (JsonObject.isNull("result")) {
							handler.sendEmptyMessage(SEND_CODE_SUCCESS);
						} else {
							// result字段的错误表现形式
							if (JsonObject.getString("result").equals("false")) {
								Message msg = new Message();
								msg.what = SEND_CODE_FAIL;
								Bundle b = new Bundle();
								b.putString("msg", new StringBuilder(
										String.valueOf(JsonObject
												.getString("msg"))).toString());
								msg.setData(b);
								handler.sendMessage(msg);
								// 验证码无效，重新计时
								time = 0;
							} else {
								handler.sendEmptyMessage(SEND_CODE_SUCCESS);
							}
						}

					} else {
						// Setting time to 0 makes the next tick end the countdown and re-enable
						// the button at once.
						time = 0;
						handler.sendEmptyMessage(NETWORK_EXCEPTION);
					}

				} catch (Exception e) {
					time = 0;
					handler.sendEmptyMessage(NETWORK_EXCEPTION);
				}
			}
		};
		thread.start();
	}

	public void next(final String mobilsNo, final String mobilepoc) {
		// The loading dialog is shown before the thread starts; every outcome in the thread
		// dismisses it.
		showDialog = builder.show();
		showDialog(LOAD_WAIT_DIALOG);
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					User mUser;
					mUser = app.getUser_2();
					StringBuffer url = new StringBuffer(Constants.getURL()
							+ "/mobile/mobilepoc.do?");

					url.append("mobilsNo=" + mobilsNo);
					url.append("&mobilepoc=" + mobilepoc);
					if (mUser != null) {
						url.append("&memberid=" + mUser.getId());
					}
					url.append("&mac=").append(PhoneInfo.getMacAddressLower());

					Request request = new Request.Builder()
							.addHeader("Cookie", sessionId).url(url.toString())
							.build();
					Response response = client.newCall(request).execute();
					String temp = response.body().string();

					if (response.isSuccessful()) {
						if (showDialog != null)
							showDialog.dismiss();
						// 解析json
						JSONArray jsonArray = new JSONArray(temp);
						// 定义接受服务端的Json对象
						JSONObject JsonObject = jsonArray.getJSONObject(0);
						Log.i("数据haha", jsonArray.toString());
						// This success message carries the entered number as the phone.
						if (JsonObject.isNull("result")) {
							Message msg = handler.obtainMessage(NEXT_SUCCESS);
							Bundle b = new Bundle();
							b.putString("phone", mobilsNo);
							msg.setData(b);
							handler.sendMessage(msg);
						} else {
							// result字段的错误表现形式
							if (JsonObject.getString("result").equals("false")) {
								Message msg = new Message();
								msg.what = NEXT_FAIL;
								Bundle b = new Bundle();
								b.putString("msg", new StringBuilder(
										String.valueOf(JsonObject
												.getString("msg"))).toString());
								msg.setData(b);
								handler.sendMessage(msg);
							} else {
								// The countdown is stopped here, and the phone sent to the reset
								// screen is the server's "mobilsNo" field rather than the number
								// the user entered.
								time = 0;
								Message msg = new Message();
								msg.what = NEXT_SUCCESS;
								Bundle b = new Bundle();
								b.putString("phone", new StringBuilder(
										String.valueOf(JsonObject
												.getString("mobilsNo")))
										.toString());
								msg.setData(b);
								handler.sendMessage(msg);
							}
						}

					} else {
						if (showDialog != null)
							showDialog.dismiss();
						handler.sendEmptyMessage(NETWORK_EXCEPTION);
					}

				} catch (Exception e) {
					Log.i("数据error", e.toString());
					handler.sendEmptyMessage(NETWORK_EXCEPTION);
					if (showDialog != null)
						showDialog.dismiss();
				}
			}
		};
		thread.start();
	}

	private RequestQueue request = null;

	/**
	 * Created with no looper argument while the activity is built, so messages are handled on the
	 * main thread, where the views may be touched.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIME:
				// Each tick lowers time by one and reposts itself while time stays above 0. When a
				// worker has set time to 0, the tick brings it to -1, takes the else branch and
				// restores the button.
				time--;
				getCode.setText(time + "s后重新发送");
				if (time > 0) {
					Message message = handler.obtainMessage(MSG_TIME);
					handler.sendMessageDelayed(message, 1000);
					getCode.setClickable(false);
					getCode.setEnabled(false);
					getCode.setBackgroundColor(getResources().getColor(
							R.color.gray));
				} else {
					getCode.setText("发送验证码");
					getCode.setClickable(true);
					getCode.setEnabled(true);
					getCode.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.get_identifying_code));
					// Resetting to 60 prepares the counter for the next send.
					time = 60;
				}
				break;

			case NETWORK_EXCEPTION:
				Toast.makeText(FindPassword.this, "服务器繁忙,请重试",
						Toast.LENGTH_SHORT).show();
				break;

			case SEND_CODE_FAIL:
				String tishi = String.valueOf(msg.getData().getString("msg"));
				Toast.makeText(FindPassword.this, tishi, Toast.LENGTH_SHORT)
						.show();
				break;

			case NEXT_FAIL:

				String tishi1 = String.valueOf(msg.getData().getString("msg"));
				Toast.makeText(FindPassword.this, tishi1, Toast.LENGTH_SHORT)
						.show();

				break;

			case NEXT_SUCCESS:
				// The phone is handed on to ResetPaasword under the "phone" extra.
				String phone = String.valueOf(msg.getData().getString("phone"));

				Intent intent = new Intent(FindPassword.this,
						ResetPaasword.class);
				intent.putExtra("phone", phone);
				startActivity(intent);
				break;

			}
		}
	};

	@Override
	protected void onDestroy() {
		// The Volley queue created in onCreate is stopped here.
		if (request != null)
			request.stop();
		super.onDestroy();
	}

	/**
	 * 退出返回
	 * 
	 * @param v
	 */
	public void finishActivity(View v) {
		finish();
	}
}

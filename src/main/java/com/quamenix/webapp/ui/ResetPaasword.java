/*
 * Lets the user set a new password for the phone number passed in the intent extra "phone". The
 * button's click listener checks both fields on the device and, only when every check passes,
 * calls resetPwd. resetPwd shows a loading dialog and posts the request from a new thread with
 * OkHttp. The worker thread turns the JSON reply into a message code, and the Handler shows the
 * matching toast on the main thread. On success this screen is finished, and so is the
 * FindPassword screen if its static instance is set.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.app.Dialog;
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
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.widgets.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 重设密码
 */
public class ResetPaasword extends Activity {
	private BaseApplication app;
	private RequestQueue request = null;
	private OkHttpClient client;
	private LoadingDialog.Builder builder;
	private Dialog showDialog;
	EditText pwd1;
	EditText pwd2;
	Button complete;
	
	/**
	 * Values of msg.what that the handler reacts to; LOAD_WAIT_DIALOG is passed to showDialog
	 * instead.
	 */
	final int LOAD_WAIT_DIALOG = 0x000;// 加载等待提示框
	final int NETWORK_EXCEPTION = -1;// 网络异常
	final int COMPLETE_SUCCESS = 0;// 成功设置新密码
	final int COMPLETE_FAIL = 1;// 设置新密码失败
	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and the worker thread can show toasts by sending messages. For COMPLETE_FAIL the
	 * text comes from bundle key "msg", and appending "" turns a null into "null".
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NETWORK_EXCEPTION:
				Toast.makeText(ResetPaasword.this, "服务器繁忙,请重试", Toast.LENGTH_SHORT).show();
				break;
			case COMPLETE_SUCCESS:
				Toast.makeText(ResetPaasword.this, "新密码设置成功", Toast.LENGTH_SHORT).show();
				break;
			case COMPLETE_FAIL:
				String str_msg = msg.getData().getString("msg");
				Toast.makeText(ResetPaasword.this, str_msg + "", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd);
		app = BaseApplication.getInstance();
		request = Volley.newRequestQueue(this);
		client = new OkHttpClient();
		builder = new LoadingDialog.Builder(this).setTitle("加载中...");
		pwd1 = (EditText) findViewById(R.id.reset_pwd_pwd1);
		pwd2 = (EditText) findViewById(R.id.reset_pwd_pwd2);
		complete = (Button) findViewById(R.id.reset_pwd_complete_btn);
		
		init();
	}
	
	public void init(){
		complete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The checks run in order, so only the first broken rule is shown. Length counts
				// the trimmed text: for example, "abc12" has 5 characters and stops here.
				if(pwd1.getText().toString().trim() == null
						|| pwd1.getText().toString().trim().length() < 6 
						|| pwd1.getText().toString().trim().length() > 16){
					Toast.makeText(ResetPaasword.this, "密码必须在6到16个字符之间", Toast.LENGTH_SHORT).show();
				}else if(!pwd1.getText().toString().trim().matches(regularExpression)) {
					Toast.makeText(ResetPaasword.this, "密码必须包含字母和数字,并不能有中文", Toast.LENGTH_SHORT).show();
				}else if(!pwd2.getText().toString().trim().equals(pwd1.getText().toString().trim())){
					Toast.makeText(ResetPaasword.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				}else{
					// Appending "" sends the text "null" rather than null when the extra is
					// missing.
					String phone = getIntent().getStringExtra("phone") + "";
					resetPwd(phone, pwd1.getText().toString().trim());
				}
			}
		});
	}

	/**
	 * The two negative lookaheads reject strings that are all digits or all letters. The class
	 * then admits only ASCII letters and digits, 6 to 16 of them.
	 */
	private String regularExpression = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";// 密码必须包含数字和字母
	
	public void resetPwd(final String mobilsNo, final String newFPwd) {
		 // The dialog is kept in a field so that the worker thread can dismiss it on every
		 // outcome.
		 showDialog = builder.show();
		 showDialog(LOAD_WAIT_DIALOG);
		new Thread() {
			public void run() {
				try {
					// 1. 新建Get或者Post的请求对象
					User mUser= app.getUser_2();
					
					// The query carries mobilsNo, then memberid only when a user is stored, then
					// mac.
					StringBuffer url = new StringBuffer(Constants.getURL() + "/mobile/findpassword.do?");
					url.append("mobilsNo=" +mobilsNo );
					if(mUser!=null){
						url.append("&memberid="+mUser.getId());
					}
					url.append("&mac="+ PhoneInfo.getMacAddressLower());

					// The new password goes in the form body, not in the logged address.
					com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url(url.toString())
							.post(new FormEncodingBuilder().add("newFPwd", newFPwd).build()).build();

					// 2. 获取Call对象
					Call call = client.newCall(request);

					// 3. 同步执行并获取Response对象（已在子线程中）
					com.squareup.okhttp.Response response = call.execute();
					
					// The body is read once, before the status is checked, because the JSON parse
					// below needs this text.
					String temp = response.body().string();
					if(response.isSuccessful()){
						if(showDialog != null){
							showDialog.dismiss();
						}
						// The reply must be an array whose first object holds "result". The string
						// "false" sends COMPLETE_FAIL with the server's msg. Any other value is
						// treated as success.
						JSONArray jsonArray = new JSONArray(temp);
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						if(!jsonObject.isNull("result")){
							if(jsonObject.getString("result").equals("false")){
								Message msg = new Message();
								msg.what = COMPLETE_FAIL;
								Bundle bundle = new Bundle();
								String res = jsonObject.getString("msg") + "";
								bundle.putString("msg", res + "");
								msg.setData(bundle);//将字符串内容放到message中
								handler.sendMessage(msg);
							}else{
								handler.sendEmptyMessage(COMPLETE_SUCCESS);
								// Closing both screens returns the user to whatever came before
								// the FindPassword flow.
								finish();
								//1.该界面finish()自己；2.将上一个找回密码界面finish()掉
								if(FindPassword.instance != null){
									FindPassword.instance.finish();
								}
							}
						}else{
							// A missing or null result shows the success toast, but this screen
							// stays open.
							handler.sendEmptyMessage(COMPLETE_SUCCESS);
						}
					}else{
						if(showDialog != null){
							showDialog.dismiss();
						}
						handler.sendEmptyMessage(NETWORK_EXCEPTION);
					}
				} catch (Exception e) {
					// 网络连接失败
					Log.i("数据error", e.toString());
					// Every exception lands here and shows "server busy". That includes network
					// errors, a body that is not a JSON array, and an empty array.
					handler.sendEmptyMessage(NETWORK_EXCEPTION);
					if(showDialog != null){
						showDialog.dismiss();
					}
				}
			}
		}.start();
	}
	
	@Override
	protected void onDestroy() {
		if (request != null) {
			request.stop();
		}
		super.onDestroy();
	}

	/**
	 * The single View parameter matches the form used by android:onClick handlers.
	 */
	public void finishActivity(View v) {
		finish();
	}
}

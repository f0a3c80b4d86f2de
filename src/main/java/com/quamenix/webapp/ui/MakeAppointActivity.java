/*
 * Shows a form for booking an appointment with a shop, taking the shop id from the launching
 * intent. The contact name and phone fields are prefilled from the application's current user.
 * Tapping the submit button checks the fields and shows a loading dialog. A background thread then
 * calls UserService.makeAppoint and posts the outcome to a main-thread Handler, which dismisses
 * the dialog, shows a toast and closes the screen on success.
 */
package com.quamenix.webapp.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;

import org.json.JSONObject;

/***
 * 预约
 *
 */
public class MakeAppointActivity extends BaseActivity {

	// UI
	private TextView tvTitle;
	/**
	 * etLink holds the contact name; it is bound to the et_user_name view.
	 */
	private EditText etLink, etTele, etMessage, etRemark;
	private Button btnMake;

	// handler
	private static final int MSG_MAKE_APPOINT = 0;
	/**
	 * A MSG_MAKE_APPOINT message carries a String in obj: "ok" on success, otherwise the server's
	 * message. MSG_MAKE_APPOINT_FAIL carries nothing and is sent when the request throws.
	 */
	private static final int MSG_MAKE_APPOINT_FAIL = 1;

	// data
	private UserService service;
	/**
	 * The dialog is shown just before the worker thread starts, and handleMessage dismisses it for
	 * either message type.
	 */
	private Dialog dialog;
	private Handler handler;
	private BaseApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_appoint);
		// The views must be bound before initView, which reads the user into them and attaches the
		// click listener.
		findViewById();
		initView();
		// 创建Handler
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {//隐藏dialog
				dialog.dismiss();
				switch (msg.what) {
				case MSG_MAKE_APPOINT:
					String result = (String) msg.obj;
					// "ok" is the value the worker sets on success. Any other string is the
					// server's reason, which is shown while the form stays open.
					if (result.equals("ok")) {
						CommonTools.showShortToast(MakeAppointActivity.this, "预约成功");
						finish();
					} else {
						CommonTools.showShortToast(MakeAppointActivity.this,
								result);
					}
					break;
				case MSG_MAKE_APPOINT_FAIL:
					CommonTools.showShortToast(MakeAppointActivity.this, "预约失败");
					break;
				}
			}
		};
	}

	@Override
	protected void findViewById() {
		// title
		tvTitle = (TextView) findViewById(R.id.index_top_title);
		// data
		etLink = (EditText) findViewById(R.id.et_user_name);
		etTele = (EditText) findViewById(R.id.et_telephone);
		etMessage = (EditText) findViewById(R.id.et_message);
		etRemark = (EditText) findViewById(R.id.et_remark);
		// submit button
		btnMake = (Button) findViewById(R.id.btn_make_appoint);
	}

	// 总的UI
	@Override
	protected void initView() {
		// shopid
		final int shopId = getIntent().getIntExtra("shopid", 0);
		// data
		application = BaseApplication.getInstance();
		User user = application.getUser_2();
		// Fields still holding the placeholder text "点击设置" are left empty rather than prefilled
		// with it.
		if (!user.getRealName().equals("点击设置")) {
			etLink.setText(BaseApplication.getInstance().getUser_2().getRealName());
		}
		if (!user.getTelephone().equals("点击设置")) {
			etTele.setText(BaseApplication.getInstance().getUser_2().getTelephone());
		}
		// 创建
		service = new UserServiceImpl();
		// title
		tvTitle.setText("预约店铺");
		// dialog
		dialog = CommonTools.createLoadingDialog(this);
		// submit button
		btnMake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String linkMan = etLink.getText().toString();
				final String tele = etTele.getText().toString();
				final String message = etMessage.getText().toString();
				final String remark = etRemark.getText().toString();
				// Checks run in order: contact, then phone presence, then a phone length of
				// exactly 11 characters. For example, a 10-character entry is rejected; only
				// length is checked, not digits.
				if (isNull(linkMan)) {
					CommonTools.showShortToast(MakeAppointActivity.this, "联系人不能为空");
				} else if (isNull(tele)) {
					CommonTools.showShortToast(MakeAppointActivity.this,
							"联系方式不能为空");
				} else if (tele.length() != 11) {
					CommonTools.showShortToast(MakeAppointActivity.this,
							"联系电话必须11位数");
				} else {
					dialog.show();
					new Thread() {
						@Override
						public void run() {
							try {
								// The request runs off the UI thread. The JSON field "result" is
								// compared as the string "true", and on other values "msg"
								// supplies the text to show.
								JSONObject result = service.makeAppoint(shopId, application.getUser_2().getId(), 
										linkMan, tele, message, remark);
								if (result.getString("result").equals("true")) {
									Message msg = handler.obtainMessage();
									msg.what = MSG_MAKE_APPOINT;
									msg.obj = "ok";
									handler.sendMessage(msg);
								} else {
									Message msg = handler.obtainMessage();
									msg.what = MSG_MAKE_APPOINT;
									msg.obj = result.getString("msg");
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(MSG_MAKE_APPOINT_FAIL);
							}
						}
					}.start();
				}
			}
		});
	}

	public boolean isNull(String str) {
		// Returns true only for an empty string, so input of only spaces counts as filled in.
		if (str.length() == 0 || str.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * These calls pass resume and pause to Baidu's StatService in matching pairs, so page time is
	 * tracked.
	 */
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

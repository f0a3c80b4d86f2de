/*
 * onCreate requires a logged-in user; otherwise it sends the user to login and closes. The form is
 * prefilled from the user, and a tap on submit checks the three fields and shows a confirmation
 * dialog. The dialog's button calls submit, which sends a GET with the encoded fields, the ad id
 * and the member id while a loading dialog shows.
 */
package com.quamenix.webapp.ui;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;
import com.quamenix.webapp.widgets.AppointmentDialogSimple;

/**
 * 简要预约: 只填姓名、电话和地址, 确认后提交 AdPrebook.do. 广告取自 "adid"(int).
 */
public class AppointmentSimpleActivity extends BaseActivity implements View.OnClickListener {

	private EditText etRealname;
	private EditText etTellNumber;
	private EditText etAddress;
	private Button btnSubmit;

	private int adid;
	private User mUser;
	private AppointmentDialogSimple mSubmitDialog;
	private Dialog showWatingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointment_simple);
		// 0 when the extra is missing.
		adid = getIntent().getIntExtra("adid", 0);
		mUser = BaseApplication.getInstance().getUser_2();
		if (mUser == null) {
			CommonTools.showShortToast(this, "请登录");
			openActivity(LoginActivity.class);
			finish();
			// Return so that findViewById and initView, which read mUser, never run without a
			// user.
			return;
		}
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		etRealname = (EditText) findViewById(R.id.et_realname);
		etTellNumber = (EditText) findViewById(R.id.et_tellnum);
		etAddress = (EditText) findViewById(R.id.et_address);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initView() {
		// 预置姓名、电话和地址; 会员没设过的项记作"点击设置"
		if (!"点击设置".equals(mUser.getRealName())) {
			etRealname.setText(mUser.getRealName());
		}
		if (!"点击设置".equals(mUser.getTelephone())) {
			etTellNumber.setText(mUser.getTelephone());
		}
		if (!"点击设置".equals(mUser.getAddress())) {
			etAddress.setText(mUser.getAddress());
		}
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = etRealname.getText().toString();
		String tell = etTellNumber.getText().toString();
		String address = etAddress.getText().toString();
		// Fields are checked in order, and only the first empty one is reported.
		if (EmptyUtils.isEmptyString(name)) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if (EmptyUtils.isEmptyString(tell)) {
			Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if (EmptyUtils.isEmptyString(address)) {
			Toast.makeText(this, "地址不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// A dialog left open by an earlier tap is dismissed before a new one is set up.
		if (mSubmitDialog != null) {
			mSubmitDialog.dismiss();
		}
		mSubmitDialog = AppointmentDialogSimple.getInstance(this);
		mSubmitDialog.setDialogTitle("确认预约信息");
		mSubmitDialog.setButton1Text("提交");
		mSubmitDialog.setContentView(name, tell, address);
		mSubmitDialog.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSubmitDialog.dismiss();
				// submit reads the text fields again rather than the values shown in the dialog.
				submit();
			}
		}).show();
	}

	private void submit() {
		StringBuffer sBuffer = new StringBuffer(Constants.URL + "/mobile/AdPrebook.do?");
		sBuffer.append("adid=").append(adid);
		// Each text value is URL-encoded as UTF-8, e.g. "a b&c" becomes "a+b%26c", so spaces and
		// ampersands cannot break the query.
		sBuffer.append("&realname=").append(encodeParam(etRealname.getText().toString()));
		sBuffer.append("&tellnum=").append(encodeParam(etTellNumber.getText().toString()));
		sBuffer.append("&address=").append(encodeParam(etAddress.getText().toString()));
		sBuffer.append("&memberid=").append(mUser.getId());
		new OkHttpRequest.Builder().url(sBuffer.toString()).get(new ResultCallback<String>() {
			@Override
			public void onBefore(Request request) {
				// The loading dialog lives only from onBefore to onAfter, which also clears the
				// field.
				showWatingDialog = CommonTools.createLoadingDialog(AppointmentSimpleActivity.this);
				showWatingDialog.show();
			}

			@Override
			public void onAfter() {
				if (showWatingDialog != null && showWatingDialog.isShowing()) {
					showWatingDialog.dismiss();
				}
				showWatingDialog = null;
			}

			@Override
			public void onResponse(String response) {
				// The server refuses a booking with a result of false.
				if (response.contains("\"result\":\"false\"")) {
					Toast.makeText(AppointmentSimpleActivity.this, "预约失败", Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(AppointmentSimpleActivity.this, "预约成功", Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(AppointmentSimpleActivity.this, "预约失败,网络不好", Toast.LENGTH_LONG).show();
			}
		});
	}

	private String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform supports, so this branch is not expected to
			// run; if it did, it would send the text unencoded.
			return value;
		}
	}
}

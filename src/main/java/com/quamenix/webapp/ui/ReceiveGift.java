/*
 * Lets a logged-in member claim a promotion's gifts. The screen shows the gift list and the
 * activity period, plus phone, card number and name fields when the promotion asks for them.
 * onCreate reads everything from intent extras, parses the gifts JSON into the adapter, and sets
 * which fields are visible and whether the claim button starts enabled. On a click, init's handler
 * validates the input before getGifts sends one request behind a loading dialog. The Volley
 * callbacks turn the reply into a message code of 0, 1 or -1, and mHandler maps each code to a
 * toast and to the button's enabled state, text and background.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.ReceiveGiftAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Gift;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.widgets.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiveGift extends Activity {
	private RequestQueue request = null;

	private BaseApplication application;

	/**
	 * Id passed to showDialog; onCreateDialog builds the loading dialog for it.
	 */
	final int LOAD_WAIT_DIALOG = 0;
	private Dialog showDialog;
	Gson gson;

	String isGetted;
	String data;
	String starttime;
	String endtime;
	String promotionactivityid;
	String ifTell;
	String ifCardno;
	ImageView back;
	ReceiveGiftAdapter adapter;
	ListView listView;
	TextView showTime;
	LinearLayout lay_phone;
	LinearLayout lay_cardno;
	LinearLayout lay_name;
	Button get;
	EditText phone;
	EditText cardno;
	EditText name;

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case LOAD_WAIT_DIALOG:

			showDialog = new LoadingDialog.Builder(this).setTitle("加载中...")
					.show();

			break;
		}
		return showDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_gift);
		gson = new Gson();
		request = Volley.newRequestQueue(this);
		application = BaseApplication.getInstance();
		// Every extra is read as a string; isgetted, iftell and ifcardno must be present, because
		// equals is called on them below.
		isGetted = getIntent().getStringExtra("isgetted");
		data = getIntent().getStringExtra("gifts");
		starttime = getIntent().getStringExtra("starttime");
		endtime = getIntent().getStringExtra("endtime");
		promotionactivityid = getIntent().getStringExtra("promotionactivityid");
		ifTell = getIntent().getStringExtra("iftell");
		ifCardno = getIntent().getStringExtra("ifcardno");

		List<Gift> gifts = gson.fromJson(data, new TypeToken<List<Gift>>() {
		}.getType());
		back = (ImageView) findViewById(R.id.receive_gift_back);
		listView = (ListView) findViewById(R.id.receive_gift_ex_list);
		showTime = (TextView) findViewById(R.id.receive_gift_activity_time);
		get = (Button) findViewById(R.id.receive_gift_get);
		name = (EditText) findViewById(R.id.receive_gift_edit_name);
		phone = (EditText) findViewById(R.id.receive_gift_edit_phone);
		cardno = (EditText) findViewById(R.id.receive_gift_edit_cardno);
		lay_phone = (LinearLayout) findViewById(R.id.receive_gift_layout_phone);
		lay_cardno = (LinearLayout) findViewById(R.id.receive_gift_layout_cardno);
		lay_name = (LinearLayout) findViewById(R.id.receive_gift_layout_name);

		// Only the exact text "true" shows the phone field; any other value hides it.
		if (ifTell.equals("true")) {
			lay_phone.setVisibility(View.VISIBLE);
		} else {
			lay_phone.setVisibility(View.GONE);
		}
		// Card number and name are required together, so one flag controls both fields.
		if (ifCardno.equals("true")) {
			lay_cardno.setVisibility(View.VISIBLE);
			lay_name.setVisibility(View.VISIBLE);
		} else {
			lay_cardno.setVisibility(View.GONE);
			lay_name.setVisibility(View.GONE);
		}

		// "2" marks the gift as already claimed, so the button starts disabled.
		if (isGetted.equals("2")) {
			get.setEnabled(false);
		} else {
			get.setEnabled(true);
		}
		adapter = new ReceiveGiftAdapter(this, gifts);

		listView.setAdapter(adapter);
		init();
	}

	@Override
	protected void onDestroy() {
		// Stops the request queue when the screen is destroyed so no further queued requests are
		// dispatched.
		request.stop();
		super.onDestroy();
	}

	public void init() {
		// 格式化时间
		try {
			// Start and end are epoch milliseconds formatted in the device's time zone; in UTC, 0
			// and 86400000 give "1970-01-01 到  1970-01-02". If either value fails to parse, the
			// empty catch leaves the label unchanged.
			long ltime1 = Long.parseLong(starttime);
			long ltime2 = Long.parseLong(endtime);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Date dt_start = new Date(ltime1);
			Date dt_end = new Date(ltime2);

			String startTime = sdf.format(dt_start); // 格式化时间
			String endTime = sdf.format(dt_end);
			String time = startTime + " 到  " + endTime;
			showTime.setText(time);
		} catch (Exception e) {

		}
		get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String textphone = phone.getText().toString().trim() + "";

				String textcardno = cardno.getText().toString().trim() + "";
				String textname = name.getText().toString().trim() + "";

				User u_2 = application.getUser_2();
				// A missing user gives an empty id, which is treated as not logged in.
				String memberid = u_2 == null ? "" : u_2.getId() + "";

				if (memberid.equals("")) {
					Toast.makeText(ReceiveGift.this, "请先登录", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The checks run in order and stop at the first failure, each with its own
					// toast: phone, then card number, then name.
					if (ifTell.equals("true") && textphone.equals("")) {
						Toast.makeText(ReceiveGift.this, "请输入手机号码",
								Toast.LENGTH_SHORT).show();
					} else if (ifTell.equals("true")
							&& textphone.length() != 11) {
						// The phone must be exactly 11 characters after trimming; 10 or 12
						// characters fail.
						Toast.makeText(ReceiveGift.this, "手机号码输入有误",
								Toast.LENGTH_SHORT).show();
					} else if (ifCardno.equals("true") && textcardno.equals("")) {
						Toast.makeText(ReceiveGift.this, "请输入邮政卡号",
								Toast.LENGTH_SHORT).show();
					} else if ((ifCardno.equals("true") && textcardno.length() < 15)
							|| (ifCardno.equals("true") && textcardno.length() > 18)) {
						// Card lengths from 15 to 18 inclusive pass: 16 passes, while 14 or 19
						// fail.
						Toast.makeText(ReceiveGift.this, "邮政卡号输入有误",
								Toast.LENGTH_SHORT).show();
					} else if (ifCardno.equals("true") && textname.equals("")) {
						Toast.makeText(ReceiveGift.this, "请输入姓名",
								Toast.LENGTH_SHORT).show();
					} else {
						// The button is disabled before sending so a second tap cannot submit
						// twice; mHandler re-enables it on every outcome except success.
						get.setEnabled(false);
						StringBuffer url = new StringBuffer(Constants.getURL()
								+ "/mobile/operateReceive.do?");
						url.append("memberid=" + memberid);
						url.append("&promotionactivityid=" + promotionactivityid);
						// User-typed text is URL-encoded with Uri.encode; memberid, the promotion
						// id and the MAC are appended as they are.
						url.append("&tell=" + Uri.encode(textphone));
						url.append("&cardno=" + Uri.encode(textcardno));
						url.append("&realname=" + Uri.encode(textname));
						url.append("&mac=" + PhoneInfo.getMacAddressLower());
						getGifts(url.toString());
					}
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

	}

	public void getGifts(String path) {

		try {
			// Shows the loading dialog through onCreateDialog; both callbacks dismiss it.
			showDialog(LOAD_WAIT_DIALOG);

			JsonArrayRequest getGiftRequest = new JsonArrayRequest(path,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							if (showDialog != null) {
								showDialog.dismiss();
							}
							try {
								// Only the first element of the reply array is read; an empty
								// array throws here and is reported as failure (-1).
								JSONObject obj = response.getJSONObject(0);

								String result = obj.getString("result") + "";
								// result is compared as text, so both a JSON boolean true and the
								// string "true" count as success.
								if (result.equals("true")) {

									mHandler.sendEmptyMessage(0);

								} else {
									// A server message is passed on in the bundle under "msg" for
									// display; without one, the generic failure code is sent.
									if (!obj.isNull("msg")) {
										Message m = new Message();
										m.what = 1;

										Bundle b = new Bundle();
										String msg = obj.getString("msg") + "";
										b.putString("msg", msg);
										m.setData(b);
										mHandler.sendMessage(m);
									} else {
										mHandler.sendEmptyMessage(-1);

									}

								}

							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(-1);
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {

							if (showDialog != null) {
								showDialog.dismiss();
							}
							mHandler.sendEmptyMessage(-1);
						}
					});
			request.add(getGiftRequest);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(-1);
		}

	}

	/**
	 * Created on the main thread while the fields are initialised, so handleMessage runs on that
	 * thread and may update the views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				Toast.makeText(ReceiveGift.this, "领取成功", Toast.LENGTH_SHORT)
						.show();
				// Success leaves the button disabled and greys it out, so the gift cannot be
				// claimed again from this screen.
				get.setEnabled(false);

				get.setText("已领取");
				get.setBackgroundColor(getResources().getColor(R.color.gray));
				break;
			case 1:
				Bundle b = msg.getData();
				String tishi = b.getString("msg") + "";
				Toast.makeText(ReceiveGift.this, tishi, Toast.LENGTH_SHORT)
						.show();
				// A claim the server refuses re-enables the button so the member can correct the
				// input and retry.
				get.setEnabled(true);

				break;

			case -1:
				Toast.makeText(ReceiveGift.this, "领取失败", Toast.LENGTH_SHORT)
						.show();
				get.setEnabled(true);
				// Failure restores the normal selector background as well as re-enabling the
				// button.
				get.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.login_selector));

				break;

			default:
				break;
			}
		};
	};

}

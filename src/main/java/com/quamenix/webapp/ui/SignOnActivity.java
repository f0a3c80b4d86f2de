/*
 * Shows a daily sign-in screen: on creation it fetches the member's sign-in record from the
 * server, and the sign button sends a second request that records today's sign-in. Both requests
 * run on plain worker threads that dismiss the loading dialog and post integer-coded messages to
 * mHandler, which runs on the main thread and does the view updates that follow a request. A
 * loaded record fills the point labels, marks signed days on the calendar and enables or disables
 * the button. A successful sign-in adds today's day to that list and shows the precomputed total.
 * When the server grants a draw, a dialog offers to open LotteryActivity.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Signindata;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.view.MyLinearLayout;
import com.quamenix.webapp.widgets.LoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 签到-----------加上特定日子可以抽奖
 * 
 */
public class SignOnActivity extends Activity {

	private MyLinearLayout refreshLayout;
	private BaseApplication application;
	private RequestQueue request = null;
	private OkHttpClient client;
	private Gson gson;
	private Dialog showDialog;
	private RelativeLayout errorLayout;
	private ScrollView scrollView;
	// 获取数据正确
	final int GET_DATA_SUCCESS = 0;
	// 获取数据不正确
	final int GET_DATA_FAIL = 1;
	// 签到成功
	final int SIGN_ON_SUCCESS = 2;
	// 签到失败
	final int SIGN_ON_FAIL = 3;
	// 今天已签到
	final int ALREADY_SIGN_ON = 4;
	// 签到网络异常
	final int NETWORK_EXCEPTION_SIGN_ON = -1;
	// 获取数据网络异常
	final int NETWORK_EXCEPTION_GET_DATA = -2;
	// 签到可抽奖
	final int SIGN_ON_SUCCESS_HAS_DRAW = 6;

	KCalendar calendar;
	TextView poin, allPoin, pointTishi,sign_can_draw;
	Button btnSign;
	private Date thisday = new Date();
	/**
	 * Days of the month already signed, passed whole to the calendar; each successful load appends
	 * the server's days, and a sign-in appends today.
	 */
	List<Integer> list;
	/**
	 * Text of getAllsigninpoint() + getPointnum(), built when data loads and shown as the new
	 * total once a sign-in succeeds.
	 */
	String zong;
	TextView notice;
	RelativeLayout noticeLayout;
	private AlertDialog dialog;
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Dialog id, a separate namespace from the message codes, so sharing the value 0 with
	 * GET_DATA_SUCCESS does not clash.
	 */
	final int LOAD_WAIT_DIALOG = 0;
	/**
	 * Builds the loading dialog and keeps it in showDialog so the worker threads can dismiss it.
	 * The Activity caches managed dialogs, so later showDialog(LOAD_WAIT_DIALOG) calls reuse this
	 * instance. Unknown ids return whatever showDialog already holds.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case LOAD_WAIT_DIALOG:
			
			showDialog = new LoadingDialog.Builder(this).setTitle("加载中...")
					.show();
			break;
		default:
			break;
		}
		return showDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which is why it comes ahead of super and the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_on);

		btnSign = (Button) findViewById(R.id.btn_sign);
		calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
		poin = (TextView) findViewById(R.id.sign_poin);
		allPoin = (TextView) findViewById(R.id.sign_all_poin);
		pointTishi = (TextView) findViewById(R.id.sign_can_score_tishi);
		sign_can_draw = (TextView) findViewById(R.id.sign_can_draw);
		notice = (TextView) findViewById(R.id.sign_on_notice);
		noticeLayout = (RelativeLayout) findViewById(R.id.sign_on_notice_layout);
		errorLayout = (RelativeLayout) findViewById(R.id.sign_on_error_layout);
		refreshLayout = (MyLinearLayout) findViewById(R.id.sign_on_refresh_layout);
		scrollView = (ScrollView) findViewById(R.id.sign_on_scrollview);
		
		application = BaseApplication.getInstance();
		request = Volley.newRequestQueue(this);
		client = new OkHttpClient();
		gson = new Gson();
		list = new ArrayList<Integer>();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Makes the button a square a quarter of the screen width wide, e.g. 1080 px wide gives
		// 270 x 270.
		btnSign.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/4,screenWidth/4));
		
		// Listeners are attached before the first fetch starts.
		init();
		getSignData();

	}

	@Override
	protected void onDestroy() {
		request.stop();
		super.onDestroy();
	}

	public void init() {
		btnSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnSign.setText("");
				signOn();
			}
		});
		// Tapping this layout, shown on load failure, repeats the fetch.
		refreshLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getSignData();
			}
		});
	}

	/**
	 * 获得签到的信息
	 */
	public void getSignData() {
		// Network I/O cannot run on the main thread, so the call runs on a new thread and the
		// result comes back through mHandler.
		showDialog(LOAD_WAIT_DIALOG);
		new Thread(){
			public void run() {
				try {
					User user = application.getUser_2();
					String memberid = user.getId() + "";
					StringBuffer url = new StringBuffer(Constants.getURL()
							+ "/mobile/getSignin.do?");
					url.append("memberid=" + memberid);
					url.append("&mac=").append(PhoneInfo.getMacAddressLower());

					// These timeouts stay on the shared client; signOn sets none and uses whatever
					// the client holds.
					client.setConnectTimeout(15, TimeUnit.SECONDS);
					client.setReadTimeout(15, TimeUnit.SECONDS);
					client.setWriteTimeout(15, TimeUnit.SECONDS);
					Request request = new Request.Builder().url(url.toString())
							.build();
					Response response = client.newCall(request).execute();
					// The body is read before the status check, so a read failure lands in the
					// catch as a network error.
					String tempData = response.body().string();
					if (response.isSuccessful()) {
						if (showDialog != null) {
							showDialog.dismiss();
						}
						JSONObject jsonObject = new JSONObject(tempData);
						// A "result" key marks an error reply. If it holds anything other than
						// "false", no message is sent and only the dialog closes.
						if (!jsonObject.isNull("result")) {

							if (jsonObject.getString("result").equals("false")) {
								Message msg = new Message();
								msg.what = GET_DATA_FAIL;
								Bundle bundle = new Bundle();
								bundle.putString(
										"msg",
										new StringBuilder().append(
												jsonObject.getString("msg"))
												.toString());
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							}

						} else {
							// No "result" means success; the raw body is passed on and parsed
							// again on the main thread.
							Message msg = new Message();
							msg.what = GET_DATA_SUCCESS;
							Bundle bundle = new Bundle();
							bundle.putString(
									"data",
									new StringBuilder()
											.append(tempData).toString());
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					} else {
						if (showDialog != null) {
							showDialog.dismiss();
						}
						mHandler.sendEmptyMessage(NETWORK_EXCEPTION_GET_DATA);
					}
				} catch (Exception e) {
					if (showDialog != null) {
						showDialog.dismiss();
					}
					mHandler.sendEmptyMessage(NETWORK_EXCEPTION_GET_DATA);
				}
			}

		}.start();
	}

	/**
	 * Same request flow as getSignData, against the sign-in endpoint.
	 */
	public void signOn() {
		showDialog(LOAD_WAIT_DIALOG);
		
		new Thread() {
			public void run() {
				try {
					User user = application.getUser_2();
					String memberid = user.getId() + "";
					StringBuffer url = new StringBuffer(Constants.getURL()
							+ "/mobile/doSignin.do?");
					url.append("memberid=" + memberid);
					url.append("&mac=" + PhoneInfo.getMacAddressLower());
					Request request = new Request.Builder().url(url.toString())
							.build();
					Response response = client.newCall(request).execute();
					String tempData = response.body().string();
					if (response.isSuccessful()) {
						if (showDialog != null) {
							showDialog.dismiss();
						}
						JSONObject jsonObject = new JSONObject(tempData);
						if (!jsonObject.isNull("result")) {

							if (jsonObject.getString("result").equals("false")) {
								Message msg = new Message();
								msg.what = SIGN_ON_FAIL;
								Bundle bundle = new Bundle();
								bundle.putString(
										"msg",
										new StringBuilder().append(
												jsonObject.getString("msg"))
												.toString());
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							}

						} else {
							// Posted before the draw message, so the handler updates the button
							// and total before the lottery dialog appears.
							mHandler.sendEmptyMessage(SIGN_ON_SUCCESS);

							// 是否可以抽奖 (true)
							if (!jsonObject.isNull("hasdraw")) {
								// The flag is compared as the string "true", so a JSON true and a
								// quoted "true" both match.
								if (jsonObject.getString("hasdraw").equals(
										"true")) {
									mHandler.sendEmptyMessage(SIGN_ON_SUCCESS_HAS_DRAW);
								}
							}
						}
					} else {
						if (showDialog != null) {
							showDialog.dismiss();
						}
						mHandler.sendEmptyMessage(NETWORK_EXCEPTION_SIGN_ON);
					}
				} catch (Exception e) {
					if (showDialog != null) {
						showDialog.dismiss();
					}
					mHandler.sendEmptyMessage(NETWORK_EXCEPTION_SIGN_ON);
				}
			}

		}.start();
	}

	/**
	 * 签到成功获得抽奖机会的提示框
	 */
	public void exitDialog() {
		// Offers the lottery after a sign-in. The negative button has no listener and only closes
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(SignOnActivity.this);
		builder.setTitle("签到成功").setMessage("获得一次抽奖机会").setPositiveButton("马上抽奖", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(SignOnActivity.this,LotteryActivity.class);
				startActivity(intent);
			}
		}).setNegativeButton("下次吧", null);
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper
	 * and may touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_DATA_SUCCESS:
				try {
					errorLayout.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					String tempData = new StringBuilder().append(
							msg.getData().getString("data")).toString();

					JSONObject jsonObject = new JSONObject(tempData);
					String data = jsonObject.getString("data");
					// The nested "data" object holds the point values and the draw name.
					Signindata gifts = gson.fromJson(data, Signindata.class);

					allPoin.setText(new StringBuilder().append(
							gifts.getAllsigninpoint()).toString());

					poin.setText(new StringBuilder().append(
							gifts.getPointnum()).toString());
					
					// Computed here so the total can be shown after a sign-in without another
					// fetch.
					zong = new StringBuilder().append(
							gifts.getAllsigninpoint() + gifts.getPointnum()).toString();

					// 这是那些日子已经签了
					String dayList = jsonObject.getString("dayList");
					List<Integer> temp = gson
							.fromJson(
									dayList,
									new TypeToken<List<Integer>>() {
									}.getType());

					// Gson can return null, so only a non-null list is appended.
					if (temp != null) {
						list.addAll(temp);
					}

					calendar.setCalendarDate(list);

					// 获得公告信息 加上去
					if (jsonObject.isNull("signininfo")) {
						noticeLayout.setVisibility(View.GONE);
					} else {
						// Both an empty string and the literal text "null" hide the notice.
						if (jsonObject.getString("signininfo").equals("")
								|| jsonObject.getString("signininfo").equals(
										"null")) {
							noticeLayout.setVisibility(View.GONE);
						} else {
							noticeLayout.setVisibility(View.VISIBLE);
							notice.setText(jsonObject.getString("signininfo"));
						}

					}
					
					
					// Throws if "issignin" is absent. The catch below then shows the error layout.
					if (jsonObject.getBoolean("issignin")) {
						// Queued behind this message, so the toast appears after the layout is
						// filled.
						mHandler.sendEmptyMessage(ALREADY_SIGN_ON);
						btnSign.setClickable(false);
						btnSign.setEnabled(false);
						
						btnSign.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_2));
						
						pointTishi.setText("明天签到可获得:");
						// 签到可抽奖
						if (gifts.getDrawname()!=null) {
							if (gifts.getDrawname().equals("")) {
								sign_can_draw.setVisibility(View.GONE);
							}else {
								sign_can_draw.setText("明天签到可获得一次抽奖机会");
								sign_can_draw.setVisibility(View.VISIBLE);
							}
						}
						
					} else {
						// Posts code 0 without a bundle; this case runs again and its parse fails.
						mHandler.sendEmptyMessage(0);
						btnSign.setClickable(true);
						btnSign.setEnabled(true);
						btnSign.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_1));
						
						pointTishi.setText("本次签到可获得:");
						
						if (gifts.getDrawname()!=null) {
							if (gifts.getDrawname().equals("")) {
								sign_can_draw.setVisibility(View.GONE);
							}else {
								sign_can_draw.setText("本次签到可获得一次抽奖机会");
								sign_can_draw.setVisibility(View.VISIBLE);
							}
						}
					}

				} catch (Exception e) {
					// Only messages that carried a data bundle report a network error, so a bare
					// code-0 message ends here without one.
					if (msg.getData().containsKey("data")) {
						mHandler.sendEmptyMessage(NETWORK_EXCEPTION_GET_DATA);
					}
				}

				break;
			case GET_DATA_FAIL:
				String tishi = new StringBuilder().append(
						msg.getData().getString("msg")).toString();
				Toast.makeText(SignOnActivity.this, tishi, Toast.LENGTH_SHORT)
						.show();
				break;
			case SIGN_ON_SUCCESS:
				// getDate() is the day of month of the Date created with the activity, e.g. opened
				// on the 15th adds 15.
				list.add(thisday.getDate());
				calendar.setCalendarDate(list);
				btnSign.setClickable(false);
				btnSign.setEnabled(false);
				btnSign.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_2));
				allPoin.setText(new StringBuilder().append(zong).toString());
				Toast.makeText(SignOnActivity.this, "签到成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case SIGN_ON_FAIL:
				// Redraws the unchanged list and re-enables the button so the user can try again.
				calendar.setCalendarDate(list);
				btnSign.setClickable(true);
				btnSign.setEnabled(true);
				btnSign.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_1));
				String tishi1 = new StringBuilder().append(
						msg.getData().getString("msg")).toString();
				Toast.makeText(SignOnActivity.this, tishi1, Toast.LENGTH_SHORT)
						.show();

				break;
			case ALREADY_SIGN_ON:
				Toast.makeText(SignOnActivity.this, "今天已签到", Toast.LENGTH_SHORT)
						.show();
				break;
			case NETWORK_EXCEPTION_SIGN_ON:
				Toast.makeText(SignOnActivity.this, "网络异常", Toast.LENGTH_SHORT)
				.show();
				break;
			case NETWORK_EXCEPTION_GET_DATA:
				// Swaps the content for the error layout, whose tap handler retries the fetch.
				errorLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				Toast.makeText(SignOnActivity.this, "网络异常", Toast.LENGTH_LONG)
				.show();
				break;
			case SIGN_ON_SUCCESS_HAS_DRAW:
				exitDialog();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Public with a View parameter, the signature a layout's onClick attribute needs.
	 */
	public void finishActivity(View v) {
		finish();
	}
}

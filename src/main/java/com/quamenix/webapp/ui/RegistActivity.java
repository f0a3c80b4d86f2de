/*
 * Runs the registration screen, where the user enters an account, phone number, SMS code and
 * password and picks a county and then a township from two linked spinners. A background thread
 * then submits a User built from the form and from device identifiers. Results come back to the UI
 * thread as Message codes on `handler`, which goes from the register result to success, then an
 * automatic login, then saving the credentials and finishing the activity. `countyHandler`
 * refreshes the spinners once the area list, requested at startup by getCountyTownship, has
 * loaded. The code button starts a 60-second countdown driven by delayed MSG_TIME messages, while
 * setMsgCode requests the code and copies the session cookie into Constants.sessionId.
 */
package com.quamenix.webapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.CountyTownshipAdapter;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Area;
import com.quamenix.webapp.entity.CountyTownship;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.GetCodeUtil;
import com.quamenix.webapp.utils.ListUtils;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;
import com.quamenix.webapp.widgets.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {

	private Context context;
	private Spinner spCounty;// 下拉框
	private TextView spCountyText;// 下拉框,文字提示样式
	private Spinner spTownship;// 下拉框
	private TextView spTownshipText;// 下拉框,文字提示样式

	/**
	 * Codes for `handler`. MSG_REGISTER carries the raw server result string and MSG_LOGIN carries
	 * the logged-in User or null. SEND_CODE_SUCCESS has no case of its own, so on arrival it only
	 * triggers the dialog dismissal at the top of handleMessage.
	 */
	private static final int MSG_REGISTER = 0;
	private static final int MSG_REGISTER_SUCCESS = 1;
	private static final int MSG_REGISTER_FAIL = 2;
	private static final int MSG_LOGIN = 3;
	private static final int MSG_TIME = 4;// 计时
	private static final int SEND_CODE_SUCCESS = 5;
	private static final int SEND_CODE_FAIL = 6;
	/** *联网失败* */
	private static final int NETWORK_EXCEPTION = -1;
	/** 城市Spinner初始化 */
	private static final int SPINNER_SET_COUNTY = 0;
	/** 乡镇Spinner更新 */
	private static final int SPINNER_UP_TOWNSHIPARRAY = 1;
	/** 县Spinner重新加载 */
	private static final int SPINNER_COUNTY_RELOAD = 2;
	/** 县Spinner为空 */
	private static final int SPINNER_COUNTY_EMPTY = 3;
	private EditText etNikename;
	private EditText etAccount;
	private EditText etTell;
	private EditText etMsgCode;// 短信验证码
	private EditText etEmail;
	private EditText etPwd;
	private EditText etPwdC;
	Button getCode;
	private Button btnRegister;
	private GetCodeUtil getCodeUtil;
	private UserServiceImpl userService;
	private User user;
	private LoadingDialog.Builder mLoadWaitDialog;
	private LoadingDialog mShowDialog;

	/** 县列表适配器 */
	private CountyTownshipAdapter mCountyAdapter;
	/** 乡镇适配器 */
	private CountyTownshipAdapter mTownshipAdapter;
	/** 县列表 */
	private List<CountyTownship> mCountyArray = new ArrayList<CountyTownship>();
	/** 镇列表 */
	private List<CountyTownship> mTownshipArray = new ArrayList<CountyTownship>();

	/** 自定义正则 验证字母和数字 */
	private String regularExpression = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
	/** 选中乡镇的ID */
	private String areaSelectedId = "";

	/**
	 * countyHandler takes the SPINNER_* codes and handler takes the MSG_* codes. SPINNER_* values
	 * 0–3 reuse the numbers of MSG_REGISTER through MSG_LOGIN, so each set must only be sent to
	 * its own handler.
	 */
	private Handler countyHandler, handler;

	/**
	 * Seconds left in the SMS countdown. Each MSG_TIME tick decrements it, and it returns to 60
	 * when the countdown ends or the button is pressed. setMsgCode sets it to 0 on failure, so the
	 * next tick takes it to -1, fails the `time > 0` test and restores the button.
	 */
	int time = 60;

	private RequestQueue request = null;
	/**
	 * Text of the Set-Cookie header up to the first semicolon, captured in setMsgCode and copied
	 * to Constants.sessionId. Registration success clears Constants.sessionId again.
	 */
	String sessionId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this line
		// must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_normal);
		context = this;
		// Views must be bound before initView attaches listeners to them and starts the area
		// download.
		findViewById();
		initView();
		// Used by setMsgCode for the SMS request. The area list and registration go through other
		// clients.
		client = new OkHttpClient();
		request = Volley.newRequestQueue(this);
		// Created on the main thread, so its messages run on the UI thread. The area download
		// callbacks post here to touch the spinners.
		countyHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SPINNER_SET_COUNTY:
					if (mCountyAdapter != null) {
						mCountyAdapter.notifyDataSetChanged();
					}
					break;
				// After a county change rebuilds mTownshipArray, the adapter is refreshed and the
				// spinner jumps back to its first entry, the placeholder, if the list is
				// non-empty.
				case SPINNER_UP_TOWNSHIPARRAY:
					if (mTownshipAdapter != null) {
						mTownshipAdapter.notifyDataSetChanged();
						if (!ListUtils.isEmpty(mTownshipArray)
								&& spTownship != null) {
							BaseAdapter ba = (BaseAdapter) spTownship
									.getAdapter();
							if (ba != null && ba.getCount() > 0) {
								spTownship.setSelection(0, true);
							}
						}
					}
					break;
				// Hides the spinner and shows a text prompt; tapping it calls getCountyTownship
				// again.
				case SPINNER_COUNTY_RELOAD:
					if (spCounty != null && spCountyText != null) {
						spCounty.setVisibility(View.GONE);
						spCountyText.setVisibility(View.VISIBLE);
						spCountyText.setTextColor(getResources().getColor(R.color.comment_text_1));
						spCountyText.setText(getString(R.string.reload_county));
						spCountyText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getCountyTownship();
							}
						});
					}
					break;
				case SPINNER_COUNTY_EMPTY:
					if (spCounty != null && spCountyText != null) {
						spCounty.setVisibility(View.GONE);
						spCountyText.setVisibility(View.VISIBLE);
						spCountyText.setTextColor(getResources().getColor(R.color.black));
						spCountyText.setText(getString(R.string.county_empty));
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message first dismisses the loading dialog, countdown ticks included.
				if (mShowDialog != null) {
					mShowDialog.dismiss();
				}
				switch (msg.what) {
				// Only the exact string "ok" counts as success. Any other text is re-posted as
				// MSG_REGISTER_FAIL with that text attached, and null goes to MSG_REGISTER_FAIL
				// with no text, which shows the timeout toast.
				case MSG_REGISTER:
					dismissDialog(0);
					String result = (String) msg.obj;
					if (result != null) {
						if (result.equals("ok")) {
							handler.sendEmptyMessage(MSG_REGISTER_SUCCESS);
						} else {
							Message messgae = handler.obtainMessage();
							messgae.what = MSG_REGISTER_FAIL;
							messgae.obj = msg.obj;
							handler.sendMessage(messgae);
						}
					} else {
						handler.sendEmptyMessage(MSG_REGISTER_FAIL);
					}
					break;
				case MSG_REGISTER_SUCCESS:// 注册成功
					Constants.sessionId = "";
					dismissDialog(0);
					CommonTools.showShortToast(RegistActivity.this, "注册成功");
					StatService.onEvent(RegistActivity.this, "register", "注册", 1);
					// Logs in off the UI thread, reusing the `user` built for registration:
					// username, password and telephone plus MAC, IMEI and device id. On an
					// exception MSG_LOGIN is sent with a null obj, so the activity still finishes
					// but nothing is saved.
					new Thread() {
						public void run() {
							try {
								User userL = userService.login(new User(0, user
										.getUserName(), user.getPwd(), null,
										user.getTelephone(), PhoneInfo
												.getMacAddressLower(),
										getImei(), getDeviceId_2()));
								Message messgae = handler.obtainMessage();
								messgae.what = MSG_LOGIN;
								messgae.obj = userL;
								handler.sendMessage(messgae);
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(MSG_LOGIN);
							}
						}
					}.start();
					break;
				case MSG_REGISTER_FAIL:
					dismissDialog(0);
					if (msg.obj != null) {
						CommonTools.showShortToast(RegistActivity.this,
								"服务器信息:" + msg.obj);
						StatService.onEvent(RegistActivity.this, "register",
								"注册", 1);
					} else {
						CommonTools.showShortToast(RegistActivity.this,
								"注册失败,网络连接超时");
					}
					break;
				case MSG_LOGIN:
					dismissDialog(0);
					// On a non-null user, the user is stored in the application, the typed
					// username and password go to the "account" preferences, and the area name
					// becomes the push tag when the user has a parent area.
					User res = (User) msg.obj;
					if (res != null) {
						BaseApplication app = BaseApplication.getInstance();
						app.setUser(res);
						SharedPreferences sharePreference = getSharedPreferences(
								"account", 0);
						SharedPreferences.Editor editor = sharePreference
								.edit();
						editor.putString("username", etAccount.getText()
								.toString());
						editor.putString("pwd", etPwd.getText().toString());
						editor.commit();
						// 别名
						Area mArea = res.getParentarea();
						if (mArea != null) {
							setTag(mArea.getName());
						}
					}
					finish();
					break;
				// Countdown trace: starting at 60, the first tick after one second shows 59 and
				// schedules another tick. When time reaches 0 the button is re-enabled, its
				// drawable restored and time reset to 60.
				case MSG_TIME:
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
						getCode.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.login_selector));
						time = 60;
					}
					break;
				case SEND_CODE_FAIL:
					// Appending "" means a missing "msg" value shows up as the text "null" rather
					// than failing.
					String chackstate = msg.getData().getString("msg");
					String tishi = chackstate + "";
					Toast.makeText(RegistActivity.this, tishi,
							Toast.LENGTH_SHORT).show();
					break;
				case NETWORK_EXCEPTION:
					Toast.makeText(RegistActivity.this, "服务器繁忙,请重试",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Stops the request queue created in onCreate before the activity is torn down.
		request.stop();
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		etNikename = (EditText) findViewById(R.id.et_nikename);
		etAccount = (EditText) findViewById(R.id.et_account);
		etTell = (EditText) findViewById(R.id.et_tel);
		// Prefills the phone field from getPhoneNumber, which comes from BaseActivity.
		etTell.setText(getPhoneNumber());
		etMsgCode = (EditText) findViewById(R.id.et_msg_code);
		etEmail = (EditText) findViewById(R.id.et_email);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		etPwdC = (EditText) findViewById(R.id.et_pwd_comf);
		getCode = (Button) findViewById(R.id.btn_getcode);
		btnRegister = (Button) findViewById(R.id.btn_register);
		spCounty = (Spinner) findViewById(R.id.areas_spinner);
		spCountyText = (TextView) findViewById(R.id.county_textView);
		spTownship = (Spinner) findViewById(R.id.township_spinner);
		spTownshipText = (TextView) findViewById(R.id.township_textView);
	}

	@Override
	protected void initView() {
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: account length 4–25, phone at least 11 characters,
				// SMS code non-empty, password length 6–16, password pattern, confirmation match,
				// township chosen. Only the first failing check shows a toast.
				if (etAccount.getText().toString().length() >= 4
						&& etAccount.getText().toString().length() <= 25) {
					if (etTell.getText().toString().length() < 11) {
						CommonTools.showShortToast(RegistActivity.this,
								"手机号最少11个字符");
					} else {
						if (etMsgCode.getText().toString().length() == 0) {
							CommonTools.showShortToast(RegistActivity.this,
									"请输入短信验证码");
						} else {
							if (etPwd.getText().toString().length() < 6) {
								CommonTools.showShortToast(RegistActivity.this,
										"密码最少6个字符");
							} else if (etPwd.getText().toString().length() > 16) {
								CommonTools.showShortToast(RegistActivity.this,
										"密码必须小于16个字符");
							} else {
								// The pattern allows 6–16 letters or digits, and its two
								// lookaheads reject all-digit and all-letter strings. For example
								// "abc123" passes while "123456" and "abcdef" fail.
								if (!etPwd.getText().toString()
										.matches(regularExpression)) {
									CommonTools.showShortToast(
											RegistActivity.this, "密码必须包含字母和数字",
											Toast.LENGTH_LONG);
								} else {
									if (etPwd
											.getText()
											.toString()
											.equals(etPwdC.getText().toString())) {
										// 注册
										if (!EmptyUtils
												.isEmptyString(areaSelectedId)
												&& !areaSelectedId
														.equalsIgnoreCase("0")) {
											// Dialog id 0 is built in onCreateDialog as the
											// loading dialog; `handler` dismisses it when the
											// result arrives.
											showDialog(0);
											new Thread() {
												public void run() {
													// Builds the alias record (trimmed account as alias,
													// empty tag and memberid, status "1"), which is
													// passed to User as a string. A JSONException here
													// only leaves the object partly filled.
													JSONObject ojson = new JSONObject();
													try {
														ojson.put(
																"alias",
																etAccount
																		.getText()
																		.toString()
																		.trim());
														ojson.put("tag", "");
														ojson.put("status", "1");
														ojson.put(
																"memberid",
																"");
													} catch (JSONException e) {
														e.printStackTrace();
													}
													String imeiAndmac = getImeiAndMac();
													String mobilemac = PhoneInfo
															.getMacAddressLower();
													String imei = getImei();
													String deviceid = getDeviceId_2();
													// Stored in the field so that MSG_REGISTER_SUCCESS
													// can reuse the same credentials for the automatic
													// login.
													user = new User(
															0,
															etAccount.getText()
																	.toString(),
															etNikename
																	.getText()
																	.toString(),
															etPwd.getText()
																	.toString(),
															etEmail.getText()
																	.toString(),
															etTell.getText()
																	.toString(),
															"",
															imeiAndmac,
															mobilemac,
															imei,
															deviceid,
															ojson.toString(),
															areaSelectedId,
															etMsgCode
																	.getText()
																	.toString()
																	.trim() + ""); // 前台传验证码
													// This instance is kept in the field and reused by
													// the login thread after success.
													userService = new UserServiceImpl();

													try {
														String result = userService
																.regist(user);
														Message msg = handler
																.obtainMessage();
														msg.what = MSG_REGISTER;
														msg.obj = result;
														handler.sendMessage(msg);
													} catch (final JSONException e) {
														// A JSON error or general IOException dismisses the
														// dialog and shows a toast through runOnUiThread,
														// without going through `handler`.
														e.printStackTrace();

														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																dismissDialog(0);
																Toast.makeText(
																				getApplicationContext(),
																				"JSON异常",
																				Toast.LENGTH_LONG)
																		.show();
															}
														});
													} catch (ConnectTimeoutException te) {
														// A connection timeout posts MSG_REGISTER_FAIL with
														// no text, which shows the timeout toast. Java
														// requires this catch to come before the IOException
														// catch below, since ConnectTimeoutException is an
														// IOException subclass.
														handler.sendEmptyMessage(MSG_REGISTER_FAIL);
														te.printStackTrace();
													} catch (final IOException e) {
														e.printStackTrace();
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																dismissDialog(0);
																Toast.makeText(
																				getApplicationContext(),
																				"注册失败，请稍后再试。",
																				Toast.LENGTH_LONG)
																		.show();
															}
														});
													}

												}
											}.start();
										} else {
											CommonTools.showShortToast(
													RegistActivity.this,
													"选择乡镇不能为空");
										}
									} else {
										CommonTools.showShortToast(
												RegistActivity.this,
												"两次输入的密码不同");
									}
								}
							}
						}
					}
				} else {
					CommonTools.showShortToast(RegistActivity.this,
							"用户名最少4个字符最长25个字符");
				}
			}
		});
		getCodeUtil = GetCodeUtil.getInstance();

		// Both adapters wrap the live lists, so clearing or adding to mCountyArray and
		// mTownshipArray and then calling notifyDataSetChanged updates the spinners.
		mCountyAdapter = new CountyTownshipAdapter(context, mCountyArray);
		spCounty.setAdapter(mCountyAdapter);
		// 选中Spinner选项事件
		spCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Rebuilds the township list for the chosen county: a placeholder with id "0"
				// first, then the county's sub entries. Choosing position 0, the county
				// placeholder, empties the township list. areaSelectedId is reset so an earlier
				// township is not submitted.
				CountyTownship obj = (CountyTownship) arg0.getSelectedItem();
				if (obj != null) {
					if (!ListUtils.isEmpty(obj.getSub())) {
						mTownshipArray.clear();
						if (!mTownshipArray.contains("请选择...")) {
							CountyTownship township = new CountyTownship("0",
									"请选择...");
							mTownshipArray.add(township);
						}
						for (CountyTownship township : obj.getSub()) {
							mTownshipArray.add(township);
						}
					}
					areaSelectedId = "";
					if (position == 0 && !ListUtils.isEmpty(mTownshipArray)) {
						mTownshipArray.clear();
					}

					countyHandler.sendEmptyMessage(SPINNER_UP_TOWNSHIPARRAY);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		mTownshipAdapter = new CountyTownshipAdapter(context, mTownshipArray);
		spTownship.setAdapter(mTownshipAdapter);
		spTownship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is the placeholder and leaves the id empty, as does an entry with an
				// empty areaid. Any other entry supplies its areaid as the id to submit.
				areaSelectedId = "";
				CountyTownship obj = (CountyTownship) arg0.getSelectedItem();
				if (obj != null && !TextUtils.isEmpty(obj.getAreaid())) {
					if (arg2 == 0) {
						areaSelectedId = "";
					} else {
						areaSelectedId = String.valueOf(obj.getAreaid());
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// trim() never returns null, so in effect only the exact 11-character length
				// decides here.
				if (etTell.getText().toString().trim() != null
						&& etTell.getText().toString().trim().length() == 11) {
					time = 60;
					getCode.setClickable(false);
					getCode.setEnabled(false);

					// The first tick arrives one second later, while setMsgCode runs the request
					// on its own thread at the same time.
					Message message = handler.obtainMessage(MSG_TIME);
					handler.sendMessageDelayed(message, 1000);
					setMsgCode(etTell.getText().toString().trim());
				} else {
					Toast.makeText(RegistActivity.this, "请输入正确的手机号码",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// 获取城镇数据
		getCountyTownship();
	}

	/** 下载城镇数据 http, get */
	private void getCountyTownship() {
		// Callback order: onBefore shows a loading text in place of the county spinner, then
		// onResponse or onError runs, and onAfter brings the spinner back only if mCountyArray
		// ended up non-empty.
		String url = Constants.URL + "/mobile/getAreas.do";
		new OkHttpRequest.Builder()
				.url(url)
				.get(new ResultCallback<String>() {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						if (spCounty != null && spCountyText != null) {
							spCounty.setVisibility(View.GONE);
							spCountyText.setVisibility(View.VISIBLE);
							spCountyText.setTextColor(getResources().getColor(R.color.black));
							spCountyText.setText(getString(R.string.loading));
						}
					}

					@Override
					public void onAfter() {
						super.onAfter();
						if (spCounty != null && spCountyText != null
								&& !ListUtils.isEmpty(mCountyArray)) {
							spCounty.setVisibility(View.VISIBLE);
							spCountyText.setVisibility(View.GONE);
						}
					}

					// 请求异常：响应错误,超时,网络错误
					@Override
					public void onError(Request request, Exception e) {
						countyHandler.sendEmptyMessage(SPINNER_COUNTY_RELOAD);
					}

					@Override
					public void onResponse(String response) {
						// A response is parsed only if it looks like a non-empty JSON array of
						// objects containing "areaid". Gson turns it into CountyTownship items and
						// a placeholder with id "0" is inserted at index 0. "[]" shows the
						// empty-county text, and anything else shows the reload prompt.
						if (response != null && !TextUtils.isEmpty(response)
								&& response.startsWith("[{")
								&& response.endsWith("}]")
								&& response.contains("areaid")) {
							List<CountyTownship> countyTownship = new Gson()
									.fromJson(
											response,
											new TypeToken<List<CountyTownship>>() {
											}.getType());
							if (!ListUtils.isEmpty(countyTownship)) {
								if (!countyTownship.contains("请选择...")) {
									CountyTownship object = new CountyTownship(
											"0", "请选择...");
									countyTownship.add(0, object);
								}
								mCountyArray.clear();
								mCountyArray.addAll(countyTownship);
								countyHandler.sendEmptyMessage(SPINNER_SET_COUNTY);
							}
						} else if (response != null
								&& response.equalsIgnoreCase("[]")) {
							countyHandler.sendEmptyMessage(SPINNER_COUNTY_EMPTY);
						} else {
							countyHandler
									.sendEmptyMessage(SPINNER_COUNTY_RELOAD);
						}
					}

				});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 replaces any current loading dialog with a new one. The builder's show() already
		// displays it, and it is returned so the activity can manage it.
		switch (id) {
		case 0:
			if (!isFinishing() && mShowDialog != null) {
				mShowDialog.dismiss();
				mShowDialog = null;
			}
			mShowDialog = new LoadingDialog.Builder(this).setTitle("数据加载中...")
					.show();
			break;
		default:
			break;
		}
		return mShowDialog;
	}

	/** 单项选择 */
	private class OnItemSelectedListenerImpl implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			switch (parent.getId()) {
			case R.id.areas_spinner: // 行政区划省市镇
				String itemAtPosition = (String) parent
						.getItemAtPosition(position);
				break;
			case R.id.township_spinner: // 行政区划省市镇
				itemAtPosition = (String) parent.getItemAtPosition(position);
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	private OkHttpClient client;

	/**
	 * Sends the SMS code request synchronously on a new thread, with phoneNo, the cached user's id
	 * when one exists, and the MAC. On success the session cookie is kept, for example
	 * "JSESSIONID=abc; Path=/" becomes "JSESSIONID=abc". The first object of the returned array
	 * decides the outcome: result "false" posts SEND_CODE_FAIL with its msg and sets time to 0,
	 * and anything else counts as sent. A non-success status or any exception sets time to 0 and
	 * posts NETWORK_EXCEPTION.
	 */
	public void setMsgCode(final String phoneNo) {
		new Thread() {
			public void run() {
				try {
					User mUser = BaseApplication.getInstance().getUser_2();
					StringBuffer url = new StringBuffer(Constants.getURL()
							+ "/member/smsvalidate/smsvalidate.do?");
					url.append("phoneNo=" + phoneNo);
					if (mUser != null) {
						url.append("&memberid=").append(mUser.getId());
					}
					url.append("&mac=").append(PhoneInfo.getMacAddressLower());
					Request request = new Request.Builder()
							.url(url.toString()).build();
					Response response = client.newCall(request).execute();
					// The body is read before the status check, so it is consumed in both
					// branches.
					String temp = response.body().string();
					if (response.isSuccessful()) {

						String responseCookie = response
								.header("Set-Cookie");
						if (responseCookie != null) {
							// 没有属性的Cookie不含分号,取整个值
							int end = responseCookie.indexOf(";");
							// Cookies without attributes have no semicolon, so the whole header
							// value is kept.
							sessionId = end >= 0 ? responseCookie.substring(0, end) : responseCookie;
						}

						Constants.sessionId = sessionId;

						JSONArray jsonArray = new JSONArray(temp);
						Log.i("数据temp", temp);
						JSONObject JsonObject = jsonArray.getJSONObject(0);

						if (!JsonObject.isNull("result")) {
							if (JsonObject.getString("result").equals(
									"false")) {
								Message msg = new Message();
								msg.what = SEND_CODE_FAIL;
								Bundle bundle = new Bundle();
								bundle.putString(
										"msg",
										JsonObject.getString("msg") + "");
								msg.setData(bundle);
								handler.sendMessage(msg);
								time = 0;
							} else {
								handler.sendEmptyMessage(SEND_CODE_SUCCESS);
							}
						} else {
							handler.sendEmptyMessage(SEND_CODE_SUCCESS);
						}
					} else {
						time = 0;
						handler.sendEmptyMessage(NETWORK_EXCEPTION);
					}
				} catch (Exception e) {
					Log.i("数据error", e.toString());
					time = 0;
					handler.sendEmptyMessage(NETWORK_EXCEPTION);
				}
			}

		}.start();
	}

}

/*
 * Hosts the personal-center screen, with four icon grids and a row of bottom tiles that route taps
 * to other activities. Most of those routes require the logged-in user held by BaseApplication.
 * Each onResume refreshes the header, the seller section, a one-time lucky dialog and the
 * cash-ticket badge from that user. Two Volley queues carry the network work. One fetches a
 * referral random string that becomes a shareable QR code. The other sends a scanned QR URL, which
 * comes back through onActivityResult under RESULT_ONE, to the server and turns the JSON reply
 * into a popup, a gift screen or a toast.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.dtr.zxing.encode.EncodingHandler;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.fenletro.app.zxing.Barcode;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.PersonalAdapter;
import com.quamenix.webapp.bll.GetDataBiz;
import com.quamenix.webapp.common.database.table.CashTicketTable;
import com.quamenix.webapp.common.database.utils.DBHelperUtil;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Personal;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.ui.base.UIHelper;
import com.quamenix.webapp.utils.AppShortCutUtil;
import com.quamenix.webapp.utils.BitmapUtils;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.ImageLoadUtil;
import com.quamenix.webapp.view.MyGridView;
import com.quamenix.webapp.view.MyLinearLayout;
import com.quamenix.webapp.widgets.CircleImageView;
import com.quamenix.webapp.widgets.LoadingDialog;
import com.quamenix.webapp.widgets.LuckyDialog;
import com.quamenix.webapp.widgets.NiftyDialogBuilder;
import com.quamenix.webapp.widgets.SpreadDialogBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity_1 extends BaseActivity implements OnClickListener {

	/**
	 * Request code for the scanner intent started from the outdoor tile; onActivityResult matches
	 * it to recognise the scan result.
	 */
	private final int RESULT_ONE = 1;
	/**
	 * Handler message codes; the handler has cases for UPDATA_NONEED, GET_UNDATAINFO_ERROR and
	 * DOWN_ERROR, while the network paths post the literal codes -123 and -124 instead.
	 */
	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int SDCARD_NOMOUNTED = 3;
	private final int DOWN_ERROR = 4;
	private final int DIALOG_SHOW = 5;
	private final int DIALOG_DISMISS = 6;
	/**
	 * Mirror the Personal ids given to grid items in initView; the item listeners compare against
	 * literal ids, except the other-grid listener, which uses ibQrcode.
	 */
	private final int ibCon = 1;
	private final int ibView = 2;
	private final int ibNotice = 3;
	private final int ibPostBus = 4;
	private final int ibLuckyMoney = 5;
	private final int ibAppointment = 6;
	private final int ibLotteryActivity = 7;
	private final int ibLottery_log = 8;
	private final int ib_lottery_outdoor_log = 9;
	private final int ibSelerCashCouponActivity = 10;
	private final int ibSelerCashCouponChangeRecord = 11;
	private final int ibSelerOrder = 12;
	private final int ibMyShop = 13;
	private final int ibBuyerCashCouponChangeRecord = 14;
	private final int ibQuestionnaire = 15;
	private final int ibSpread = 16;
	private final int ibQrcode = 17;

	private ImageLoadUtil loader;
	private CircleImageView ivLogo;
	ImageView btnSet;
	private Button btnLogin;
	private TextView tvUserName, llSelerTitle;
	private LinearLayout llSeler;
	MyLinearLayout btnOutdoor, btnSign, btnCashCoupon, btnOrder;
	ImageView personal_img_activation;
	private SharedPreferences sharedPrefer, sharedPreAccess;
	private String memberId;
	private BaseApplication application;
	private ProgressDialog progress = null;
	/**
	 * request serves requestSpread and requestOutdoor serves qrcodeOutdoor; onDestroy stops both.
	 */
	private RequestQueue request = null, requestOutdoor = null;

	TextView personal_seler_txt;
	MyGridView selerGridview, accountCenterGridview, lotteryGridview,
			otherGridview;
	List<Personal> listSeler, listAccountCenter, listLottery, listOther;
	PersonalAdapter adapterSeler, adapterAccountCenter, adapterLottery,
			adapterOther;

	private Gson gson;
	private String appName;
	private GetDataBiz getData = new GetDataBiz();
	private int screenWidth, screenHeight;
	private NiftyDialogBuilder dialogBuilder;
	private SpreadDialogBuilder spreadDialogBuilder;
	/**
	 * Keeps the last random value across calls; a reply with no non-null "random" field leaves the
	 * earlier value in place.
	 */
	private String randomMsgString = "";
	/**
	 * Content encoded into the QR dialog opened by the scan item of the other grid, which needs no
	 * login.
	 */
	private String qrcode = Constants.URL + "adminUploadApk.do?type=2";
	private int ibOrder;
	private int ib_version_up;
	/**
	 * Built by requestSpread and read by the share button through showShare.
	 */
	private String shareurl = "";
	/**
	 * Extra values copied into the scanner intent by attachMoreExtras; it starts empty and is
	 * filled only through addExtra.
	 */
	private final Map<String, Object> moreExtras = new HashMap<String, Object>(
			3);
	/**
	 * dialogContext is set to this activity just before requestSpread and later handed to
	 * SpreadDialogBuilder when the reply arrives.
	 */
	private Context dialogContext = null, mProgressContext = null;
	private LoadingDialog mShowDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_1);
		application = BaseApplication.getInstance();
		// Initialised here because onResume, which runs after onCreate, queries CashTicketTable.
		DBHelperUtil.initializeInstance(this);
		request = Volley.newRequestQueue(this);
		requestOutdoor = Volley.newRequestQueue(this);
		gson = new Gson();
		// Screen size is cached once here; PopupWindows later sizes itself from these two fields.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Views must be looked up before initView attaches adapters and listeners to the grids.
		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		// Registers this activity as listener for the four bottom tiles, the settings icon and the
		// login button, so all their clicks arrive in onClick.
		btnOutdoor = (MyLinearLayout) findViewById(R.id.personal_bottomlayout_outdoor);
		btnSign = (MyLinearLayout) findViewById(R.id.personal_bottomlayout_signon);
		btnCashCoupon = (MyLinearLayout) findViewById(R.id.personal_bottomlayout_activation);
		btnOrder = (MyLinearLayout) findViewById(R.id.personal_bottomlayout_order);
		btnOutdoor.setOnClickListener(this);
		btnSign.setOnClickListener(this);
		btnCashCoupon.setOnClickListener(this);
		btnOrder.setOnClickListener(this);

		btnSet = (ImageView) findViewById(R.id.pesonal_set);
		personal_img_activation = (ImageView) findViewById(R.id.personal_img_activation);
		btnLogin = (Button) findViewById(R.id.personal_login_button);
		btnSet.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		ivLogo = (CircleImageView) findViewById(R.id.iv_logo);
		tvUserName = (TextView) findViewById(R.id.tv_persional_username);
		personal_seler_txt = (TextView) findViewById(R.id.personal_seler_txt);

		accountCenterGridview = (MyGridView) findViewById(R.id.personal_account_center_gridview);
		lotteryGridview = (MyGridView) findViewById(R.id.personal_lottery_gridview);
		selerGridview = (MyGridView) findViewById(R.id.personal_seler_gridview);
		otherGridview = (MyGridView) findViewById(R.id.personal_other_gridview);
	}

	@Override
	protected void initView() {


		// 构造账户中心
		listAccountCenter = new ArrayList<Personal>();
		listAccountCenter.add(new Personal(1, "我的关注", R.drawable.star0));
		listAccountCenter.add(new Personal(2, "我的订阅", R.drawable.pin0));
		listAccountCenter.add(new Personal(3, "消息中心", R.drawable.chat0));
		listAccountCenter.add(new Personal(4, "会员积分", R.drawable.profle0));
		listAccountCenter.add(new Personal(5, "我的红包", R.drawable.volume0));
		listAccountCenter.add(new Personal(6, "产品预约", R.drawable.selftimer0));
		// Items with id 0 and no label pad this list to eight entries; every listener on this grid
		// ignores id 0.
		listAccountCenter.add(new Personal(0, null, 0));
		listAccountCenter.add(new Personal(0, null, 0));

		adapterAccountCenter = new PersonalAdapter(this, listAccountCenter);
		accountCenterGridview.setAdapter(adapterAccountCenter);

		// 构造抽奖
		listLottery = new ArrayList<Personal>();
		listLottery.add(new Personal(7, "抽奖活动", R.drawable.present0));
		listLottery.add(new Personal(8, "抽奖记录", R.drawable.compose0));
		listLottery.add(new Personal(9, "户外礼品", R.drawable.compose_outdoor1));
		// Pads the lottery list to four entries; the listener skips id 0.
		listLottery.add(new Personal(0, null, 0));
		adapterLottery = new PersonalAdapter(this, listLottery);
		lotteryGridview.setAdapter(adapterLottery);

		// 构造商家中心
		listSeler = new ArrayList<Personal>();
		listSeler.add(new Personal(10, "现金券活动", R.drawable.cash));
		listSeler.add(new Personal(11, "兑换记录", R.drawable.clipboard0));
		listSeler.add(new Personal(12, "订单管理", R.drawable.order));
		listSeler.add(new Personal(13, "我的店铺", R.drawable.flag0));

		adapterSeler = new PersonalAdapter(this, listSeler);
		selerGridview.setAdapter(adapterSeler);

		// 构造其他
		listOther = new ArrayList<Personal>();
		listOther.add(new Personal(14, "兑换记录", R.drawable.clipboard00));
		listOther.add(new Personal(15, "问卷调查", R.drawable.qpaper0));
		listOther.add(new Personal(16, "我要推广", R.drawable.aperture0));
		listOther.add(new Personal(17, "扫一扫", R.drawable.focus0));
		adapterOther = new PersonalAdapter(this, listOther);
		otherGridview.setAdapter(adapterOther);

		accountCenterGridview
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						int viewId = adapterAccountCenter.getItem(position)
								.getId();
						// Placeholders fall out here before the login check, so tapping a blank
						// cell neither toasts nor redirects.
						if (viewId != 0) {
							if (application.getUser_2() == null) {
								CommonTools.showShortToast(
										PersonalActivity_1.this, "请登录");
								openActivity(LoginActivity.class);
							} else {
								switch (viewId) {
								case 1:
									openActivity(AttentionActivity.class);
									break;
								case 2:
									openActivity(SubscribeActivity.class);
									break;
								case 3:
									openActivity(NoticeActivity.class);
									break;
								case 4:
									openActivity(IntegrationActivity.class);
									break;
								case 6:
									openActivity(AppointmentListActivity.class);
									break;
								default:
									break;
								}
							}
						}
					}
				});

		lotteryGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int viewId = adapterLottery.getItem(position).getId();
				if (viewId != 0) {
					if (application.getUser_2() == null) {
						CommonTools.showShortToast(PersonalActivity_1.this,
								"请登录");
						openActivity(LoginActivity.class);
					} else {
						switch (viewId) {
						case 7:
							openActivity(LotteryActivity.class);
							break;
						case 8:
							openActivity(LotteryLog.class);
							break;
						case 9:
							openActivity(GiftLog.class);
							break;

						default:
							break;
						}
					}
				}
			}
		});
		selerGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The seller list has no placeholders, so login is checked first. onResume shows
				// this grid only to users whose type is 2.
				if (application.getUser_2() == null) {
					CommonTools.showShortToast(PersonalActivity_1.this, "请登录");
					openActivity(LoginActivity.class);
				} else {
					int viewId = adapterSeler.getItem(position).getId();
					switch (viewId) {
					case 10:
						openActivity(ActivityListActivity.class);
						break;
					case 11:
						openActivity(ExchangeListActivity.class);
						break;
					case 12:
						openActivity(OrderManagerActivity.class);
						break;
					case 13:
						openActivity(ShopActivity.class);
						break;
					default:
						break;
					}
				}
			}
		});
		otherGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				int viewId = adapterOther.getItem(position).getId();
				// The QR item is checked before the login test, so it works while logged out;
				// every other id requires a user.
				if (viewId == ibQrcode) {
					dialogBuilder = NiftyDialogBuilder
							.getInstance(PersonalActivity_1.this);
					if (!PersonalActivity_1.this.isFinishing()) {
						dialogBuilder.setImageViewByQrcode(qrcode);
						dialogBuilder
								.setButton1Click(new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialogBuilder.dismiss();
									}

								}).show();

					}
				} else {
					if (application.getUser_2() == null) {
						CommonTools.showShortToast(PersonalActivity_1.this,
								"请登录");
						openActivity(LoginActivity.class);
					} else {
						switch (viewId) {
						case 14:
							openActivity(BuyerExchangeLogActivity.class);
							break;
						case 15:
							openActivity(QuestionnaireMainActivity.class);
							break;
						case 16:
							// requestSpread starts asynchronously, so the context has to be stored
							// for the response listener to use.
							dialogContext = PersonalActivity_1.this;
							if (dialogContext != null
									&& application.getUser_2() != null) {
								requestSpread();
							}
							break;

						default:
							break;
						}
					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Settings opens regardless of login; every other view id first passes the login check
		// below.
		if (v.getId() == R.id.pesonal_set) {// 设置
			openActivity(SetActivity.class);
		} else if (application.getUser_2() == null) {
			CommonTools.showShortToast(PersonalActivity_1.this, "请登录");
			openActivity(LoginActivity.class);
		} else {
			switch (v.getId()) {

			case R.id.personal_login_button:
				openActivity(LoginActivity.class);
				break;
			case R.id.personal_bottomlayout_outdoor:

				// Builds an implicit scan intent and returns its result through onActivityResult
				// with RESULT_ONE.
				Intent intentScan = new Intent("me.sudar.zxing.SCAN");
				intentScan.addCategory(Intent.CATEGORY_DEFAULT);
				Collection<String> desiredBarcodeFormats = Barcode.QR_CODE;
				if (desiredBarcodeFormats != null) {
					// Joins the format names with commas, e.g. a collection holding A and B yields
					// "A,B".
					StringBuilder joinedByComma = new StringBuilder();
					for (String format : desiredBarcodeFormats) {
						if (joinedByComma.length() > 0) {
							joinedByComma.append(',');
						}
						joinedByComma.append(format);
					}
					intentScan.putExtra("SCAN_FORMATS", joinedByComma
							.toString());
				}

				intentScan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentScan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

				// Caller-supplied extras are attached last, so they can overwrite SCAN_FORMATS if
				// they use the same key.
				attachMoreExtras(intentScan);

				startActivityForResult(intentScan, RESULT_ONE);
				break;
			case R.id.personal_bottomlayout_signon:
				// 签到
				openActivity(SignOnActivity.class);
				break;
			case R.id.personal_bottomlayout_activation:
				// 激活现金券页面
				openActivity(BuyerNonActivationActivity.class);
				break;
			case R.id.personal_bottomlayout_order:
				// 订单
				openActivity(OrderActivity.class);
				break;

			default:
				break;
			}
		}
	}

	public Map<String, ?> getMoreExtras() {
		// Returns the live map rather than a copy, so changes made by callers reach the next scan
		// intent.
		return moreExtras;
	}

	public final void addExtra(String key, Object value) {
		// Putting a key that is already present replaces its earlier value.
		moreExtras.put(key, value);
	}

	private void attachMoreExtras(Intent intent) {
		// Each value goes to the matching typed putExtra. Any other type is sent as its toString
		// text, e.g. a Short 5 arrives as the string "5". A null value would throw here, so values
		// must be non-null.
		for (Entry<String, Object> entry : moreExtras.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			// Kind of hacky
			if (value instanceof Integer) {
				intent.putExtra(key, (Integer) value);
			} else if (value instanceof Long) {
				intent.putExtra(key, (Long) value);
			} else if (value instanceof Boolean) {
				intent.putExtra(key, (Boolean) value);
			} else if (value instanceof Double) {
				intent.putExtra(key, (Double) value);
			} else if (value instanceof Float) {
				intent.putExtra(key, (Float) value);
			} else if (value instanceof Bundle) {
				intent.putExtra(key, (Bundle) value);
			} else {
				intent.putExtra(key, value.toString());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(PersonalActivity_1.this);
		// Refreshes the header from the current user on every resume, so a login or logout in
		// another activity shows up on return.
		if (application.getUser_2() != null) {
			memberId = String.valueOf(application.getUser_2().getId());
			btnLogin.setVisibility(View.GONE);
			ivLogo.setVisibility(View.VISIBLE);
			tvUserName.setVisibility(View.VISIBLE);
			tvUserName.setText(application.getUser_2().getUserName());

			// Only type 2 users see the seller grid and its title; the logged-out branch hides
			// both.
			if (application.getUser_2().getType() == 2) {
				selerGridview.setVisibility(View.VISIBLE);
				personal_seler_txt.setVisibility(View.VISIBLE);
			} else {
				selerGridview.setVisibility(View.GONE);
				personal_seler_txt.setVisibility(View.GONE);
			}

			if (!EmptyUtils.isEmptyString(application.getUser_2().getLogo())) {
				loader = ImageLoadUtil.getInstance();
				loader.loadLogo(ivLogo, application.getUser_2().getLogo());
			}
			// Reads the "lucky" preferences, where each key is a user id as a string, with false
			// as the default, and copies the flag into the application.
			SharedPreferences shareprefernce = getSharedPreferences("lucky", 0);
			if (application.getUser_2() != null) {
				application
						.setHadGetLucky(shareprefernce
								.getBoolean(
										String.valueOf(BaseApplication
												.getInstance().getUser_2()
												.getId()), false));
			}
			// The dialog is shown at most once per application instance, through isShowedDialog,
			// and never to a user whose lucky flag is already set.
			if (application.getUser_2() != null
					&& !application.getIsShowedDialog()
					&& !application.getIsHadGetLucky()) {
				SimpleDateFormat sf = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm");
				try {
					Date start = sf.parse("2015-02-28 08:30");
					Date end = sf.parse("2015-03-05 18:00");
					Date current = new Date(System.currentTimeMillis());
					String card = "";
					if (application.getUser_2() != null) {
						card = application.getUser_2().getCardN();
					}
					// Shows the dialog only when the current time lies strictly between the two
					// fixed times parsed above and the card number contains no "<".
					if (current.compareTo(start) == 1
							&& current.compareTo(end) == -1
							&& !card.contains("<")) {
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						LuckyDialog luckyDialog = new LuckyDialog(this,
								R.style.dialog, dm.widthPixels, dm.heightPixels);
						luckyDialog.setCancelable(false);
						luckyDialog.show();
						// Marks the dialog as shown so that later resumes skip it.
						application.setIsShowedDialog(true);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		} else {
			// A null memberId makes the badge branch below take its no-count path.
			memberId = null;
			btnLogin.setVisibility(View.VISIBLE);
			ivLogo.setVisibility(View.GONE);
			tvUserName.setVisibility(View.GONE);
			ivLogo.setImageResource(R.drawable.brand_default_head);
			selerGridview.setVisibility(View.GONE);
			personal_seler_txt.setVisibility(View.GONE);

		}
		// 激活个人中心 icon 红色角标处理
		int newCount = CashTicketTable.getCountByMemberId(memberId);
		// The red badge shows only for a logged-in member with at least one counted ticket while
		// not in offline mode; otherwise the icon is redrawn with the badge off and "0".
		if (!EmptyUtils.isEmptyString(memberId) && newCount > 0
				&& !Constants.isOfflineModel) {
			Bitmap sourceBm = BitmapUtils.getBitmapFromResources(this,
					R.drawable.swatches1);
			Bitmap bm = AppShortCutUtil.generatorNumIcon3(getBaseContext(),
					sourceBm, true, String.valueOf(newCount));
			personal_img_activation.setImageBitmap(bm);
		} else {
			Bitmap sourceBm = BitmapUtils.getBitmapFromResources(this,
					R.drawable.swatches1);
			Bitmap bm = AppShortCutUtil.generatorNumIcon3(getBaseContext(),
					sourceBm, false, "0");
			personal_img_activation.setImageBitmap(bm);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(PersonalActivity_1.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops both queues' dispatchers so that no queued request is sent after the screen is
		// destroyed.
		request.stop();
		requestOutdoor.stop();
	}

	/**
	 * Created during construction on the main thread, so every toast posted here runs on the UI
	 * thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_NONEED:
				CommonTools.showShortToast(getApplicationContext(), "当前版本是最新的");
				break;
			case GET_UNDATAINFO_ERROR:
				CommonTools.showShortToast(getApplicationContext(), "获取服务器更新信息失败");
				break;
			case DOWN_ERROR:
				// 下载apk失败
				CommonTools.showShortToast(getApplicationContext(), "下载新版本失败");
				break;
			case -123:
				// -123 carries server text under the key "msg"; String.valueOf turns a missing
				// value into the text "null".
				String tishi = String.valueOf(msg.getData().getString("msg"));
				CommonTools.showShortToast(getApplicationContext(), tishi);
				break;
			case -124:
				CommonTools.showShortToast(getApplicationContext(), "连接失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 一：获取推广信息随机数
	 */
	private void requestSpread() {
		// showDialog(0) is paired with dismissDialog(0) in both the success and the error
		// listener.
		showDialog(0);
		String memberid = String.valueOf(application.getUser_2().getId());
		String url = Constants.URL + "mobile/randomMsg.do?" + "memberid="
				+ memberid;
		JsonArrayRequest jar = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray jsonArray) {
						dismissDialog(0);
						int i;
						try {
							// Keeps the last non-null random, e.g. [{"random":"a"},{"random":"b"}]
							// leaves "b".
							for (i = 0; i < jsonArray.length(); i++) {
								JSONObject jObj = jsonArray.getJSONObject(i);
								if (!jObj.isNull("random"))
									randomMsgString = jObj.getString("random");
							}
							// 二维码图片
							if (!EmptyUtils.isEmptyString(randomMsgString)
									&& application.getUser_2() != null) {

								String params_memberId = String
										.valueOf(application.getUser_2().getId());

								// With member id 42 and random "x7" this gives Constants.URL +
								// "referred.do?type=2&memberid=42&random=x7".
								shareurl = Constants.URL
										+ "referred.do?type=2&memberid="
										+ params_memberId + "&random="
										+ randomMsgString;
								Bitmap bm = EncodingHandler.createQRCode(
										shareurl, 700);

								if (bm != null) {

									spreadDialogBuilder = SpreadDialogBuilder
											.getInstance(dialogContext, bm,
													randomMsgString);
									// The layout is updated before the buttons are wired and the
									// dialog is shown, and only while the activity is not
									// finishing.
									spreadDialogBuilder.updateLayoutView();
									if (!PersonalActivity_1.this.isFinishing()) {

										spreadDialogBuilder
												.setButton1Click(
														new android.view.View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																showShare(shareurl);
															}

														})
												.setButton2Click(
														new android.view.View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																spreadDialogBuilder
																		.dismiss();

															}
														})
												.setButton3Click(
														new android.view.View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																// The third button starts a fresh request, which
																// rebuilds shareurl and the QR dialog from a new
																// reply.
																requestSpread();

															}
														}).show();

									}

								} else {
									CommonTools.showShortToast(
											PersonalActivity_1.this, "生成二维码失败");
								}

							} else {
								CommonTools.showShortToast(
										PersonalActivity_1.this, "没有数据");
							}
						} catch (JSONException e) {
							// JSON and QR-encoding failures end in the same toast; the progress
							// dialog was already dismissed at the start of the listener.
							e.printStackTrace();
							CommonTools.showShortToast(
									PersonalActivity_1.this, "生成二维码失败");
						} catch (WriterException e) {
							e.printStackTrace();
							CommonTools.showShortToast(
									PersonalActivity_1.this, "生成二维码失败");

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors show a toast and close the progress dialog.
						CommonTools.showShortToast(PersonalActivity_1.this,
								"网络连接失败。");
						dismissDialog(0);
					}
				});
		request.add(jar);

	}

	private void showShare(String shareurl) {
		// Called from the spread dialog's share button; an empty shareurl (the initial value) ends
		// in a toast with no share sheet.
		if (TextUtils.isEmpty(shareurl)) {

			if (PersonalActivity_1.this != null) {
				UIHelper.showToast(PersonalActivity_1.this, "没有分享的内容");
			}
			return;
		} else {
			// shareurl serves as both the title link and the shared URL.
			OnekeyShare oks = new OnekeyShare();
			oks.setTitle("邮惠宝：邮政惠民的掌上宝");
			oks.setTitleUrl(shareurl);

			oks.setText("现在注册邮惠宝，领取现金券，马上行动！");
			oks.setUrl(shareurl);
			oks.setImageUrl("http://203.0.113.14/images/ico_logo.png");

			// 启动分享GUI
			if (PersonalActivity_1.this != null) {
				oks.show(PersonalActivity_1.this);
			}

		}
	}

	/**
	 * 点击图片修改个人信息
	 * 
	 * @param v
	 */
	public void openPersonalInfo(View v) {

		// Logged-out users go to login. Otherwise PersonalInfoActivity starts with request code 0,
		// which onActivityResult handles.
		if (application.getUser_2() == null) {
			CommonTools.showShortToast(this, "请登录");
			openActivity(LoginActivity.class);
		} else {
			// 修改成功后,要能从此activity跳到另一个activity并返回身份数据
			Intent intent2 = new Intent(this, PersonalInfoActivity.class);
			startActivityForResult(intent2, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches read the returned Intent, so a result with no data is passed straight to
		// super.
		if (data != null) {
			Bundle bundles = data.getExtras();
			// 调用相册的回调
			if (requestCode == 0) {
				// On success from PersonalInfoActivity, the returned data URI replaces the user's
				// logo string, which the next onResume loads into the header.
				if (resultCode == Activity.RESULT_OK) {
					// 获取相册图片
					Uri uri = data.getData();
					if (uri != null) {
						application.getUser_2().setLogo(uri.toString());
					}
				}
			} else if (requestCode == RESULT_ONE) {
				if (resultCode == Activity.RESULT_OK) {
					// The scan is started only from onClick after the login check, which is why a
					// user is expected here.
					User userBean = application.getUser_2();

					String memberid = String.valueOf(userBean.getId());
					String scanned = bundles.getString("result");
					// Text that is not a URL on the configured server ends in the
					// connection-failure toast. super is still called before the early return.
					if (!isServerUrl(scanned)) {
						handler.sendEmptyMessage(-124);
						super.onActivityResult(requestCode, resultCode, data);
						return;
					}
					StringBuffer url = new StringBuffer(scanned);
					url.append("&memberid=" + memberid);
					url.append("&isApp=" + true);
					qrcodeOutdoor(url.toString());

				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean isServerUrl(String url) {
		// Without a scanned value there is nothing to compare.
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(Constants.URL);
		return base.getHost() != null
				&& base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getScheme() != null
				&& base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getPort() == target.getPort();
	}

	/**
	 * The constructor shows the popup itself, so qrcodeOutdoor only needs to create an instance.
	 * Any failure while building it ends in the connection-failure toast.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			try {
				View view = View
						.inflate(mContext, R.layout.outdoor_draw, null);
				view.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.find_password_in));
				Button btn = (Button) view.findViewById(R.id.outdoor_draw_btn);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The main button closes the popup before opening LotteryActivity; the
						// image button only closes it.
						dismiss();
						Intent intent = new Intent(PersonalActivity_1.this,
								LotteryActivity.class);
						startActivity(intent);
					}
				});
				ImageButton imgBtn = (ImageButton) view
						.findViewById(R.id.outdoor_draw_false);
				imgBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();

					}
				});

				// 要为popWindow设置一个背景才有效
				setWidth(screenWidth * 2 / 3); // 窗体的宽度
				// Uses two thirds of the screen size cached in onCreate, e.g. 1080 by 1920 gives
				// 720 by 1280.
				setHeight(screenHeight * 2 / 3); // 窗体的高度
				setBackgroundDrawable(new BitmapDrawable());
				setFocusable(true); // 激活点击事件
				setOutsideTouchable(true); // 点击外部关闭弹窗
				setContentView(view);
				showAtLocation(parent, Gravity.CENTER, 0, 0); // 设置窗体显示的位置
				update(); // 刷新状态
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-124);
			}
		}
	}

	// outdoor

	public void qrcodeOutdoor(String path) {
		// Dispatches on the first element's "activitytype". If it is missing, or the type is
		// neither "1" nor "2", the server's msg is shown. Type "1" shows the server msg when
		// result is "false" and otherwise opens the popup. Type "2" shows the msg on "false",
		// opens ReceiveGift on "true" and does nothing for any other result. Any missing field or
		// empty array ends in the -124 toast.
		try {
			Log.i("户外推广活动url", path);
			JsonArrayRequest outdoorRequest = new JsonArrayRequest(path,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							Log.e("===============户外推广===============",
									response.toString());
							try {
								// Always "1"; it goes to ReceiveGift as the isgetted extra.
								String isGetted = "1";
								JSONObject obj = response.getJSONObject(0);
								if (obj.isNull("activitytype")) {
									Message msg = new Message();
									msg.what = -123;
									Bundle bundle = new Bundle();
									bundle.putString("msg", new StringBuilder(
											String.valueOf(obj
													.getString("msg")))
											.toString());
									msg.setData(bundle);
									handler.sendMessage(msg);
								} else if (obj.getString("activitytype")
										.equals("1")) {
									if (obj.getString("result").equals("false")) {
										Message msg = new Message();
										msg.what = -123;
										Bundle bundle = new Bundle();
										bundle.putString("msg", new StringBuilder(
												String.valueOf(obj
														.getString("msg")))
												.toString());
										msg.setData(bundle);
										handler.sendMessage(msg);
									} else {
										new PopupWindows(
												PersonalActivity_1.this,
												getWindow().getDecorView());
									}
								} else if (obj.getString("activitytype")
										.equals("2")) {
									if (obj.getString("result").equals("false")) {
										Message msg = new Message();
										msg.what = -123;
										Bundle bundle = new Bundle();
										bundle.putString("msg", new StringBuilder(
												String.valueOf(obj
														.getString("msg")))
												.toString());
										msg.setData(bundle);
										handler.sendMessage(msg);
									} else if (obj.getString("result").equals(
											"true")) {
										// Reads only the first data entry and its first promotion
										// activity; tell, cardno and gift come from the data
										// entry, and the dates and id from the activity.
										JSONArray array = obj
												.getJSONArray("data");
										JSONObject dataObject = array
												.getJSONObject(0);

										JSONArray arrayPromotionactivity = dataObject
												.getJSONArray("promotionactivity");

										String ifTell = new StringBuilder(
												String.valueOf(dataObject
														.getString("tell")))
												.toString();
										String ifCardno = new StringBuilder(
												String.valueOf(dataObject
														.getString("cardno")))
												.toString();

										JSONObject obj1 = arrayPromotionactivity
												.getJSONObject(0);
										String startTime = obj1
												.getString("startdate");
										String endTime = obj1
												.getString("enddate");
										String promotionactivityid = new StringBuilder(
												String.valueOf(obj1
														.getString("promotionactivityid")))
												.toString();

										String data = dataObject
												.getString("gift");

										Intent intent = new Intent(
												PersonalActivity_1.this,
												ReceiveGift.class);
										intent.putExtra("isgetted", isGetted);
										intent.putExtra("gifts", data);
										intent.putExtra("starttime", startTime);
										intent.putExtra("endtime", endTime);
										intent.putExtra(
												"promotionactivityid",
												promotionactivityid);
										intent.putExtra("iftell", ifTell);
										intent.putExtra("ifcardno", ifCardno);

										PersonalActivity_1.this
												.startActivity(intent);
									}
								} else {
									Message msg = new Message();
									msg.what = -123;
									Bundle bundle = new Bundle();
									bundle.putString("msg", new StringBuilder(
											String.valueOf(obj
													.getString("msg")))
											.toString());
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(-124);
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {

							handler.sendEmptyMessage(-124);
						}
					});

			// The outer catch turns a failure while building or queueing the request into the same
			// -124 toast.
			requestOutdoor.add(outdoorRequest);

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-124);
		}
	}
}

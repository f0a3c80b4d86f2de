/*
 * Builds the personal-center screen: a header that onResume switches between logged-in and
 * logged-out states from application.getUser_2(), and a grid of ItemButton entries that open other
 * screens. Most entries are routed through one onClick; a few act before the login check, and the
 * rest send a logged-out user to LoginActivity. Background threads (version check, APK download)
 * report back through the handler, which runs on the main thread. Two Volley queues serve the
 * promotion-code request and the outdoor QR lookup. A scan result returns through onActivityResult
 * into qrcodeOutdoor, which picks a popup, a gift screen or a toast from the server's reply.
 */
package com.quamenix.webapp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fenletro.app.zxing.qrcodescan.MipcaActivityCapture;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.GetDataBiz;
import com.quamenix.webapp.common.database.table.CashTicketTable;
import com.quamenix.webapp.common.database.utils.DBHelperUtil;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.UpdataInfo;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.AppShortCutUtil;
import com.quamenix.webapp.utils.BitmapUtils;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.DownLoadManager;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.ImageLoadUtil;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.utils.UpdataInfoParser;
import com.quamenix.webapp.widgets.CircleImageView;
import com.quamenix.webapp.widgets.FontCustom;
import com.quamenix.webapp.widgets.ItemButton;
import com.quamenix.webapp.widgets.LuckyDialog;
import com.quamenix.webapp.widgets.NiftyDialogBuilder;
import com.quamenix.webapp.widgets.SpreadDialogBuilder;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for nearly every entry, so onClick dispatches on the clicked
 * view's id instead of each button having its own listener.
 */
public class PersonalActivity extends BaseActivity implements OnClickListener {
	/**
	 * Each of these is given an icon, style 1, a label and this activity as listener in initView;
	 * the view ids they are looked up by are what onClick switches on.
	 */
	private ItemButton ibOrder, ibCon, ibView, ibLuckyMoney, ibPostBus,
			ibMyOrder, ibMyShop, ibNotice, ibSerC, ib_newsinfo,
			ibSpread, ibRecorList,ib_appointment, ib_non_activation, ib_buyer_exchange_log,
			ib_lottery_activity_list, ib_lottery_log, ib_detail,ib_lottery_outdoor,ib_lottery_outdoor_log;
	private ItemButton ib_version_up, ib_config, ibActivityList, ib_sign_on;
	private ItemButton ib_questionnaire, ib_qrcode;
	private TextView llSelerTitle;
	private LinearLayout llSeler;
	private CircleImageView ivLogo;
	private TextView tvUserName;
	private Button btnLogin,btnLogout;
	/**
	 * Request code for the QR scanner started from the outdoor-promotion entry; onActivityResult
	 * tests the literal 1 to recognise its result.
	 */
	private final int RESULT_ONE = 1;

	private SharedPreferences sharedPreAccess, sharedPrefer;
	private String memberId;

	private BaseApplication application;
	private ImageLoadUtil loader; // 图片异步加载工具类
	private Gson gson;

	private int screenWidth, screenHeight;

	private NiftyDialogBuilder dialogBuilder;
	private AlertDialog dialog;

	private SpreadDialogBuilder spreadDialogBuilder;
	private String appName;
	/**
	 * Message codes for the handler; the outdoor lookup also sends the literal codes -123 and -124
	 * to the same handler.
	 */
	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int SDCARD_NOMOUNTED = 3;
	private final int DOWN_ERROR = 4;
	private final int DIALOG_SHOW = 5;
	private final int DIALOG_DISMISS = 6;
	/**
	 * Read from getPackageInfo in onCreate and again before each version check; it goes into the
	 * title text and is compared against the server's version info.
	 */
	private int localVersion;
	private ProgressDialog progress = null;
	private Dialog loadDialog = null;
	/**
	 * Queue for the promotion-code request; showLoadDialog's dismiss listener and closeLoadDialog
	 * both stop it, so requestSpread restarts it before every add.
	 */
	private RequestQueue request = null;
	/**
	 * Separate queue for outdoor QR lookups; nothing here stops it before onDestroy, so it is not
	 * affected when the load dialog stops the other queue.
	 */
	private RequestQueue requestOutdoor = null;
	/**
	 * randomMsgString keeps the latest promotion code between calls; qrcode is the link the
	 * scan-code entry shows as a QR image.
	 */
	private String randomMsgString = "", qrcode = Constants.URL
			+ "adminUploadApk.do?type=2";
	/**
	 * Guard against starting a second version check while one is running: set false on click and
	 * set back to true in CheckVersionTask's finally block.
	 */
	private boolean isShowDialog = true;
	/**
	 * Context of the view that opened the promotion dialog; showLoadDialog and SpreadDialogBuilder
	 * build their dialogs on it, so it must be set before requestSpread runs.
	 */
	private Context dialogContext = null;
	/**
	 * Context of the version-update entry; showUpdataDialog and downLoadApk build their dialogs on
	 * it, and showUpdataDialog shows nothing while it is null.
	 */
	private Context mProgressContext = null;
	/**
	 * Written by CheckVersionTask on its worker thread and read later by downLoadApk; while it is
	 * null the download step does nothing.
	 */
	private UpdataInfo info;
	private GetDataBiz getData = new GetDataBiz();

	/**
	 * Created during construction of the activity, so it is bound to the main thread's looper and
	 * can show toasts and dialogs for messages sent from worker threads and network callbacks.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_NONEED:
				CommonTools.showShortToast(getApplicationContext(), "当前版本是最新的");
				break;
			case UPDATA_CLIENT:
				// 对话框通知用户升级程序
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				// 服务器超时
				CommonTools
						.showShortToast(getApplicationContext(), "获取服务器更新信息失败");
				break;
			case DOWN_ERROR:
				// 下载apk失败
				CommonTools.showShortToast(getApplicationContext(), "下载新版本失败");
				break;
			// Sent by qrcodeOutdoor and PopupWindows whenever a request, a parse or the popup
			// setup fails.
			case -124:
				CommonTools.showShortToast(getApplicationContext(), "连接失败");
				break;
			// Shows the server's own text from the "msg" extra; the + "" turns a missing value
			// into the string "null" rather than throwing.
			case -123:
				String tishi = msg.getData().getString("msg") + "";
				CommonTools.showShortToast(getApplicationContext(), tishi);
				break;
			default:
				break;
			}
		}
	};

	public PersonalActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content view is set, so this line must
		// stay above setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		// Initialised here because onResume, which runs after onCreate, queries CashTicketTable
		// for the badge count.
		DBHelperUtil.initializeInstance(this);

		request = Volley.newRequestQueue(PersonalActivity.this);
		requestOutdoor = Volley.newRequestQueue(PersonalActivity.this);
		gson = new Gson();
		// The screen size is kept for PopupWindows, which sizes itself from these two fields.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		try {
			// Must come before findViewById, because the title text built there includes
			// localVersion; if this throws, localVersion keeps its default 0 and the title shows
			// 0.
			localVersion = getPackageInfo().versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btnLogin = (Button) findViewById(R.id.personal_login_button);
		btnLogout =(Button)findViewById(R.id.btn_personal_exit);
		ibOrder = (ItemButton) findViewById(R.id.ib_order);
		ibCon = (ItemButton) findViewById(R.id.ib_concentrain);
		ibView = (ItemButton) findViewById(R.id.ib_view);
		ibNotice = (ItemButton) findViewById(R.id.ib_notice);
		ibSerC = (ItemButton) findViewById(R.id.ib_service);
		ibPostBus = (ItemButton) findViewById(R.id.ib_post_bus);
		ibLuckyMoney = (ItemButton) findViewById(R.id.ib_lucky_money);
		ibActivityList = (ItemButton) findViewById(R.id.ib_activity_list);
		ibRecorList = (ItemButton) findViewById(R.id.ib_record_list);
		
		ib_appointment= (ItemButton) findViewById(R.id.ib_appointment);
		ib_sign_on= (ItemButton) findViewById(R.id.ib_sign_on);
		
		// When Constants.URL matches the test server (ignoring case), the title carries a
		// test-build marker before the version number; otherwise only the name and version.
		if (Constants.URL.equalsIgnoreCase("http://test-server.example/")) {
			appName = getString(R.string.app_name) + "(测试版) " + localVersion;
		} else {
			appName = getString(R.string.app_name) + " " + localVersion;
		}

		((TextView) findViewById(R.id.personal_main_title)).setText(appName); // 设置皮肤title命名
		((RelativeLayout) findViewById(R.id.login))
				.setBackgroundResource(R.drawable.text_pressed); // 设置皮肤（登录按钮）
		tvUserName = (TextView) findViewById(R.id.tv_persional_username);
		tvUserName.setTypeface(FontCustom.setFont(this));

		llSelerTitle = (TextView) findViewById(R.id.ll_seler_title);
		llSeler = (LinearLayout) findViewById(R.id.ll_seler);

		ibMyOrder = (ItemButton) findViewById(R.id.ib_my_order);
		ibMyShop = (ItemButton) findViewById(R.id.ib_my_shop);
		ib_qrcode = (ItemButton) findViewById(R.id.ib_qrcode);
		ib_version_up = (ItemButton) findViewById(R.id.ib_version_up);
		ibSpread = (ItemButton) findViewById(R.id.ib_spread);
		ib_newsinfo = (ItemButton) findViewById(R.id.ib_newsinfo);
		// 问卷调查
		ib_questionnaire = (ItemButton) findViewById(R.id.ib_questionnaire);
		ib_detail =  (ItemButton) findViewById(R.id.ib_detail);
		ib_non_activation = (ItemButton) findViewById(R.id.ib_non_activation);
		ib_buyer_exchange_log = (ItemButton) findViewById(R.id.ib_buyer_exchange_log);
		
		ivLogo = (CircleImageView) findViewById(R.id.iv_logo);
		ib_config = (ItemButton) findViewById(R.id.ib_config);
		//抽奖
		ib_lottery_activity_list=(ItemButton) findViewById(R.id.ib_lottery_activity_list);
		ib_lottery_log=(ItemButton) findViewById(R.id.ib_lottery_log);
		
		// The share button is wired only here, not in initView; its clicks reach onClick, which
		// calls showShare before any login check.
		ImageButton ibtn = (ImageButton) findViewById(R.id.personal_share_buttom);
		ibtn.setOnClickListener(this);
		//抽奖户外推广
		ib_lottery_outdoor=(ItemButton) findViewById(R.id.ib_lottery_outdoor);
		ib_lottery_outdoor_log=(ItemButton) findViewById(R.id.ib_lottery_outdoor_log);
		
	}

	@Override
	protected void initView() {
		// Both preference files are opened here; "config" holds the route typed into the ib_config
		// dialog.
		sharedPreAccess = getSharedPreferences("account", 0);
		sharedPrefer = getSharedPreferences("config", 0);
		application = BaseApplication.getInstance();
		btnLogin.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		ibOrder.setImgResource(R.drawable.ribbon);
		ibOrder.setStyle(1);
		ibOrder.setName("预约订单");
		ibOrder.setOnClickListener(this);

		ibCon.setImgResource(R.drawable.star);
		ibCon.setStyle(1);
		ibCon.setName("我的关注");
		ibCon.setOnClickListener(this);

		ibView.setImgResource(R.drawable.pin);
		ibView.setStyle(1);
		ibView.setName("我的订阅");
		ibView.setOnClickListener(this);

		ibNotice.setImgResource(R.drawable.chat);
		ibNotice.setStyle(1);
		ibNotice.setName("消息中心");
		ibNotice.setOnClickListener(this);

		ibPostBus.setImgResource(R.drawable.profle);
		ibPostBus.setStyle(1);
		ibPostBus.setName("会员积分");
		ibPostBus.setOnClickListener(this);

		ibLuckyMoney.setImgResource(R.drawable.volume);
		ibLuckyMoney.setStyle(1);
		ibLuckyMoney.setName("我的红包");
		ibLuckyMoney.setOnClickListener(this);
		ibLuckyMoney.setTextColor(0xFFFF6666);
		
		ib_appointment.setImgResource(R.drawable.selftimer);
		ib_appointment.setStyle(1);
		ib_appointment.setName("产品预约");
		ib_appointment.setOnClickListener(this);
		
		ib_sign_on.setImgResource(R.drawable.selftimer);
		ib_sign_on.setStyle(1);
		ib_sign_on.setName("每日签到");
		ib_sign_on.setOnClickListener(this);
		
		ib_lottery_activity_list.setImgResource(R.drawable.present);
		ib_lottery_activity_list.setStyle(1);
		ib_lottery_activity_list.setName("抽奖活动");
		ib_lottery_activity_list.setOnClickListener(this);
		
		ib_lottery_log.setImgResource(R.drawable.compose);
		ib_lottery_log.setStyle(1);
		ib_lottery_log.setName("抽奖记录");
		ib_lottery_log.setOnClickListener(this);
		
		ib_lottery_outdoor.setImgResource(R.drawable.focus);
		ib_lottery_outdoor.setStyle(1);
		ib_lottery_outdoor.setName("户外推广");
		ib_lottery_outdoor.setOnClickListener(this);
		
		ib_lottery_outdoor_log.setImgResource(R.drawable.compose);
		ib_lottery_outdoor_log.setStyle(1);
		ib_lottery_outdoor_log.setName("户外礼品记录");
		ib_lottery_outdoor_log.setOnClickListener(this);

		ibActivityList.setImgResource(R.drawable.present);
		ibActivityList.setStyle(1);
		ibActivityList.setName("现金券活动");
		ibActivityList.setOnClickListener(this);

		ibRecorList.setImgResource(R.drawable.present);
		ibRecorList.setStyle(1);
		ibRecorList.setName("卖家兑换记录");
		ibRecorList.setOnClickListener(this);
		// Replaces the listener set on ibPostBus a few lines above, so clicks on this entry never
		// reach onClick and the login check is done here instead.
		ibPostBus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (application.getUser_2() != null) {
					Intent intetn = new Intent(PersonalActivity.this,
							IntegrationActivity.class);
					startActivity(intetn);
				} else {
					Intent intent = new Intent(PersonalActivity.this,
							LoginActivity.class);
					startActivity(intent);
					CommonTools.showShortToast(PersonalActivity.this, "请登录");
				}
			}
		});

		// 兑换日志
		ib_buyer_exchange_log.setImgResource(R.drawable.clipboard);
		ib_buyer_exchange_log.setStyle(1);
		ib_buyer_exchange_log.setName("我的兑换记录");
		ib_buyer_exchange_log.setOnClickListener(this);

		// 未激活现金券
		ib_non_activation.setImgResource(R.drawable.swatches);
		ib_non_activation.setStyle(1);
		ib_non_activation.setName("我的现金券");
		ib_non_activation.setOnClickListener(this);
		ib_detail.setImgResource(R.drawable.clipboard);
		ib_detail.setStyle(1);
		ib_detail.setName("我的兑换记录");
		ib_detail.setOnClickListener(this);

		ibMyOrder.setImgResource(R.drawable.document);
		ibMyOrder.setStyle(1);
		ibMyOrder.setName("订单管理");
		ibMyOrder.setOnClickListener(this);

		ibMyShop.setImgResource(R.drawable.flag);
		ibMyShop.setStyle(1);
		ibMyShop.setName("我的店铺");
		ibMyShop.setOnClickListener(this);

		ibSerC.setImgResource(R.drawable.phone);
		ibSerC.setStyle(1);
		ibSerC.setName("服务中心");
		ibSerC.setOnClickListener(this);

		ib_config.setImgResource(R.drawable.tools);
		ib_config.setStyle(1);
		ib_config.setName("配置路由");
		ib_config.setOnClickListener(this);

		ib_newsinfo.setImgResource(R.drawable.tools);
		ib_newsinfo.setStyle(1);
		ib_newsinfo.setName("新闻发布");
		ib_newsinfo.setOnClickListener(this);

		ib_questionnaire.setImgResource(R.drawable.document);
		ib_questionnaire.setStyle(1);
		ib_questionnaire.setName("问卷调查");
		ib_questionnaire.setOnClickListener(this);

		ib_qrcode.setImgResource(R.drawable.focus);
		ib_qrcode.setStyle(1);
		ib_qrcode.setName("扫一扫");
		ib_qrcode.setOnClickListener(this);
		
		
		
		ibSpread.setImgResource(R.drawable.aperture);
		ibSpread.setStyle(1);
		ibSpread.setName("我要推广");
		ibSpread.setOnClickListener(this);

		ib_version_up.setImgResource(R.drawable.download);
		ib_version_up.setStyle(1);
		ib_version_up.setName("版本更新");
		ib_version_up.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		
		// Logged-in branch: the member id is cached for the badge lookup and the header swaps the
		// login button for logout, avatar and name.
		if (application.getUser_2() != null) {
			memberId = String.valueOf(application.getUser_2().getId());
			btnLogin.setVisibility(View.GONE);
			btnLogout.setVisibility(View.VISIBLE);
			ivLogo.setVisibility(View.VISIBLE);
			tvUserName.setVisibility(View.VISIBLE);
			tvUserName.setText(application.getUser_2().getUserName());
			// A user of type 2 also sees the seller section (order management, shop); any other
			// type hides it.
			if (application.getUser_2().getType() == 2) {
				llSeler.setVisibility(View.VISIBLE);
				llSelerTitle.setVisibility(View.VISIBLE);
			} else {
				llSeler.setVisibility(View.GONE);
				llSelerTitle.setVisibility(View.GONE);
			}

			// 异步加载图片
			if (!EmptyUtils.isEmptyString(application.getUser_2().getLogo())) {
				loader = ImageLoadUtil.getInstance();
				loader.loadLogo(ivLogo, application.getUser_2().getLogo());
			}
			// 红包活动提醒
			SharedPreferences shareprefernce = getSharedPreferences("lucky",
					Context.MODE_PRIVATE);
			// The "already got" flag is stored per user, keyed by the user id as a string, and
			// defaults to false when no entry exists.
			if (application.getUser_2() != null) {
				application
						.setHadGetLucky(shareprefernce.getBoolean(String
								.valueOf(BaseApplication.getInstance()
										.getUser_2().getId()), false));
			}
			// The lucky-money dialog is offered only once per session (getIsShowedDialog), only to
			// users who have not claimed it, and only inside a fixed time window.
			if (application.getUser_2() != null
					&& !application.getIsShowedDialog()
					&& !application.getIsHadGetLucky()) {
				SimpleDateFormat sf = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm");
				Date start;
				try {
					start = sf.parse("2015-02-28 08:30");
					Date end = sf.parse("2015-03-05 18:00");
					Date current = new Date(System.currentTimeMillis());
					String card = "";
					if (application.getUser_2() != null) {
						card = application.getUser_2().getCardN();
					}
					// Date.compareTo here returns 1 or -1 for strictly later or earlier, so the
					// dialog appears only strictly between start and end and only when the card
					// string has no "<".
					if (current.compareTo(start) == 1
							&& current.compareTo(end) == -1
							&& !card.contains("<")) {
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						LuckyDialog luckyDialog = new LuckyDialog(this,
								R.style.dialog, dm.widthPixels, dm.heightPixels);
						luckyDialog.setCancelable(false);
						luckyDialog.show();
						application.setIsShowedDialog(true);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		} else {
			// Logged-out branch: memberId becomes null, so the badge step below always takes its
			// no-badge path.
			memberId = null;
			btnLogin.setVisibility(View.VISIBLE);
			btnLogout.setVisibility(View.GONE);
			ivLogo.setVisibility(View.GONE);
			tvUserName.setVisibility(View.GONE);
			ivLogo.setImageResource(R.drawable.brand_default_head);
			llSeler.setVisibility(View.GONE);
			llSelerTitle.setVisibility(View.GONE);
		}
		// Count of cash tickets stored locally for this member; it sets the number drawn on the
		// "my cash tickets" icon.
		int newCount = CashTicketTable.getCountByMemberId(memberId);

		// The badge is drawn with its bubble only when logged in, the count is above 0 and offline
		// mode is off; otherwise the icon is redrawn with "0" and the bubble flag false.
		if (EmptyUtils.isEmptyString(memberId) || newCount <= 0
				|| Constants.isOfflineModel) { // 没有登录，或者不显示数字气泡
			Bitmap sourceBm = BitmapUtils.getBitmapFromResources(this,
					R.drawable.swatches);
			Bitmap bm = AppShortCutUtil.generatorNumIcon3(getBaseContext(),
					sourceBm, false, "0");
			ib_non_activation.setImgBitmap(bm);
		} else {
			Bitmap sourceBm = BitmapUtils.getBitmapFromResources(this,
					R.drawable.swatches);
			Bitmap bm = AppShortCutUtil.generatorNumIcon3(getBaseContext(),
					sourceBm, true, newCount + "");
			ib_non_activation.setImgBitmap(bm);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Both Volley queues are stopped so their callbacks do not run against a destroyed
		// activity.
		if (request != null) {
			request.stop();
		}
		if (requestOutdoor != null) {
			requestOutdoor.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Version check: runs only when no other check is in flight, refreshes localVersion, then
		// starts CheckVersionTask on a new thread.
		if (v.getId() == R.id.ib_version_up) {
			if (isShowDialog) {
				try {
					isShowDialog = false;
					mProgressContext = v.getContext();
					localVersion = getPackageInfo().versionCode;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Started from finally so the check still runs if reading the version code
					// fails, then comparing against the previous localVersion.
					CheckVersionTask cv = new CheckVersionTask();

					new Thread(cv).start();
				}
			}
			return;
		} else if (v.getId() == R.id.ib_config) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
			final EditText et = new EditText(v.getContext());
			et.setText(sharedPrefer
					.getString("localhost", "203.0.113.10:3344"));
			TextView tv=new TextView(v.getContext());
			tv.setText("保存立即生效,每10秒钟请求一次");
			tv.setTextColor(Color.WHITE);
			// The negative button is the one labelled save; it stores the trimmed text under
			// "localhost" with a synchronous commit.
			dialog.setNegativeButton("保存",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dlg, int which) {
							SharedPreferences.Editor editor = sharedPrefer
									.edit();
							editor.putString("localhost", et.getText()
									.toString().trim());
							editor.commit();
						}
					});
			
			LinearLayout layout=new LinearLayout(v.getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(et, 0);
			layout.addView(tv, 1);
			dialog.setView(layout);
			dialog.show();
		} else if (v.getId() == R.id.personal_share_buttom) {
			showShare();
		} else if (v.getId() == R.id.ib_qrcode) {
			// Shows the download link from the qrcode field as a QR image; skipped if the activity
			// is already finishing, since a dialog cannot attach to a finishing window.
			dialogBuilder = NiftyDialogBuilder
					.getInstance(v.getContext());
			if (!isFinishing()) {
				dialogBuilder.setImageViewByQrcode(qrcode);
				dialogBuilder.setButton1Click(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).show();
			}

		} else if (v.getId() == R.id.ib_newsinfo) {

			openActivity(NewsPublishActivity.class);
		}
        else if (v.getId() ==R.id.ib_non_activation) {        	
        	openActivity(BuyerNonActivationActivity.class);
		}
		else if (v.getId() == R.id.personal_login_button) {// 登录
			openActivity(LoginActivity.class);
		} else if (application.getUser_2() == null) {
			CommonTools.showShortToast(this, "请登录");
			openActivity(LoginActivity.class);
		} else {

			switch (v.getId()) {
			case R.id.tv_persional_username:
				openPersonalInfo(null);
				break;
			case R.id.ib_order:// 我的预约订单
				openActivity(OrderActivity.class);
				break;
			case R.id.ib_concentrain:// 我的关注

				openActivity(AttentionActivity.class);
				break;
			case R.id.ib_view:// 我的订阅
				openActivity(SubscribeActivity.class);
				break;
			case R.id.ib_notice:// 消息中心

				openActivity(NoticeActivity.class);

				break;

			case R.id.ib_lucky_money:// 我的红包

				// The card string holds the lucky-money code after a "<"; its first three
				// characters are shown. For "123<4567" the split gives "4567" and the dialog gets
				// "456"; for "12<abc" the length is 3, so the expired toast appears.
				if (application.getUser_2() != null) {
					String[] luckyMoney = application.getUser_2().getCardN()
							.split("<");
					if (luckyMoney != null && luckyMoney.length > 1) {
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						// Dialog width is two thirds of the screen with integer division first:
						// 1080 px gives 360 * 2 = 720, and 1000 px gives 333 * 2 = 666.
						int width = dm.widthPixels / 3 * 2;
						if (luckyMoney[1].length() > 3) {
							new LuckyDialog(this, R.style.dialog, width,
									luckyMoney[1].substring(0, 3)).show();
						} else {
							Toast.makeText(this, "活动已过期", Toast.LENGTH_LONG)
									.show();
						}
					}
				}
				break;

			case R.id.ib_appointment:
				openActivity(AppointmentListActivity.class);
				break;
			case R.id.ib_sign_on:
				openActivity(SignOnActivity.class);
				break;
				
			case R.id.ib_lottery_activity_list:
				openActivity(LotteryActivity.class);
				break;
			case R.id.ib_lottery_log:
				openActivity(LotteryLog.class);
				break;
				
			// Opens the QR scanner for a result with RESULT_ONE; the scanned text continues in
			// onActivityResult and then qrcodeOutdoor.
			case R.id.ib_lottery_outdoor:
				Intent intent3 = new Intent(this, MipcaActivityCapture.class);
				startActivityForResult(intent3, RESULT_ONE);
				break;
			case R.id.ib_lottery_outdoor_log:
				Intent intent4 = new Intent(this, GiftLog.class);
				startActivity(intent4);
				break;

			case R.id.ib_non_activation:
				openActivity(BuyerNonActivationActivity.class);
				break;
			case R.id.ib_buyer_exchange_log:
				openActivity(BuyerExchangeLogActivity.class);
				break;
			case R.id.ib_activity_list:
				openActivity(ActivityListActivity.class);
				break;
			case R.id.ib_detail:
				openActivity(ExchangeListActivity.class);
				break;
			case R.id.ib_record_list:
				openActivity(ExchangeRecord.class);
				break;

			case R.id.ib_my_order:// 订单管理
				openActivity(OrderManagerActivity.class);
				break;

			case R.id.ib_my_shop:// 我的店铺
				openActivity(ShopActivity.class);
				break;
			// Opens the dialer with a number filled in but does not place the call, so no call
			// permission is needed.
			case R.id.ib_service:// 服务中心
				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL"); // 打开拨号界面
				intent.setData(Uri.parse("tel:0")); // 电话号码
				startActivity(intent);
				break;
			case R.id.ib_questionnaire:
				openActivity(QuestionnaireMainActivity.class);
				break;
			case R.id.ib_spread:
				// dialogContext is set before requestSpread because its loading dialog and
				// promotion dialog are both built on that context.
				dialogContext = v.getContext();
				if (dialogContext != null && application.getUser_2() != null) {
					requestSpread();
				}

				break;


			// Logout ends the login-duration stat event, drops the user from the application,
			// blanks the saved username and password, and resets the session flags for the
			// lucky-money dialog.
			case R.id.btn_personal_exit:
				StatService.onEventEnd(this, "login", "登录时长");

				application.setUser(null);

				SharedPreferences.Editor editor1 = getSharedPreferences(
						"account", MODE_PRIVATE).edit();
				editor1.putString("username", "");
				editor1.putString("pwd", "");
				editor1.commit();
				application.setIsShowedDialog(false);
				application.setHadGetLucky(false);
				application.setLuckyMoney(null);

				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivity(intent1);
				// Calls onResume directly so the header and badge are redrawn for the logged-out
				// state while LoginActivity is opening.
				onResume();
				break;
			}
		}
	}

	/**
	 * 显示版本更新通知对话框
	 */
	private void showUpdataDialog() {
		// Called from the handler on UPDATA_CLIENT; any upgrade dialog still showing is replaced
		// so only one stays on screen.
		if (mProgressContext != null) {
			AlertDialog.Builder builer = new AlertDialog.Builder(mProgressContext);
			builer.setTitle("版本升级");
			builer.setMessage("检测到最新版本,请及时更新!");
			builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					downLoadApk(mProgressContext);
				}
			});
			builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// 如果已经显示，先取消，防止重复状态
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The dialog is kept in a field so the next call can find it and dismiss it.
			dialog = builer.create();
			dialog.show();
		}
	}

	/*
	 * 从服务器中下载APK
	 */
	protected void downLoadApk(Context c) {
		// Downloads on a new thread while a horizontal progress dialog, passed to DownLoadManager,
		// shows progress; the dialog is dismissed in finally on every path.
		if (info != null) {
			final ProgressDialog pd = new ProgressDialog(c);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("正在下载更新");
			pd.show();
			new Thread() {
				@Override
				public void run() {
					try {
						File file = DownLoadManager.getFileFromServer(info
								.getUrl(), pd);
						sleep(3000);
						// A null file ends the thread with no message, so the user only sees the
						// progress dialog close.
						if (file != null) {
							// The APK is installed only if it carries this app's package name and
							// signatures; a mismatch is reported with the same DOWN_ERROR toast as
							// a failed download.
							if (isSignedByThisApp(file)) {
								installApk(file);
							} else {
								Message msg = new Message();
								msg.what = DOWN_ERROR;
								handler.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = DOWN_ERROR;
						handler.sendMessage(msg);
						e.printStackTrace();
					} finally {
						pd.dismiss(); //结束掉进度条对话框
					}
				}
			}.start();
		}
	}

	/**
	 * Reads the archive's package info with signatures and returns false if it cannot be parsed,
	 * has no signatures or names another package.
	 */
	private boolean isSignedByThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so the archive must have the
			// same signatures as the installed app in the same order.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/*
	 * 安装apk
	 */
	protected void installApk(File file) {
		// Hands the file to the system package installer through an ACTION_VIEW intent with the
		// APK MIME type; the user still confirms the install.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Requests a promotion code for the member and device MAC, turns it into a QR image and shows
	 * it in SpreadDialogBuilder; the loading dialog stays up until a response or error arrives.
	 */
	private void requestSpread() {
		showLoadDialog();
		String memberid = String.valueOf(application.getUser_2().getId());
		String url = Constants.URL + "mobile/randomMsg.do?memberid=" + memberid
				+ "&mac=" + PhoneInfo.getMacAddressLower();
		JsonArrayRequest jar = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray jsonArray) {
						closeLoadDialog();
						try {
							// Each element with a non-null "random" overwrites the code, so the
							// last one wins: for [{random:"a"},{random:"b"}] the code is "b". With
							// no such element, the value from an earlier call is kept.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jObj = jsonArray.getJSONObject(i);
								if (!jObj.isNull("random")) {
									randomMsgString = jObj.getString("random");
								}
							}
							if (!EmptyUtils.isEmptyString(randomMsgString)
									&& application.getUser_2() != null) {
								String params_memberId = String
										.valueOf(application.getUser_2()
												.getId());
								// The QR encodes the download link plus member id, code and MAC at
								// 700 px; encoding errors land in the WriterException handler
								// below.
								Bitmap bm = EncodingHandler
										.createQRCode(
												Constants.URL
														+ "adminUploadApk.do?type=2&memberid="
														+ params_memberId
														+ "&random="
														+ randomMsgString
														+ "&mac="
														+ PhoneInfo
																.getMacAddressLower(),
												700);
								if (bm != null) {
									spreadDialogBuilder = SpreadDialogBuilder
											.getInstance(dialogContext, bm,
													randomMsgString);
									spreadDialogBuilder.updateLayoutView();
									if (!isFinishing()) {
										spreadDialogBuilder
												.setButton1Click(
														new OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																ClipboardManager cmb = (ClipboardManager) v
																		.getContext()
																		.getSystemService(
																				Context.CLIPBOARD_SERVICE);
																// The code is read back from the clipboard after
																// setting it, and the toast reports success only if
																// that text is not empty.
																cmb.setText(randomMsgString);
																if (!EmptyUtils
																		.isEmptyString(cmb
																				.getText()
																				.toString()
																				.trim())) {
																	CommonTools
																			.showShortToast(
																					v.getContext(),
																					"复制成功");
																} else {
																	CommonTools
																			.showShortToast(
																					v.getContext(),
																					"复制失败请再试一遍");
																}
															}
														})
												.setButton2Click(
														new OnClickListener() {
															@Override
															public void onClick(
																	View view) {
																spreadDialogBuilder
																		.dismiss();
															}
														})
												.setButton3Click(
														new OnClickListener() {
															@Override
															public void onClick(
																	View view) {
																// The third button sends a new request, which
																// replaces the code and builds a fresh dialog.
																requestSpread();
															}
														}).show();
									}
								} else {
									CommonTools.showShortToast(
											PersonalActivity.this, "生成二维码失败");
								}
							} else {
								CommonTools.showShortToast(
										PersonalActivity.this, "没有数据");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							CommonTools.showShortToast(PersonalActivity.this,
									"生成二维码失败");
						} catch (WriterException e) {
							e.printStackTrace();
							CommonTools.showShortToast(PersonalActivity.this,
									"生成二维码失败");
						}
					}
				}, new Response.ErrorListener() {
					// Network failure: the user gets a toast and the loading dialog is closed,
					// which also stops the queue.
					public void onErrorResponse(VolleyError error) {
						CommonTools.showShortToast(PersonalActivity.this,
								"连接失败");
						closeLoadDialog();
					}
				});
		// 加载框关闭时会停止队列，重新请求前需再次启动
		request.start();
		// The request is queued only after start, because an earlier dismiss of the loading dialog
		// may have left the queue stopped.
		request.add(jar);
	}

	/**
	 * Needs dialogContext set beforehand. Dismissing the dialog by any route, including the back
	 * key, stops the request queue, which cancels the wait for a pending response.
	 */
	private void showLoadDialog() {
		loadDialog = CommonTools.createLoadingDialog(dialogContext);
		loadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (request != null) {
					request.stop();
				}
			}
		});
		loadDialog.show();
	}

	/**
	 * Only acts while the dialog is showing; the field is cleared so a second call does nothing,
	 * and the queue is stopped here as well as by the dismiss listener.
	 */
	private void closeLoadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
			loadDialog = null;
			if (request != null) {
				request.stop();
			}
		}
	}

	/**
	 * Opened with request code 0, which onActivityResult treats as the profile screen returning a
	 * new avatar Uri.
	 */
	public void openPersonalInfo(View v) {
		if (application.getUser_2() == null) {
			CommonTools.showShortToast(this, "请登录");
			openActivity(LoginActivity.class);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, PersonalInfoActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle bundles = data.getExtras();
			if (requestCode == 0) {
				if (resultCode == RESULT_OK) {
					Uri uri = data.getData();
					if (uri != null) {
						// Only the stored logo string changes here; the avatar view is reloaded
						// from it the next time onResume runs.
						application.getUser_2().setLogo(uri.toString());
					}
				}
			} else if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					User user = application.getUser_2();
				String	memberid = user.getId() + "";
					// The scanned URL gets the member id appended: a scan of "…?code=abc" for
					// member 42 becomes "…?code=abc&memberid=42".
					StringBuffer url = new StringBuffer(
							bundles.getString("result"));
					url.append("&memberid=" + memberid);

					qrcodeOutdoor(url.toString());

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 查询户外二维码结果
	public void qrcodeOutdoor(String path) {
		try {
			JsonArrayRequest outdoorRequest = new JsonArrayRequest(path,
					new Response.Listener<JSONArray>() {

						@Override
						public void onResponse(JSONArray response) {

							Log.i("数据123", response.toString());
							try {
								// activitytype：1为推广活动，2为抽奖数据返回，其余情况提示错误信息
								String isGetted = "1";
								// An empty reply array throws here, and the catch below turns that
								// into the connection-failed toast (-124).
								JSONObject obj = response.getJSONObject(0);
								if (obj.isNull("activitytype")) {
									Message msg = new Message();
									msg.what = -123;
									Bundle bundle = new Bundle();
									bundle.putString("msg", ""
											+ obj.getString("msg"));
									msg.setData(bundle);
									handler.sendMessage(msg);
								} else if (obj.getString("activitytype").equals(
										"1")) {
									if (obj.getString("result")
											.equals("false")) {
										Message msg = new Message();
										msg.what = -123;
										Bundle bundle = new Bundle();
										bundle.putString("msg",
												""
														+ obj.getString("msg"));
										msg.setData(bundle);
										handler.sendMessage(msg);
									} else {
										new PopupWindows(
												PersonalActivity.this, getWindow().getDecorView());
									}
								} else if (obj.getString("activitytype")
										.equals("2")) {
									if (obj.getString("result")
											.equals("false")) {
										Message msg = new Message();
										msg.what = -123;
										Bundle bundle = new Bundle();
										bundle.putString("msg",
												""
														+ obj.getString("msg"));
										msg.setData(bundle);
										handler.sendMessage(msg);
									} else if (obj.getString("result").equals(
											"true")) {
										JSONArray array = obj
												.getJSONArray("data");
										JSONObject dataObject = array
												.getJSONObject(0);
										JSONArray arrayPromotionactivity = dataObject
												.getJSONArray("promotionactivity");

										String ifTell = ""
												+ dataObject.getString("tell");
										String ifCardno = ""
												+ dataObject.getString("cardno");

										JSONObject obj1 = arrayPromotionactivity
												.getJSONObject(0);
										String startTime = obj1
												.getString("startdate");
										String endTime = obj1
												.getString("enddate");
										String promotionactivityid = ""
												+ obj1.getString("promotionactivityid");
										String data = dataObject
												.getString("gift");

										// Only the first promotionactivity entry supplies the
										// dates and id; the gift JSON is passed as a string for
										// ReceiveGift to parse.
										Intent intent = new Intent(
												PersonalActivity.this,
												ReceiveGift.class);
										intent.putExtra("isgetted",
												isGetted);
										intent.putExtra("gifts", data);
										intent.putExtra("starttime",
												startTime);
										intent.putExtra("endtime", endTime);
										intent.putExtra(
												"promotionactivityid",
												promotionactivityid);
										intent.putExtra("iftell",
												ifTell);
										intent.putExtra("ifcardno",
												ifCardno);
										startActivity(intent);
									}
								} else {
									Message msg = new Message();
									msg.what = -123;
									Bundle bundle = new Bundle();
									bundle.putString("msg",
											"" + obj.getString("msg"));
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
			// Added to the outdoor queue, so a stopped promotion queue does not block it.
			requestOutdoor.add(outdoorRequest);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-124);
		}
	}

	/**
	 * 弹出窗口
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * Builds and immediately shows itself centred over parent, sized to two thirds of the
		 * screen in each direction (1080 × 1920 gives 720 × 1280). The draw button closes it and
		 * opens LotteryActivity; the close button only closes it.
		 */
		public PopupWindows(Context mContext, View parent) {

			try {
				View view = View.inflate(mContext, R.layout.outdoor_draw, null);
				view.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.find_password_in));

				Button btn = (Button) view.findViewById(R.id.outdoor_draw_btn);

				// 抽奖按钮
				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 销毁弹出框
						dismiss();
						Intent intent = new Intent(PersonalActivity.this,
								LotteryActivity.class);
						startActivity(intent);
					}
				});
				ImageButton imgBtn = (ImageButton) view
						.findViewById(R.id.outdoor_draw_false);

				// 设置按钮监听
				imgBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 销毁弹出框
						dismiss();
					}
				});
				/* 设置弹出窗口特征 */
				this.setWidth(screenWidth * 2 / 3);
				this.setHeight(screenHeight * 2 / 3);
				// A background drawable is set so that, together with setOutsideTouchable, a tap
				// outside the window dismisses it.
				this.setBackgroundDrawable(new BitmapDrawable());

				this.setFocusable(true);

				// 设置外部可点击
				this.setOutsideTouchable(true);

				// 设置弹出窗体的布局
				this.setContentView(view);

				// Any failure while building or showing the window is reported with the
				// connection-failed toast through the handler.
				showAtLocation(parent, Gravity.CENTER, 0, 0);

				update();
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-124);
			}

		}

	}

	/**
	 * 分享界面展示层
	 * 
	 */
	private void showShare() {
		// Opens the ShareSDK one-key share sheet with a fixed title, text, link and logo image;
		// nothing here depends on the logged-in user.
		OnekeyShare oks = new OnekeyShare();
		// 标题
		oks.setTitle("下载邮惠宝啦！！");
		// 标题链接
		oks.setTitleUrl("http://app-server.example/adminUploadApk.do?type=2");
		// 分享文本
		oks.setText("下载啦!!");
		// 分享链接
		oks.setUrl("http://app-server.example/adminUploadApk.do?type=2");
		oks.setImageUrl("http://app-server.example/images/ico_logo.png");
		// 启动分享GUI
		oks.show(this);

	}

	// 检查版本更新
	public class CheckVersionTask implements Runnable {
		/**
		 * Kept as a field so finally can close the stream; it stays null unless the server answers
		 * 200.
		 */
		InputStream is;

		/**
		 * Runs on its own thread: fetches the version XML, parses it into info and sends
		 * UPDATA_NONEED or UPDATA_CLIENT to the handler; any exception, including a failed parse,
		 * sends GET_UNDATAINFO_ERROR.
		 */
		public void run() {
			HttpURLConnection conn = null;
			try {
				URL url = new URL(Constants.URL
						+ "upload/webappapk/webapp2.xml");
				conn = (HttpURLConnection) url
						.openConnection();
				// A five-second connect timeout keeps an unreachable server from blocking the
				// check for long.
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");

				int responseCode = conn.getResponseCode();
				if (responseCode == 200) {
					// 获取服务器响应头中的流
					is = conn.getInputStream();
				}
				// 根据流 读取XML文件
				info = UpdataInfoParser.getUpdataInfo(is);

				// A match with the local version code means no update; any other result leads to
				// the upgrade dialog.
				if (info.getVersion().equals(localVersion)) {
					// 版本号相同，无需升级
					Message msg = new Message();
					msg.what = UPDATA_NONEED;
					handler.sendMessage(msg);
				} else {
					// 版本号不相同 提示用户升级
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
				// Re-enabled on every path, success or failure, so the version entry can start
				// another check.
				isShowDialog = true;
			}
		}

	}
}

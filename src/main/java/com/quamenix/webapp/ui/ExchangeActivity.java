/*
 * Drives a coupon exchange: the user enters a purchase amount, supplies a coupon code by camera
 * scan or by typing it, has it checked by the server, then confirms and submits the exchange.
 * Either code path needs an amount first. A scan returns with request code 0 and starts
 * AgainExchangeTask; typed input returns with 1 and starts InputQRCodeTask. Both send the
 * accumulated recordids and paycount, store the values the server returns for the next check, and
 * render the reply through setResultView. That method leaves recordid and tags on paycount_tv and
 * discount_tv, which the submit button reads before ExchangeTask posts the exchange. All tasks
 * share one loading dialog held in loadWaitShow.
 */
package com.quamenix.webapp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenletro.app.zxing.qrcodescan.MipcaActivityCapture;
import com.squareup.okhttp.Request;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.CheckBycode;
import com.quamenix.webapp.entity.CouponExchange;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;
import com.quamenix.webapp.widgets.ExchangeDialog;
import com.quamenix.webapp.widgets.LoadingDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 兑换 */
public class ExchangeActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request code constant. The scan intent is started with the literal 0 and manual input with
	 * 1, and those are the values onActivityResult switches on.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Disabled once a scan or manual entry starts, so the amount sent with each check stays fixed;
	 * no code in this class enables it again.
	 */
	private EditText amount_et; // 兑换的金额
	/**
	 * Result panels: setResultView shows result1, ExchangeTask shows result2 on success, and
	 * either shows result3 with a red message when the server sends one.
	 */
	private RelativeLayout result1_linear, result2_linear, result3_linear;
	private TextView qrcode, ticketAmount, paycount_tv, recordvalue_tv,
			recordnum_tv, allvalue_tv, discount_tv, needpaymoney_tv,
			totalcount_tv, success_tv, result_tv, info_tv;
	private LinearLayout ticket_amount_layout;
	/**
	 * Replaced only by a non-empty recordid from a check result, so an earlier value survives an
	 * empty one. Submit refuses to run while it is empty.
	 */
	private String recordid = null;
	private BaseApplication application;
	/**
	 * Parent into which addTicketView inserts ticket cards and from which a tapped card removes
	 * itself.
	 */
	ViewGroup container = null;
	private TextView info_title, discount_title, recordnum_title,
			allvalue_title, recordvalue_title;
	private Context context;
	private Dialog loadingDialog;
	/**
	 * Builder and shown dialog are always set and cleared as a pair; every task dismisses any
	 * existing one before creating a new one.
	 */
	private LoadingDialog.Builder loadWaitDialog;
	private LoadingDialog loadWaitShow;
	/**
	 * Confirmation dialog for a submit. It is dismissed by its cancel button, by ExchangeTask when
	 * it finishes, or in onDestroy.
	 */
	private ExchangeDialog dialogBuilder;
	private AlertDialog.Builder builder;
	private AlertDialog clearAlert;
	private Button btnClear;
	/**
	 * Static, so the value is shared by every instance of this activity. onCreate resets it to
	 * empty, and each check task overwrites it with a non-empty paycount from the server so the
	 * next check sends it back.
	 */
	private static String paycount = null;// 用来提交代金券

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Starting with empty accumulators makes the first check of a new screen carry no coupons
		// from an earlier one.
		this.recordids = "";// 添加一次代金券请求List
		this.paycount = "";// 添加一次代金券总量
		this.context = this;
		this.setContentView(R.layout.activity_exchange);
		this.application = BaseApplication.getInstance();
		// Views are looked up first because initView attaches listeners to btnClear and amount_et.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		this.ticket_amount_layout = (LinearLayout) findViewById(R.id.ticket_amount_layout);
		this.amount_et = (EditText) findViewById(R.id.amount_et);
		this.result1_linear = (RelativeLayout) findViewById(R.id.result1_linear);
		this.result2_linear = (RelativeLayout) findViewById(R.id.result2_linear);
		this.result3_linear = (RelativeLayout) findViewById(R.id.result3_linear);
		this.qrcode = (TextView) findViewById(R.id.qrcode_tv);
		this.ticketAmount = (TextView) findViewById(R.id.ticket_amount_tv);
		this.paycount_tv = (TextView) findViewById(R.id.paycount_tv);
		this.recordvalue_tv = (TextView) findViewById(R.id.recordvalue_tv);
		this.recordnum_tv = (TextView) findViewById(R.id.recordnum_tv);
		this.allvalue_tv = (TextView) findViewById(R.id.allvalue_tv);
		this.discount_tv = (TextView) findViewById(R.id.discount_tv);
		this.needpaymoney_tv = (TextView) findViewById(R.id.needpaymoney_tv);
		this.totalcount_tv = (TextView) findViewById(R.id.totalcount_tv);
		this.success_tv = (TextView) findViewById(R.id.success_tv);
		this.result_tv = (TextView) findViewById(R.id.result_tv);
		this.info_tv = (TextView) findViewById(R.id.info_tv);
		this.btnClear = (Button) findViewById(R.id.clear_bt);
		this.info_title = (TextView) findViewById(R.id.info_title);
		this.discount_title = (TextView) findViewById(R.id.discount_title);
		this.recordnum_title = (TextView) findViewById(R.id.recordnum_title);
		this.allvalue_title = (TextView) findViewById(R.id.allvalue_title);
		this.recordvalue_title = (TextView) findViewById(R.id.recordvalue_title);
	}

	@Override
	protected void initView() {

		((ImageView) findViewById(R.id.btn_exit)).setOnClickListener(this);
		((Button) findViewById(R.id.qrcode_sweep_bt)).setOnClickListener(this);
		((Button) findViewById(R.id.qrcode_input_bt)).setOnClickListener(this);
		((Button) findViewById(R.id.sumbit_bt)).setOnClickListener(this);
		this.btnClear.setOnClickListener(this);

		// All three callbacks are empty, so typing triggers nothing; the amount is only read when
		// a button is clicked.
		this.amount_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each open dialog is dismissed so none stays attached to the destroyed window.
		if (loadWaitShow != null) {
			loadWaitShow.dismiss();
			loadWaitShow = null;
			loadWaitDialog = null;
		}
		if (dialogBuilder != null) {
			dialogBuilder.dismiss();
			dialogBuilder = null;
		}
		if (clearAlert != null) {
			clearAlert.dismiss();
			clearAlert = null;
		}
	}

	/**
	 * Builds a card with a number row and an amount row, showing the placeholder hint when a field
	 * is empty. Tapping the card removes it from container.
	 */
	private void addTicketView(final CheckBycode result) {
		final LinearLayout mLayout = new LinearLayout(this);
		mLayout.setBackgroundResource(R.drawable.ticket_bg);
		mLayout.setOrientation(LinearLayout.VERTICAL);

		final LinearLayout linearNumber = new LinearLayout(this);
		final LinearLayout linearMoney = new LinearLayout(this);
		final TextView tvNumber = new TextView(this);
		final TextView tvNumberValue = new TextView(this);
		final TextView tvMoney = new TextView(this);
		final TextView tvMoneyValue = new TextView(this);

		tvNumber.setHint("编号: ");
		tvMoney.setHint("金额: ");
		if (!TextUtils.isEmpty(result.getRecordvalue())) {
			tvMoneyValue.setHint(result.getRecordvalue());
		} else {
			tvMoneyValue.setHint("无");
		}
		if (!TextUtils.isEmpty(result.getQrcode())) {
			tvNumberValue.setHint(result.getQrcode());
		} else {
			tvNumberValue.setHint("无");
		}
		linearNumber.addView(tvNumber);
		linearNumber.addView(tvNumberValue);
		linearMoney.addView(tvMoney);
		linearMoney.addView(tvMoneyValue);
		mLayout.addView(linearNumber);
		mLayout.addView(linearMoney);
		mLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				container.removeView(v);
			}
		});

		// The index is 0 for an empty container and 1 otherwise, so each new card goes right after
		// the first child; with three children it lands at position 1.
		container.addView(mLayout, Math.min(1, container.getChildCount()));
	}

	/**
	 * Renders one check result. The tags and recordid it leaves behind are what the submit button
	 * depends on.
	 */
	private void setResultView(CheckBycode result) {
		if (!(EmptyUtils.isEmptyString(result.getRecordvalue()))) {
			this.ticketAmount.setHint(result.getRecordvalue());
		} else {
			this.ticketAmount.setHint("无");
		}
		if (!(EmptyUtils.isEmptyString(result.getQrcode()))) {
			this.qrcode.setHint(result.getQrcode());
		} else {
			this.qrcode.setHint("无");
		}
		// The tag is set only for a non-empty paycount. Submit treats a null tag as "not scanned
		// yet". An empty paycount shows "0" but keeps any tag from an earlier result.
		if (!TextUtils.isEmpty(result.getPaycount())) {
			this.paycount_tv.setText(result.getPaycount());
			this.paycount_tv.setTag(result.getPaycount());
		} else {
			this.paycount_tv.setText("0");
		}
		/** 额度 */
		if (!EmptyUtils.isEmptyString(result.getRecordvalue())) {
			this.recordvalue_tv.setText(result.getRecordvalue());
		} else {
			this.recordvalue_tv.setText("0");
		}
		if (!EmptyUtils.isEmptyString(result.getAllvalue())) {
			this.allvalue_tv.setText(result.getAllvalue());
		} else {
			this.allvalue_tv.setText("0");
		}
		/** 编号 */
		if (!EmptyUtils.isEmptyString(result.getRecordnum())) {
			this.recordnum_tv.setText(result.getRecordnum());
		} else {
			this.recordnum_tv.setText("0");
		}
		/** 获取返点 */
		if (!EmptyUtils.isEmptyString(result.getDiscount())) {
			// The tag keeps the raw number without "%" because submit parses it as a BigDecimal;
			// the empty case stores "0", which yields a zero rebate.
			this.discount_tv.setText(result.getDiscount() + "%");
			this.discount_tv.setTag(result.getDiscount());
		} else {
			this.discount_tv.setText("0");
			this.discount_tv.setTag("0");
		}
		if (!EmptyUtils.isEmptyString(result.getRecordid())) {
			this.recordid = result.getRecordid();
		}
		// A server message means the check failed, so only the red error panel is shown; otherwise
		// only the first result panel is.
		if (!EmptyUtils.isEmptyString(result.getMsg())) {
			this.result1_linear.setVisibility(View.GONE);
			this.result2_linear.setVisibility(View.GONE);
			this.result3_linear.setVisibility(View.VISIBLE);
			this.result_tv.setText(result.getMsg());
			this.result_tv.setTextColor(Color.RED);
		} else {
			result1_linear.setVisibility(View.VISIBLE);
			result2_linear.setVisibility(View.GONE);
			result3_linear.setVisibility(View.GONE);
		}
		// For isnew == 1 the info row replaces the discount, record number and total-value rows,
		// and configtype 2 also shows the amount rows. For other isnew values only the info rows
		// are hidden; the other rows keep whatever visibility they already had.
		if (result.getIsnew() == 1) {
			this.info_tv.setText(result.getInfo() + "");
			this.info_tv.setVisibility(View.VISIBLE);
			this.info_title.setVisibility(View.VISIBLE);
			discount_tv.setVisibility(View.GONE);
			discount_title.setVisibility(View.GONE);
			recordnum_tv.setVisibility(View.GONE);
			recordnum_title.setVisibility(View.GONE);
			allvalue_tv.setVisibility(View.GONE);
			allvalue_title.setVisibility(View.GONE);

			// 配置类型 2 时显示额度
			if (result.getConfigtype() == 2) {
				recordvalue_title.setVisibility(View.VISIBLE);
				recordvalue_tv.setVisibility(View.VISIBLE);
				ticket_amount_layout.setVisibility(View.VISIBLE);
			} else {
				recordvalue_title.setVisibility(View.GONE);
				recordvalue_tv.setVisibility(View.GONE);
				ticket_amount_layout.setVisibility(View.GONE);
			}
		} else {
			this.info_tv.setVisibility(View.GONE);
			this.info_title.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		/** 编辑框里的值 */
		String amountValue = amount_et.getText().toString();
		switch (view.getId()) {
		case R.id.btn_exit:
			finish();
			break;
		case R.id.qrcode_sweep_bt:
			if (TextUtils.isEmpty(amountValue)) {
				Toast.makeText(context, "请输入购买金额", Toast.LENGTH_LONG).show();
				return;
			}
			// The amount is locked before leaving for code entry, so the value read in
			// onActivityResult matches what the user confirmed.
			amount_et.setEnabled(false);
			view.setBackgroundResource(R.drawable.qrcode_button_left_continue_pressed);
			Intent intent = new Intent(ExchangeActivity.this,
					MipcaActivityCapture.class);
			// CLEAR_TOP removes any activities above an existing scanner instance in the task
			// instead of stacking another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 makes onActivityResult run AgainExchangeTask with the scanned code.
			startActivityForResult(intent, 0);
			break;
		case R.id.qrcode_input_bt:
			if (TextUtils.isEmpty(amountValue)) {
				Toast.makeText(context, "请输入购买金额", Toast.LENGTH_LONG).show();
				return;
			}
			amount_et.setEnabled(false);
			view.setBackgroundResource(R.drawable.qrcode_button_right_continue_pressed);
			Intent inputIntent = new Intent(view.getContext(),
					InputQRCodeResult.class);
			// Request code 1 matches RESULT_ONE in onActivityResult, which runs InputQRCodeTask.
			startActivityForResult(inputIntent, 1);
			break;
		case R.id.sumbit_bt:
			/** 计算返点 */
			inputNumber = this.amount_et.getText().toString().trim();// 输入的值
			// A null tag means no check result has carried a paycount yet.
			if (this.paycount_tv.getTag() == null) {
				CommonTools.showShortToast(getBaseContext(), "请先扫描现金券再提交。");
				return;
			}
			// This local shadows the static field and holds the displayed value shown in the
			// confirm dialog.
			String paycount = this.paycount_tv.getTag().toString().trim();
			if (EmptyUtils.isEmptyString(recordid)) {
				CommonTools.showShortToast(getBaseContext(),
						"获取现金券失败,请重新扫描现金券");
				return;
			}
			// A lone "." is rejected because new BigDecimal(".") throws NumberFormatException.
			if (!EmptyUtils.isEmptyString(inputNumber)
					&& !inputNumber.equalsIgnoreCase(".")) {
				bdInputNumber = new BigDecimal(inputNumber);
				discount = this.discount_tv.getTag().toString().trim();
				bdDiscount = new BigDecimal(discount);
				// Dividing by 100.0 always terminates, so BigDecimal.divide without a scale does
				// not throw. Example: amount 200 and discount 5 give 5 / 100.0 = 0.05, and 200 ×
				// 0.05 = 10.0.
				bdDiscountPercent = bdDiscount.divide(bdPercent);
				disCount = bdInputNumber.multiply(bdDiscountPercent)
						.floatValue();
				if (!EmptyUtils
						.isEmptyString(this.allvalue_tv.getText().toString())) {
					// The rebate is capped at the total value shown. Example: a rebate of 10.0
					// with allvalue "8" becomes 8.0. When the text is empty, allvalue keeps its
					// previous value, which starts at 0.
					float count = Float.valueOf(this.allvalue_tv.getText()
							.toString());
					allvalue = count;
				}
				if (disCount > allvalue) {
					disCount = allvalue;
				}
				if (!EmptyUtils.isEmptyString(discount)
						&& !discount.equals("无")) {
					// The dialog shows the entered amount and the paycount, and the confirm button
					// starts the exchange.
					dialogBuilder = new ExchangeDialog(context,
							R.style.dialog_untran);
					dialogBuilder.setNumber1Value(inputNumber);
					dialogBuilder.setNumber2Value(paycount);
					// Showing a dialog on a finishing activity would fail to attach to its window,
					// so it is skipped.
					if (!isFinishing()) {// 判断当前activity是否已经关闭，如果已经关闭就不显示dialog
						dialogBuilder.setButton1Click(new OnClickListener() {
							// 确定提交
							@Override
							public void onClick(View v) {
								/**
								 * 提交数据，获取返点
								 */
								String shopId = String
										.valueOf(application.getUser_2()
												.getShopId());
								int memberid = application.getUser_2().getId();
								new ExchangeTask()
										.execute(new String[] {
												shopId,
												inputNumber,
												recordid,
												String.valueOf(memberid)
										});
							}

						}).setButton2Click(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialogBuilder.dismiss();
								dialogBuilder = null;
							}
						}).show();

					}
				}
			} else {
				CommonTools.showShortToast(view.getContext(), "请输入购买金额");
			}
			break;
		case R.id.clear_bt:
			// The string resource is HTML-escaped before being used as the dialog message.
			String message = TextUtils.htmlEncode(getString(R.string.clearhint));
			builder = new AlertDialog.Builder(context).setTitle("你知道吗?")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							clearAlert.dismiss();
							builder = null;
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming closes the dialog and calls reload; cancelling only
							// closes it and drops the builder.
							clearAlert.dismiss();
							reload();
						}
					}).setMessage(message);
			clearAlert = builder.create();
			clearAlert.show();
			break;
		default:
			break;
		}
	}

	private final int RESULT_ZERO = 0;
	private final int RESULT_ONE = 1;
	/**
	 * Accumulated server value from check results, sent with every later check and with the
	 * exchange itself.
	 */
	private String recordids = null;// 存储一次兑换，多个
	private String inputNumber = ""; // 输入的值
	private String discount = ""; // 返点比例
	private BigDecimal bdInputNumber;// 输入的值
	private BigDecimal bdDiscount;// 返点比例
	private BigDecimal bdDiscountPercent;// 百分比
	/**
	 * Divisor that turns a percentage rebate such as 5 into the factor 0.05.
	 */
	private BigDecimal bdPercent = new BigDecimal("100.0");
	private float disCount = 0.0f; // 到账
	/**
	 * Upper bound for the rebate. It keeps the last parsed total between submits.
	 */
	private float allvalue;
	private DecimalFormat decimalFormat = new DecimalFormat("#.#");

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data nothing is sent and the screen stays as it was.
		if (data != null) {

			Bundle bundles = data.getExtras();
			switch (requestCode) {
			// Scanner result: the code arrives under the key "result". Without a logged-in user
			// the check is abandoned with a toast.
			case 0:
				String freecount = "";
				String memberid = "";
				User mUser = this.application.getUser_2();
				String shopId = "";
				String QRCode = "";
				if (mUser != null) {
					memberid = String.valueOf(mUser.getId());
					freecount = this.amount_et.getText().toString();
					shopId = String.valueOf(mUser.getShopId());
				} else {
					Toast.makeText(getApplicationContext(), "获取不到您的用户信息",
							Toast.LENGTH_LONG).show();
					return;
				}
				QRCode = bundles.getString("result");
				// The argument order matches the InputQRCodeTask contract, but AgainExchangeTask
				// reads recordids and paycount from the fields at run time instead of the last two
				// entries.
				new AgainExchangeTask().execute(new String[] { shopId, QRCode,
						memberid, freecount, recordids, paycount });
				break;
			// Manual entry: the code arrives under the key "qrcode", and the request follows the
			// same user check as the scan branch.
			case RESULT_ONE: // 验证码

				String code = bundles.getString("qrcode");
				User user = this.application.getUser_2();
				if (user != null) {
					shopId = String.valueOf(user.getShopId());
					memberid = String.valueOf(user.getId());
					freecount = this.amount_et.getText().toString();
				} else {
					Toast.makeText(getApplicationContext(), "获取不到您的用户信息",
							Toast.LENGTH_LONG).show();
					return;
				}
				new InputQRCodeTask().execute(new String[] { shopId, code,
						memberid, freecount, recordids, paycount });
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 数据验证码获取
	 * 
	 * @param QRCode
	 */
	private void checkTicketByQrcode(String shopId, String QRCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopid", shopId);
		params.put("code", QRCode);
		new OkHttpRequest.Builder()
				.url(Constants.URL + "mobile/checkBycode.do").params(params)
				.post(new ResultCallback<List<CheckBycode>>() {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						if (loadWaitShow != null) {
							loadWaitShow.dismiss();
							loadWaitShow = null;
							loadWaitDialog = null;
						}
						loadWaitDialog = new LoadingDialog.Builder(
								ExchangeActivity.this);
						loadWaitDialog.setTitle("正在加载...");
						loadWaitShow = loadWaitDialog.show();
					}

					@Override
					public void onAfter() {
						super.onAfter();
						if (loadWaitShow != null) {
							loadWaitShow.dismiss();
							loadWaitShow = null;
							loadWaitDialog = null;
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(getApplicationContext(), "网络信号不好,或数据错误",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onResponse(List<CheckBycode> response) {
						for (CheckBycode checkBycode : response) {
							Toast.makeText(
									getApplicationContext(),
									checkBycode.getMsg() + "|"
											+ checkBycode.getQrcode(),
									Toast.LENGTH_LONG).show();
							setResultView(checkBycode);
						}
					}
				});
	}

	/**
	 * Posts the confirmed exchange. Success clears the entry fields and shows the payable and
	 * total amounts.
	 */
	private class ExchangeTask extends
			AsyncTask<String, Void, CouponExchange> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadWaitShow != null) {
				loadWaitShow.dismiss();
				loadWaitShow = null;
				loadWaitDialog = null;
			}
			loadWaitDialog = new LoadingDialog.Builder(ExchangeActivity.this);
			loadWaitShow = loadWaitDialog.setTitle("正在加载...").show();
		}

		@Override
		protected CouponExchange doInBackground(String... params) {
			CouponExchange obj = null;
			try {
				UserService service = new UserServiceImpl();
				// recordids is read from the field when the task runs, not when it was started.
				obj = service.getExchange(params[0], params[1], params[2],
						params[3], recordids);
			} catch (final Exception e) {
				e.printStackTrace();
				ExchangeActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonTools.showShortToast(ExchangeActivity.this,
								"网络不好,或数据错误");
					}
				});
			}
			return obj;
		}

		@Override
		protected void onPostExecute(CouponExchange result) {
			super.onPostExecute(result);
			if (loadWaitShow != null) {
				loadWaitShow.dismiss();
				loadWaitShow = null;
				loadWaitDialog = null;
			}
			// The confirm dialog is closed whether or not the exchange succeeded.
			if (dialogBuilder != null) {
				dialogBuilder.dismiss();
				dialogBuilder = null;
			}
			if (result != null) {
				/**
				 * 提交后清空所有的输入。等待下次兑换
				 */
				amount_et.setText("");
				ticketAmount.setText("");
				qrcode.setText("");
				ticketAmount.setHint("无");
				qrcode.setHint("无");
				if (!EmptyUtils.isEmptyString(result.getResult())) {
					success_tv.setText(result.getResult());
					success_tv.setTextColor(Color.BLUE);
				}
				if (!EmptyUtils.isEmptyString(result.getTotalcount())) {
					totalcount_tv.setText(result.getTotalcount());
				} else {
					totalcount_tv.setText("0");
				}
				/** 应付金额 */
				if (!EmptyUtils.isEmptyString(result.getNeedpaymoney())) {
					needpaymoney_tv.setText(result.getNeedpaymoney());
				} else {
					needpaymoney_tv.setText("0");
				}
				// A message marks failure and shows the red error panel; otherwise the success
				// panel replaces the check result panel.
				if (!EmptyUtils.isEmptyString(result.getMsg())) {
					result1_linear.setVisibility(View.GONE);
					result2_linear.setVisibility(View.GONE);
					result3_linear.setVisibility(View.VISIBLE);
					result_tv.setText(result.getMsg());
					result_tv.setTextColor(Color.RED);
				} else {
					result1_linear.setVisibility(View.GONE);
					result2_linear.setVisibility(View.VISIBLE);
					result3_linear.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * 输入验证码后校验
	 * 
	 * String[] { shopId, code, memberid, freecount, recordids, paycount }
	 */
	private class InputQRCodeTask extends AsyncTask<String, Void, CheckBycode> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadWaitShow != null) {
				loadWaitShow.dismiss();
				loadWaitShow = null;
				loadWaitDialog = null;
			}
			loadWaitDialog = new LoadingDialog.Builder(context);
			loadWaitShow = loadWaitDialog.setTitle("正在加载...").show();
		}

		@Override
		protected CheckBycode doInBackground(String... params) {
			CheckBycode obj = null;
			try {
				UserService service = new UserServiceImpl();
				obj = service.getCheckBycode(params[0], params[1], params[2],
						params[3], params[4], params[5]);
				// If the service returns null, this call throws; the catch then shows the toast
				// and the task returns null.
				obj.setQrcode(params[1]);
				// Only non-empty values replace the accumulators, so an empty reply keeps the
				// coupons gathered so far.
				if (!TextUtils.isEmpty(obj.getRecordids())) {
					recordids = obj.getRecordids();
				}
				if (!TextUtils.isEmpty(obj.getPaycount())) {
					paycount = obj.getPaycount();
				}
			} catch (final Exception e) {
				e.printStackTrace();
				ExchangeActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonTools.showShortToast(ExchangeActivity.this,
								"获取验证码失败,请重新输入");
					}
				});
			}
			return obj;
		}

		@Override
		protected void onPostExecute(CheckBycode result) {
			super.onPostExecute(result);
			if (loadWaitShow != null) {
				loadWaitShow.dismiss();
				loadWaitShow = null;
				loadWaitDialog = null;
			}
			// A null result has already produced a toast from the background step, so nothing more
			// is shown here.
			if (result != null) {
				setResultView(result);
			}
		}

	}

	/**
	 * 扫描后再次兑换校验
	 * 
	 * String[] { shopId, code, memberid, freecount, recordids, paycount }
	 */
	private class AgainExchangeTask extends
			AsyncTask<String, Void, CheckBycode> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadWaitShow != null) {
				loadWaitShow.dismiss();
				loadWaitShow = null;
				loadWaitDialog = null;
			}
			loadWaitDialog = new LoadingDialog.Builder(context);
			loadWaitShow = loadWaitDialog.setTitle("正在加载...").show();
		}

		@Override
		protected CheckBycode doInBackground(String... params) {
			CheckBycode obj = null;
			// With null params no request is made, and onPostExecute reports that there is no
			// coupon.
			if (params != null) {
				String shopId = params[0];
				String qrcode = params[1];
				String memberid = params[2];
				String freecount = params[3];

				try {
					UserService service = new UserServiceImpl();
					obj = service.getCheckBycode(shopId, qrcode, memberid,
							freecount, recordids, paycount);
					obj.setQrcode(qrcode);
					if (!TextUtils.isEmpty(obj.getRecordids())) {
						recordids = obj.getRecordids();
					}
					if (!TextUtils.isEmpty(obj.getPaycount())) {
						paycount = obj.getPaycount();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ExchangeActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonTools.showShortToast(ExchangeActivity.this,
									"网络不好,或数据错误");
						}
					});
				}
			}
			return obj;
		}

		@Override
		protected void onPostExecute(CheckBycode result) {
			super.onPostExecute(result);
			if (loadWaitShow != null) {
				loadWaitShow.dismiss();
				loadWaitShow = null;
				loadWaitDialog = null;
			}
			if (result != null) {
				setResultView(result);
			} else {
				Toast.makeText(getApplicationContext(), "没有现金券",
						Toast.LENGTH_LONG).show();
			}
		}

	}
}

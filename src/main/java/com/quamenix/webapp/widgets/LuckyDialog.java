/*
 * Provides three dialog variants for a random cash-bonus claim, chosen by constructor signature.
 * The form variant pre-fills card, ID-card, name and phone fields from the application's
 * getUser_2() record and validates them on click. It then draws a two-digit random amount into
 * BaseApplication and saves the user through UserService on a background AsyncTask. On a "true"
 * reply it records the claim in the "lucky" SharedPreferences under the user id, closes itself and
 * opens the result variant with the amount. Any other reply shows a toast and restores the user's
 * earlier fields. The view variant shows a fixed image sized to a given width plus the amount
 * text.
 */
package com.quamenix.webapp.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class LuckyDialog extends Dialog {
	private TextView tvTitle;
	private TextView tvContent;
	private EditText etCardNum;
	private EditText etIcCardNum;
	private EditText etName;
	private EditText etPhone;

	/**
	 * Dismisses this dialog on any message. The success path posts message 0 after calling dismiss
	 * directly, so dismissal is requested again on a later loop pass. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			dismiss();
			return false;
		}
	});

	private BaseApplication application;

	/**
	 * Form variant; width and height are not used for this dialog's own layout and are only
	 * forwarded to the result dialog opened after a successful save.
	 */
	public LuckyDialog(final Context context, int theme, final int width,
			final int height) {
		super(context, theme);

		setContentView(R.layout.lucky_money);
		application = BaseApplication.getInstance();
		tvTitle = (TextView) findViewById(R.id.textview_title);
		tvContent = (TextView) findViewById(R.id.textView_content);
		etCardNum = (EditText) findViewById(R.id.et_lucky_card_num);
		etIcCardNum = (EditText) findViewById(R.id.et_lucky_ic_card_num);
		etName = (EditText) findViewById(R.id.et_lucky_name);
		etPhone = (EditText) findViewById(R.id.et_lucky_phone);

		// Each stored value is copied into its field only when it is non-empty and not the literal
		// text "null" in any letter case; otherwise the field stays blank.
		if (!EmptyUtils.isEmptyString(application.getUser_2().getIccard())
				&& !application.getUser_2().getIccard()
						.equalsIgnoreCase("null")) {
			etIcCardNum.setText(application.getUser_2().getIccard());
		}
		if (!EmptyUtils.isEmptyString(application.getUser_2().getCardN())
				&& !application.getUser_2().getCardN()
						.equalsIgnoreCase("null")) {
			etCardNum.setText(application.getUser_2().getCardN());
		}
		if (!EmptyUtils.isEmptyString(application.getUser_2().getRealName())
				&& !application.getUser_2().getRealName()
						.equalsIgnoreCase("null")) {
			etName.setText(application.getUser_2().getRealName());
		}
		if (!EmptyUtils.isEmptyString(application.getUser_2().getTelephone())
				&& !application.getUser_2().getTelephone()
						.equalsIgnoreCase("null")) {
			etPhone.setText(application.getUser_2().getTelephone());
		}

		Button btnExit = (Button) findViewById(R.id.btn_lucky_exit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaving needs confirmation: only the positive button dismisses the form, and the
				// negative button just closes the alert.
				new AlertDialog.Builder(context).setTitle("退出活动")
						.setMessage("确定退出活动?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dismiss();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		Button btnGet = (Button) findViewById(R.id.btn_lucky);
		btnGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String icCardNum = etIcCardNum.getText().toString();
				String cardNum = etCardNum.getText().toString();
				String name = etName.getText().toString();
				String phone = etPhone.getText().toString();

				// Checks run in a fixed order: card, ID card, name, phone non-empty, then ID card
				// length 18 to 20, then phone exactly 11 characters. The first failing check shows
				// its own toast and nothing is submitted. For example, all fields filled with a
				// 17-character ID gives the length toast.
				if (cardNum.length() != 0 && cardNum != null) {
					if (icCardNum.length() != 0 && icCardNum != null) {
						if (name.length() != 0 && name != null) {
							if (phone.length() != 0 && phone != null) {
								if (icCardNum.length() >= 18
										&& icCardNum.length() <= 20) {
									if (phone.length() != 11) {
										Toast.makeText(context,
												"联系方式必须为11位手机号!",
												Toast.LENGTH_SHORT).show();
									} else {
										SimpleDateFormat sf = new SimpleDateFormat(
												"yyyy-MM-dd hh:mm");
										try {
											@SuppressWarnings("unused")
											Date Gstartime = sf
													.parse("2015-02-28 08:30");
											@SuppressWarnings("unused")
											Date Gendtime = sf
													.parse("2015-03-05 18:00");

											@SuppressWarnings("unused")
											Date nowTime = new Date(System
													.currentTimeMillis());
											if (application.getUser_2() != null) {
												@SuppressWarnings("unused")
												String userCardNum = application
														.getUser_2().getCardN();
											}

											// The amount is stored in BaseApplication before the
											// task starts, because doInBackground reads it back
											// from there rather than receiving it as a parameter.
											String value = getLuckyMoney();

											BaseApplication.getInstance()
													.setLuckyMoney(value);
										} catch (ParseException e) {
											e.printStackTrace();
										}

										// The execute arguments arrive in doInBackground as
										// params[0] card number, params[1] name, params[2] phone
										// and params[3] ID card, in that order.
										new AsyncTask<String, Void, String[]>() {
											private Dialog dialog;

											@Override
											protected void onPreExecute() {
												dialog = CommonTools
														.createLoadingDialog(context);
												dialog.show();
											}

											@Override
											protected void onPostExecute(
													String[] result) {
												dialog.dismiss();

												// result[0] is null when saveData threw or the reply
												// had no "result" key; both comparisons then fail
												// and the generic failure toast is shown.
												if ("false"
														.equalsIgnoreCase(result[0])) {
													Toast.makeText(context,
															"手机号已经存在,请更换再试",
															Toast.LENGTH_LONG)
															.show();

												} else if ("true"
														.equalsIgnoreCase(result[0])) {
													BaseApplication
															.getInstance()
															.setHadGetLucky(
																	true);
													SharedPreferences share = context
															.getSharedPreferences(
																	"lucky",
																	Context.MODE_PRIVATE);
													SharedPreferences.Editor editor = share
															.edit();

													// The key is the user id turned into a string by
													// concatenating an empty string, so each user gets
													// their own claimed flag.
													editor.putBoolean(
															BaseApplication
																	.getInstance()
																	.getUser_2()
																	.getId()
																	+ "", true);
													editor.commit();

													dismiss();

													handler.sendEmptyMessage(0);

													// The amount is prefixed with "1" and opens the
													// result variant, for example result[1] "07" becomes
													// the text "107".
													new LuckyDialog(
															context,
															R.style.dialog,
															"1" + result[1],
															width, height)
															.show();
													Toast.makeText(
															context,
															"恭喜您,我们会在2015年3月07号把该红包转到您卡上,请注意查收!",
															Toast.LENGTH_LONG)
															.show();
												} else {
													Toast.makeText(context,
															"提交失败,请稍后再试",
															Toast.LENGTH_LONG)
															.show();
												}

											}

											@Override
											protected String[] doInBackground(
													String... params) {
												// result[0] holds the server status and result[1]
												// the amount; either stays null if an exception
												// interrupts the try block first.
												String[] result = new String[2];
												User user = BaseApplication
														.getInstance()
														.getUser_2();
												// The shared user object is edited in place before
												// saving, so its previous values are kept here to
												// put back if the save does not succeed.
												String oldCardN = user.getCardN();
												String oldAddress = user.getAddress();
												String oldRealName = user.getRealName();
												String oldTelephone = user.getTelephone();

												try {
													UserService service = new UserServiceImpl();
													// The trimmed card number gets a bracketed suffix
													// carrying the amount. For example, card "6222" with
													// amount "07" becomes "6222" + "<A07" + marker text
													// + ">".
													user.setCardN(params[0]
															.trim()
															+ "<A"
															+ BaseApplication
																	.getInstance()
																	.getLuckyMoney()
															+ "勿删括号信息>");
													String address;
													// Any earlier "<身份证" suffix is cut off before the
													// new one is appended, so repeated submissions
													// replace the ID-card tag instead of stacking
													// copies.
													if (user.getAddress()
															.indexOf("<身份证") != -1) {
														address = user
																.getAddress()
																.substring(
																		0,
																		user.getAddress()
																				.indexOf(
																						"<身份证"));
													} else {
														address = user
																.getAddress();
													}
													user.setAddress(address
															+ "<身份证"
															+ params[3].trim()
															+ "勿删括号信息>");
													user.setRealName(params[1]
															.trim());
													user.setTelephone(params[2]
															.trim());
													JSONObject json = service
															.saveData(user);
													if (!json.isNull("result")) {
														result[0] = json
																.getString("result");
													}
													result[1] = BaseApplication
															.getInstance()
															.getLuckyMoney();
												} catch (Exception e) {
													e.printStackTrace();
												}
												// Any status other than "true", including null,
												// rolls all four fields back to their snapshot.
												if (!"true".equalsIgnoreCase(result[0])) {
													user.setCardN(oldCardN);
													user.setAddress(oldAddress);
													user.setRealName(oldRealName);
													user.setTelephone(oldTelephone);
												}
												return result;
											}
										}.execute(cardNum, name, phone,
												icCardNum);

									}

								} else {
									Toast.makeText(context, "身份证号必须为18~20位!",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(context, "联系方式不能为空!",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "真实姓名不能为空!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "身份证号不能为空!",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(context, "卡号不能为空!", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	/**
	 * View variant: the window width is set to width and the image is laid out as a width × width
	 * square.
	 */
	public LuckyDialog(Context context, int theme, int width, String type) {
		super(context, theme);

		setContentView(R.layout.lucky_money_view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		dialogWindow.setAttributes(lp);
		ImageView ivLucky = (ImageView) findViewById(R.id.iv_lucky_money_view);
		TextView tvCount = (TextView) findViewById(R.id.tv_count);

		// Every "A" in type becomes "1", for example "A25" shows as "红包¥125元".
		String value = type.replace("A", "1");

		tvCount.setText("红包¥" + value + "元");

		ivLucky.setImageResource(R.drawable.lucky_money_25);
		LinearLayout.LayoutParams laParams = new LinearLayout.LayoutParams(width, width);
		ivLucky.setLayoutParams(laParams);

		Button btnExit = (Button) findViewById(R.id.btn_lucky_exit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * Result variant: it cannot be cancelled with back, so only the confirm button closes it. The
	 * w and h arguments do not affect its layout.
	 */
	public LuckyDialog(Context context, int theme, String type, int w, int h) {
		super(context, theme);
		setContentView(R.layout.lucky_money_get_layout);
		application = BaseApplication.getInstance();

		TextView tvCount = (TextView) findViewById(R.id.tv_lucky_count);
		ImageView ivCash = (ImageView) findViewById(R.id.iv_lucky_cash);

		EditText etCardNum = (EditText) findViewById(R.id.et_lucky_card_num);
		EditText etIcCardNum = (EditText) findViewById(R.id.et_lucky_ic_card_num);
		Button btnConfirm = (Button) findViewById(R.id.btn_lucky_confirm);

		etName = (EditText) findViewById(R.id.et_lucky_name);
		etPhone = (EditText) findViewById(R.id.et_lucky_phone);

		// Card, name and phone are shown as stored unless they equal the placeholder text "点击设置",
		// which is replaced by an empty field. The getters are called directly, so each value must
		// be non-null.
		if (BaseApplication.getInstance().getUser_2().getCardN()
				.equals("点击设置")) {
			etCardNum.setText("");
		} else {
			etCardNum.setText(BaseApplication.getInstance().getUser_2()
					.getCardN());
		}

		if (BaseApplication.getInstance().getUser_2().getRealName()
				.equals("点击设置")) {
			etName.setText("");
		} else {
			etName.setText(BaseApplication.getInstance().getUser_2()
					.getRealName());
		}

		if (BaseApplication.getInstance().getUser_2().getTelephone()
				.equals("点击设置")) {
			etPhone.setText("");
		} else {
			etPhone.setText(BaseApplication.getInstance().getUser_2()
					.getTelephone());
		}

		setCancelable(false);

		// type is shown exactly as passed, for example "107" from the form's success path.
		tvCount.setText(type);

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LuckyDialog.this.dismiss();

			}
		});

	}

	/**
	 * nextInt(51) yields 0 to 50 inclusive, and single digits are zero-padded: 7 becomes "07"
	 * while 50 stays "50". The result is therefore always two characters.
	 */
	public String getLuckyMoney() {
		Random rand = new Random();
		String val = String.valueOf(rand.nextInt(51));

		if (val.length() == 1) {
			val = "0" + val;
		}

		return val;
	}
}

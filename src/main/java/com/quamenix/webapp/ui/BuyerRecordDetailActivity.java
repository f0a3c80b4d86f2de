/*
 * Shows one buyer exchange record: coupon value, activity dates, coupon code as text and as a QR
 * image, gift text and shop details. onCreate reads the record id, and optionally a ready record,
 * from the intent extras. findViewById binds the views, then either renders that record at once or
 * fetches it by id in RecordDetailTask. The background result lands in the shared obj field before
 * initView renders it, and initView also stores the code through NewTicketTable. Screen brightness
 * is raised in onResume and restored on pause and destroy.
 */
package com.quamenix.webapp.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dtr.zxing.encode.EncodingHandler;
import com.google.zxing.WriterException;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.common.database.table.NewTicketTable;
import com.quamenix.webapp.common.database.utils.DBHelperUtil;
import com.quamenix.webapp.entity.BuyerRecordDetail;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.ImageLoadUtil;

import java.io.IOException;
import java.net.SocketException;
import java.sql.Date;

import org.json.JSONException;

public class BuyerRecordDetailActivity extends BaseActivity implements
		OnClickListener {

	private TextView tvValue,// 奖励金额
			tvActivitystartdate, // 开始时间
			tvActivityenddate, // 结束时间
			tvCode, // 优惠券号码
			tvGiftinfo, // 优惠内容
			tvShopname, // 店名
			tvShopaddress, // 店址
			tvShopinfo, // 店内情况
			tvShoptell; // 电话
	private ImageView ivCode, btExit; // 二维码,退出
	private String id; //兑换记录表id
	/**
	 * Side length in pixels passed to EncodingHandler.createQRCode.
	 */
	private int widthAndHeight = 500; // 二维码的宽和高
	/**
	 * Holds the last generated QR bitmap; it stays null if the first encoding attempt throws.
	 */
	private Bitmap bm;
	/**
	 * The record initView renders, taken from detailItem or written by
	 * RecordDetailTask.doInBackground.
	 */
	private BuyerRecordDetail obj;
	private UserService service;
	private ImageLoadUtil loader;
	private LinearLayout tvValue_layout;// 买家赚现金
	/**
	 * Record passed in the extras; when it is present no network request is made.
	 */
	private BuyerRecordDetail detailItem;

	@Override
	protected void onResume() {
		super.onResume();
		changeScreenToBrightest();// 点亮屏幕
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		restoreBrightness(); // 恢复亮度
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		restoreBrightness(); // 恢复亮度
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_detail);
		// Runs before findViewById, so the helper is initialized before initView writes through
		// NewTicketTable.
		DBHelperUtil.initializeInstance(this);
		loader = ImageLoadUtil.getInstance();
		// 接收兑换记录表ID
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("BuyerExchangeLogKey");
			// 接收兑换记录详细ITEM
			detailItem = bundle.getParcelable("BuyerRecordDetailItem");
		}
		findViewById();
	}

	@Override
	protected void findViewById() {
		tvValue = (TextView) findViewById(R.id.tvMoney);
		tvActivitystartdate = (TextView) findViewById(R.id.tvActivitystartdate);
		tvActivityenddate = (TextView) findViewById(R.id.tvActivityenddate);
		tvCode = (TextView) findViewById(R.id.tvCode);
		tvGiftinfo = (TextView) findViewById(R.id.tvGiftinfo);
		tvShopname = (TextView) findViewById(R.id.tvShopname);
		tvShopaddress = (TextView) findViewById(R.id.tvShopaddress);
		tvShopinfo = (TextView) findViewById(R.id.tvShopinfo);
		tvShoptell = (TextView) findViewById(R.id.tvShoptell);
		ivCode = (ImageView) findViewById(R.id.ivCode);
		tvShopinfo.setMovementMethod(ScrollingMovementMethod.getInstance()); 
		tvValue_layout = (LinearLayout) findViewById(R.id.tvValue_layout);
		btExit = (ImageView) findViewById(R.id.btn_exit);
		btExit.setOnClickListener(this);

		if (detailItem != null) {
			obj = detailItem;
			initView();
		} else {
			// With no extras, id is null and String.valueOf turns it into the text "null", which
			// is sent as the id.
			new RecordDetailTask().execute(String.valueOf(id));
		}
	}

	@Override
	protected void initView() {
		// 奖金
		if (!EmptyUtils.isEmptyString(obj.getValue())) {
			tvValue.setText(obj.getValue());
		}
		// 开始时间
		if (!EmptyUtils.isEmptyString(obj.getActivitystartdate())) {
			// The stored value is epoch milliseconds as text, and java.sql.Date.toString prints it
			// as yyyy-mm-dd in the default time zone; non-numeric text makes Long.parseLong throw
			// NumberFormatException.
			tvActivitystartdate.setText(new Date(Long.parseLong(obj
					.getActivitystartdate())).toString());
		}
		// 结束时间
		if (!EmptyUtils.isEmptyString(obj.getActivityenddate())) {
			tvActivityenddate.setText(new Date(Long.parseLong(obj
					.getActivityenddate())).toString());
		}
		// 优惠券号码
		if (!EmptyUtils.isEmptyString(obj.getCode())) {
			tvCode.setText(obj.getCode());
		}
		// 优惠内容
		if (!EmptyUtils.isEmptyString(obj.getGiftinfo())) {
			tvGiftinfo.setText(obj.getGiftinfo());
		}
		// 店名
		if (!EmptyUtils.isEmptyString(obj.getShopname())) {
			tvShopname.setText(obj.getShopname());
		}
		// 地址
		if (!EmptyUtils.isEmptyString(obj.getShopaddress())) {
			tvShopaddress.setText(obj.getShopaddress());
		}
		// 店内情况
		if (!EmptyUtils.isEmptyString(obj.getShopinfo())) {
			// Shop info is rendered as HTML and scrolls inside its TextView through the movement
			// method set in findViewById.
			tvShopinfo.setText(Html.fromHtml(obj.getShopinfo()));
			
		}
		// 电话
		if (!EmptyUtils.isEmptyString(obj.getShoptell())) {
			tvShoptell.setText(obj.getShoptell());
		}
		// 判断是否买家赚现金
		if (obj.getIsnew() == 1) {
			if (obj.getConfigtype() == 2) {
				tvValue_layout.setVisibility(View.VISIBLE);
			} else {
				tvValue_layout.setVisibility(View.GONE);
			}
		} else {
			tvValue_layout.setVisibility(View.VISIBLE);
		}
		// 二维码生成
		if (obj.getCode() != null) {
			// The tag is set for any non-null code, even an empty one; the image and the ticket
			// insert both need a non-empty code.
			ivCode.setTag(obj.getCode());
			if (!EmptyUtils.isEmptyString(obj.getCode())) {
				try {
					bm = EncodingHandler.createQRCode(obj.getCode(),
							widthAndHeight);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				// If encoding threw, bm keeps its earlier value and the image is left unchanged,
				// but the code is still inserted below.
				if (bm != null) {
					ivCode.setImageBitmap(bm);
				}
				// 将生成的二维码插入动态
				NewTicketTable.insertNewTicket(obj.getCode());
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_exit: // 退出
			finish();
			break;
		default:
			break;
		}
	}

	/** 异步处理 */
	private class RecordDetailTask extends
			AsyncTask<String, Void, BuyerRecordDetail> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dialog id 0 is shown here and dismissed in onPostExecute whether or not a record
			// came back.
			showDialog(0);
		}

		@SuppressWarnings("static-access")
		@Override
		protected BuyerRecordDetail doInBackground(String... arg0) {
			// Writes the activity's obj field directly, so initView in onPostExecute reads this
			// value rather than the result parameter.
			obj = null;
			service = new UserServiceImpl();
			try {
				obj = service.getRecordDetailForBuyer(arg0[0]);
			} catch (SocketException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						CommonTools.showShortToast(
								BuyerRecordDetailActivity.this, "连接超时");
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						CommonTools.showShortToast(
								BuyerRecordDetailActivity.this, "服务器内部错误。");
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						CommonTools.showShortToast(
								BuyerRecordDetailActivity.this, "服务器内部错误。");
					}
				});
			}
			return obj;
		}

		@Override
		protected void onPostExecute(BuyerRecordDetail result) {
			super.onPostExecute(result);
			dismissDialog(0);
			// A null result, from any caught failure, leaves the views unfilled.
			if (result != null) {
				initView();
			}
		}
	}

}

/*
 * Shows the details of one coupon activity. onCreate reads the parcelable passed under
 * "CouponactivityKey" and, when a logged-in user exists, starts getActivityDetailTask with that
 * activity's id and the user's id. The task fetches a CouponDetail off the main thread, stores it
 * in the couponDetail field and calls initView. initView copies each non-empty field into its
 * TextView and shows or hides the extra amount rows. Views are bound by findViewById before the
 * task starts, since initView writes to them, and the exchange button forwards the received extras
 * plus the activity id to ExchangeRecord.
 */
package com.quamenix.webapp.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.CouponActivity;
import com.quamenix.webapp.entity.CouponDetail;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;

import java.net.SocketException;
import java.sql.Date;

/**
 * 融点通、现金券活动详情
 * 
 */
public class ActivityDetailActivity extends BaseActivity {

	/**
	 * Value views filled by initView; each keeps its layout-defined text when the matching
	 * CouponDetail field is empty.
	 */
	private TextView 
					title_tv,
					giftname_tv,
					info_tv,
					validatenum_tv,
					startdate_tv,
					remark_tv,
					enddate_tv,
					sendnum_tv,
					usednum_tv,
					checknum_tv,
					leaveusedvalue_tv,
					leaveunusedvalue_tv,
					giftprice_tv,
					giftprice_validatenum_tv,
					usedValue_tv,
					nousednum_tv,
					exchangeValue_tv ;
	
	private Button exchange_bt, back_bt;// 兑换记录/返回
	
	/**
	 * Rows holding the extra amount fields; initView switches all six together, depending on isnew
	 * and configtype.
	 */
	private TableRow giftprice_layout, giftprice_validatenum_layout,
				usedValue_layout, leaveusedvalue_layout, nousednum_layout,
				leaveunusedvalue_layout;
	
	private UserService service ; 
	private BaseApplication application;
	private CouponActivity ca ; // 融点通、现金券活动实体类
	/**
	 * Set only by getActivityDetailTask.onPostExecute on a non-null result; initView does nothing
	 * while it is null.
	 */
	private CouponDetail couponDetail = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, as the platform requires features
		// to be set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE) ; 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail) ; 
		
		application = BaseApplication.getInstance() ; 
		service = new UserServiceImpl() ; 
		
		// Views are bound before the task starts so that initView can write to them when the
		// result arrives.
		findViewById() ; 
		ca = getIntent().getExtras().getParcelable("CouponactivityKey") ; 
		// Without an application instance or a logged-in user no request is made, and the screen
		// keeps the layout's default text.
		if(application != null){
			User user = application.getUser_2() ; 
			if(user != null){
				// The task receives the activity id as params[0] and the user id, turned into a
				// string, as params[1].
				new getActivityDetailTask().execute(ca.getId(),String.valueOf(user.getId()));
			}
		}
	}

	
	@Override
	protected void findViewById() {
		giftprice_layout = (TableRow) findViewById(R.id.giftprice_layout);
		giftprice_validatenum_layout = (TableRow) findViewById(R.id.giftprice_validatenum_layout);
		usedValue_layout = (TableRow) findViewById(R.id.usedValue_layout);
		leaveusedvalue_layout = (TableRow) findViewById(R.id.leaveusedvalue_layout);
		nousednum_layout = (TableRow) findViewById(R.id.nousednum_layout);
		leaveunusedvalue_layout = (TableRow) findViewById(R.id.leaveunusedvalue_layout);
						
		title_tv = (TextView) findViewById(R.id.title_tv);
		
		giftname_tv = (TextView) findViewById(R.id.giftname_tv);
		info_tv = (TextView) findViewById(R.id.info_tv);
		validatenum_tv = (TextView) findViewById(R.id.validatenum_tv);
		startdate_tv = (TextView) findViewById(R.id.startdate_tv);
		remark_tv = (TextView) findViewById(R.id.remark_tv);
		enddate_tv = (TextView) findViewById(R.id.enddate_tv);
		sendnum_tv = (TextView) findViewById(R.id.sendnum_tv);
		usednum_tv = (TextView) findViewById(R.id.usednum_tv);
		checknum_tv = (TextView) findViewById(R.id.checknum_tv);
		leaveusedvalue_tv = (TextView) findViewById(R.id.leaveusedvalue_tv);
		leaveunusedvalue_tv = (TextView) findViewById(R.id.leaveunusedvalue_tv);
		
		
		giftprice_tv = (TextView) findViewById(R.id.giftprice_tv);
		giftprice_validatenum_tv = (TextView) findViewById(R.id.giftprice_validatenum_tv);
		usedValue_tv = (TextView) findViewById(R.id.usedValue_tv);
		nousednum_tv = (TextView) findViewById(R.id.nousednum_tv);
		exchangeValue_tv = (TextView) findViewById(R.id.exchangevalue_tv);	
		
		exchange_bt = (Button) findViewById(R.id.exchange_bt);
		exchange_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityDetailActivity.this,ExchangeRecord.class);
				// Reuses the extras this screen received, so ExchangeRecord gets the same
				// CouponactivityKey entry plus the activity id under "activityid".
				Bundle bundle = getIntent().getExtras();
				bundle.putString("activityid", ca.getId());
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		
	}

	@Override
	protected void initView() {
		
		/**
		 * 显示活动详情
		 */
		
		if (couponDetail != null) {
			// Each field is written only when non-empty, so a missing value leaves whatever text
			// the view already had.
			if (!EmptyUtils.isEmptyString(couponDetail.getTitle())) {
				title_tv.setText(couponDetail.getTitle());// 活动标题
			}
			if (!EmptyUtils.isEmptyString(couponDetail.getGiftname())) {
				giftname_tv.setText(couponDetail.getGiftname());// 活动名称
			}
			if (!EmptyUtils.isEmptyString(couponDetail.getInfo())) {
				info_tv.setText(couponDetail.getInfo()); // 活动描述
			}
			if (!EmptyUtils.isEmptyString(couponDetail.getValidatenum())) {
				validatenum_tv.setText(couponDetail.getValidatenum());// 有效数量,相当于投放量
			}
			if (!EmptyUtils.isEmptyString(couponDetail.getStartdate())) {
				// Dates arrive as epoch milliseconds in string form; java.sql.Date.toString prints
				// only the yyyy-mm-dd part, in the device's time zone.
				startdate_tv.setText(new Date(Long.parseLong(couponDetail
						.getStartdate())).toString()); // 开始日期
			}
			if (!EmptyUtils.isEmptyString(couponDetail.getRemark())) {
				// The remark is HTML, rendered as styled text rather than shown with its tags.
				remark_tv.setText(Html.fromHtml(couponDetail.getRemark())); // 活动备注
			}
			if (!EmptyUtils.isEmptyString(couponDetail.getEnddate())) {
				enddate_tv
						.setText(new Date(Long.parseLong(couponDetail.getEnddate())).toString()); // 结束日期
			}
			if (!EmptyUtils.isEmptyString(couponDetail.getSendnum())) {
				sendnum_tv.setText(couponDetail.getSendnum()); // 已领取数量
			}
			if (!EmptyUtils.isEmptyString(couponDetail.getUsednum())) {
				usednum_tv.setText(couponDetail.getUsednum().toString());// 已使用数量
			}
			if (!EmptyUtils.isEmptyString(couponDetail.getChecknum())) {
				checknum_tv.setText(couponDetail.getChecknum().toString());// 已核销数量
			}
			if (!EmptyUtils.isEmptyString(couponDetail.getLeaveusedvalue())) {
				leaveusedvalue_tv.setText(couponDetail.getLeaveusedvalue());// 待核销金额
			}
			if (!EmptyUtils.isEmptyString(couponDetail.getLeaveunusedvalue())) {
				leaveunusedvalue_tv.setText(couponDetail.getLeaveunusedvalue());// 未使用金额
			}
			if (!EmptyUtils.isEmptyString(couponDetail.getGiftprice())) {
				giftprice_tv.setText(couponDetail.getGiftprice());// 面额
			}
			
			// 面额*投放数量
			if (!EmptyUtils.isEmptyString(couponDetail.getGiftprice())
					&& !EmptyUtils.isEmptyString(couponDetail.getValidatenum())) {
				int giftprice_validatenum = Integer.parseInt(couponDetail
						.getGiftprice())
						* Integer.parseInt(couponDetail.getValidatenum());
				giftprice_validatenum_tv.setText(String.valueOf(giftprice_validatenum));// 总金额
			}

			if (!EmptyUtils.isEmptyString(couponDetail.getUsedValue())) {
				usedValue_tv.setText(couponDetail.getUsedValue());// 使用金额
			}
			if (!EmptyUtils.isEmptyString(couponDetail.getNousednum())) {
				nousednum_tv.setText(couponDetail.getNousednum());// 未使用数量
			}
			if (!EmptyUtils.isEmptyString(couponDetail.getExchangeValue())) {
				exchangeValue_tv.setText(couponDetail.getExchangeValue());// 兑换金额
			}
			
			
			// 融点通显示总金额，现金券不显示
			if(couponDetail.getIsnew()==1){//融点通
				if(couponDetail.getConfigtype()==2){//改价
					giftprice_layout.setVisibility(View.VISIBLE);
					giftprice_validatenum_layout.setVisibility(View.VISIBLE);
					usedValue_layout.setVisibility(View.VISIBLE);
					leaveusedvalue_layout.setVisibility(View.VISIBLE);
					nousednum_layout.setVisibility(View.VISIBLE);
					leaveunusedvalue_layout.setVisibility(View.VISIBLE);
				}else{
					
					giftprice_layout.setVisibility(View.GONE);
					giftprice_validatenum_layout.setVisibility(View.GONE);
					usedValue_layout.setVisibility(View.GONE);
					leaveusedvalue_layout.setVisibility(View.GONE);
					nousednum_layout.setVisibility(View.GONE);
					leaveunusedvalue_layout.setVisibility(View.GONE);
				}
				
			}
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to the StatService analytics library; the two
		// calls are paired across the lifecycle.
		StatService.onResume(ActivityDetailActivity.this); // 百度
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(ActivityDetailActivity.this); // 百度
	}

	@Override
	public void finishActivity(View v) {
		finish();
	}

	/**
	 * 获取活动详情的任务
	 *
	 */
	public class getActivityDetailTask extends
			AsyncTask<String, Void, CouponDetail> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Opens dialog 0 for the whole request; onPostExecute closes it on every outcome,
			// including failure.
			showDialog(0);
		}

		@Override
		protected CouponDetail doInBackground(String... params) {
			CouponDetail couponDetail = null;
			try {
				service = new UserServiceImpl();
				couponDetail = service.getActivityDetailForSaler(params[0], params[1]);

			} catch (SocketException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonTools.showShortToast(ActivityDetailActivity.this , "连接超时");
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return couponDetail;
		}

		@Override
		protected void onPostExecute(CouponDetail couponDetail) {
			dismissDialog(0);
			// A null result leaves the field and views untouched, so a failed request shows the
			// layout defaults.
			if(couponDetail != null){
				ActivityDetailActivity.this.couponDetail = couponDetail ; 
				initView() ;
			}

		}

	}

}

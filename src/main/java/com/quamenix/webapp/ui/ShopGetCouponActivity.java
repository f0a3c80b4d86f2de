/*
 * Shows a shop's coupons in a pull-to-refresh list and lets the signed-in member claim one by
 * tapping it. onCreate reads the shop id from the intent, posts a handler message that attaches
 * the shared adapter, then calls refreshData. refreshData GETs the shop's coupons, parses the JSON
 * array with Gson into mCouponShopList and hands it to the adapter; pulling down repeats it.
 * Tapping a row calls getShopCoupon with the member id and the row's two coupon ids, and the
 * server's message is shown as a toast.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.ShopGetCouponAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.CouponShop;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *商家优惠券领取
 */
public class ShopGetCouponActivity extends Activity {

	private Context context = null;
	
	private PullToRefreshListView pullToRefreshListView = null; 
	
	private Gson mGson = new Gson();
	
	private TextView tvMainTitle;

	private BaseApplication mApplication;
	
	private List<CouponShop> mCouponShopList;
	
	private String mShopId;
	
	private ProgressBar mProgressBar;
	
	private String resultErrorMessage;
	/**
	 * 适配器
	 */
	private ShopGetCouponAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.shop_get_coupon);
		
		// May be null when the extra is missing; refreshData then shows a toast instead of sending
		// a request.
		mShopId = getIntent().getStringExtra("shopId");
		
		mApplication = BaseApplication.getInstance();
		tvMainTitle = (TextView) findViewById(R.id.tv_coupon_title);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		
		//刷新数据
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();
			}
		});
		//点击领取优惠券
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CouponShop vo = (com.quamenix.webapp.entity.CouponShop) ((Adapter) parent.getAdapter()).getItem(position);
				String mId = null;
				// A member id exists only for a signed-in user; otherwise mId stays null and the
				// "unknown user" toast below fires.
				if (mApplication.getUser_2() != null) {
					int memberid = mApplication.getUser_2().getId();
					mId = String.valueOf(memberid);
				}
				if (vo != null) {
					if (!EmptyUtils.isEmptyString(mId) && !EmptyUtils.isEmptyString(vo.getCouponactivityid()) && 
							!EmptyUtils.isEmptyString(vo.getShopcouponid())) {
						getShopCoupon(mId,vo.getCouponactivityid(),vo.getShopcouponid());
					}else{
						Toast.makeText(view.getContext(), "未知的用户或优惠券,领取失败", Toast.LENGTH_LONG).show();
					}
				}else{
					
					Toast.makeText(view.getContext(), "该优惠券信息不完整,领取失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Starts with no rows; refreshData supplies them later through mAdapter.set.
		mAdapter = new ShopGetCouponAdapter(this, null);
		//设置适配器
		mHandler.sendEmptyMessage(1);
		//先开始显示一些数据
		refreshData();
	}
	
	
	/**
	 * 刷新优惠券数据
	 */
	private void refreshData() {
		// Cleared so a message left over from an earlier failed refresh is not shown again.
		resultErrorMessage = "";
		if (!EmptyUtils.isEmptyString(mShopId)) {
			User mUser = mApplication.getUser_2();
			
			// Example: shop 12 with member 7 gives getShopCoupon.do?shopid=12&memberid=7&mac=…;
			// memberid is left out when nobody is signed in.
			String url = Constants.URL + "/mobile/getShopCoupon.do?shopid=" + mShopId;
			if (mUser != null) {
				url = url + "&memberid=" + mUser.getId();
			}
			url = url + "&mac=" + PhoneInfo.getMacAddressLower();
			
			new OkHttpRequest.Builder().url(url)
				.get(new mResultCall<String>() {
					@Override
					public void onError(Request request, Exception e) {
						// Wrapped in runOnUiThread so the toast and the end of the refresh spinner
						// run on the main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "获取数据失败,网络不是很好", Toast.LENGTH_LONG).show();
								pullToRefreshListView.onRefreshComplete();
							}
						});
					}

					@Override
					public void onResponse(String response) {
						JSONArray arrJson;
						try {
							arrJson = new JSONArray(response);
							for (int i = 0; i < arrJson.length(); i++) {
								JSONObject jobj = arrJson.getJSONObject(i);
								// An element carrying both msg and result counts as a server
								// error: its msg is toasted and parsing stops, but the finally
								// block below still runs.
								if (!jobj.isNull("msg") && !jobj.isNull("result")) {
									resultErrorMessage = jobj.getString("msg");
									
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), resultErrorMessage, Toast.LENGTH_LONG).show();
										}
									});
									
									return;
								}
								
								if (!jobj.isNull("isHasCoupon")) {
									String booleanV = jobj.getString("isHasCoupon");
									// Compared as text and ignoring case, so "true" and "TRUE"
									// both count; any other value clears the list.
									if (booleanV.equalsIgnoreCase("true")) {
										if (!jobj.isNull("shopcoupondateList")) {
											String shopCouponDataList = jobj.getString("shopcoupondateList");
											if (!EmptyUtils.isEmptyString(shopCouponDataList)) {
												// The TypeToken keeps the generic element type so
												// Gson builds CouponShop objects rather than maps.
												mCouponShopList = mGson.fromJson(shopCouponDataList,new TypeToken<List<CouponShop>>(){}.getType());
												
												// A null or empty Gson result becomes a new empty
												// list, so the adapter never receives null; an empty
												// string leaves the current rows unchanged.
												if (EmptyUtils.isEmptyList(mCouponShopList)) {
													mCouponShopList = new ArrayList<CouponShop>();
												}
												// An empty result also replaces the adapter's rows.
												mAdapter.set(mCouponShopList);
											}
										}else{
											mCouponShopList = new ArrayList<CouponShop>();
											mAdapter.set(mCouponShopList);
										}
									}else{
										mCouponShopList = new ArrayList<CouponShop>();
										mAdapter.set(mCouponShopList);
									}
									
									
								}
							}
						} catch (JSONException e) {
							// Bad JSON only shows a toast; the finally block still refreshes the
							// list and stops the spinner.
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "获取数据失败,数据异常", Toast.LENGTH_LONG).show();
								}
							});
						}finally{
							//显示数据
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mAdapter.notifyDataSetChanged();
									pullToRefreshListView.onRefreshComplete();
								}
							});
							
							//设置是否为空
							setEmptyView(mCouponShopList);
						}
						
					}
				});
		}else{
			
			// Without a shop id no request is made; the spinner is still stopped so a pull-down
			// doesn't hang.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "获取商店信息失败", Toast.LENGTH_LONG).show();
					pullToRefreshListView.onRefreshComplete();
				}
			});
		}
	}
	
	
	/**
	 * 领取优惠券
	 * @param id
	 * @param couponactivityid
	 * @param shopcouponid
	 */
	private void getShopCoupon(String id,String couponactivityid,String shopcouponid) {
		// Example: member 7, activity 3, coupon 5 gives
		// sendShopCoupon.do?memberid=7&couponactivityid=3&shopcouponid=5&mac=….
		String url = Constants.URL + "/mobile/sendShopCoupon.do?memberid=" + id + "&couponactivityid=" + couponactivityid + "&shopcouponid=" + shopcouponid;
		url = url + "&mac=" + PhoneInfo.getMacAddressLower();
		
		new OkHttpRequest.Builder().url(url).get(new mResultCall<String>() {
			
			@Override
			public void onAfter() {
				super.onAfter();
				// Restores the normal title that onBefore swapped for the in-progress text.
				tvMainTitle.setText("领取优惠券");
			}

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				tvMainTitle.setText("领取中...");
			}
			
			@Override
			public void onError(Request request, Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "网络不是很好,领取失败",
								Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onResponse(String response) {
				// An empty response shows no toast at all.
				boolean emptyString = EmptyUtils.isEmptyString(response);
				try {
					if (!emptyString) {
						
						JSONArray jsons = new JSONArray(response);
						for (int i = 0; i < jsons.length(); i++) {
							JSONObject jsonObj = jsons.getJSONObject(i);
							// Each element is handled separately, so a response with several
							// elements can show several toasts; an element lacking msg or result
							// shows the failure toast.
							if (!jsonObj.isNull("msg") && !jsonObj.isNull("result")) {
								String resultMsg = jsonObj.getString("msg");
								if (!EmptyUtils.isEmptyString(resultMsg)) {
									Toast.makeText(getApplicationContext(), resultMsg,
											Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(getApplicationContext(), "领取失败,数据异常",
									Toast.LENGTH_LONG).show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					 Toast.makeText(getApplicationContext(), "领取失败,数据异常",
					 Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	
	/**
	 * 设置为空视图
	 * 
	 * @param result
	 */
	private  void setEmptyView(List<CouponShop> result) {
		//隐藏进度条
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		
		// Installs a centred hint view only when there are no rows; the progress bar above is
		// hidden in every case.
		if(EmptyUtils.isEmptyList(result)) {
			TextView emptyView = new TextView(context);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setHint("没有数据");
			pullToRefreshListView.setEmptyView(emptyView);
		}
	}
	
	/**
	 * Public with a View parameter, the signature Android uses for layout click handlers.
	 */
	public void finishActivity(View v) {
		finish();
	}
	
	/**
	 * 为列表设置适配器
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			pullToRefreshListView.setAdapter(mAdapter);
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// here.
			return false;
		}
	});
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page to the StatService statistics SDK; this call and the one in onPause
		// must stay paired.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	
	/**
	 * Its overrides only delegate to ResultCallback; both requests in this activity subclass it
	 * anonymously.
	 */
	public abstract class mResultCall<T> extends ResultCallback<T> {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
		}
		
		@Override
		public void onAfter() {
			super.onAfter();
		}
	};
}

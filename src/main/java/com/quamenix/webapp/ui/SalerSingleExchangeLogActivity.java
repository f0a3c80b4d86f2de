/*
 * Shows one exchange's redemption records in a pull-to-refresh list. initView reads the exchange
 * object from the starting intent, binds SalerSingleLogAdapter and calls mRequest, which each
 * pull-down refresh calls again after resetting page to 1. mRequest sends a GET with the exchange
 * id, page, member id and MAC address. Its callback sorts the text reply into a record page, an
 * empty page or a server error message. Record pages are parsed with Gson into the shared list
 * field, handed to the adapter, and re-bound to the list view through mHandler.
 */
package com.quamenix.webapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.SalerSingleLogAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.CouponExchangeVo;
import com.quamenix.webapp.entity.SalerSingleLog;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券兑换：核销记录
 * 
 */
public class SalerSingleExchangeLogActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView pulllist;// 上拉刷新
	private SalerSingleLogAdapter mAdapter;// 调用适配器
	private RequestQueue mQueue;// 请求队列
	private BaseApplication application;// 获得缓存的值
	/**
	 * Page to request next. It starts at 1 and goes up only after a non-empty page arrives; a
	 * pull-to-refresh sets it back to 1.
	 */
	private int page = 1;// 第一页
	private TextView tvNone;
	private CouponExchangeVo itemObj;// 传过来的兑换对象
	private List<SalerSingleLog> list = null;// 集合
	private JSONObject jsonObj;
	private String memberid;// 会员id
	/**
	 * Bound to the looper of the thread that constructs the activity, which is the main thread, so
	 * the adapter is re-attached there whichever thread sends the message; the message's what
	 * value is never read.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			pulllist.setAdapter(mAdapter); // 为listview相联适配器
			return false;
		}
	});
	/**
	 * One Gson instance reused for every parsed page.
	 */
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saler_single_log);
		mQueue = Volley.newRequestQueue(this);
		application = BaseApplication.getInstance();
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue created in onCreate before the activity is torn down.
		mQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	protected void findViewById() {
		pulllist = (PullToRefreshListView) findViewById(R.id.lv_list);
		initPtr();
		tvNone = (TextView) findViewById(R.id.tv_none_data);
	}

	/**
	 * 初始化下拉刷新配置
	 */
	private void initPtr() {
		if (pulllist != null) {
			// The arguments select only the start (pull-down) loading layout, so the refreshing
			// label is set only for pulls from the top.
			ILoadingLayout startLabels = pulllist.getLoadingLayoutProxy(true,
					false);
			startLabels.setRefreshingLabel(getString(R.string.ssdk_oks_loading));
		}
	}

	/**
	 * 初始化数据和监听
	 */
	protected void initView() {
		User user = BaseApplication.getInstance().getUser_2();
		// mRequest calls getId() on this object, so the activity must be started with this extra
		// set.
		itemObj = (CouponExchangeVo) getIntent().getSerializableExtra(
				"CouponExchangeVokey");

		// list is still null here; the adapter gets real rows later through setData.
		mAdapter = new SalerSingleLogAdapter(SalerSingleExchangeLogActivity.this, list);
		pulllist.setAdapter(mAdapter); // 为listview相联适配器
		if (user != null) {
			this.memberid = user.getId() +"";
		}
		mRequest(itemObj);
		// 点击条目进入详情
		pulllist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row is read through the adapter the list view actually holds, which resolves
				// the position, and is passed whole as a serializable extra.
				SalerSingleLog obj = (SalerSingleLog) parent.getAdapter()
						.getItem(position);
				Intent i = new Intent(SalerSingleExchangeLogActivity.this,
						SalerDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("SalerSingleLogKey", obj);
				i.putExtras(bundle);
				startActivity(i);
			}
		});

		// 下拉刷新
		pulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Formats the current moment with abbreviated date and time for the header's
				// last-updated text.
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 更新显示上次刷新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A refresh always reloads the first page; a non-empty reply then moves page on to
				// 2.
				page = 1;
				mRequest(itemObj);

			}
		});

	}

	/**
	 * 返回上一个Activity
	 * 
	 * @param view
	 */
	public void finish(View view) {
		this.finish();
	}

	/**
	 * 请求当前页的核销记录
	 * 
	 * @param itemObj
	 *            兑换对象
	 */
	private void mRequest(CouponExchangeVo itemObj) {
		User mUser = application.getUser_2();

		// Example: exchange id 7 on the first page with logged-in member 12 gives
		// "...exchangeListForSaler.do?allexchangeid=7&page=1&memberid=12&mac=..." once the MAC is
		// appended; without a user the memberid part is left out.
		String url = Constants.URL + "mobile/exchangeListForSaler.do?allexchangeid=" + itemObj.getId()
				+ "&page=" + page;

		if (null != mUser) {
			url += "&memberid=" + mUser.getId();
		}
		url += "&mac=" + PhoneInfo.getMacAddressLower();
		new OkHttpRequest.Builder().url(url).get(new ResultCallback<String>() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				// Switches to the refreshing state only when the list is not already refreshing,
				// so a pull the user started is left as it is; onAfter ends the state in both
				// cases.
				if(null !=pulllist && !pulllist.isRefreshing()){
					pulllist.setRefreshing(false);
				}
			}

			@Override
			public void onAfter() {
				super.onAfter();
				if(null !=pulllist ){
					pulllist.onRefreshComplete();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				//请求错误。
				CommonTools.showShortToast(
						SalerSingleExchangeLogActivity.this,
						"连接网络失败。");
			}

			@Override
			public void onResponse(String response) {
				// Replies are told apart by their text: an array of objects containing
				// "couponactivityid" is a record page, exactly "[]" is an empty page, and an array
				// of objects with "msg" and "result" is a server error.
				if (!TextUtils.isEmpty(response)
						&& response.startsWith("[{")
						&& response.endsWith("}]")
						&& response.contains("couponactivityid")) {
					// Replaces the shared list with this page rather than appending to it, so the
					// adapter shows only the latest page received.
					list = gson.fromJson(response,
							new TypeToken<List<SalerSingleLog>>() {}.getType());
					mAdapter.setData(list);
					mHandler.sendEmptyMessage(1);
					if (list != null && !list.isEmpty()) {
						// page advances only after a non-empty page, so the next request asks for
						// the following page; an empty parse leaves it unchanged.
						page++;
					}
					setEmptyView(list);
				} else if (!TextUtils.isEmpty(response)
						&& response.equals("[]")) {
					// An empty reply for a later page keeps the rows already shown; only an empty
					// first page resets the list and shows the empty hint.
					if (page == 1) {
						list = new ArrayList<SalerSingleLog>();
						setEmptyView(list);
					}
				} else if (!TextUtils.isEmpty(response)
						&& response.startsWith("[{")
						&& response.endsWith("}]")
						&& response.contains("msg")
						&& response.contains("result")) {
					try {
						// 服务器内部错误
						JSONArray ja = new JSONArray(response);
						for (int i = 0; i < ja.length(); i++) {
							if (!ja.isNull(i)) {
								// jsonObj is a field so the runnable below can read it, and
								// returning right after posting stops the loop from reassigning
								// it; only the first element with both keys is reported.
								jsonObj = ja.getJSONObject(i);
								if (!jsonObj.isNull("msg")
										&& !jsonObj.isNull("result")) {
									list = new ArrayList<SalerSingleLog>();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												CommonTools
														.showShortToast(
																SalerSingleExchangeLogActivity.this,
																String.format(
																		"服务器内部错误：%s",
																		jsonObj.getString("msg")));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
									return;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 设置空数据提示
	 * 
	 * @param result
	 */
	private void setEmptyView(List<SalerSingleLog> result) {
		// Only an empty result installs the centred "no data" hint; a non-empty list leaves the
		// list's empty view as it was.
		if (EmptyUtils.isEmptyList(result)) {
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setHint("没有数据。");
			pulllist.setEmptyView(tv);
		}
	}
}

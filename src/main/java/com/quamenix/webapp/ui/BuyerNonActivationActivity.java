/*
 * Lists the user's cash-ticket records, from the server when a user is logged in, otherwise from a
 * local table keyed by the member id stored in the "account" preferences. onResume resets page and
 * calls initDatas, which installs a fresh adapter and ends with setRefreshing(). Loading starts
 * only in the refresh listener, or from getBuyerRecordTask's completion in offline mode.
 * getBuyerRecordTask first rewrites the member's local cache from the full server list, then
 * fetches one server page. In offline mode (Constants.isOfflineModel) its completion swaps in a
 * local adapter and runs LocalDataTask instead. Item clicks use a Boolean tag on the row to choose
 * between the two record types.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.BuyerLocalRecordAdapter;
import com.quamenix.webapp.adapter.BuyerRecordAdapter;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.common.database.table.CashTicketTable;
import com.quamenix.webapp.common.database.utils.DBHelperUtil;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.BuyerRecord;
import com.quamenix.webapp.entity.BuyerRecordDetail;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 
 * 我的现金券记录（在线与离线）
 * 
 */
public class BuyerNonActivationActivity extends BaseActivity implements OnClickListener {

	private ImageView btExit;
	private BaseApplication application;
	private PullToRefreshListView pullActivityList;
	private ListView lvList;
	private BuyerRecordAdapter adapter;
	private UserService service;
	/**
	 * Server page counter. It is reset to 1 on every onResume and raised only after a non-empty
	 * server result.
	 */
	private int page = 1;
	private TextView tvNone;
	private SharedPreferences sharePreference;
	/**
	 * Stays null when the preferences hold no "id". It is passed to Integer.parseInt before every
	 * local query, so a stored value must be numeric.
	 */
	private String memberid;
	private BuyerLocalRecordAdapter localAdapter;
	/**
	 * Pre-incremented before each local query, so the first local load passes 2. onResume does not
	 * reset it.
	 */
	private int localPage = 1;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyer_record);
		// The database helper must be set up before any CashTicketTable call made by the tasks.
		DBHelperUtil.initializeInstance(this);
		application = BaseApplication.getInstance();
		sharePreference = getSharedPreferences("account", Activity.MODE_PRIVATE);
		if (sharePreference != null) {
			memberid = sharePreference.getString("id", null);
		}
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.index_top_title);
		btExit = (ImageView) findViewById(R.id.btn_exit);
		pullActivityList = (PullToRefreshListView) findViewById(R.id.lv_list);
		initPtr();
		lvList = pullActivityList.getRefreshableView();
		pullActivityList.setMode(Mode.BOTH);
		tvNone = (TextView) findViewById(R.id.tv_none_data);
	}

	@Override
	protected void initView() {

		pullActivityList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 已登录时从网络获取数据，否则读取本地数据

				if (application.getUser_2() != null) {
					// Logged-in branch: the user id and current server page go to the network
					// task.
					new getBuyerRecordTask().execute(String.valueOf(application.getUser_2().getId()),
							String.valueOf(page));
				} else {
					// Not logged in: local records are read only when a member id was stored.
					if (!EmptyUtils.isEmptyString(memberid)) {
						new LocalDataTask().execute(Integer.parseInt(memberid), (++localPage));
					}
				}

			}
		});

		lvList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
				// The row's tag decides which type the item is cast to. A row with no tag under
				// this key fails at unboxing.
				boolean isDetail = (Boolean) v.getTag(R.string.itemType);
				((ImageView) v.findViewById(R.id.item_img)).setImageResource(0);
				Intent intent;
				if (isDetail) {// 本地详情
					BuyerRecordDetail buyerRecord = (BuyerRecordDetail) arg0.getItemAtPosition(arg2);
					intent = new Intent(v.getContext(), BuyerRecordDetailActivity.class);
					Bundle bundle = new Bundle();
					// Local rows pass the whole record as a Parcelable along with its id, while
					// server rows pass only the id.
					bundle.putParcelable("BuyerRecordDetailItem", buyerRecord);
					intent.putExtra("BuyerExchangeLogKey", buyerRecord.getId());
					intent.putExtras(bundle);
				} else {// 服务器详情
					BuyerRecord buyerRecord = (BuyerRecord) arg0.getItemAtPosition(arg2);
					intent = new Intent(v.getContext(), BuyerRecordDetailActivity.class);
					intent.putExtra("BuyerExchangeLogKey", buyerRecord.getId());
				}
				startActivity(intent);
			}
		});
	}

	private void initPtr() {
		if (null != pullActivityList) {
			ILoadingLayout startLabels = pullActivityList.getLoadingLayoutProxy(true, false);
			startLabels.setRefreshingLabel(getString(R.string.ssdk_oks_loading));
		}
	}

	private class getBuyerRecordTask extends AsyncTask<String, Void, List<BuyerRecord>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tvTitle.setText("我的现金券");
		}

		@Override
		protected List<BuyerRecord> doInBackground(String... params) {
			List<BuyerRecord> obj = new ArrayList<BuyerRecord>();
			service = new UserServiceImpl();
			try {

				// The cache is replaced only when the full list is non-empty. The member's rows
				// are deleted first, using a record that carries only the member id, then the new
				// list is inserted. An empty list leaves the old cache untouched.
				List<BuyerRecordDetail> objList = service.allRecordsForBuyer(params[0]);
				if (!EmptyUtils.isEmptyList(objList)) {
					BuyerRecordDetail drdObj = new BuyerRecordDetail();
					drdObj.setMemberid(params[0]);
					CashTicketTable.deleteCashTicket(drdObj);
					CashTicketTable.insertCashTicket(objList);
				}
				// Skipped if caching threw, in which case obj stays the empty list.
				obj = service.getRecordListForBuyer(params[0], params[1]);

			} catch (ConnectTimeoutException cte) {
				// The timeout toast is suppressed in offline mode, where the cache is used
				// instead. This catch must precede the general Exception catch.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!Constants.isOfflineModel) {
							CommonTools.showShortToast(getBaseContext(), "网络连接超时");
						}
					}
				});
				cte.printStackTrace();
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonTools.showShortToast(getBaseContext(), "服务器响应错误");
					}
				});
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(List<BuyerRecord> result) {
			super.onPostExecute(result);
			pullActivityList.onRefreshComplete();
			// Advances only on a non-empty page, so an empty reply re-requests the same page.
			if (!EmptyUtils.isEmptyList(result)) {
				page += 1;
			}
			// Each completion in offline mode discards the server adapter for a new local one, so
			// any server rows shown before are dropped.
			if (Constants.isOfflineModel) {// 离线模式
				if (!EmptyUtils.isEmptyString(memberid)) {
					localAdapter = new BuyerLocalRecordAdapter(BuyerNonActivationActivity.this);
					localAdapter.setData(null);
					lvList.setAdapter(localAdapter);
					new LocalDataTask().execute(Integer.parseInt(memberid), (++localPage));
				}
			} else {
				// In online mode the page is appended to the adapter installed by initDatas.
				if (result != null) {
					adapter.addBuyerRecord(result);
					tvNone.setVisibility(View.GONE);
				}
				if (adapter.getCount() == 0) {
					tvNone.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	private class LocalDataTask extends AsyncTask<Integer, Void, List<BuyerRecordDetail>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tvTitle.setText("我的现金券-离线");
		}

		@Override
		protected List<BuyerRecordDetail> doInBackground(Integer... params) {
			// Reads the page of cached records for this member id (params[0]) and page number
			// (params[1]).
			List<BuyerRecordDetail> localObj = CashTicketTable.getTestByPage(params[0], params[1]);
			return localObj;
		}

		@Override
		protected void onPostExecute(List<BuyerRecordDetail> result) {
			super.onPostExecute(result);
			if (result != null) {
				localAdapter.addBuyerRecord(result);
				tvNone.setVisibility(View.GONE);
			}
			if (localAdapter.getCount() == 0) {
				tvNone.setVisibility(View.VISIBLE);
			}
			// Called after the list is updated, ending the refresh begun by the listener.
			pullActivityList.onRefreshComplete();
		}
	}

	/**
	 * Runs on every onResume, so each return to this screen (for example from the detail screen)
	 * starts with an empty list.
	 */
	private void initDatas() {
		tvTitle.setText("我的现金券");
		btExit.setOnClickListener(this);
		adapter = new BuyerRecordAdapter(this);
		adapter.setData(null);
		lvList.setAdapter(adapter);
		// Not logged in but a member id exists: the local adapter replaces the server one just
		// installed.
		if (application.getUser_2() == null && !EmptyUtils.isEmptyString(memberid)) {
			localAdapter = new BuyerLocalRecordAdapter(this);
			localAdapter.setData(null);
			lvList.setAdapter(localAdapter);
		}
		// Puts the list into the refreshing state. Actual loading is left to the refresh listener.
		pullActivityList.setRefreshing();
	}

	/*******************************************************
	 * Click
	 ***********************************************************************************************/
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// 初始化数据
		page = 1;
		// page was just reset to 1 so the server list restarts from its first page along with the
		// new adapter.
		initDatas();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}

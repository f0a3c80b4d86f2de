/*
 * Shows a paged list of coupon exchange records for the current user. Pages are fetched with
 * UserServiceImpl.getSalerExchangeLog inside an AsyncTask and appended to a BuyerDetailAdapter in
 * a pull-to-refresh list. page advances only after a non-empty result, so each pull in either
 * direction requests the next page and appends it. Tapping a row passes its CouponExchangeVo to
 * SalerSingleExchangeLogActivity, and the empty-state text shows while the adapter holds no items.
 */
package com.quamenix.webapp.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.BuyerDetailAdapter;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.CouponExchangeVo;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONException;

public class ExchangeListActivity extends BaseActivity implements View.OnClickListener{

	private ImageView btExit;
	private BuyerDetailAdapter adapter;
	private PullToRefreshListView pullActivityList;
	private ListView lvList;
	private UserService service;
	private BaseApplication application;
	private TextView tvNone;
	/**
	 * Next page number to request, starting at 1.
	 */
	private int page = 1;
	private Dialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyer_detail);
		application = BaseApplication.getInstance();
		findViewById();
		initView();
		
	}
	@Override
	protected void findViewById() {
		pullActivityList = (PullToRefreshListView) this
				.findViewById(R.id.lv_list);
		// Needs pullActivityList assigned first; it changes only the refreshing label at the start
		// (pull-down) end.
		initPtr();
		lvList = pullActivityList.getRefreshableView();
		// BOTH lets both pull-down and pull-up call onRefresh, and each one loads the next page.
		pullActivityList.setMode(PullToRefreshBase.Mode.BOTH);
		tvNone = (TextView) this.findViewById(R.id.tv_none_data);
		btExit = (ImageView) this.findViewById(R.id.btn_exit);
	}
	
	private void initPtr() {
		if (pullActivityList != null) {
			ILoadingLayout startLabels = pullActivityList
					.getLoadingLayoutProxy(true, false);
			startLabels.setRefreshingLabel(getString(R.string.ssdk_oks_loading));
		}
	}

	@Override
	protected void initView() {
		btExit.setOnClickListener(this);
		adapter = new BuyerDetailAdapter(this);
		adapter.setData(null);
		lvList.setAdapter(adapter);
		// First load. getUser_2() must be non-null here, or this call throws.
		new GetDataTask().execute(String.valueOf(application.getUser_2()
				.getId()), String.valueOf(page));

		pullActivityList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						new GetDataTask().execute(String
								.valueOf(application.getUser_2().getId()),
								String.valueOf(page));
					}
				});
		pullActivityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The item is read through the clicked AdapterView's own adapter, so the position
				// matches whatever adapter the list actually uses.
				CouponExchangeVo obj =(CouponExchangeVo) ((Adapter) arg0.getAdapter())
						.getItem(arg2);
				if (obj != null) {
					
					Intent intent = new Intent(ExchangeListActivity.this,
							SalerSingleExchangeLogActivity.class);
					Bundle bundle = new Bundle ();
					bundle.putSerializable("CouponExchangeVokey", 
							obj);
					intent.putExtras(bundle);
					startActivity(intent);

				}

			}
		});
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_exit:
			this.finish();
			break;
		}
		
	}
	private class GetDataTask extends AsyncTask<String, Void, List<CouponExchangeVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// For loads not started by a pull, such as the first one, puts the list into its
			// refreshing state without scrolling to the header.
			if (null != pullActivityList && !pullActivityList.isRefreshing()) {
				pullActivityList.setRefreshing(false);
			}
		}

		@Override
		protected List<CouponExchangeVo> doInBackground(String... params) {
			// Starts as an empty list, so every caught failure returns no rows and leaves page and
			// the adapter unchanged. Toasts go through runOnUiThread because this runs off the
			// main thread.
			List<CouponExchangeVo> obj = new ArrayList<CouponExchangeVo>();
			service = new UserServiceImpl();
			try {
				obj = service
						.getSalerExchangeLog(params[0], params[1]);
			} catch (ParseException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						CommonTools
								.showShortToast(
										ExchangeListActivity.this,
										"数据异常");
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						CommonTools.showShortToast(ExchangeListActivity.this,
								"数据异常");
					}
				});
			} catch (SocketException e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						CommonTools.showShortToast(ExchangeListActivity.this,
								"连接超时");
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						CommonTools.showShortToast(ExchangeListActivity.this,
								"网络异常");
					}
				});
			}
			return obj;
		}

		@Override
		protected void onPostExecute(List<CouponExchangeVo> result) {
			super.onPostExecute(result);
			if (null != pullActivityList) {
				pullActivityList.onRefreshComplete();
			}
			// Example: the first load returns 10 records, so page becomes 2 and the next refresh
			// asks for page 2. A null or empty result keeps page where it is.
			if (null != result && !result.isEmpty()) {
				page++;
				adapter.add(result);
				tvNone.setVisibility(View.GONE);
			}
			// The empty text appears only when nothing has been loaded at all; a later empty page
			// keeps the existing rows visible.
			if (adapter.getCount() == 0) {
				tvNone.setVisibility(View.VISIBLE);
			}
		}
	}
}

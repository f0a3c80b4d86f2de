/*
 * Shows a paged, pull-to-refresh list of the logged-in user's buyer exchange log records. onCreate
 * binds the views, and initView installs an empty adapter and starts a GetDataTask for the current
 * page. Each pull, from either end, starts another task with the same user id and the shared page
 * counter. GetDataTask fetches on a background thread and reports failures as toasts on the UI
 * thread, clearing isHint. On completion it appends any non-empty result and advances page. The
 * empty-data label shows only when the adapter is still empty and no error toast was raised.
 */
package com.quamenix.webapp.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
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
import com.quamenix.webapp.adapter.BuyerExchangeLogAdapter;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.BuyerExchangeLog;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONException;

/**
 * 
 * 客户兑换商家的流水记录
 * 
 */
public class BuyerExchangeLogActivity extends BaseActivity implements OnClickListener {

	private ImageView btExit;
	private BaseApplication application;
	private PullToRefreshListView pullActivityList;
	private ListView lvList;
	private BuyerExchangeLogAdapter adapter;
	private UserService service;
	/**
	 * Next page number sent to the server. It starts at 1 and rises only after a non-empty result,
	 * so a pull that returns nothing requests the same page again.
	 */
	private int page = 1;
	private TextView tvNone;
	/**
	 * Set true when each task starts and cleared by the error runnables, so a failed load does not
	 * also show the empty-data label on top of its error toast.
	 */
	private boolean isHint = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyer_exchange_log);

		application = BaseApplication.getInstance();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btExit = (ImageView) findViewById(R.id.btn_exit);
		pullActivityList = (PullToRefreshListView) findViewById(R.id.lv_list);
		// initPtr reads pullActivityList, so it has to follow the assignment above.
		initPtr();
		lvList = pullActivityList.getRefreshableView();
		// With BOTH, pulling down and pulling up reach the same listener, and both load the next
		// page.
		pullActivityList.setMode(Mode.BOTH);
		tvNone = (TextView) findViewById(R.id.tv_none_data);
	}

	private void initPtr() {
		if (null != pullActivityList) {
			// The (true, false) arguments select only the pull-down header, so the pull-up footer
			// keeps its default refreshing label.
			ILoadingLayout startLabels = pullActivityList.getLoadingLayoutProxy(true, false);
			startLabels.setRefreshingLabel(getString(R.string.ssdk_oks_loading));
		}
	}

	@Override
	protected void initView() {
		btExit.setOnClickListener(this);

		adapter = new BuyerExchangeLogAdapter(this);
		adapter.setData(null);
		lvList.setAdapter(adapter);
		if (application != null) {
			User user = application.getUser_2();
			if (user != null) {
				// The user id and page become params[0] and params[1] of doInBackground, as
				// strings.
				new GetDataTask().execute(String.valueOf(application.getUser_2().getId()), String.valueOf(page));
			} else {
				CommonTools.showShortToast(this, "没有登陆,请登录");
			}
		} else {
			CommonTools.showShortToast(this, "没有登陆,请登录");
		}

		pullActivityList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Date and time of this pull, shown as the header's last-updated text.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (application != null) {
					User user = application.getUser_2();
					if (user != null) {
						new GetDataTask().execute(String.valueOf(application.getUser_2().getId()), String.valueOf(page));
					} else {
						CommonTools.showShortToast(BuyerExchangeLogActivity.this, "没有登陆,请登录");
					}
				} else {
					CommonTools.showShortToast(BuyerExchangeLogActivity.this, "没有登陆,请登录");
				}

			}
		});
		lvList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
	}

	private class GetDataTask extends AsyncTask<String, Void, List<BuyerExchangeLog>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isHint = true;
			// Puts the list into its refreshing state only if no pull is already running, as on
			// the first load from initView.
			if (pullActivityList != null && !pullActivityList.isRefreshing()) {
				pullActivityList.setRefreshing(false);
			}
		}

		@Override
		protected List<BuyerExchangeLog> doInBackground(String... params) {
			// If any caught exception is thrown, this empty list is returned instead of a service
			// result.
			List<BuyerExchangeLog> obj = new ArrayList<BuyerExchangeLog>();
			service = new UserServiceImpl();
			// SocketException is a subclass of IOException, so its catch must stay ahead of the
			// IOException catch or it would never be reached.
			try {
				obj = service.getBuyerExchangeLog(params[0], params[1]);
			} catch (ParseException | JSONException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonTools.showShortToast(BuyerExchangeLogActivity.this, "数据异常");
						// Runs on the UI thread, posted before the task's own completion, so
						// onPostExecute sees the cleared flag.
						isHint = false;
					}
				});
			} catch (SocketException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonTools.showShortToast(BuyerExchangeLogActivity.this, "连接超时");
						isHint = false;
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonTools.showShortToast(BuyerExchangeLogActivity.this, "服务器内部错误");
						isHint = false;
					}
				});
			}
			return obj;
		}

		@Override
		protected void onPostExecute(List<BuyerExchangeLog> result) {
			super.onPostExecute(result);
			if (pullActivityList != null) {
				// Ends the refreshing indicator whether or not data arrived.
				pullActivityList.onRefreshComplete();
			}
			// Example: page 1 returns 10 records, they are appended and page becomes 2, so the
			// next pull asks for page 2.
			if (!EmptyUtils.isEmptyList(result)) {
				page += 1;
				adapter.addALL(result);
				tvNone.setVisibility(View.GONE);
			}
			// Shows the empty label only when nothing has ever been loaded and this run ended
			// without an error toast.
			if (adapter != null && adapter.getCount() == 0 && isHint) {
				tvNone.setVisibility(View.VISIBLE);
			}
		}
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
		// Paired with StatService.onPause below so the analytics service can time this screen's
		// visits.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}

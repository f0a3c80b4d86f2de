/*
 * Lists exchange records for one exchange id passed in the extras, loading them a page at a time
 * through pull-to-refresh. initView registers the refresh listener, whose recordTask starts
 * RecordTask with the id and the current page. The task appends non-empty results to RecordAdapter
 * and advances page. A missing id ends the refresh with a toast instead of a request.
 */
package com.quamenix.webapp.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.RecordAdapter;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.CouponRecord;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;

import java.io.IOException;
import java.net.SocketException;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.util.TextUtils;
import org.json.JSONException;

/**
 * 全部兑换记录
 */
public class ActivityRecordActivity extends BaseActivity implements View.OnClickListener {
	private BaseApplication application;
	private ImageView btn_exit ;
	private int page = 1; // 页码
	/**
	 * Read from the extras under "exchangeid" in onCreate; an empty value blocks every request.
	 */
	private String exchangeid = "";
	private RecordAdapter adapter;
	private TextView tvNone;
	private ListView lvList;// 兑换记录列表视图
	private PullToRefreshListView pullActivityList;
	private UserService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		exchangeid = getIntent().getExtras().getString("exchangeid");
		findViewById();
		initView() ;
	}

	@Override
	protected void findViewById() {
		btn_exit = (ImageView) findViewById(R.id.btn_exit);
		pullActivityList = (PullToRefreshListView) findViewById(R.id.lv_list);
		lvList = pullActivityList.getRefreshableView();
		pullActivityList.setMode(PullToRefreshBase.Mode.BOTH);
		tvNone = (TextView) findViewById(R.id.tv_none_data);
	}

	@Override
	protected void initView() {
		initPtr();
		application = BaseApplication.getInstance();
		btn_exit.setOnClickListener(this);
		
		pullActivityList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				recordTask();
			}
		});
		// setRefreshing starts the first load through the listener registered just above.
		pullActivityList.setRefreshing();
		adapter = new RecordAdapter(this);
		adapter.setData(null);
		lvList.setAdapter(adapter);
	}
	/**
	 * 初始化下拉刷新的提示文字
	 */
	private void initPtr() {
		if (pullActivityList != null) {
			ILoadingLayout startLabels = pullActivityList
					.getLoadingLayoutProxy(true, false);

			startLabels.setRefreshingLabel(getString(R.string.ssdk_oks_loading));
		}
	}
	/**
	 * 兑换记录请求
	 */
	private void recordTask() {
		// Without an id the refresh is ended here, since no task will reach onPostExecute to end
		// it.
		if(!TextUtils.isEmpty(exchangeid)){
			// The page is sent as a string because the task takes String params.
			new RecordTask().execute(exchangeid,String.valueOf(page));
		}else{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					CommonTools.showShortToast(ActivityRecordActivity.this, "获取不到相关参数。");
					pullActivityList.onRefreshComplete();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(ActivityRecordActivity.this); // 百度
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(ActivityRecordActivity.this); // 百度
	}

	/**
	 * 兑换记录请求异步
	 * 
	 */
	private class RecordTask extends
			AsyncTask<String, Void, List<CouponRecord>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<CouponRecord> doInBackground(String... param) {
			List<CouponRecord> recordList = null ;
			service = new UserServiceImpl();
			try {
				recordList = service.getDetailListForSaler(param[0],param[1]);
			} catch (SocketException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CommonTools.showShortToast(ActivityRecordActivity.this, "网络不好，连接超时。");
					}
				});
			} catch (ParseException | IOException | JSONException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonTools.showShortToast(ActivityRecordActivity.this, "服务器内部错误。");
					}

				});
			} 
			return recordList;
		}

		@Override
		protected void onPostExecute(List<CouponRecord> result) {
			super.onPostExecute(result);
			// Example: a first page of 10 records sets page to 2; a null or empty result leaves
			// page unchanged.
			if (!EmptyUtils.isEmptyList(result)) {
				page = page + 1;
				adapter.addCouponRecord(result);
				tvNone.setVisibility(View.GONE);
			}

			// The empty hint shows only while nothing is listed and no page has loaded yet.
			if (adapter.getCount() == 0 && page == 1) {
				tvNone.setVisibility(View.VISIBLE);
			}
			// Called on every outcome so the pull animation never stays running.
			pullActivityList.onRefreshComplete();
		}

	}
}

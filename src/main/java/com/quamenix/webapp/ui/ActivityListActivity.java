/*
 * Shows a paged, pull-to-refresh list of coupon activities for the logged-in user's shop. initView
 * wires the adapter and listeners, then calls setRefreshing, whose refresh listener starts
 * getActivityListTask with the shop id and the current page. The task appends each non-empty
 * result to the adapter and advances page, so each later pull asks for the next page. Tapping an
 * item passes that CouponActivity to ActivityDetailActivity, and the validate button opens
 * ExchangeActivity.
 */
package com.quamenix.webapp.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.ActivityListAdapter;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.CouponActivity;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;

import java.util.List;

/**
 * 活动列表
 */
public class ActivityListActivity extends BaseActivity {
	private TextView tvTitle;// 标题

	private PullToRefreshListView pullActivityList;// 活动列表视图
	private ListView lvActivityList;

	private BaseApplication application;// 全局实例
	private ActivityListAdapter adapter;// 活动列表适配器
	private Button btnValidate;// 验证 按钮
	private TextView tvNone;// 列表数据为空的提示

	/**
	 * Next page to request; starts at 1 and is advanced only after a non-empty page arrives.
	 */
	private int page = 1;// 页码
	/**
	 * Bundle and intent are created on the first item click and reused for later clicks.
	 */
	private Bundle bundle = null;
	private Intent intent = null;

	private UserService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_saler);
		findViewById();
		initView();
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see com.quamenix.webapp.ui.base.BaseActivity#findViewById()
	 */
	@Override
	protected void findViewById() {
		btnValidate = (Button) findViewById(R.id.btn_validate);// 验证
																// 按钮

		tvTitle = (TextView) findViewById(R.id.index_top_title);// 现金劵活动
																// 标题

		pullActivityList = (PullToRefreshListView) findViewById(R.id.lv_list);// 现金劵活动列表
		// Must run after pullActivityList is found; it sets the refreshing label of the pull-down
		// header.
		initPtr();
		lvActivityList = pullActivityList.getRefreshableView();// 列表视图
		// BOTH enables pulling from the top and from the bottom; both fire the same refresh
		// listener.
		pullActivityList.setMode(PullToRefreshBase.Mode.BOTH);// 上拉加载更多

		tvNone = (TextView) findViewById(R.id.tv_none_data);
	}

	/**
	 * 初始化下拉刷新的提示文字
	 */
	private void initPtr() {
		if (pullActivityList != null) {
			// getLoadingLayoutProxy(true, false) targets only the start (top) loading layout, so
			// the bottom one keeps its default label.
			ILoadingLayout startLabels = pullActivityList
					.getLoadingLayoutProxy(true, false);

			startLabels.setRefreshingLabel(getString(R.string.ssdk_oks_loading));
		}
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see com.quamenix.webapp.ui.base.BaseActivity#initView()
	 */
	@Override
	protected void initView() {
		tvTitle.setText("现金券活动");
		service = new UserServiceImpl();
		application = BaseApplication.getInstance(); // 全局初始化
		adapter = new ActivityListAdapter(ActivityListActivity.this);

		// The adapter starts with no data; rows are added later by getActivityListTask.
		adapter.setData(null);
		lvActivityList.setAdapter(adapter);

		// 设置点击事件
		btnValidate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				//跳转到兑换页面
				openActivity(ExchangeActivity.class);
			}
		});

		pullActivityList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the header with the time of this refresh, as abbreviated date and time.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Requests need the shop id of the logged-in user; without one the user is told to
				// log in and no task starts.
				if (application != null) {
					User user = application.getUser_2();
					if (user != null) {
						new getActivityListTask().execute(user.getShopId(),
								page);
					} else {
						CommonTools.showShortToast(ActivityListActivity.this, "没有登陆,请登录");
					}
				} else {
					CommonTools.showShortToast(ActivityListActivity.this, "没有登陆,请登录");
				}

			}
		});
		lvActivityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				// Intent and bundle are reused, and putParcelable overwrites the same key, so each
				// click sends the item just tapped.
				if (intent == null) {
					intent = new Intent(ActivityListActivity.this,ActivityDetailActivity.class);
				}
				if (bundle == null) {
					bundle = new Bundle();
				}
				CouponActivity couponactivity = (CouponActivity) parent.getItemAtPosition(position);
				bundle.putParcelable("CouponactivityKey", couponactivity);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Triggers the first load through the refresh listener, so this must come after the
		// listener is set.
		pullActivityList.setRefreshing();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(ActivityListActivity.this); // 百度
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(ActivityListActivity.this); // 百度
	}

	/**
	 * 
	 * 获取活动列表
	 * 
	 */
	public class getActivityListTask extends
			AsyncTask<Integer, Void, List<CouponActivity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Puts the list into its refreshing state when a load was started without one.
			if (pullActivityList != null && !pullActivityList.isRefreshing()) {
				pullActivityList.setRefreshing(false);
			}
		}

		@Override
		protected List<CouponActivity> doInBackground(Integer... params) {
			List<CouponActivity> couponactivity = null;
			try {
				service = new UserServiceImpl();
				// params[0] is the shop id and params[1] the page; any failure shows a
				// server-error toast on the UI thread and returns null.
				couponactivity = service.getActivityListForSaler(params[0],params[1]);
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonTools.showShortToast(ActivityListActivity.this, "服务器内部错误。");
					}

				});
			}

			return couponactivity;
		}

		@Override
		protected void onPostExecute(List<CouponActivity> couponactivity) {

			// 判断返回的数据集合是否为空
			if (!EmptyUtils.isEmptyList(couponactivity)) {
				page = page + 1;
			}
			// 停止刷新
			if (pullActivityList != null) {
				// Ends the refresh animation on every outcome.
				pullActivityList.onRefreshComplete();
			}

			if (couponactivity != null) {
				adapter.addCouponactivity(couponactivity);
				tvNone.setVisibility(View.GONE);
			}

			// The empty hint depends on the adapter's total count, so an empty later page does not
			// hide earlier rows.
			if (adapter.getCount() == 0) {
				tvNone.setVisibility(View.VISIBLE);
			}
		}

	}

}

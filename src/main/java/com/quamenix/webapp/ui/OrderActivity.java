/*
 * Shows the signed-in user's orders in four swipeable tabs by status: in progress, completed,
 * cancelled and expired. initView builds one pull-to-refresh list per tab and starts a refresh on
 * the first. A refresh on any tab runs GetOrderTask, which fetches one page for the current user
 * off the main thread and splits it across the four adapters. Tapping a row opens a details
 * dialog, and in-progress orders offer cancellation, which runs on a worker thread and reports
 * back through the Handler made in onCreate. The page counter and the adapters are shared by all
 * tabs.
 */
package com.quamenix.webapp.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.OrderAdapter;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.Order;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.ListUtils;
import com.quamenix.webapp.widgets.AlertDialog;
import com.quamenix.webapp.widgets.ViewPagerIndicatorView;

import java.util.ArrayList;

public class OrderActivity extends BaseActivity {

	/** 自定义：当前订单类型-进行中 */
	private static final int TYPE_ING = 0;
	/** 自定义：当前订单类型-已完成 */
	private static final int TYPE_COMPLETED = 1;
	/** 自定义：当前订单类型-已取消 */
	private static final int TYPE_CANCEL = 2;
	/** 自定义：当前订单类型-已过期 */
	private static final int TYPE_DATE_OUT = 3;

	// Views
	private ViewPagerIndicatorView viewPagerIndicatorView;

	private PullToRefreshListView pullLoad;
	private PullToRefreshListView pullComp;
	private PullToRefreshListView pullCan;
	private PullToRefreshListView pullDaO;

	private ListView lvLoading;
	private ListView lvCom;
	private ListView lvCancel;
	private ListView lvDateO;

	private TextView tvLoNone;
	private TextView tvComN;
	private TextView tvCancel;
	private TextView tvDateO;

	private OrderAdapter loadingAdapter;
	private OrderAdapter completedAdapter;
	private OrderAdapter cancelAdapter;
	private OrderAdapter dateOutAdapter;

	/**
	 * Scratch lists, one per status, refilled on each successful fetch before their orders are
	 * handed to the matching adapter.
	 */
	private ArrayList<Order> loading = null;
	private ArrayList<Order> completed = null;
	private ArrayList<Order> cancel = null;
	private ArrayList<Order> dateOut = null;

	// Instances
	private BaseApplication app;

	// Values
	private int page = 1;

	// Handler
	private Handler handler;

	/**
	 * MSG_CANCEL carries the server reply in obj and the adapter index in arg1; MSG_CANCEL_FAIL
	 * means the cancel call threw.
	 */
	private static final int MSG_CANCEL = 4;
	private static final int MSG_CANCEL_FAIL = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		findViewById();
		initView();
		// Cancellation runs on a plain Thread, so its result is posted here to change adapters and
		// show toasts on the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_CANCEL:
					// Only the exact reply "ok" counts as success; any other string shows the
					// failure toast and leaves the lists unchanged.
					if (((String) msg.obj).equals("ok")) {
						CommonTools.showShortToast(OrderActivity.this, "取消成功");
						// arg1 is the tapped row index after the header offset is removed. The
						// order moves from the in-progress tab to the cancelled tab.
						Order removeOrder = loadingAdapter.getItem(msg.arg1);
						cancelAdapter.addCancelOrder(removeOrder);
						loadingAdapter.removeItem(removeOrder);
					} else {
						CommonTools.showShortToast(OrderActivity.this, "取消失败");
					}
					break;
				case MSG_CANCEL_FAIL:
					CommonTools.showShortToast(OrderActivity.this, "取消失败");
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void findViewById() {
		viewPagerIndicatorView = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		((TextView) findViewById(R.id.index_top_title)).setText("我的订单");
		// The four titles match, by position, the four pages added to views below.
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("进行中");
		titles.add("已完成");
		titles.add("已取消");
		titles.add("已过期");

		ArrayList<View> views = new ArrayList<View>();
		// Every tab inflates the same layout, so its views are looked up inside that inflated
		// page, not the activity.
		View v1 = getLayoutInflater().inflate(R.layout.item_activity_order,
				null);
		pullLoad = (PullToRefreshListView) v1.findViewById(R.id.lv_order);
		lvLoading = pullLoad.getRefreshableView();
		tvLoNone = (TextView) v1.findViewById(R.id.tv_order_none);
		// Mode.BOTH allows pulling from either end; both directions run the same listener.
		pullLoad.setMode(Mode.BOTH);

		View v2 = getLayoutInflater().inflate(R.layout.item_activity_order,
				null);
		pullComp = (PullToRefreshListView) v2.findViewById(R.id.lv_order);
		lvCom = pullComp.getRefreshableView();
		tvComN = (TextView) v2.findViewById(R.id.tv_order_none);
		pullComp.setMode(Mode.BOTH);

		View v3 = getLayoutInflater().inflate(R.layout.item_activity_order,
				null);
		pullCan = (PullToRefreshListView) v3.findViewById(R.id.lv_order);
		lvCancel = pullCan.getRefreshableView();
		tvCancel = (TextView) v3.findViewById(R.id.tv_order_none);
		pullCan.setMode(Mode.BOTH);

		View v4 = getLayoutInflater().inflate(R.layout.item_activity_order,
				null);
		pullDaO = (PullToRefreshListView) v4.findViewById(R.id.lv_order);
		lvDateO = pullDaO.getRefreshableView();
		tvDateO = (TextView) v4.findViewById(R.id.tv_order_none);
		pullDaO.setMode(Mode.BOTH);

		views.add(v1);
		views.add(v2);
		views.add(v3);
		views.add(v4);

		viewPagerIndicatorView.setupLayout(titles, views);

		loading = new ArrayList<Order>();
		completed = new ArrayList<Order>();
		cancel = new ArrayList<Order>();
		dateOut = new ArrayList<Order>();

		loadingAdapter = new OrderAdapter(this);
		completedAdapter = new OrderAdapter(this);
		cancelAdapter = new OrderAdapter(this);
		dateOutAdapter = new OrderAdapter(this);

		lvLoading.setAdapter(loadingAdapter);
		lvCom.setAdapter(completedAdapter);
		lvCancel.setAdapter(cancelAdapter);
		lvDateO.setAdapter(dateOutAdapter);

		// Each listener is given its tab type so it reads the tapped order from the right adapter.
		lvLoading.setOnItemClickListener(new MyOnItemClick(TYPE_ING));
		lvCom.setOnItemClickListener(new MyOnItemClick(TYPE_COMPLETED));
		lvCancel.setOnItemClickListener(new MyOnItemClick(TYPE_CANCEL));
		lvDateO.setOnItemClickListener(new MyOnItemClick(TYPE_DATE_OUT));

		// Must be set before the first refresh below, because getDatas fetches nothing while app
		// is null.
		app = BaseApplication.getInstance();

		// All four tabs trigger the same fetch, which refills every tab, not only the one pulled.
		pullLoad.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getDatas();
			}
		});

		pullComp.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getDatas();
			}
		});

		pullCan.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getDatas();
			}
		});

		pullDaO.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getDatas();
			}
		});

		// Puts the first tab into the refreshing state, so its listener runs getDatas and loads
		// the initial page.
		pullLoad.setRefreshing();
	}

	/**
	 * Without an application instance or a logged-in user nothing is fetched, and since only
	 * onPostExecute calls onRefreshComplete, the pull indicators are then left as they are.
	 */
	private void getDatas() {
		if (app != null) {
			User user = app.getUser_2();
			if (user != null)
				new GetOrderTask().execute(user.getId(), page);
		}
	}

	/**
	 * params are the user id and then the page number; a null result means the service call threw.
	 */
	class GetOrderTask extends AsyncTask<Integer, Void, ArrayList<Order>> {

		@Override
		protected ArrayList<Order> doInBackground(Integer... params) {
			UserService mUserService = new UserServiceImpl();
			try {
				return mUserService.getOrders(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Order> result) {
			// On a null result the lists and adapters stay as they were, and only the refresh
			// indicators are stopped.
			if (result != null) {
				loading.clear();
				completed.clear();
				cancel.clear();
				dateOut.clear();

				// page advances only when the server returned orders, so an empty reply leads to
				// the same page being requested again. Starting at 1, a non-empty reply makes the
				// next refresh ask for page 2.
				if (!ListUtils.isEmpty(result))
					page++;

				// Statuses 0 to 3 map to the four tabs; an order with any other status is not
				// shown in any tab.
				for (Order order : result) {
					if (order.getStatus() == 0) {
						loading.add(order);
					} else if (order.getStatus() == 1) {
						completed.add(order);
					} else if (order.getStatus() == 2) {
						cancel.add(order);
					} else if (order.getStatus() == 3) {
						dateOut.add(order);
					}
				}

				/**
				 * 判断List是否为空，以及是否已经添加到相应的适配器中
				 */
				if (loading != null && !loading.isEmpty()) {
					loadingAdapter.addOrders(loading);
					tvLoNone.setVisibility(View.GONE);
				} else {
					// The "none" text appears only if this batch had no orders for the tab and the
					// adapter is still empty, so rows from earlier fetches keep it hidden.
					if (loadingAdapter.getCount() == 0)
						tvLoNone.setVisibility(View.VISIBLE);
				}
				if (completed != null && !completed.isEmpty()) {
					completedAdapter.addOrders(completed);
					tvComN.setVisibility(View.GONE);
				} else {
					if (completedAdapter.getCount() == 0)
						tvComN.setVisibility(View.VISIBLE);
				}
				if (cancel != null && !cancel.isEmpty()) {
					cancelAdapter.addOrders(cancel);
					tvCancel.setVisibility(View.GONE);
				} else {
					if (cancelAdapter.getCount() == 0)
						tvCancel.setVisibility(View.VISIBLE);
				}
				if (dateOut != null && !dateOut.isEmpty()) {
					dateOutAdapter.addOrders(dateOut);
					tvDateO.setVisibility(View.GONE);
				} else {
					if (dateOutAdapter.getCount() == 0)
						tvDateO.setVisibility(View.VISIBLE);
				}
			}
			// All four indicators are stopped because any tab's pull may have started this fetch.
			pullLoad.onRefreshComplete();
			pullComp.onRefreshComplete();
			pullCan.onRefreshComplete();
			pullDaO.onRefreshComplete();
		}
	}

	/**
	 * One instance per tab, each holding its own dialog and the last order tapped in that tab.
	 */
	private class MyOnItemClick implements OnItemClickListener {

		private int type;
		private Order order;
		private AlertDialog dialog;
		private String message = "";

		public MyOnItemClick(int type) {
			super();
			this.type = type;
			// The dialog is built once here and reconfigured on every tap.
			this.dialog = new AlertDialog(OrderActivity.this).builder();
		}

		@SuppressLint("InflateParams")
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			switch (type) {
			case TYPE_ING:
				// position counts the list's header row, so one is subtracted to get the adapter
				// index: the first order sits at position 1, index 0.
				order = loadingAdapter.getItem(position - 1);
				break;
			case TYPE_COMPLETED:
				order = completedAdapter.getItem(position - 1);
				break;
			case TYPE_CANCEL:
				order = cancelAdapter.getItem(position - 1);
				break;
			case TYPE_DATE_OUT:
				order = dateOutAdapter.getItem(position - 1);
				break;
			default:
				break;
			}

			// Here any status other than 0, 1 and 2 is shown as expired.
			message = "订单号：" + order.getOrderNo() + "\n" + "商铺名："
					+ order.getShopName() + "\n" + "联系人："
					+ order.getLinkman() + "\n" + "创建时间："
					+ order.getCreatetime() + "\n"
					+ "订单状态：" + (order.getStatus() == 0 ? "进行中" : order.getStatus() == 1
							? "已完成" : order.getStatus() == 2 ? "已取消" : "已过期")
					+ "\n" + "联系电话：" + order.getPhone() + "\n" + "订单留言："
					+ order.getMessage() + "\n" + "备注：" + order.getRemark();

			dialog.setTitle("订单详情").setMsg(message)
					.setNegativeButton("确定", null);

			// Only in-progress orders get the cancel button.
			if (order.getStatus() == 0) {
				dialog.setPositiveButton("取消预约", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.show();
						// The network call runs off the main thread; arg1 carries the same adapter
						// index used to look up the order, so the handler can move that row.
						new Thread() {
							public void run() {
								UserService service = new UserServiceImpl();
								try {
									String result = service
											.cancelOrder(order.getOrderNo());
									Message msg = handler.obtainMessage();
									msg.what = MSG_CANCEL;
									msg.arg1 = position - 1;
									msg.obj = result;
									handler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(MSG_CANCEL_FAIL);
								}
							};
						}.start();
					}
				});
			}
			dialog.show();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Statistics SDK page tracking; each onResume call is paired with the onPause call below.
		StatService.onResume(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

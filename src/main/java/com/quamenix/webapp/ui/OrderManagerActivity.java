/*
 * Shows one shop's orders as four pull-to-refresh lists, one page each of an indicator pager, for
 * in-progress, completed, cancelled and expired orders (status codes 0 to 3). A pull on any of the
 * four lists starts the same GetOrderTask. It fetches the next page for the user's shop off the
 * main thread, sorts the rows by status and appends them to the four adapters. Tapping a row opens
 * a details dialog. For status 0 the dialog offers a confirm step, which runs on a worker thread
 * and reports back through the handler, which then moves the order from the in-progress list to
 * the completed list. The confirm thread uses the service instance that GetOrderTask creates, so a
 * fetch must have run first.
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
import com.quamenix.webapp.adapter.OrderManagerAdapter;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.Order;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.widgets.AlertDialog;
import com.quamenix.webapp.widgets.ViewPagerIndicatorView;

import java.util.ArrayList;

/**
 * 订单管理
 */
public class OrderManagerActivity extends BaseActivity {

	private BaseApplication app;
	/**
	 * What codes for the handler: a reply string from the confirm call, or an exception during it.
	 */
	private static final int MSG_COMFIRM = 4;
	private static final int MSG_COMFIRM_FAIL = 5;
	private UserService service;

	private TextView tvTitle;

	/**
	 * Scratch lists that each fetch clears and refills by status; the adapters hold what is shown.
	 */
	private ArrayList<Order> loading = null;
	private ArrayList<Order> completed = null;
	private ArrayList<Order> cancel = null;
	private ArrayList<Order> dateOut = null;
	private OrderManagerAdapter loadingAdapter;
	private OrderManagerAdapter completedAdapter;
	private OrderManagerAdapter cancelAdapter;
	private OrderManagerAdapter dateOutAdapter;

	/**
	 * Starts at 1 and grows only after a non-null fetch result, so each pull asks for the
	 * following page: the first fetch reads page 1, the next pull reads page 2, and the adapters
	 * append rather than replace.
	 */
	private int page = 1; // 订单页数

	/**
	 * True while a fetch is running; read and written on the main thread only.
	 */
	private boolean fetching = false;

	// ViewPager指示器视图
	private ViewPagerIndicatorView viewPagerIndicatorView;

	private ListView lvLoading, lvCom, lvCancel, lvDateO;
	private TextView tvLoNone, tvComN, tvCancel, tvDateO; // 无订单提示
	private PullToRefreshListView pullLoad, pullComp, pullCan, pullDaO;
	private Handler handler;
	/**
	 * Tab kinds passed to MyOnItemClick to pick which adapter a tapped row belongs to.
	 */
	private static final int TYPE_ING = 0;
	private static final int TYPE_COMPLETED = 1;
	private static final int TYPE_CANCEL = 2;
	private static final int TYPE_DATE_OUT = 3;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		findViewById();
		initView();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case MSG_COMFIRM:
					String str = (String) msg.obj;
					// Only the exact reply "ok" counts as success; any other string shows the
					// failure toast and leaves the lists as they are.
					if (str.equals("ok")) {
						CommonTools.showShortToast(OrderManagerActivity.this, "确认成功");
						// arg1 is the adapter index recorded when the row was tapped, so the order
						// is looked up again here on the main thread before it is moved.
						Order order = loadingAdapter.getItem(msg.arg1);
						completedAdapter.addOrder(order);
						loadingAdapter.removeItem(order);
						// The completed list now has at least one row, so its empty hint is
						// hidden.
						tvComN.setVisibility(View.GONE);
						if (loadingAdapter.getCount() == 0) {
							tvLoNone.setVisibility(View.VISIBLE);
						}
					} else {
						CommonTools.showShortToast(OrderManagerActivity.this, "确认失败");
					}
					break;
				case MSG_COMFIRM_FAIL:
					CommonTools.showShortToast(OrderManagerActivity.this, "确认失败");
					break;
				}
			}
		};

	}

	@Override
	protected void findViewById() {
		viewPagerIndicatorView = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view);
		tvTitle = (TextView) findViewById(R.id.index_top_title);
	}

	@Override
	protected void initView() {
		tvTitle.setText("订单管理");
		// 标题
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("进行中");
		titles.add("已完成");
		titles.add("已取消");
		titles.add("已过期");
		// ViewPager内容视图
		ArrayList<View> views = new ArrayList<View>();

		View view = getLayoutInflater().inflate(
				R.layout.item_activity_order, null);
		// The four pages repeat the same steps on their own inflated copy of the item layout: take
		// the inner ListView and the empty-hint text, allow pulling from both ends, and start a
		// fetch on refresh.
		pullLoad = (PullToRefreshListView) view.findViewById(R.id.lv_order);
		lvLoading = pullLoad.getRefreshableView();
		tvLoNone = (TextView) view.findViewById(R.id.tv_order_none);
		pullLoad.setMode(Mode.BOTH);
		pullLoad.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// The shop id comes from the current user held by the application object; app must
				// be set before any refresh fires.
				new GetOrderTask().execute(new Integer[] { app.getUser_2().getShopId() });
			}
		});
		
		View view_2 = getLayoutInflater().inflate(
				R.layout.item_activity_order, null);
		pullComp = (PullToRefreshListView) view_2.findViewById(R.id.lv_order);
		lvCom = pullComp.getRefreshableView();
		tvComN = (TextView) view_2.findViewById(R.id.tv_order_none);
		pullComp.setMode(Mode.BOTH);
		pullComp.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				new GetOrderTask().execute(new Integer[] { app.getUser_2().getShopId() });
			}
		});
		
		View view_3 = getLayoutInflater().inflate(
				R.layout.item_activity_order, null);
		pullCan = (PullToRefreshListView) view_3.findViewById(R.id.lv_order);
		lvCancel = pullCan.getRefreshableView();
		tvCancel = (TextView) view_3.findViewById(R.id.tv_order_none);
		pullCan.setMode(Mode.BOTH);
		pullCan.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				new GetOrderTask().execute(new Integer[] { app.getUser_2().getShopId() });
			}
		});
		
		View view_4 = getLayoutInflater().inflate(
				R.layout.item_activity_order, null);
		pullDaO = (PullToRefreshListView) view_4.findViewById(R.id.lv_order);
		lvDateO = pullDaO.getRefreshableView();
		tvDateO = (TextView) view_4.findViewById(R.id.tv_order_none);
		pullDaO.setMode(Mode.BOTH);
		pullDaO.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				new GetOrderTask().execute(new Integer[] { app.getUser_2().getShopId() });
			}
		});

		views.add(view);
		views.add(view_2);
		views.add(view_3);
		views.add(view_4);

		// Titles and views are matched by index, so the order of the four adds sets which tab
		// shows which status.
		viewPagerIndicatorView.setupLayout(titles, views);

		loading = new ArrayList<Order>();
		completed = new ArrayList<Order>();
		cancel = new ArrayList<Order>();
		dateOut = new ArrayList<Order>();

		loadingAdapter = new OrderManagerAdapter(this);
		completedAdapter = new OrderManagerAdapter(this);
		cancelAdapter = new OrderManagerAdapter(this);
		dateOutAdapter = new OrderManagerAdapter(this);

		lvLoading.setAdapter(loadingAdapter);
		lvCom.setAdapter(completedAdapter);
		lvCancel.setAdapter(cancelAdapter);		
		lvDateO.setAdapter(dateOutAdapter);
		// Each list gets its own listener and so its own reusable dialog.
		lvLoading.setOnItemClickListener(new MyOnItemClick(TYPE_ING));
		lvCom.setOnItemClickListener(new MyOnItemClick(TYPE_COMPLETED));
		lvCancel.setOnItemClickListener(new MyOnItemClick(TYPE_CANCEL));
		lvDateO.setOnItemClickListener(new MyOnItemClick(TYPE_DATE_OUT));
		
		// Assigned after the listeners are created but before setRefreshing, because the fetch
		// that refresh starts reads app.
		app = BaseApplication.getInstance();

		// Starts the first load by showing the in-progress list as refreshing.
		pullLoad.setRefreshing();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	class GetOrderTask extends AsyncTask<Integer, Void, ArrayList<Order>> {

		@SuppressWarnings("deprecation")
		@Override
		protected ArrayList<Order> doInBackground(Integer... params) {
			// A new service is built on each fetch and stored in the field that the confirm thread
			// later uses.
			service = new UserServiceImpl();
			try {
				// Any exception is printed and turned into a null result, which onPostExecute
				// treats as "nothing fetched".
				return service.getShopOrders(params[0], page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Only one fetch runs at a time; the running one stops every indicator when it ends.
			if (fetching) {
				// A task cancelled here gets onCancelled in place of onPostExecute, so it does not
				// clear the flag that the running task still owns.
				cancel(false);
			} else {
				fetching = true;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Order> result) {
			// Cleared first, so a null result still lets the next pull start a fetch.
			fetching = false;
			if (result != null) {
				page++;
				loading.clear();
				completed.clear();
				// Inside the task, cancel names the outer list field, while cancel(false) above is
				// the AsyncTask method.
				cancel.clear();
				dateOut.clear();
				// A status of 2, for example, lands in the cancel list; a status outside 0 to 3 is
				// dropped.
				for (Order order : result) {
					if (order.getStatus() == 0) {
						loading.add(order);
					} else if(order.getStatus() == 1) {
						completed.add(order);
					} else if (order.getStatus() == 2) {
						cancel.add(order);
					} else if (order.getStatus() == 3) {
						dateOut.add(order);
					}
				}
				// The empty hint is shown only when both this batch and the adapter are empty; an
				// empty later page leaves earlier rows and the hidden hint as they are.
				if (loading != null && !loading.isEmpty()) {
					loadingAdapter.addOrders(loading);
					tvLoNone.setVisibility(View.GONE);
				} else {
					if (loadingAdapter.getCount() == 0) {
						tvLoNone.setVisibility(View.VISIBLE);
					}
				}
				if (completed != null && !completed.isEmpty()) {
					completedAdapter.addOrders(completed);
					tvComN.setVisibility(View.GONE);
				} else {
					if (completedAdapter.getCount() == 0) {
						tvComN.setVisibility(View.VISIBLE);
					}
				}
				if (cancel != null && !cancel.isEmpty()) {
					cancelAdapter.addOrders(cancel);
					tvCancel.setVisibility(View.GONE);
				} else {
					if (cancelAdapter.getCount() == 0) {
						tvCancel.setVisibility(View.VISIBLE);
					}
				}
				if (dateOut != null && !dateOut.isEmpty()) {
					dateOutAdapter.addOrders(dateOut);
					tvDateO.setVisibility(View.GONE);
				} else {
					if (dateOutAdapter.getCount() == 0) {
						tvDateO.setVisibility(View.VISIBLE);
					}
				}
			}
			// All four indicators are stopped because a pull on any list runs this same task.
			pullLoad.onRefreshComplete();
			pullComp.onRefreshComplete();
			pullCan.onRefreshComplete();
			pullDaO.onRefreshComplete();
		}

	}

	@SuppressWarnings("deprecation")
	private class MyOnItemClick implements OnItemClickListener {

		/**
		 * Built once per list and reused on every tap; each tap resets the title, message and
		 * negative button.
		 */
		private AlertDialog dialog;
		private String message = "";
		/**
		 * Holds the last tapped order; the confirm thread reads it when the amount dialog is
		 * accepted.
		 */
		private Order order;
		private int type;

		public MyOnItemClick(int type) {

			this.type = type;

			dialog = new AlertDialog(OrderManagerActivity.this).builder();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// position - 1: the pull-to-refresh header takes the first row
			switch (type) {
			case TYPE_ING:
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

			message = "订单号："
					+ order.getOrderNo()
					+ "\n"
					+ "联系人："
					+ order.getLinkman()
					+ "\n"
					+ "下单日期："
					+ order.getCreatetime()
					+ "\n"
					+ "订单状态："
					+ (order.getStatus() == 0 ? "进行中" : order.getStatus() == 1 ? "已完成" : (order.getStatus() == 2 ? "已取消"
							: "已过期"))
					+ "\n"
					+ "联系电话："
					+ order.getPhone()
					+ "\n"
					+ "订单留言："
					+ order.getMessage() + "\n" + "备注：" + order.getRemark();
			dialog.setTitle("订单详情").setMsg(message)
					.setNegativeButton("确定", null);
			// Only in-progress orders get the confirm button.
			if (order.getStatus() == 0) {

				dialog.setPositiveButton("确认订单", new OnClickListener() {

					@Override
					public void onClick(View v) {

						new AlertDialog(OrderManagerActivity.this)
						.EditBuilder()// 自定义Dialog
						.setTitle("确认金额")
						.setPositiveButton("确定",
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(final View v) {
										// The network call runs off the main thread, and its
										// result goes back through the handler so the lists change
										// on the UI thread.
										new Thread() {

											@Override
											public void run() {
												try {
													// The amount comes from the tag as a decimal string;
													// a non-numeric tag throws NumberFormatException,
													// which is caught below and reported to the
													// handler as a failure.
													String result = service
															.comfirmOrder(
																	order.getOrderNo(),
																	Integer.parseInt((String) v
																			.getTag()));

													Message msg = handler
															.obtainMessage();
													msg.what = MSG_COMFIRM;
													// Stores the adapter index, not the list position,
													// that was captured when the row was tapped.
													msg.arg1 = position - 1;
													msg.obj = result;
													handler.sendMessage(msg);
												} catch (Exception e) {
													e.printStackTrace();
													handler.sendEmptyMessage(MSG_COMFIRM_FAIL);

												}
											};
										}.start();

									}
								}).setNegativeButton("取消", null).show();
					}
				});
			}
			// Completed orders show the message again with an added amount line.
			if (order.getStatus() == 1) {
				message = "订单号："
						+ order.getOrderNo()
						+ "\n"
						+ "联系人："
						+ order.getLinkman()
						+ "\n"
						+ "下单日期："
						+ order.getCreatetime()
						+ "\n"
						+ "订单状态："
						+ (order.getStatus() == 0 ? "进行中" : order.getStatus() == 1 ? "已完成" : (order.getStatus() == 2 ? "已取消"
								: "已过期"))
						+ "\n"
						+ "联系电话："
						+ order.getPhone()
						+ "\n"
						+ "金额："
						+ order.getMoney()
						+ "\n"
						+ "订单留言："
						+ order.getMessage()
						+ "\n"
						+ "备注："
						+ order.getRemark();
				dialog.setMsg(message);
			}

			dialog.show();
		}

	}

}

/*
 * Shows one category of points in three pull-to-refresh tabs, split by each entry's state. The
 * caller passes the category code as the "type" extra, which only picks the title, and passes the
 * list of points as the "integ" extra. initView builds each tab page from the same item layout,
 * wires the pages into the pager and gives each list its own adapter. It then hands the received
 * list to handlerData, which sorts the entries into three lists, shows each tab's empty text when
 * its list is empty, and pushes the lists into the adapters. Pulling to refresh reloads nothing
 * and only ends the gesture.
 */
package com.quamenix.webapp.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.IntegralAdapter;
import com.quamenix.webapp.entity.Integral;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.widgets.ViewPagerIndicatorView;

import java.util.ArrayList;

/**
 * 积分列表
 */
public class IntegralListActivity extends BaseActivity {
	private TextView tvTitle;
	private ViewPagerIndicatorView viewPagerIndicatorView;// 自定义view

	/**
	 * One pull-to-refresh list per tab, in tab order: current, soon to expire, expired. The
	 * TextViews and ListViews on the next lines follow the same order.
	 */
	private PullToRefreshListView pullCurr, pullCom, pullCan;
	private TextView tvCuNone, tvWDN, tvDO;

	private ListView lvCurrent, lvWD, lvDO;

	/**
	 * The received list and its three partitions by state. The partitions stay null when no list
	 * arrives.
	 */
	private ArrayList<Integral> intes;
	private ArrayList<Integral> current;
	private ArrayList<Integral> willDateO;
	private ArrayList<Integral> dateOut;

	private IntegralAdapter cuAdapter;
	private IntegralAdapter wddapter;
	private IntegralAdapter doAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView adds content, so it comes ahead of the layout setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integration_list);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) this.findViewById(R.id.index_top_title);
		viewPagerIndicatorView = (ViewPagerIndicatorView) this
				.findViewById(R.id.viewpager_indicator_view);
	}

	@Override
	protected void initView() {
		// A missing extra gives -1, and any value outside 1 to 4 leaves the title as the layout
		// set it.
		int type = getIntent().getIntExtra("type", -1);
		if (type == 1) {
			tvTitle.setText("邮政业务积分");
		} else if (type == 2) {
			tvTitle.setText("农资业务积分");
		} else if (type == 3) {
			tvTitle.setText("网站消费积分");
		} else if (type == 4) {
			tvTitle.setText("其他积分");
		}

		// Tab titles, whose order must match the order in which the pages are added below.
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("当前积分");
		titles.add("即将过期");
		titles.add("过期积分");

		ArrayList<View> views = new ArrayList<View>();

		// 当前积分
		View loadingView = getLayoutInflater().inflate(
				R.layout.item_activity_order, null);
		pullCurr = (PullToRefreshListView) loadingView
				.findViewById(R.id.lv_order);
		lvCurrent = pullCurr.getRefreshableView();
		// 设置拉动模式，支持上拉下拉两种
		pullCurr.setMode(Mode.BOTH);
		tvCuNone = (TextView) loadingView.findViewById(R.id.tv_order_none);
		pullCurr.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Completion is posted to the view's queue so it runs after this callback returns.
				// Nothing is fetched, so the gesture simply closes.
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
					}
				});
			}
		});

		// 即将过期
		View completedView = getLayoutInflater().inflate(
				R.layout.item_activity_order, null);
		pullCom = (PullToRefreshListView) completedView
				.findViewById(R.id.lv_order);
		lvWD = pullCom.getRefreshableView();
		// 设置拉动模式，支持上拉下拉两种
		pullCom.setMode(Mode.BOTH);
		tvWDN = (TextView) completedView.findViewById(R.id.tv_order_none);
		pullCom.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
					}
				});
			}
		});

		// 过期积分
		View cancelView = getLayoutInflater().inflate(
				R.layout.item_activity_order, null);
		pullCan = (PullToRefreshListView) cancelView
				.findViewById(R.id.lv_order);
		lvDO = pullCan.getRefreshableView();
		// 设置拉动模式，支持上拉下拉两种
		pullCan.setMode(Mode.BOTH);
		tvDO = (TextView) cancelView.findViewById(R.id.tv_order_none);
		pullCan.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
					}
				});
			}
		});

		// Pages are added in the same order as the titles, so tab i shows page i.
		views.add(loadingView);
		views.add(completedView);
		views.add(cancelView);
		viewPagerIndicatorView.setupLayout(titles, views);
		// 当前积分、即将过期、过期积分
		cuAdapter = new IntegralAdapter(IntegralListActivity.this, null, 1);
		wddapter = new IntegralAdapter(IntegralListActivity.this, null, 2);
		doAdapter = new IntegralAdapter(IntegralListActivity.this, null, 0);

		lvCurrent.setAdapter(cuAdapter);
		lvWD.setAdapter(wddapter);
		lvDO.setAdapter(doAdapter);

		// Unchecked cast of the list stored under "integ". A missing extra gives null, and
		// handlerData then leaves every partition null.
		intes = (ArrayList<Integral>) getIntent().getSerializableExtra("integ");
		handlerData(intes);

	}

	// 数据处理
	private void handlerData(ArrayList<Integral> intes) {
		// 分类处理
		if (intes != null) {
			// Fresh lists are made on each call, and entries whose state is not "1", "2" or "0" go
			// into none of them. For example, states 1, 1, 2, 5 give two current entries, one soon
			// to expire and none expired, and the 5 is dropped.
			current = new ArrayList<Integral>();
			willDateO = new ArrayList<Integral>();
			dateOut = new ArrayList<Integral>();
			for (Integral in : intes) {
				if (in.getState().equals("1")) {
					current.add(in);
				} else if (in.getState().equals("2")) {
					willDateO.add(in);
				} else if (in.getState().equals("0")) {
					dateOut.add(in);
				}
			}
		}

		// nodata显示
		if (current == null || current.size() == 0) {
			tvCuNone.setVisibility(View.VISIBLE);
		}
		if (willDateO == null || willDateO.size() == 0) {
			tvWDN.setVisibility(View.VISIBLE);
		}
		if (dateOut == null || dateOut.size() == 0) {
			tvDO.setVisibility(View.VISIBLE);
		}
		// Null partitions are passed to the adapters as they are when no data arrived.
		cuAdapter.setintegral(current);
		wddapter.setintegral(willDateO);
		doAdapter.setintegral(dateOut);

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

}

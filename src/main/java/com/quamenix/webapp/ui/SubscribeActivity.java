/*
 * Shows the user's subscriptions in a pull-to-refresh list, loading pages through
 * UserServiceImpl.PushD on an AsyncTask and appending them to SubAdapter. The first load requests
 * page 1 under a loading dialog; each pull from either end requests the next page. The page
 * counter is shared by the refresh listener and the task and is stepped back when a later page
 * fails.
 */
package com.quamenix.webapp.ui;

import android.os.AsyncTask;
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
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.SubAdapter;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.Advertorderdetail;
import com.quamenix.webapp.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 我的订阅
 * 
 */
public class SubscribeActivity extends BaseActivity {
	private TextView tvTitle;
	private PullToRefreshListView pullSub;
	private ListView lvList;
	private SubAdapter adapter;
	private UserService service;
	private BaseApplication app;
	/**
	 * 1-based page number; incremented before each pull request.
	 */
	private int page = 1;
	private TextView tvNoneData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.index_top_title);
		pullSub = (PullToRefreshListView) findViewById(R.id.lv_list);
		tvNoneData = (TextView) findViewById(R.id.tv_none_data);
	}

	@Override
	protected void initView() {
		tvTitle.setText("我的订阅");
		lvList = pullSub.getRefreshableView();
		pullSub.setMode(Mode.BOTH);
		adapter = new SubAdapter(this);
		adapter.setPub(null);
		lvList.setAdapter(adapter);

		pullSub.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both pull directions advance the page, e.g. after the first load a pull requests
				// page 2 rather than reloading page 1.
				new GetSubTask().execute(app.getUser_2().getId(), ++page);
			}
		});
		// Set before the first execute, and no pull can happen before this returns, so the
		// listener always sees it.
		app = BaseApplication.getInstance();
		new GetSubTask().execute(app.getUser_2().getId(), page);
	}

	/**
	 * 
	 * 异步加载准备数据
	 * 
	 */
	private class GetSubTask extends
			AsyncTask<Integer, Void, ArrayList<Advertorderdetail>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only page 1 shows the blocking dialog; later pages rely on the pull indicator.
			if (page == 1) {
				showDialog(0);
			}

		}

		@Override
		protected ArrayList<Advertorderdetail> doInBackground(Integer... params) {
			// Stays null on any exception, which onPostExecute treats as a failed page.
			ArrayList<Advertorderdetail> result = null;
			try {
				service = new UserServiceImpl();
				result = service.PushD(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Advertorderdetail> result) {
			if (page == 1) {
				dismissDialog(0);
			}
			if (result != null) {
				adapter.addPub(result);
				tvNoneData.setVisibility(View.GONE);
			} else if (page > 1) {
				page--;
			}
			// The empty notice appears only when the adapter holds no rows at all.
			if (adapter.getCount() == 0) {
				tvNoneData.setVisibility(View.VISIBLE);
			}
			// Ends the pull animation on success and failure alike.
			pullSub.onRefreshComplete();
			
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Baidu statistics calls, paired with onPause below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

/*
 * Shows the user's followed and unfollowed shops in two pull-to-refresh tabs inside a
 * ViewPagerIndicatorView. GetAttentionTask loads one page through UserServiceImpl and splits its
 * rows by status: 1 goes to the followed tab and 2 to the cancelled tab, each appended to its
 * adapter. Both tabs share one page counter, so a pull on either tab requests the next page. The
 * adapters receive the handler. On MSG_ATTENTION the handler moves the given row from the followed
 * list to the cancelled list. Tapping a row in either tab opens ShopActivity with that row's refid
 * as shopid.
 */
package com.quamenix.webapp.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.AttentionAdapter;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Attention;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.widgets.ViewPagerIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;

public class AttentionActivity extends BaseActivity {

	// 已关注
	private TextView tvNone;

	// 已取消关注
	private TextView tvCanNone;

	private ListView lvAttention;

	private ListView lvCanAttention;

	private AttentionAdapter adapter;

	// 已关注
	private ArrayList<Attention> attentions = null;

	private PullToRefreshListView pullAtt;

	private PullToRefreshListView pullCan;

	private BaseApplication app;

	private Handler handler;

	// 已取消关注
	private ArrayList<Attention> cancelAtt = null;

	private AttentionAdapter cancelAdapter;

	private ViewPagerIndicatorView viewPagerIndicatorView;

	/**
	 * Page shared by both tabs. It starts at 1, is raised before each pull request, and is lowered
	 * again when a load fails.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);

		findViewById();
		// Built before initView because initView passes this handler to both adapters.
		handler = new Handler() {

			Attention att = null;

			@Override
			public void handleMessage(Message msg) {
				String result = (String) msg.obj;
				switch (msg.what) {
				case Constants.MSG_ATTENTION:
					// 取消关注
					if (result != null) {
						// msg.arg1 is the row of the followed tab; the shop moves to the
						// cancelled tab.
						att = adapter.getItem(msg.arg1);
						// Status 2 is the cancelled state that onPostExecute sorts into cancelAtt,
						// so the moved row matches rows loaded later.
						att.setStatus(2);
						cancelAdapter.addAttention(new ArrayList<Attention>(Arrays.asList(att)));
						tvCanNone.setVisibility(View.GONE);
						adapter.removeItem(msg.arg1);

						adapter.notifyDataSetChanged();
						cancelAdapter.notifyDataSetChanged();
						CommonTools.showShortToast(AttentionActivity.this,
								"取消成功");
					} else {
						CommonTools.showShortToast(AttentionActivity.this,
								"取消失败");
					}
					break;

				case Constants.MSG_ATTENTION_FAIL:
					// 取消关注失败
					CommonTools.showShortToast(AttentionActivity.this, "取消失败");
					break;
				default:
					break;
				}
			}
		};
		initView();

		app = BaseApplication.getInstance();

		// Loads page 1. getUser_2() must not be null here, and it is called again on every pull.
		new GetAttentionTask().execute(app.getUser_2().getId(), page);
	}

	@Override
	protected void findViewById() {
		viewPagerIndicatorView = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view);
	}

	@Override
	protected void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.index_top_title);
		tvTitle.setText("我的关注");
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("已关注");
		titles.add("已取消关注");

		ArrayList<View> views = new ArrayList<View>();
		// 已关注

		View attView = getLayoutInflater().inflate(R.layout.activity_list,
				null);
		pullAtt = (PullToRefreshListView) attView.findViewById(R.id.lv_list);
		// With Mode.BOTH, pulling at the top or the bottom both fire onRefresh, and both load the
		// next page rather than reloading.
		pullAtt.setMode(PullToRefreshBase.Mode.BOTH);
		RelativeLayout titleRe = (RelativeLayout) attView
				.findViewById(R.id.include1);
		titleRe.setVisibility(View.GONE);
		lvAttention = pullAtt.getRefreshableView();
		tvNone = (TextView) attView.findViewById(R.id.tv_none_data);

		pullAtt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pre-increment: the first pull asks for page 2, the next for page 3, and so on.
				new GetAttentionTask().execute(app.getUser_2().getId(), ++page);
			}
		});

		// 已取消关注
		View attCanView = getLayoutInflater().inflate(R.layout.activity_list,
				null);
		pullCan = (PullToRefreshListView) attCanView.findViewById(R.id.lv_list);
		pullCan.setMode(PullToRefreshBase.Mode.BOTH);
		RelativeLayout titleReC = (RelativeLayout) attCanView
				.findViewById(R.id.include1);
		titleReC.setVisibility(View.GONE);
		lvCanAttention = pullCan.getRefreshableView();
		tvCanNone = (TextView) attCanView.findViewById(R.id.tv_none_data);

		pullCan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetAttentionTask().execute(app.getUser_2().getId(), ++page);
			}
		});

		views.add(attView);
		views.add(attCanView);

		viewPagerIndicatorView.setupLayout(titles, views);

		attentions = new ArrayList<Attention>();
		cancelAtt = new ArrayList<Attention>();
		adapter = new AttentionAdapter(this, null, handler, lvAttention);
		cancelAdapter = new AttentionAdapter(this, null, handler, lvAttention);

		lvAttention.setAdapter(adapter);
		lvCanAttention.setAdapter(cancelAdapter);

		lvAttention.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List positions are offset by one from adapter items. For example, tapping
				// position 1 opens adapter item 0.
				Attention attention = adapter
						.getItem(arg2 - 1);
				// parseInt throws NumberFormatException if refid is not numeric.
				int shopid = Integer.parseInt(attention.getRefid());

				Intent intent = new Intent(AttentionActivity.this,
						ShopActivity.class);
				intent.putExtra("shopid", shopid);
				startActivity(intent);

			}
		});

		lvCanAttention.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Attention attention = cancelAdapter
						.getItem(arg2 - 1);
				int shopid = Integer.parseInt(attention.getRefid());

				Intent intent = new Intent(AttentionActivity.this,
						ShopActivity.class);
				intent.putExtra("shopid", shopid);
				startActivity(intent);
			}
		});
	}

	private class GetAttentionTask extends
			AsyncTask<Integer, Void, ArrayList<Attention>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog appears only for the first page; onPostExecute dismisses it under the
			// same test.
			if (page == 1) {

				showDialog(0);

			}

		}

		@Override
		protected ArrayList<Attention> doInBackground(Integer... params) {
			// Stays null when the service throws, which onPostExecute treats as a failed load.
			ArrayList<Attention> attentions = null;

			try {

				UserService service = new UserServiceImpl();
				attentions = service.getAttention(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return attentions;
		}

		@Override
		protected void onPostExecute(ArrayList<Attention> result) {

			if (page == 1) {
				dismissDialog(0);
			}

			if (result != null) {
				// These fields only hold the current page. addAttention appends them to the
				// adapters, so earlier pages stay visible.
				attentions.clear();
				cancelAtt.clear();
				for (Attention at : result) {

					if (at.getStatus() == 1) {
						attentions.add(at);
					} else if (at.getStatus() == 2) {
						cancelAtt.add(at);
					}

				}

				// The empty text appears only when the adapter has no rows at all, so an empty
				// later page does not hide rows already shown.
				if (attentions == null || attentions.isEmpty()) {
					if (adapter.getCount() == 0) {
						tvNone.setVisibility(View.VISIBLE);
					}
				} else {
					adapter.addAttention(attentions);

					tvNone.setVisibility(View.GONE);
				}

				if (cancelAtt == null || cancelAtt.isEmpty()) {
					if (cancelAdapter.getCount() == 0) {
						tvCanNone.setVisibility(View.VISIBLE);
					}
				} else {
					cancelAdapter.addAttention(cancelAtt);
					tvCanNone.setVisibility(View.GONE);
				}

			} else {
				// The page that failed is requested again by the next pull.
				page--;
			}

			// Both refresh indicators are stopped, whichever tab started the pull, since either
			// tab's pull runs this same task.
			pullAtt.onRefreshComplete();
			pullCan.onRefreshComplete();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// StatService page tracking: onResume here is paired with onPause below.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

/*
 * Shows a pull-to-refresh list of exchange records for the activity id passed in the launching
 * intent, fetched from the server page by page. Every pull, up or down, calls pullTask, which
 * starts Task. Task builds a GET URL from that id, the shared page counter, the logged-in user and
 * the MAC address, then adds a Volley request to this activity's queue. The response handler
 * parses the JSON array into list, passes it to recordAdapter, moves page forward when data came
 * back and ends the refresh. Tapping a row opens ActivityRecordActivity with that record's id.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.ExchangeRecordAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.ExchangeRecordVo;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明:换购记录列表
 * 
 */
public class ExchangeRecord extends Activity {
	//数据集
	private List<ExchangeRecordVo> list;
	//当前页
	private int page = 1;
	//获取元素控件
	private PullToRefreshListView pullList;
	//换购列表适配器
	private ExchangeRecordAdapter recordAdapter;
	//GSON结构数据
	private Gson gson = new Gson();
	//布局单体实体
	private ExchangeRecordVo itemVo;
	//上下文
	private Context context = null;
	//活动编号
	private String activityid = "";
	//应用实例
	private BaseApplication application;
	//请求队列
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call has to stay
		// ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.exchange_record);
		// The queue belongs to this activity and is stopped in onDestroy.
		queue = Volley.newRequestQueue(context);
		application = BaseApplication.getInstance();
		// When the extra is absent or empty, pullTask starts no request.
		activityid = getIntent().getStringExtra("activityid");
		pullList = (PullToRefreshListView) findViewById(R.id.lv_list);
		// Pull-down and pull-up both reach the same listener and pullTask, so the current value of
		// page alone decides which page is fetched.
		pullList.setMode(Mode.BOTH);
		initPtr();
		pullList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pullTask();
			}
		});
		// 换购记录
		pullList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The item is read through the clicked list's own adapter, which may wrap
				// recordAdapter, so that position matches the row that was tapped.
				itemVo = (ExchangeRecordVo) parent.getAdapter().getItem(
						position);
						Intent intent=new Intent(context,ActivityRecordActivity.class);
						Bundle bundle=new Bundle();
						// The record id travels under the key "exchangeid" for
						// ActivityRecordActivity to read.
						bundle.putSerializable("exchangeid",itemVo.getId());
						intent.putExtras(bundle);
						startActivity(intent);
					}
		});
		// 刷新
		pullList.setRefreshing();
		recordAdapter = new ExchangeRecordAdapter(this, null);
		pullList.setAdapter(recordAdapter);
	}

	/**
	 * 加载时文字提示
	 */
	private void initPtr() {
		if (pullList != null) {
			// Only the pull-down end (true, false) gets the custom refreshing label; the pull-up
			// end keeps its default text.
			ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true,
					false);
			startLabels.setRefreshingLabel(getString(R.string.ssdk_oks_loading));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with StatService.onResume in onResume so the statistics service can time each
		// visit.
		StatService.onPause(this);
	}

	/**
	 * 执行任务获取数据
	 */
	private void pullTask() {
		// With no activity id there is nothing to query, so no task is started.
		if (!EmptyUtils.isEmptyString(activityid)) {
			Task task = new Task();
			task.execute(new String[] { activityid });
		}
	}

	/**
	 * 设置空数据描述
	 * 
	 * @param result
	 */
	private void setEmptyView(List<ExchangeRecordVo> result) {
		// The "no data" hint view is installed only when the result is empty; otherwise the empty
		// view is left as it is.
		if (EmptyUtils.isEmptyList(result)) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setHint("没有数据");
			pullList.setEmptyView(textView);
		}
	}

	/**
	 * 数据任务
	 * 
	 */
	private class Task extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... params) {
			User mUser;
			// The user may be null, and in that case memberid is left out of the URL.
			mUser = application.getUser_2();
			// For page 1 the URL is Constants.URL +
			// "mobile/exchangeListForSaler.do?couponactivityid=<id>&page=1". A logged-in user adds
			// "&memberid=", and "&mac=" always comes last.
			String url = Constants.URL
					+ "mobile/exchangeListForSaler.do?couponactivityid="
					+ params[0] + "&page=" + page;
			if (mUser != null) {
				url += "&memberid=" + mUser.getId();
			}
			url += "&mac=" + PhoneInfo.getMacAddressLower();
			StringRequest sq = new StringRequest(Request.Method.GET, url,
					new Listener<String>() {

						@Override
						public void onResponse(final String json) {
							try {
								// The body must be a JSON array; anything else throws
								// JSONException and shows the server-data-error toast.
								JSONArray jsarray = new JSONArray(json);
								for (int i = 0; i < jsarray.length(); i++) {
									JSONObject jobj = jsarray.getJSONObject(i);
									// An element with neither "result" nor "msg" marks a data
									// response, so the whole body is parsed as the record list and
									// the loop stops.
									if (jobj.isNull("result")
											&& jobj.isNull("msg")) {
										list = gson
												.fromJson(
														json,
														new TypeToken<List<ExchangeRecordVo>>() {
														}.getType());
										recordAdapter.setData(list);
										pullList.onRefreshComplete();
										// The page only advances when rows came back. For example,
										// page 1 returning 10 records makes the next pull ask for
										// page 2, while an empty page leaves page at its value.
										if (!EmptyUtils.isEmptyList(list)) {
											page = page + 1;
										}
										break;
									} else {
										// An element that carries a status shows its "msg" text,
										// and the loop goes on to the next element.
										Toast.makeText(context,
												jobj.getString("msg"),
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (JSONException je) {
								je.printStackTrace();
								// The toast is posted through runOnUiThread so it is shown on the
								// main thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context,
												"服务器数据错误。",
												Toast.LENGTH_LONG).show();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context,
												"服务器内部错误。",
												Toast.LENGTH_LONG).show();
									}
								});
							} finally {
								// The finally block runs after the break and after either catch,
								// so the refresh indicator always stops and the empty check sees
								// the latest list.
								pullList.onRefreshComplete();
								// 空数据
								setEmptyView(list);
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network error list becomes an empty list.
							list = new ArrayList<ExchangeRecordVo>();
							pullList.onRefreshComplete();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context,
											"网络不好，或连接超时。",
											Toast.LENGTH_LONG).show();
								}
							});
						}
					});
			// doInBackground only enqueues the request and returns; Volley performs the fetch and
			// delivers the response callbacks on the main thread.
			queue.add(sq);
			return null;
		}

	}
	/**
	 * 退出换货
	 * @param v
	 */
	public void finishActivity(View v) {
		finish();
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (queue != null) {
			// Stopping the queue halts its dispatchers once the activity is gone.
			queue.stop();
		}
	}
}

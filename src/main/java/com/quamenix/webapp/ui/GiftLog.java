/*
 * Lists the current member's gift records in a pull-to-refresh list and opens a detail page for a
 * tapped record. Loading starts in onCreate and on every pull, but only while the application
 * holds a user. The OkHttp request hides the list behind a progress bar. Its response parsing ends
 * in setEmptyView, which restores the list, picks the empty-state hint and ends the refresh
 * animation. The adapter is updated directly and again through mHandler, which re-notifies it and
 * re-attaches it.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.GiftLogAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.GiftLogVo;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftLog extends Activity {

	private PullToRefreshListView pullToRefreshListView = null;
	private List<GiftLogVo> logList;
	private GiftLogAdapter adapter = null;
	private requestAsyncTask requestTask = null;
	private int page = 1;
	private Gson gson = new Gson();
	private BaseApplication application;
	private RequestQueue requestQueue;
	private ProgressBar pb;
	private Context context = null;
	private TextView emptyView;
	/**
	 * These are compile-time constants, which is what lets setEmptyView use them as switch case
	 * labels.
	 */
	private final int isError = 0;
	private final int isEmpty = 1;
	private final int isMessage = 2;
	Handler msgHandler=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_log);
		context = this;
		initEmptyView();
		requestQueue = Volley.newRequestQueue(this);
		application = BaseApplication.getInstance();
		// logList is still null at this point; the adapter receives its rows later through
		// setData.
		adapter = new GiftLogAdapter(this, logList);


		pb = (ProgressBar) findViewById(R.id.gift_log_pb);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH enables pull-down and pull-up, and both gestures run the same full reload rather
		// than loading another page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						executeRequestTask();
					}

				});

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Takes the record from the view's own adapter and passes its id to GiftLogDetail
				// under the promotionactivityid key.
				GiftLogVo vo = (GiftLogVo) parent.getAdapter()
						.getItem(position);
				Intent intent = new Intent(GiftLog.this,GiftLogDetail.class);
				intent.putExtra("promotionactivityid", vo.getId());
				startActivity(intent);
			}
		});

		executeRequestTask();
	}

	/**
	 * The empty-state view is built in code and is attached only by setEmptyView, once a load
	 * comes back with no rows.
	 */
	private void initEmptyView() {
		emptyView = new TextView(context);
		emptyView.setGravity(Gravity.CENTER);

		emptyView.setTextColor(context.getResources().getColor(R.color.comment_text_1));
		emptyView.setTextSize(18);

	}

	@Override
	protected void onResume(){
		super.onResume();
		StatService.onResume(this);
	}
	/**
	 * 执行网络请求
	 */

	private void executeRequestTask() {
		// Without a user this does nothing at all.
		if (application.getUser_2() != null) {
			okHttpGetDatas();
		}
	}


	private void okHttpGetDatas() {
		String url = Constants.URL + "/mobile/showGiftrecordFromMember.do";
		Map<String, String> params = new HashMap<String, String>();
		User user = application.getUser_2();
		String memberid = "";
		if (user != null) {
			memberid = user.getId() + "";
		}
		params.put("memberid", memberid);
		params.put("mac", PhoneInfo.getMacAddressLower());
		new OkHttpRequest.Builder().url(url).params(params)
				.get(new ResultCallback<String>() {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						// Hides the list behind the progress bar until setEmptyView shows it
						// again.
						if (pb != null && pullToRefreshListView != null) {
							pb.setVisibility(View.VISIBLE);
							pullToRefreshListView.setVisibility(View.GONE);
						}
						Log.e("==onBefore","==onBefore==");
					}

					@Override
					public void onAfter() {
						super.onAfter();
						// Every message code reaches mHandler's default branch, which notifies the
						// adapter and re-attaches it.
						mHandler.sendEmptyMessage(1);
						Log.e("--onAfter","--onAfter--");
					}

					@Override
					public void onError(Request request, Exception e) {
						// A failed request goes to setEmptyView with the isError key, whose hint
						// offers a tap to retry.
						setEmptyView(null, isError, "");
					}

					@Override
					public void onResponse(String  response) {
						if (response != null) {
							// Only text shaped like a non-empty array of objects is parsed;
							// exactly "[]" counts as no data and anything else counts as an error.
							// Only the first object is read: for [{"result":"false","msg":"x"}]
							// the hint becomes x; otherwise its data field is mapped by Gson into
							// logList.
							if(response.startsWith("[{")&&response.endsWith("}]")){
								 JSONObject obj = null;
								 try {
									JSONArray jarray = new JSONArray(response);
									if(jarray.length()>0)
									obj = jarray.getJSONObject(0);
								if(obj!=null){
									if(obj.getString("result").equals("false")){
										setEmptyView(logList, isMessage, obj.getString("msg"));
									}else{
										 String data = obj.getString("data");
										 // Gson replaces logList as a whole, so each load discards
										 // the previous rows rather than appending to them.
										 logList =gson.fromJson(data, new TypeToken<List<GiftLogVo>>(){}.getType());
										 adapter.setData(logList);
										 pullToRefreshListView.setAdapter(adapter);
										 mHandler.sendEmptyMessage(0);
										 // The key only takes effect if the parsed list is empty.
										 // In that case the no-data message is shown.
										 setEmptyView(logList, isEmpty, "");
									}
								}else{
									 setEmptyView(logList, isEmpty, "");
								}
								} catch (Exception e) {
									// Missing keys or malformed JSON end here in the error state,
									// and logList keeps whatever it already held.
									e.printStackTrace();
									 setEmptyView(logList, isError, "");
								}
							}else if(response.equals("[]")){
								 setEmptyView(logList, isEmpty, "");
							}else{
								 setEmptyView(logList, isError, "");
							}
						} else {
							// A null body is reported with a fixed server-did-not-respond message
							// instead of the generic error hint.
							setEmptyView(logList, isMessage, "服务器没有响应。");
						}
					}
				});

	}

	/**
	 * Always shows the list again and ends the pull-to-refresh animation. The hint and click
	 * behaviour change only when result is empty, so a non-empty list keeps its rows and the old
	 * empty view.
	 */
	private void setEmptyView(List<GiftLogVo> result, int key, String message) {

		if (pb != null)
			pb.setVisibility(View.GONE);
		if (pullToRefreshListView != null)
			pullToRefreshListView.setVisibility(View.VISIBLE);

		if (EmptyUtils.isEmptyList(result)) {
			switch (key) {
			case isError:
				emptyView.setHint("网络不给力，点击重试。");
				emptyView.setOnClickListener(new
				View.OnClickListener() {

					@Override
					public void onClick(View v) {
						adapter.setData(null);
						executeRequestTask();
					}
				});
				break;
			case isEmpty:
				emptyView.setHint("暂时没有数据。");
				// Clears any retry listener left over from an earlier error state.
				emptyView.setOnClickListener(null);
				break;
			case isMessage:
				emptyView.setHint(message);
				emptyView.setOnClickListener(null);
				break;
			default:
				// Any key other than the three constants gets a server-error hint with the same
				// tap-to-retry behaviour.
				emptyView.setHint("服务器内部错误,点击重试。");
				emptyView.setOnClickListener(new
				View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adapter.setData(null);
						executeRequestTask();
					}
				});
				break;
			}
			pullToRefreshListView.setEmptyView(emptyView);
		}
		pullToRefreshListView.onRefreshComplete();
	}



	/**
	 * Public with a single View parameter, which is the shape an android:onClick layout attribute
	 * needs.
	 */
	public void finishActivity(View v){
		finish();
	}

	/**
	 * Runs the same gift-record query through Volley. doInBackground only builds the URL and
	 * enqueues the request, and Volley delivers the listener callbacks on the main thread, where
	 * the views are touched.
	 */
	private class requestAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pb != null && pullToRefreshListView != null) {
				pb.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.GONE);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			User user = application.getUser_2();
			String memberid=user.getId()+"";
			StringBuffer url = new StringBuffer(Constants.getURL() + "/mobile/showGiftrecordFromMember.do?");
			url.append("memberid="+memberid);
			url.append("&mac="+PhoneInfo.getMacAddressLower());
			Log.e("==户外礼品url==", url.toString());

			StringRequest strRequest = new StringRequest(com.android.volley.Request.Method.GET,
					url.toString(), new Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
							Log.e("==户外礼品==", json);
							if(json.startsWith("[{")&&json.endsWith("}]")){
								try {
									JSONArray jarray = new JSONArray(json);
									JSONObject obj = jarray.getJSONObject(0);									
									if(obj.getString("result").equals("false")){
										setEmptyView(logList, isMessage, obj.getString("msg"));
									}else{
										 String data = obj.getString("data");
										 logList =gson.fromJson(data, new TypeToken<List<GiftLogVo>>(){}.getType());
										 adapter.setData(logList);
										 pullToRefreshListView.setAdapter(adapter);
										 mHandler.sendEmptyMessage(0);
										 setEmptyView(logList, isError, "");
									}
									
								} catch (Exception e) {
									e.printStackTrace();
									 setEmptyView(logList, isError, "");
								}
							}else if(json.equals("[]")){
								 setEmptyView(logList, isEmpty, "");
							}else{
								 setEmptyView(logList, isError, "");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Gives setEmptyView an empty list so the retry hint is shown.
							logList=new ArrayList<GiftLogVo>();
							setEmptyView(logList, isError, "");
							mHandler.sendEmptyMessage(0);
						}
					});
			requestQueue.add(strRequest);

			return null;
		}

	}

	/**
	 * 处理返回值
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// msg.what is ignored, so every code lands in default. Returning false also lets the
			// Handler's own handleMessage run.
			switch (msg.what) {
			default:
				if (adapter!=null)
					adapter.notifyDataSetChanged();
				pullToRefreshListView.setAdapter(adapter);
				break;
			}
			return false;
		}
	});
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley queue's dispatchers so queued requests are not processed after the
		// activity is gone.
		requestQueue.stop();
	}




	/**
	 * 处理返回值
	 */
	{
		// Created in an instance initializer, so it binds to the looper of the thread that
		// constructs the activity. Code 1 toasts the msg string from the message's bundle, code -1
		// toasts a fixed failure text, and other codes do nothing.
		msgHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				 case 1:
					 String tishi = msg.getData().getString("msg")+"";
					 Toast.makeText(GiftLog.this, tishi, Toast.LENGTH_SHORT).show();
					 break;
				 case -1:
					 Toast.makeText(GiftLog.this, "信息获取失败", Toast.LENGTH_SHORT).show();
					 break;
				 default:
					 break;
				}
			}
		};
	}
}

/*
 * Loads a paged list of news items for one class id from the server and shows it in a
 * pull-to-refresh list. Loading starts lazily: onCreateView loads when isLoadData is already true,
 * and otherwise setUserVisibleHint starts the first load once the fragment becomes visible.
 * NewsClassesTask performs a full reload into newsDataList, and RefreshTask fetches further pages
 * and hands them to the adapter. Both tasks call getNetworkData on a background thread, which
 * reads and advances the shared page counter and sets mErrorMsg. UI changes requested from that
 * thread go through hander messages.
 */
package com.quamenix.webapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.NewsAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.InfoList;
import com.quamenix.webapp.entity.NewsEntity;
import com.quamenix.webapp.ui.NewsDetailsActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {
	Activity activity;
	ViewGroup mViewGroup;
	String classesId;

	PullToRefreshListView mPullRefreshListView;
	ListView mPullListView;

	View headView;
	ProgressBar detail_loading;
	TextView item_textview;
	TextView headerPagerTitle;

	NewsAdapter newsAdapter;
	final String isClasses = "1";
	/**
	 * Next page number to request. Full reloads reset it to 1, and getNetworkData increments it
	 * after each non-empty result.
	 */
	int page = 1;

	/**
	 * isCreated makes setUserVisibleHint do nothing until onCreate has run. isLoadData records
	 * that the first load has been requested, so visibility changes trigger it only once.
	 */
	boolean isCreated = false;
	boolean isLoadData = false;

	Gson gson = new Gson();
	/**
	 * Message codes (what values) handled by hander.
	 */
	public static final int SET_NEWLIST = 0;
	public static final int MESSAGE = 1;
	public static final int CLEAR_NEWLIST = 2;
	/**
	 * Backing list for full reloads. It is passed to NewsAdapter when the adapter is first
	 * created.
	 */
	ArrayList<NewsEntity> newsDataList = new ArrayList<NewsEntity>();

	/**
	 * Written by getNetworkData on the background thread and shown as the empty-state hint in
	 * NewsClassesTask.onPostExecute.
	 */
	String mErrorMsg;

	private RequestQueue mQueue = null;
	/**
	 * 开发者处理异步结果的回调函数
	 */
	Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWLIST:
				item_textview.setHint("");
				item_textview.setVisibility(View.GONE);
				detail_loading.setVisibility(View.GONE);
				// The adapter is built only on the first SET_NEWLIST. Later reloads reattach the
				// same instance.
				if (newsAdapter == null) {
					newsAdapter = new NewsAdapter(activity, newsDataList);
				}
				mPullListView.setAdapter(newsAdapter);
				mPullListView.setOnScrollListener(newsAdapter);
				mPullListView.setOnItemClickListener(newsAdapter);
				// Pull-down and pull-up callbacks are registered here, once a list has been shown.
				mPullRefreshListView.setOnRefreshListener(onUpDownRefresh);
				mPullRefreshListView.onRefreshComplete();
				break;
			case MESSAGE:
				CommonTools.showShortToast(activity, (String) msg.obj);
				break;
			case CLEAR_NEWLIST:
				if (mPullListView != null)
					mPullListView.setAdapter(null);
				break;
			}
			super.handleMessage(msg);
		}
	};

	PullToRefreshBase.OnRefreshListener<ListView> refresh = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			new RefreshTask().execute();
		}
	};

	PullToRefreshBase.OnRefreshListener2<ListView> onUpDownRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Pull-down restarts from page one. initSimpleData clears newsDataList before
			// reloading.
			page = 1;
			initSimpleData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The iacid of the last adapter item is sent as a cursor together with the current
			// page. It stays empty when the list is empty or that item has no iacid.
			String lastId = "";
			if (newsAdapter != null && newsAdapter.getCount() != 0) {
				NewsEntity mItemObj = (NewsEntity) newsAdapter
						.getItem(newsAdapter.getCount() - 1);
				if (mItemObj != null && !TextUtils.isEmpty(mItemObj.getIacid())) {
					lastId = mItemObj.getIacid();
				}
			}
			new RefreshTask().execute(lastId);
		}
	};

	private class NewsClassesTask extends
			AsyncTask<String, Void, ArrayList<NewsEntity>> {
		@Override
		protected void onPreExecute() {
			// Resets the page and detaches the adapter before the request, so the old list
			// disappears while the spinner shows.
			page = 1;
			item_textview.setHint("");
			item_textview.setVisibility(View.GONE);
			detail_loading.setVisibility(View.VISIBLE);
			hander.obtainMessage(CLEAR_NEWLIST).sendToTarget();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<NewsEntity> doInBackground(String... lastId) {
			ArrayList<NewsEntity> tmpDataList = getNetworkData(lastId[0]);
			return tmpDataList;
		}

		@Override
		protected void onPostExecute(ArrayList<NewsEntity> result) {
			// If newsDataList is still empty after adding the result, the spinner is replaced by
			// mErrorMsg as a hint.
			if (!(EmptyUtils.isEmptyList(result))) {
				newsDataList.addAll(result);
			}
			if (!EmptyUtils.isEmptyList(newsDataList)) {
				hander.obtainMessage(SET_NEWLIST).sendToTarget();
			} else {
				detail_loading.setVisibility(View.GONE);
				item_textview.setVisibility(View.VISIBLE);
				item_textview.setHint(mErrorMsg);
				mPullRefreshListView.onRefreshComplete();
			}
			super.onPostExecute(result);
		}
	}

	private class RefreshTask extends
			AsyncTask<String, Void, ArrayList<NewsEntity>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<NewsEntity> doInBackground(String... lastId) {
			ArrayList<NewsEntity> gsonList = getNetworkData(lastId[0]);
			return gsonList;
		}

		@Override
		protected void onPostExecute(ArrayList<NewsEntity> result) {
			if (!EmptyUtils.isEmptyList(result)) {
				// Further pages are appended through the adapter rather than newsDataList.
				newsAdapter.addData(result);
			}
			mPullRefreshListView.post(new Runnable() {
				@Override
				public void run() {
					// 使用这行代码，可以停止加载事件监听小圈
					mPullRefreshListView.onRefreshComplete();

				}
			});
			super.onPostExecute(result);
		}
	}

	private ArrayList<NewsEntity> getNetworkData(String lastId) {
		ArrayList<NewsEntity> gsonList = null;

		StringBuilder sb = new StringBuilder();
		// For example, classesId "5", page 2 and lastId "" produce Constants.URL +
		// "/mobile/Infolist.do?classid=5&page=2&iacid=".
		sb.append(Constants.URL)
				.append("/mobile/Infolist.do?classid=")
				.append(classesId)
				.append("&page=")
				.append(page)
				.append("&iacid=" + lastId);
		String url = sb.toString();
		// Any JSON, timeout, IO or other exception ends with a null result and the retry message
		// in mErrorMsg.
		try {
			HttpEntity httpEntity = HttpUtils.getEntity(url, null, 1);
			String json = EntityUtils.toString(httpEntity);
			JSONArray jarray = new JSONArray(json);
			int i = 0;
			// Every element is checked. An object with a non-null "result" or "msg" is treated as
			// a server message: its msg is toasted through hander and null is returned.
			while (i < jarray.length()) {
				JSONObject jobj = jarray.getJSONObject(i);
				if (!(jobj.isNull("result") && jobj.isNull("msg"))) {
					Message msg = new Message();
					msg.what = MESSAGE;
					msg.obj = jobj.getString("msg");
					hander.sendMessage(msg);
					return gsonList;
				}
				i++;
			}
			// The list is parsed with Gson only when the first element has a layoutType. Otherwise
			// gsonList stays null.
			if (jarray.length() > 0) {
				JSONObject tmpJson = jarray.getJSONObject(0);
				if (!tmpJson.isNull("layoutType")) {
					gsonList = gson.fromJson(json,
							new TypeToken<ArrayList<NewsEntity>>() {
							}.getType());
				}
			}
			// The page advances only on a non-empty result. For example, page 1 returning ten
			// items makes the next request page 2. A bare "[]" on page 1 sets the no-data message,
			// and on later pages mErrorMsg is left unchanged.
			if (!EmptyUtils.isEmptyList(gsonList)) {
				page++;
			} else {
				if (json.equals("[]") && page == 1) {
					mErrorMsg = "暂时没有数据。";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mErrorMsg = "点击屏幕 重新加载";
		} catch (ConnectTimeoutException cte) {
			cte.printStackTrace();
			mErrorMsg = "点击屏幕 重新加载";
		} catch (IOException e) {
			e.printStackTrace();
			mErrorMsg = "点击屏幕 重新加载";
		} catch (Exception e) {
			mErrorMsg = "点击屏幕 重新加载";
		}
		return gsonList;
	}

	/**
	 * Starts a full reload only when attached and given a class id. The empty argument means no
	 * cursor.
	 */
	private void initSimpleData() {
		newsDataList.clear();
		if (activity != null) {
			if (!TextUtils.isEmpty(classesId)) {
				new NewsClassesTask().execute("");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Without arguments the class id is empty, so initSimpleData never starts a load.
		this.classesId = args != null ? args.getString("classesId") : "";

		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getActivity());
		}

		isCreated = true;
		// When true, onCreateView loads at once instead of waiting for visibility.
		isLoadData = args != null && args.getBoolean("isLoadData", false);
		Log.i("------", "onCreate " + classesId);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		Log.i("onResume", "onResume " + classesId);
		super.onResume();
	    // Page statistics are reported through StatService, paired with onPause.
	    StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.i("onPause", "onPause " + classesId);
		super.onPause();
	    StatService.onPause(this);
	}

	@Override
	public void onAttach(Activity activity) {
		Log.i("onAttach", "onAttach " + classesId);
		// Kept for the adapter, toasts and intents. initSimpleData checks it before loading.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i("------", "onActivityCreated " + classesId);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.i("setUserVisibleHint", "setUserVisibleHint " + classesId);
		// Before onCreate the hint is ignored, and super is not called.
		if (!isCreated) {
			Log.i("isCreated", isCreated + classesId);
		} else {
			if (isVisibleToUser) {
				Log.i("initSimpleData", "initSimpleData " + classesId);
				if (!isLoadData) {
					isLoadData = true;
					// If the view does not exist yet, nothing loads now. isLoadData is already
					// true, so onCreateView performs the load.
					if (mPullRefreshListView != null) {
						initSimpleData();
					}
				}
			}
			super.setUserVisibleHint(isVisibleToUser);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.news_fragment, container, false);
		Log.i("------", "onCreateView " + classesId);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		// 设置PullToRefresh基本环境
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The inner ListView that receives the adapter and item listeners.
		mPullListView = mPullRefreshListView.getRefreshableView();
		detail_loading = (ProgressBar) view.findViewById(R.id.detail_loading);
		item_textview = (TextView) view.findViewById(R.id.item_textview);
		detail_loading.setVisibility(View.VISIBLE);
		item_textview.setText("");
		// Tapping the hint text retries a full reload from page one.
		item_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				initSimpleData();
			}
		});
		if (isLoadData) {
			initSimpleData();
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		Log.i("onDestroyView", "onDestroyView " + classesId);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.i("onDestroy", "onDestroy " + classesId);
		// The request queue is stopped and cleared when the fragment is destroyed.
		if (mQueue != null) {
			mQueue.stop();
			mQueue = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens NewsDetailsActivity with the InfoList stored as the clicked view's tag, passed under
	 * "InfoListKey".
	 */
	View.OnClickListener pageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent();
			mIntent.setClass(activity, NewsDetailsActivity.class);
			Bundle pBundle = new Bundle();
			InfoList obj = (InfoList) v.getTag();
			pBundle.putSerializable("InfoListKey", obj);
			mIntent.putExtras(pBundle);
			activity.startActivity(mIntent);
		}
	};
}

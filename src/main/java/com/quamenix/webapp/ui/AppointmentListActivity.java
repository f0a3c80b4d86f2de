/*
 * Shows the logged-in member's appointments in a pull-to-refresh list and, when a row is tapped,
 * opens one of three detail dialogs chosen by the row's type. onCreate runs findViewById, initView
 * and initData in that order, so views exist before the adapter and listeners are attached, and
 * before the request is sent. initData issues a single GET whose callback, mResultCall, shows the
 * progress bar while the request runs, parses the JSON reply and either toasts a server message or
 * hands the parsed list to the shared adapter. The adapter and mList start empty and change only
 * on a successful, non-empty response.
 */
package com.quamenix.webapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.AdprebookAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Adprebook;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;
import com.quamenix.webapp.widgets.AppointmentDialogBuilder;
import com.quamenix.webapp.widgets.AppointmentDialogIntroduce;
import com.quamenix.webapp.widgets.AppointmentDialogSimple;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each dialog field holds the last dialog of that kind, so a new tap can dismiss it before a fresh
 * one is built.
 */
public class AppointmentListActivity extends BaseActivity {

	/** 预约类型1：弹出详情(显示创建时间) */
	private final int TYPE_1 = 1;
	/** 预约类型2：弹出简要详情 */
	private final int TYPE_2 = 2;
	/** 预约类型3 */
	private final int TYPE_3 = 3;
	/** 预约列表 */
	private List<Adprebook> mList = null;
	/** 上下文 */
	private Context context = null;
	/** 预约列表控件 */
	private PullToRefreshListView mListView = null;
	/** 请求错误信息 */
	private String errorMsg = null;
	/** 适配器 */
	private AdprebookAdapter mAdapter = null;
	/** 预约详情对话框 */
	private AppointmentDialogBuilder mSubmitDialog = null;
	/** 预约简要详情对话框 */
	private AppointmentDialogSimple mSimpleDialog = null;
	/** 预约介绍对话框 */
	private AppointmentDialogIntroduce mIntroduceDialog = null;
	/** 进度条 */
	private ProgressBar mProgressBar = null;

	/** 获取Gson对象(解析JSON) */
	private Gson gson = new Gson();

	@Override
	protected void findViewById() {
		// Must run after setContentView, otherwise these lookups find no views.
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mListView = (PullToRefreshListView) findViewById(
				R.id.pullToRefreshListView);
	}

	@Override
	protected void initView() {
		// The adapter is bound to an empty list first; rows appear only after the server reply is
		// parsed.
		mList = new ArrayList<Adprebook>();
		mAdapter = new AdprebookAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener<ListView>() {

					// 下拉刷新时不做任何操作
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling does not reload anything; the posted call just closes the
						// refresh indicator on the next frame.
						mListView.post(new Runnable() {
							@Override
							public void run() {
								mListView.onRefreshComplete();
							}
						});
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// The row object comes from the adapter, so it is one of the parsed Adprebook
				// entries.
				final Adprebook itemObj = (Adprebook) adapterView.getItemAtPosition(position);
				// Skips the tap when the activity is closing, since a dialog shown then would have
				// no live window.
				if (itemObj != null && !AppointmentListActivity.this.isFinishing()) {
					// Dialog choice by type: 1 opens the full dialog with creation time, 2 the
					// short one with name, phone and address, and any other value, such as 3, the
					// introduce dialog.
					if (itemObj.getType() == TYPE_1) {
						// 判断Dialog对象是否存在
						if (mSubmitDialog != null) {
							mSubmitDialog.dismiss();
							mSubmitDialog = null;
						}
						mSubmitDialog = AppointmentDialogBuilder
								.getInstance(v.getContext());
						mSubmitDialog.setDialogTitle("预约详细信息");
						// 显示创建时间条目
						mSubmitDialog.isShowCreateTimeLayout(true);
						// 按钮文字为"关闭"
						mSubmitDialog.setButton1Text("关闭");
						// 设置Dialog内容
						mSubmitDialog.setContentView(itemObj.getRealname(),
								itemObj.getTellnum(), itemObj.getPrebooknum(),
								itemObj.getDept(), itemObj.getAddress(),
								itemObj.getVisittime(), itemObj.getCreatetime());
						// 设置按钮监听对象
						mSubmitDialog.setButton1Click(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								mSubmitDialog.dismiss();
							}
						})
						// 显示当前对象
								.show();
					}
					else if (itemObj.getType() == TYPE_2) {
						// 判断Dialog对象是否存在
						if (mSimpleDialog != null) {
							mSimpleDialog.dismiss();
							mSimpleDialog = null;
						}
						mSimpleDialog = AppointmentDialogSimple
								.getInstance(v.getContext());
						mSimpleDialog.setDialogTitle("预约详细信息");
						// 不显示创建时间条目
						mSimpleDialog.isShowCreateTimeLayout(false);
						// 按钮文字为"关闭"
						mSimpleDialog.setButton1Text("关闭");
						// 设置Dialog内容
						mSimpleDialog.setContentView(itemObj.getRealname(),
								itemObj.getTellnum(), itemObj.getAddress());
						// 设置按钮监听对象
						mSimpleDialog.setButton1Click(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								mSimpleDialog.dismiss();
							}
						})
						// 显示当前对象
								.show();
					} else {
						// 判断Dialog对象是否存在
						if (mSimpleDialog != null) {
							mSimpleDialog.dismiss();
							mSimpleDialog = null;
						}
						// This branch shows every field, including the recommender's name and
						// phone, the remark and the second address.
						mIntroduceDialog = AppointmentDialogIntroduce
								.getInstance(v.getContext());
						mIntroduceDialog.setDialogTitle("预约详细信息");
						// 不显示创建时间条目
						mIntroduceDialog.isShowCreateTimeLayout(false);
						// 按钮文字为"关闭"
						mIntroduceDialog.setButton1Text("关闭");
						// 设置Dialog内容
						mIntroduceDialog.setContentView(itemObj.getRealname(),
								itemObj.getTellnum(), itemObj.getPrebooknum(),
								itemObj.getDept(), itemObj.getAddress(),
								itemObj.getVisittime(), itemObj.getCreatetime(),
								itemObj.getRecomname(), itemObj.getRecomtell(),
								itemObj.getRemark(), itemObj.getMaddress());
						// 设置按钮监听对象
						mIntroduceDialog.setButton1Click(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mIntroduceDialog.dismiss();
									}
								}).show();
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, hence before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Kept so the toasts raised inside the callback can reference this activity.
		this.context = this;
		setContentView(R.layout.activity_appointment);
		findViewById();
		initView();
		initData();
	}

	private void initData() {
		BaseApplication mApp = BaseApplication.getInstance();
		if (mApp != null) {
			User mUser = mApp.getUser_2();
			if (mUser != null) {
				// No request is sent when the application or its user is null; the member id is
				// the user's id.
				String url = Constants.URL + "/mobile/getAdPrebook.do?memberid=" + mUser.getId();
				new OkHttpRequest.Builder().url(url).get(new mResultCall());
			}
		}
	}

	/**
	 * Callback for the list request; progress is shown in onBefore and hidden in onAfter.
	 */
	private class mResultCall extends ResultCallback<String> {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAfter() {
			super.onAfter();
			mProgressBar.setVisibility(View.GONE);
		}

		/**
		 * Request failures show a message; the list keeps whatever it showed before.
		 */
		@Override
		public void onError(Request request, Exception e) {
			// The toast is posted to the UI thread because the failure may be reported on another
			// thread.
			AppointmentListActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "获取数据异常", Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void onResponse(String result) {
			if (!EmptyUtils.isEmptyString(result)) {
				try {
					// The reply is expected to be a JSON array; text that is not one ends in the
					// JSONException catch with nothing shown.
					JSONArray jsons = new JSONArray(result);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						// An element carrying msg or result is read as a server message and its
						// msg text is toasted when not empty.
						if (!json.isNull("msg") || !json.isNull("result")) {
							errorMsg = json.getString("msg");
							if (!EmptyUtils.isEmptyString(errorMsg)) {
								AppointmentListActivity.this.runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														AppointmentListActivity.this.context,
														errorMsg,
														Toast.LENGTH_LONG)
														.show();
											}
										});
							}
						} else {
							// Otherwise the whole reply is parsed into Adprebook objects; with
							// three appointment objects, mList holds three entries.
							mList = gson.fromJson(result, new TypeToken<ArrayList<Adprebook>>() {
							}.getType());
							// An empty parse leaves the adapter's previous rows in place.
							if (!EmptyUtils.isEmptyList(mList)) {
								mAdapter.set(mList);
								AppointmentListActivity.this
										.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// The refresh goes through runOnUiThread because
												// list views may only be updated on the UI thread.
												mAdapter.notifyDataSetChanged();
											}
										});
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// An empty reply body is treated as a failed load.
				Toast.makeText(context, "获取数据异常", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the statistics service can track when this page
		// is on screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

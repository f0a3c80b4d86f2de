/*
 * Shows a paged, pull-to-refresh list of lottery activities and opens an activity's detail screen
 * when a row is tapped. onResume resets the page counter and calls executeRequestTask, which loads
 * the first page through getLotteryActivitys. Later pulls go through refreshLotteryActivitys. Both
 * list loaders send the same page, memberid and mac parameters to one endpoint, and they share the
 * page counter, the adapter and the hint text that setEmptyView puts on emptyView. A row tap calls
 * lotteryDetailRequest, which sends the tapped item and the parsed detail together in one bundle
 * to LotteryActivityDetail. List requests are made only while the application holds a user.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.quamenix.webapp.adapter.LotteryActivityAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.GiftClassDto;
import com.quamenix.webapp.entity.LotteryActivityDto;
import com.quamenix.webapp.entity.LotteryDetailVo;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖活动
 */
public class LotteryActivity extends Activity {

	/**
	 * These are the key values for setEmptyView; the switch uses them as case labels, so they must
	 * stay compile-time constants.
	 */
	private final int isError = 0, isEmpty = 1, isMessage = 2;
	private Context context = null;
	private PullToRefreshListView pullListView = null;
	private LotteryActivityAdapter lotteryAdapter = null;
	private ListView pullRefreshableView = null;
	private ProgressBar pb;
	private RequestQueue request = null;
	private Gson gson = new Gson();
	private BaseApplication application = null;
	/**
	 * This is the next page number to request, starting at 1; the list loaders increase it and the
	 * reset paths set it back to 1.
	 */
	private int page = 1;
	private StringRequest lotteryJsonRequest = null;
	private Intent itemIntent = null;
	private Bundle bundle = null;
	private TextView emptyView;
	private ProgressDialog progress = null;
	/**
	 * Set by the row click handler just before lotteryDetailRequest runs, and filled further by
	 * that request's success path.
	 */
	private Bundle itemBundle = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		initEmptyView();
		// Requesting no title must happen before setContentView, or the window rejects the feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_list);
	
		// This Volley queue is used by giftclassRequest and is stopped whenever the progress
		// dialog is dismissed.
		request = Volley.newRequestQueue(this);
		application = BaseApplication.getInstance();
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		
		pullListView = (PullToRefreshListView) findViewById(R.id.lottery_pullToList);
		pullRefreshableView = pullListView.getRefreshableView();
		// BOTH lets the list be pulled from the top and from the bottom, and onRefresh uses the
		// pull direction to choose between reloading and paging.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no user, no request is sent.
				if (application.getUser_2() != null) {
					// A pull from the top reloads page 1; a pull from the bottom loads the next page.
					if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						page = 1;
						lotteryAdapter.add(null);
					}
					refreshLotteryActivitys();
				}
			}
		});
		
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LotteryActivityDto itemObj = (LotteryActivityDto) arg0
						.getAdapter().getItem(arg2);
				// Rows with an empty activity id show a toast and never reach the detail request.
				if (!EmptyUtils.isEmptyString(itemObj.getActivityid())) {
					itemBundle = new Bundle();
					itemBundle.putSerializable("LotteryActivityDtoKey", itemObj);
					
					lotteryDetailRequest(com.android.volley.Request.Method.GET, itemObj);
				}else{					
					CommonTools.showShortToast(context, "没有该项数据");
				}
				
			}
		});
		
		
		// The adapter starts with no data; onResume fills it through executeRequestTask.
		lotteryAdapter = new LotteryActivityAdapter(context, null);
		// mHandler is a field initializer, so it exists before onCreate runs even though it is
		// declared below; the message is handled after the current main-thread work finishes.
		mHandler.sendEmptyMessage(1);
	}
	
	// Attaches the adapter to the list once the activity has been set up
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message arg0) {
			pullRefreshableView.setAdapter(lotteryAdapter);
			return false;
		}
	});
	
	/**
	 * This runs before super.onCreate and setContentView, and it needs only the context and
	 * resources.
	 */
	private void initEmptyView() {
		emptyView = new TextView(context);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getResources().getColor(R.color.comment_text_1));
		emptyView.setTextSize(18f);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("onStart", "onStart");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("onRestart", "onRestart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		Log.i("onResume", "onResume");
		// Each return to the foreground resets to page 1 and reloads the list, so data is
		// refreshed after coming back from the detail screen.
		page = 1;
		lotteryAdapter.add(null);
		executeRequestTask();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		Log.i("onPause", "onPause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("onStop", "onStop");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("onDestroy", "onDestroy");
	}

	/**
	 * getLotteryActivitys is reached only through this user check, and the retry handlers in
	 * setEmptyView also go through here.
	 */
	private void executeRequestTask() {
		if (application.getUser_2() != null) {
			getLotteryActivitys();
		}
	}
	
	// Toggles the progress dialog: shows it if hidden, dismisses it if showing
	private void showProgressDialog(){
		if(progress == null){
			progress = new ProgressDialog(context);
			progress.setMessage("正在载入中...");
			progress.setIndeterminate(true);
			progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					request.stop();
				}
			});
		}
		
		// After a dismiss the field is cleared, so the next call builds a fresh dialog; a callback
		// pair that calls this once before and once after a request shows and then hides it.
		if(progress.isShowing()){
			progress.dismiss();
			progress = null;
			request.stop();
		}else{
			progress.show();
		}
	}
	
	/**
	 * params must hold at least two values, the activity id and then the record id; with fewer,
	 * building the url throws ArrayIndexOutOfBoundsException.
	 */
	private void giftclassRequest(int method,final String...params){
		String url = Constants.URL+"mobile/giftclassList.do?activityid="+params[0]+"&recordid="+params[1];
		final StringRequest sq = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				showProgressDialog();
				// The response is parsed as a JSON array of GiftClassDto and added to bundle
				// before itemIntent is started.
				ArrayList<GiftClassDto> dto = gson.fromJson(json, new TypeToken<ArrayList<GiftClassDto>>() {}.getType());
				bundle.putSerializable("GiftClassDtokey", dto);
				itemIntent.putExtras(bundle);
				context.startActivity(itemIntent);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				showProgressDialog();
				CommonTools.showShortToast(context, "网络连接失败");
			}
		});
		request.add(sq);
	}

/**
 * onBefore and onAfter each call the toggle once, so the dialog is visible only while this request
 * runs.
 */
private void lotteryDetailRequest(int method,final LotteryActivityDto params){
		User mUser = application.getUser_2();
	
		String url = Constants.URL+"mobile/drawactivityDetail.do?drawactivityid="+params.getActivityid();
		if(mUser != null){
			// memberid is added only when a user is present; the drawactivityid and mac parameters
			// are always sent.
			url += "&memberid="+mUser.getId();
		}
		
		url += "&mac="+PhoneInfo.getMacAddressLower();
		
		new OkHttpRequest.Builder().url(url).get(new ResultCallback<String>() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				showProgressDialog();
			}
			
			@Override
			public void onAfter() {
				super.onAfter();
				showProgressDialog();
			}
			
			@Override
			public void onError(Request request, Exception e) {
				
			}
			
			@Override
			public void onResponse(String response) {
				if (response != null) {
            		// A JSON object containing the key activitytitle counts as a detail record;
            		// itemBundle already holds the tapped list item, so the detail screen receives
            		// both.
            		if(response.startsWith("{") && response.endsWith("}") && response.contains("activitytitle")){
            			Intent intent = new Intent(context,LotteryActivityDetail.class);
            			LotteryDetailVo dto = gson.fromJson(response, new TypeToken<LotteryDetailVo>(){}.getType());
        				itemBundle.putSerializable("LotteryDetailVoKey", dto);
                		intent.putExtras(itemBundle);
                		context.startActivity(intent);
            		}else if(response.startsWith("{") && response.endsWith("}") && response.contains("msg") && response.contains("result")){
            			try {
							JSONObject jobj = new JSONObject(response);
							if(!jobj.isNull("result") && !jobj.isNull("msg")){
								if(!TextUtils.isEmpty(jobj.getString("msg"))){
									CommonTools.showShortToast(context, jobj.getString("msg"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
            		}
            	}
			}
		});
	}
	
	/**
	 * Returns the current user's id as text, for example "42", or an empty string when there is no
	 * application or no user; callers then send an empty memberid.
	 */
	private String getUserId_2() {     
		String uId = "";
	 if (application != null) {
	      User mUser = application.getUser_2();
	      if (mUser != null) {
	       uId = String.valueOf(mUser.getId());
	      }
	    }
	    return uId;
	}
	
	/**
	 * Both list loaders use this endpoint and attach page, memberid and mac through params().
	 */
	private String url = Constants.URL + "mobile/drawactivityList.do";
	
	/**
	 * This is used for pull gestures. Unlike getLotteryActivitys, it leaves the list visible and
	 * only shows the progress bar; onAfter ends the pull animation.
	 */
	private void refreshLotteryActivitys(){
		Map<String,String> params = new HashMap<String,String>();
		params.put("page", String.valueOf(page));
		params.put("memberid", getUserId_2());
		params.put("mac", PhoneInfo.getMacAddressLower());
		
		new OkHttpRequest.Builder().url(url).params(params).get(new ResultCallback<String>() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				if(pb != null){
					pb.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onAfter() {
				super.onAfter();
				
				if(pb != null){
					pb.setVisibility(View.GONE);
				}
				
				if(pullListView != null){
					pullListView.onRefreshComplete();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				setEmptyView(null, isError, "");
			}
			
			@Override
			public void onResponse(String response) {
				List<LotteryActivityDto> lotteryDtoList = null;
				if (response != null) {
					// A non-empty array is routed by substring: if the text has both msg and
					// result anywhere, each element is read as a notice, and otherwise the whole
					// array is parsed as activities.
					if (response.startsWith("[{") && response.endsWith("}]")) {
						try {
							if(response.contains("msg") && response.contains("result")){
								 JSONArray jarray = new JSONArray(response);
								 for(int i=0;i<jarray.length();i++){
									 JSONObject jobj = jarray.getJSONObject(i);
									 if(!jobj.isNull("result") && !jobj.isNull("msg")){
										 setEmptyView(null, isMessage, jobj.getString("msg"));
									 }
								 }
							}else{
								lotteryDtoList = gson.fromJson(response, new TypeToken<List<LotteryActivityDto>>() {}.getType());
								lotteryAdapter.add(lotteryDtoList);
								if (!EmptyUtils.isEmptyList(lotteryDtoList)) {
									page++;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							setEmptyView(null, isMessage, "解析数据错误。");
						}
					} else if (response.equals("[]") && page == 1) {
						setEmptyView(null, isEmpty, "");
					} else {
						setEmptyView(null, isError, "");
					}
				} else {
					setEmptyView(lotteryDtoList, isMessage, "服务器没有响应。");
				}
			}
		});
	}

	/**
	 * This is the initial and resume load. It hides the list behind the progress bar during the
	 * request and shows it again in onAfter, whether the request succeeded or failed.
	 */
	private void getLotteryActivitys() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("page", String.valueOf(page));
		params.put("memberid", getUserId_2());
		params.put("mac", PhoneInfo.getMacAddressLower());
		new OkHttpRequest.Builder().url(url).params(params).get(new ResultCallback<String>() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				if(pb != null && pullListView != null){
					pb.setVisibility(View.VISIBLE);
					pullListView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onAfter() {
				super.onAfter();
				
				if(pb != null){
					pb.setVisibility(View.GONE);
				}
				if(pullListView != null){
					pullListView.setVisibility(View.VISIBLE);
					pullListView.onRefreshComplete();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				setEmptyView(null, isError, "");
			}
			
			@Override
			public void onResponse(String response) {
				List<LotteryActivityDto> lotteryDtoList = null;
				if (response != null) {
					// The response is classified the same way as in refreshLotteryActivitys: an
					// activity array, a notice array, an empty array or anything else.
					if (response.startsWith("[{") && response.endsWith("}]")) {
						try {
							if(response.contains("msg") && response.contains("result")){
								 JSONArray jarray = new JSONArray(response);
								 for(int i=0;i<jarray.length();i++){
									 JSONObject jobj = jarray.getJSONObject(i);
									 if(!jobj.isNull("result") && !jobj.isNull("msg")){
										 setEmptyView(null, isMessage, jobj.getString("msg"));
									 }
								 }
							}else{
								lotteryDtoList = gson.fromJson(response, new TypeToken<List<LotteryActivityDto>>() {}.getType());
								lotteryAdapter.add(lotteryDtoList);
								// The page advances only when a non-empty list arrives; onResume,
								// a retry click and a pull from the top reset it. After page 1
								// loads with items, page becomes 2, so the next pull from the
								// bottom requests page=2.
								if (!EmptyUtils.isEmptyList(lotteryDtoList)) {
									page++;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							setEmptyView(null, isMessage, "解析数据错误。");
						}
					} else if (response.equals("[]") && page == 1) {
						setEmptyView(null, isEmpty, "");
					} else {
						// Any other text, such as a bare object or a non-JSON body, gets the retry
						// hint.
						setEmptyView(null, isError, "");
					}
				} else {
					setEmptyView(lotteryDtoList, isMessage, "服务器没有响应。");
				}
			}
		});
	}

	/**
	 * Acts only when result is empty or null. Each case sets a hint; the error case also sets the
	 * retry handler.
	 */
	private void setEmptyView(List<LotteryActivityDto> result, int key, String message) {
		// Every caller shown passes null here, so the hint is always updated; the hint and click
		// handler are attached to the list through setEmptyView at the end.
		if (EmptyUtils.isEmptyList(result)) {
			switch (key) {
			// Tapping the retry hint repeats the onResume reset: page 1, then the adapter reset,
			// then a user-checked reload.
			case isError:
				emptyView.setHint("网络不给力，点击重试。");
				emptyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						page = 1;
						lotteryAdapter.add(null);
						executeRequestTask();
					}
				});
				break;
			case isEmpty:
				emptyView.setHint("暂时没有数据。");
				emptyView.setOnClickListener(null);
				break;
			case isMessage:
				emptyView.setHint(message);
				emptyView.setOnClickListener(null);
				break;
			// This branch is reached for any key other than the three constants; like the error
			// case, it also installs a retry click.
			default:
				emptyView.setHint("服务器内部错误,点击重试。");
				emptyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						page = 1;
						lotteryAdapter.add(null);
						executeRequestTask();
					}
				});
				break;
			}
			pullListView.setEmptyView(emptyView);
		}
	}
	
	/**
	 * The View parameter matches the signature Android requires for a click handler named in a
	 * layout's onClick attribute.
	 */
	public void finishActivity(View v){
		finish();
	}

}

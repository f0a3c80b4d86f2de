/*
 * Lets the signed-in user pick a county and then a township from two linked spinners, and sends
 * the chosen township id to the server. getCountyTownship fetches the counties over HTTP. Its
 * callbacks fill mCountyArray and post codes to countyHandler, which refreshes the adapters or
 * swaps the county spinner for a loading, retry or empty message. Picking a county rebuilds
 * mTownshipArray from that county's sub list, and picking a township sets areasSelected, which the
 * submit button passes to SubmitAreasTask. On a success reply the chosen areas are stored on the
 * application's user and the button becomes a close button.
 */
package com.quamenix.webapp.ui;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.CountyTownshipAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Area;
import com.quamenix.webapp.entity.CountyTownship;
import com.quamenix.webapp.entity.FileMessage;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.HttpUtils;
import com.quamenix.webapp.utils.ListUtils;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AreasSelectedActitivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemSelectedListener {
	/**
	 * Message codes for countyHandler: the HTTP callbacks post the county ones and onItemSelected
	 * posts the township update, so all view changes happen in handleMessage.
	 */
	private static final int SPINNER_SET_COUNTY = 0;//设置区县
	private static final int SPINNER_UP_TOWNSHIPARRAY = 1;//更新乡镇
	private static final int SPINNER_COUNTY_RELOAD = 2;//重新加载区县
	private static final int SPINNER_COUNTY_EMPTY = 3;//区县数据为空

	private Context context;
	private Spinner spnAreas;//区县选择
	private TextView spnAreasEmpty;//区县选择错误界面
	private Spinner spnTownship;//乡镇选择
	private Button btnSubmit;//提交
	private Handler countyHandler;
	private CountyTownshipAdapter mCountyAdapter;
	private CountyTownshipAdapter mTownshipAdapter;
	/**
	 * Both lists are handed to the adapters once in initView and are then changed in place (clear,
	 * add, addAll), so the adapters keep seeing the same list objects and only need
	 * notifyDataSetChanged.
	 */
	private List<CountyTownship> mCountyArray = new ArrayList<CountyTownship>();
	private List<CountyTownship> mTownshipArray = new ArrayList<CountyTownship>();
	private Area mCountySelected;
	private Area mTownsipSelected;
	private ArrayList<Area> AllAreasData = null;//所有乡镇数据
	private User mUser = null;
	
	/**
	 * Holds "" or "0" when nothing can be submitted; only the township spinner sets a real id, and
	 * only for a row other than 0.
	 */
	private String areasSelected;//选择的乡镇 ID
	
	
	@Override
	protected void findViewById() {
		spnAreas = (Spinner) findViewById(R.id.spn_areas);
		spnAreasEmpty=(TextView) findViewById(R.id.county_empty);
		spnTownship = (Spinner) findViewById(R.id.spn_township);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initView() {
		// Without an application instance or a user, no adapters or listeners are attached, but
		// the county request below still runs.
		if (BaseApplication.getInstance() != null) {
			mUser = BaseApplication.getInstance().getUser_2();

			if (mUser != null) {
				AllAreasData = FileMessage.getInstance().getAreas();
				if (EmptyUtils.isEmptyList(AllAreasData)) {
					AllAreasData = new ArrayList<Area>();
				}
				
				mCountyAdapter = new CountyTownshipAdapter(context, mCountyArray);
				spnAreas.setAdapter(mCountyAdapter);
				spnAreas.setOnItemSelectedListener(this);

				mTownshipAdapter = new CountyTownshipAdapter(context,
						mTownshipArray);
				spnTownship.setAdapter(mTownshipAdapter);
				spnTownship.setOnItemSelectedListener(this);
				
				btnSubmit.setOnClickListener(this);
			}
		}
		
		//初始化区县
		getCountyTownship();
	}
	
	private void initCountyHandler() {
		// Created with no looper argument during onCreate, so this handler is tied to the main
		// thread and handleMessage may touch the views.
		countyHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
                case SPINNER_SET_COUNTY:
                	//设置区县
                	if (mCountyAdapter != null) {
						mCountyAdapter.notifyDataSetChanged();
					}
                	
					break;
                case SPINNER_UP_TOWNSHIPARRAY:
                	//更新乡镇
                	if (mTownshipAdapter != null) {
						mTownshipAdapter.notifyDataSetChanged();
						// After the list is refilled, the township spinner is sent back to row 0
						// so the old county's row is not left selected.
						if (!ListUtils.isEmpty(mTownshipArray)
								&& spnTownship != null) {
							BaseAdapter ba = (BaseAdapter) spnTownship
									.getAdapter();
							if (ba != null && ba.getCount() > 0) {
								spnTownship.setSelection(0, true);
							}
						}
					}
                	
					break;
                case SPINNER_COUNTY_RELOAD:
                	//重新加载区县
                	if (spnAreas!=null && spnAreasEmpty!=null) {
                		spnAreas.setVisibility(View.GONE);
    					spnAreasEmpty.setVisibility(View.VISIBLE);
    					spnAreasEmpty.setTextColor(getResources().getColor(R.color.comment_text_1));
    					spnAreasEmpty.setText(getString(R.string.reload_county));
    					// Tapping the reload message sends the county request again, and onBefore
    					// replaces the text with the loading message.
    					spnAreasEmpty.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								getCountyTownship();
								
							}
						});
					}
                	
					break;
                case SPINNER_COUNTY_EMPTY:
                	//区县数据为空
                	if (spnAreas!=null && spnAreasEmpty!=null) {
                		spnAreas.setVisibility(View.GONE);
                		spnAreasEmpty.setVisibility(View.VISIBLE);
                		spnAreasEmpty.setTextColor(getResources().getColor(R.color.black));
                		spnAreasEmpty.setText(getString(R.string.county_empty));
					}
                	
					break;
                default:
					break;
                }
                super.handleMessage(msg);
                
			}
		};
	}
	
	/**
	 * requestWindowFeature must come before setContentView. initCountyHandler must run before
	 * initView, because initView starts the request whose callbacks use countyHandler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_areas_layout);
		findViewById();
		initCountyHandler();
		initView();
	}

	@Override
	public void onClick(View pView) {
		switch (pView.getId()) {
		case R.id.btn_submit:
			// 提交选择的乡镇
			if (mUser != null) {
				// "0" is the id of the "请选择..." placeholder row, so choosing that row counts as no
				// choice.
				if (!EmptyUtils.isEmptyString(areasSelected) && !areasSelected.equalsIgnoreCase("0")) {
					new SubmitAreasTask().execute(new String[] {
							mUser.getUserName(), areasSelected });
				} else {
					Toast.makeText(pView.getContext(), "请选择乡镇", Toast.LENGTH_LONG).show();
				}

			}
			break;
		}
	}
	
	private void getCountyTownship(){
        String url = Constants.URL + "/mobile/getAreas.do";
        new OkHttpRequest.Builder().url(url).get(new ResultCallback<String>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // While the request runs, the spinner is hidden and the empty-view text shows the
                // loading string.
                if (spnAreas!=null && spnAreasEmpty!=null) {
					spnAreas.setVisibility(View.GONE);
					spnAreasEmpty.setVisibility(View.VISIBLE);
					spnAreasEmpty.setTextColor(getResources().getColor(R.color.black));
					spnAreasEmpty.setText(getString(R.string.loading));
				}
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // The spinner comes back only when counties were loaded, so a retry or empty
                // message set by the handler stays on screen.
                if (spnAreas!=null && spnAreasEmpty!=null && !ListUtils.isEmpty(mCountyArray)){
					spnAreas.setVisibility(View.VISIBLE);
					spnAreasEmpty.setVisibility(View.GONE);
				}
            }

            @Override
            public void onError(Request request, Exception e) {
            	//Server_ERROR
            	countyHandler.sendEmptyMessage(SPINNER_COUNTY_RELOAD);
            }

            @Override
            public void onResponse(String response) {
            	//数据请求成功
                if (response != null && !TextUtils.isEmpty(response) && response.startsWith("[{") && response.endsWith("}]") && response.contains("areaid")) {
                	List<CountyTownship> countyTownship = new Gson().fromJson(response, new TypeToken<List<CountyTownship>>(){}.getType());
                	if (!ListUtils.isEmpty(countyTownship)) {
                		
                		if (!countyTownship.contains("请选择...")) {
                			// A placeholder row with id "0" goes at index 0, so position 0 in the
                			// county spinner always means no county.
                			CountyTownship object = new CountyTownship("0", "请选择...");
                    		countyTownship.add(0,object);
						}
                		
                		// Replaces the contents rather than the list object, since mCountyAdapter
                		// holds this same list.
                		mCountyArray.clear();
                		mCountyArray.addAll(countyTownship);
                		//Server_RIGHT
    					countyHandler.sendEmptyMessage(SPINNER_SET_COUNTY);
					}
				} else {
					if (response!=null && response.equalsIgnoreCase("[]")) {
						//区县数据为空
						countyHandler.sendEmptyMessage(SPINNER_COUNTY_EMPTY);
					}else {
						//Server_ERROR
						countyHandler.sendEmptyMessage(SPINNER_COUNTY_RELOAD);
					}
				}
            }
        });
    }
	
	/**
	 * Takes the user name and the area id, and returns the text to show in a toast. It returns ""
	 * when the reply has neither result nor msg, the server's msg otherwise, and a fixed failure
	 * text when the request or parsing throws. For example, {"result":1,"msg":"..."} gives that
	 * msg, and {} gives "" with no toast.
	 */
	private class SubmitAreasTask extends AsyncTask<String, String, String> {
		String mErrorMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Paired with dismissDialog(0) in onPostExecute.
			showDialog(0);
		}

		@Override
		protected String doInBackground(String... params) {
			// Parameters are percent-encoded into the query string.
			String url = Constants.URL + "mobile/userinfoimprove.do?"
					+ "username=" + Uri.encode(params[0]) + "&areaid=" + Uri.encode(params[1]);
			try {
				HttpEntity httpEntity = HttpUtils.getEntity(url, null, 1);
				String json = EntityUtils.toString(httpEntity);
				JSONObject jarray = new JSONObject(json);

				if (jarray.isNull("result") && jarray.isNull("msg")) {
					mErrorMsg = "";

				} else {
					// getString throws JSONException when msg is missing, so a reply with only a
					// result falls through to the failure text.
					mErrorMsg = jarray.getString("msg");

				}
			} catch (JSONException e) {
				e.printStackTrace();
				mErrorMsg = "连接失败，请稍后再试";
			} catch (ConnectTimeoutException cte) {
				cte.printStackTrace();
				mErrorMsg = "连接失败，请稍后再试";
			} catch (IOException e) {
				e.printStackTrace();
				mErrorMsg = "连接失败，请稍后再试";
			} catch (Exception e) {
				mErrorMsg = "连接失败，请稍后再试";
			}

			return mErrorMsg;
		}

		@Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            dismissDialog(0);
            // Every non-empty message is shown, but only one that contains "用户信息已完善" counts as
            // success and updates the user.
            if (!EmptyUtils.isEmptyString(result)) {
        		Toast.makeText(AreasSelectedActitivity.this, result, Toast.LENGTH_LONG).show();
        		
        		if (result.contains("用户信息已完善")) {
        			User user =BaseApplication.getInstance().getUser_2();
        			
        			if (user!=null && mCountySelected!=null) {
        				user.setParentarea(mCountySelected);
					}
        			
        			if (user!=null && mTownsipSelected!=null) {
        				user.setArea(mTownsipSelected);
					}
        			
        			BaseApplication.getInstance().setUser(user);
        			// After success, the button closes the screen. It can no longer resubmit,
        			// because its listener is replaced.
        			btnSubmit.setText("关闭");
        			btnSubmit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							AreasSelectedActitivity.this.finish();
						}
					});
				}
        		
			}
        }
	}

	@Override
	public void onItemSelected(AdapterView<?> pAdpView, View view, int position,
			long id) {
		// Cleared on every selection, so changing the county drops any township picked before.
		areasSelected = "";

		if (pAdpView.getId() == R.id.spn_areas) {
			/* 区县 */
			CountyTownship obj = (CountyTownship)pAdpView.getSelectedItem();

			if (obj!=null && !TextUtils.isEmpty(obj.getAreaid())) {
				// Integer.parseInt throws NumberFormatException if the server sends a non-numeric
				// areaid.
				mCountySelected=new Area(Integer.parseInt(obj.getAreaid()), obj.getAreaname());
				
				mTownshipArray.clear();
				if (!ListUtils.isEmpty(obj.getSub())) {
					if (!mTownshipArray.contains("请选择...")) {
						CountyTownship township=new CountyTownship("0","请选择...");
						mTownshipArray.add(township);
					}
					
					for (CountyTownship township : obj.getSub()) {
						mTownshipArray.add(township);
					}
				}

				areasSelected = "";
				// Position 0 is the county placeholder. The township list is emptied so that no
				// township can be picked without a county.
				if (position == 0) {
					if (!ListUtils.isEmpty(mTownshipArray)) {
						mTownshipArray.clear();
					}
				}
				
				// Sent through the handler so the township adapter refresh and reselection run
				// after this callback returns.
				countyHandler.sendEmptyMessage(SPINNER_UP_TOWNSHIPARRAY);

			}
		} else if (pAdpView.getId() == R.id.spn_township) {
			/* 乡镇区域 */

			CountyTownship obj = (CountyTownship)pAdpView.getSelectedItem();
			if (obj!=null && !TextUtils.isEmpty(obj.getAreaid())) {
				mTownsipSelected=new Area(Integer.parseInt(obj.getAreaid()), obj.getAreaname());
				
				// Row 0 of the township list is the placeholder, so it leaves areasSelected empty
				// even though mTownsipSelected is still set.
				if (position == 0) {
					areasSelected = "";

				} else {

					areasSelected = String.valueOf(obj.getAreaid());

				}
			}

			
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		super.onActionModeFinished(mode);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back-key press returns false without reaching super, so back does not leave this
		// screen. The close button set after a successful submit calls finish().
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { // 监控/拦截/屏蔽返回键
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	
}

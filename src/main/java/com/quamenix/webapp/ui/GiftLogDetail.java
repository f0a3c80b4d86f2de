/*
 * Shows one gift record's details: the gifts it contains, in a list, and its start-to-end period
 * as text. getDetail sends a Volley request keyed by member and promotionactivityid while a
 * managed loading dialog is shown. The response listener fills the list adapter directly. It hands
 * the period and any error to mHandler as message codes, keeping the raw dates in starDate and
 * endDate between the two steps.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.GiftLogDetailAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Gift;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.widgets.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftLogDetail extends Activity{
     
	GiftLogDetailAdapter adapter;
	String promotionactivityid;
	TextView showTime;
	String starDate;
	String endDate;
	ImageView back;
	ListView list;
	private Gson gson;
	private BaseApplication application;
	private RequestQueue request=null;
	
	private Dialog showDialog;
	/**
	 * Matches case 0 in onCreateDialog.
	 */
	final int LOAD_WAIT_DIALOG = 0;
	@Override
	protected Dialog onCreateDialog(int id, android.os.Bundle args) {
		switch (id) {
		case 0:
			showDialog = new LoadingDialog.Builder(GiftLogDetail.this).setTitle("加载中...").show();
			break;

		default:
			break;
		}
		return showDialog;
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.gift_log_detail);
		 request = Volley.newRequestQueue(GiftLogDetail.this);
		 gson = new Gson();
		 back = (ImageView) findViewById(R.id.gift_log_detail_back);
		 application = BaseApplication.getInstance();
		 // Concatenating with "" turns a missing extra into the text "null", which is then sent as
		 // is.
		 promotionactivityid =getIntent().getStringExtra("promotionactivityid")+"";
		 list = (ListView) findViewById(R.id.gift_log_detail_ex_list);
		 showTime=(TextView) findViewById(R.id.gift_log_detail_activity_time);
		 init();
		 getDetail(promotionactivityid);
	}
	public void init(){
		back.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void getDetail(String promotionactivityid){
		showDialog(LOAD_WAIT_DIALOG);
		User user = application.getUser_2();
		// The member id, the activity id and the mac value go into the query string.
		String memberid=user.getId()+"";
		StringBuffer url = new StringBuffer(Constants.getURL() + "/mobile/showGiftDeatil.do?");
		url.append("memberid="+memberid);
		url.append("&promotionactivityid="+promotionactivityid);
		url.append("&mac="+PhoneInfo.getMacAddressLower());
		JsonArrayRequest detailRequest = new JsonArrayRequest(url.toString(),new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray jsonArray) {
				if(showDialog != null){
					showDialog.dismiss();
				}
				try {
					// Only the first array element is read; a result of "false" sends its msg text
					// to a toast through message code 1.
					JSONObject obj = jsonArray.getJSONObject(0);
					if(obj.getString("result").equals("false")){
						Message msg = new Message();
				    	msg.what = 1;
				    	Bundle bundle = new Bundle();
				    	bundle.putString("msg", obj.getString("msg")+"");
				    	msg.setData(bundle);
				    	mHandler.sendMessage(msg);
					}else{
						// Expects data[0] to hold a "gift" array, whose JSON text getString
						// returns for Gson. It also expects a "promotionactivity" array whose
						// first entry supplies startdate and enddate.
						JSONObject dataObject = obj.getJSONArray("data").getJSONObject(0);
						String data = dataObject.getString("gift");
						List<Gift> gifts = gson.fromJson(data, new TypeToken<List<Gift>>(){}.getType());
						adapter = new GiftLogDetailAdapter(GiftLogDetail.this,gifts);
						list.setAdapter(adapter);
						JSONObject obj1 = dataObject.getJSONArray("promotionactivity").getJSONObject(0);
					    starDate = obj1.getString("startdate");
					    endDate = obj1.getString("enddate");
					    // Sent only after both dates are stored, because case 0 reads those
					    // fields.
					    mHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any missing key or bad JSON ends in the generic failure toast through code
					// -1.
					mHandler.sendEmptyMessage(-1);
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(showDialog != null){
					showDialog.dismiss();
				}
				mHandler.sendEmptyMessage(-1);
			}
		});
		
		request.add(detailRequest);
	}
	Handler mHandler = new Handler(){
		   public void handleMessage(android.os.Message msg) {
				switch(msg.what){
				case 1:
					String tishi = msg.getData().getString("msg")+"";
					 Toast.makeText(GiftLogDetail.this, tishi, Toast.LENGTH_SHORT).show();
					 break;
				case -1:
					Toast.makeText(GiftLogDetail.this, "信息获取失败", Toast.LENGTH_SHORT).show();
					break;
				case 0:
					// The dates are epoch milliseconds stored as text. With startdate "0" and
					// enddate "86400000", a UTC device shows 1970-01-01 到 1970-01-02, because
					// formatting uses the device's default time zone.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					long time1 = Long.parseLong(starDate+"");
					long time2 = Long.parseLong(endDate+"");
					Date dt_start=new Date(time1);
					Date dt_end=new Date(time2);
					String startTime=sdf.format(dt_start);
					String endTime=sdf.format(dt_end);
					String time = startTime+" 到  "+endTime;
					showTime.setText(time);
					break;
				}
		   };
	};

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers, so no pending detail request is processed
		// after teardown.
		if (request != null) {
			request.stop();
		}
		super.onDestroy();
	}

	
}

/*
 * Runs the app's launch screen: it loads startup data on a background thread, shows an optional
 * tappable advert, and then opens TabNewsActivity. onCreate must create the Handler and mRunnable
 * in initView before initData starts allDataHread, because every background step reports to the UI
 * thread through that Handler. Each successful step of the data chain sends PROGRESS_REFRESH,
 * which slides the loading image. After the fifth step, mRunnable polls until the advert has been
 * shown for sleepTime and then leaves. A failed step sends MSG_ERROR, which shows the offline
 * dialog, and a tap on the advert runs GetShopsOrAdTask to open the page the advert points to.
 */
package com.quamenix.webapp.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.cache.ACache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.GetDataBiz;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.common.database.table.CashTicketTable;
import com.quamenix.webapp.common.database.utils.DBHelperUtil;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Area;
import com.quamenix.webapp.entity.Business;
import com.quamenix.webapp.entity.BuyerRecordDetail;
import com.quamenix.webapp.entity.Category;
import com.quamenix.webapp.entity.FileMessage;
import com.quamenix.webapp.entity.NewsClasses;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.service.RoutingProtocolService;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.ExampleUtil;
import com.quamenix.webapp.utils.HttpUtils;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;
import com.quamenix.webapp.widgets.FontCustom;
import com.quamenix.webapp.widgets.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class SplashActivity extends BaseActivity{

	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	private ImageView mSplashItem_iv = null;		//滑动图片
	private ImageView ivSplash = null;			//logo图片
	private ImageView imageLogo = null;
	private ImageView ivLoadAds = null;			//加载广告图片
	private TextView countTime= null;			//倒计时
	private AlertDialog selectSerDialog;
	private AlertDialog.Builder builder;
	private com.quamenix.webapp.widgets.AlertDialog offlineDialog = null;
	private RelativeLayout mAdProgress = null;
	private String mIsShops = "1";
	private String mIsAd = "2";
	
	/**
	 * Static so that other classes can check it; it is true only between onResume and onPause of
	 * this screen.
	 */
	public static boolean isForeground=false;
    private Context mActivity;
	
    private File mdirs;
    private ACache mCache;
    
	/**
	 * Handler message codes: MSG_LOGIN carries a User, MSG_LOAD_AD carries the two-element array
	 * from methodAdCall, and MSG_ERROR and PROGRESS_REFRESH are sent empty.
	 */
	private static final int MSG_LOGIN = 0;
	private static final int MSG_ERROR = 1;
	private static final int MSG_LOAD_AD = 2;
	private static final int MSG_DELAYED = 3;
	
	private static final int PROGRESS_REFRESH = 4;
	
	private Handler handler;
	@Override
	protected void findViewById() {
		countTime=(TextView) findViewById(R.id.count_time_tv);
		countTime.setTypeface(FontCustom.setFont(this));
		mSplashItem_iv = (ImageView)findViewById(R.id.splash_loading_link);
		ivSplash = (ImageView)findViewById(R.id.splash_logo);
		imageLogo = (ImageView)findViewById(R.id.image_logo);
		ivLoadAds = (ImageView)findViewById(R.id.splashIvAd);
		ivLoadAds.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mAdProgress = (RelativeLayout)findViewById(R.id.splash_ad_layout);
		//动画
		animationSet = new AnimationSet(true);  
        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
        alphaAnimation.setDuration(1700);
        animationSet.addAnimation(alphaAnimation);
		
		// 监听广告图片
		ivLoadAds.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id = (String)v.getTag();
				mActivity = v.getContext();
				if(!(EmptyUtils.isEmptyString(id))){
					if(isToAdActivity){
						isToAdActivity = false;
						new GetShopsOrAdTask().execute(id);
					}
				}
			}
		});
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android only accepts window features before any content is set, so this has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		//baidu
		initBaiDu();
		
		// An external-storage folder is created if missing and used as the ACache root; getCate
		// writes the category JSON into it.
		mdirs = new File(Environment.getExternalStorageDirectory()+File.separator+"youhuibao"); 
		if (!mdirs.exists()){//判断文件夹是否存在
			 mdirs.mkdirs();//创建文件夹
		}
		mCache = ACache.get(mdirs);
		pBundle = new Bundle();
		mActivity = SplashActivity.this;
		// Every launch starts in online mode; only the offline button in showExit turns this flag
		// on.
		Constants.isOfflineModel = false;
		// Screen density and pixel size go into shared Constants fields so that other screens can
		// read them without a Window.
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    Constants.SCREEN_DENSITY = dm.density;
	    Constants.SCREEN_HEIGHT = dm.heightPixels;
	    Constants.SCREEN_WIDTH = dm.widthPixels;
		
		DBHelperUtil.initializeInstance(this);
		
		//jpush
		initJPush();
		registerMessageReceiver();
		
		// initView must run before initData, because allDataHread and its helpers send messages
		// through the handler that initView creates.
		findViewById();
		initView();
		
		initData();
	}
	@Override
	protected void onResume() {
		isForeground = true;
		StatService.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		isForeground = false;
		StatService.onPause(this);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		
		// Clearing this flag stops a pending mRunnable from opening TabNewsActivity after the
		// screen is gone. The next two lines drop queued messages and signal the loader thread.
		isToMainActivity = false;
		handler.removeCallbacksAndMessages(null);
		allDataHread.interrupt();
		// Pairs with registerMessageReceiver in onCreate.
		unregisterReceiver(mMessageReceiver);
		if(selectSerDialog != null){
			selectSerDialog.dismiss();
			selectSerDialog = null;
			builder = null;
		}
		super.onDestroy();
	}
	private String userName;
	private String memberid;
	private String pwd;
	/**
	 * Saved credentials and member id are read here and used later on the loader thread; any of
	 * them may be null if nothing was saved.
	 */
	private void initData(){
		setAlias();
		SharedPreferences sharePreference = getSharedPreferences("account", MODE_PRIVATE);
		userName = sharePreference.getString("username", null);
		memberid = sharePreference.getString("id", null);
		pwd = sharePreference.getString("pwd", null);
		allDataHread.start(); //开启服务
		
	}
	
	/**
	 * The result is always a two-slot array: slot 0 is the picture URL and slot 1 is the advert
	 * id. Each slot is overwritten by every entry that has that field, so the last such entry
	 * wins. On a null entity or empty body, both slots stay null.
	 */
	public String[] methodAdCall() throws Exception{
		String[] arrayResult = new String[2];
		
		String spUrl = Constants.URL + "/mobile/LoadingAdvert.do?mid="+memberid;
		
		HttpEntity entity = HttpUtils.getEntity(spUrl,null,1);
		if(entity != null){
			String json = EntityUtils.toString(entity);
			if(!(EmptyUtils.isEmptyString(json))){
				JSONArray jsonArray = new JSONArray(json);
				for( int i=0;i<jsonArray.length();i++){
					JSONObject jobj = jsonArray.getJSONObject(i);
					if(!jobj.isNull("picUrl")){
						arrayResult[0] = jobj.getString("picUrl");
					}
					if(!jobj.isNull("id")){
						arrayResult[1] = jobj.getString("id");
					}
				}
				return arrayResult;
			}
			
		}
		
		return arrayResult;
	}
	
	private UserService service;
	/**
	 * Reloads the member's cash tickets. The stored rows for the member are deleted and replaced
	 * only when the service returns a non-empty list, so an empty result or an empty member id
	 * leaves the table as it was.
	 */
	public void methodCall(UserService service,String memberid) throws Exception{
			if(!(EmptyUtils.isEmptyString(memberid))){
				List<BuyerRecordDetail> objList = service.allRecordsForBuyer(memberid);
				if(!(EmptyUtils.isEmptyList(objList))){
					//重新初始化表
					BuyerRecordDetail obj = new BuyerRecordDetail();
					obj.setMemberid(memberid);
					CashTicketTable.deleteCashTicket(obj);
					//添加数据到表
					CashTicketTable.insertCashTicket(objList);
				}
			}
	}
	/**
	 * The login request carries the saved name and password plus the lower-case MAC address and
	 * two device identifiers. The result, which may be null, goes to MSG_LOGIN so that the user is
	 * stored on the UI thread.
	 */
	public void methodLogonCall(UserService service,String userName,String pwd) throws Exception{
		User result = service.login(new User(0, userName, pwd, null,null, PhoneInfo.getMacAddressLower(), getImei(),getDeviceId_2()));
		Message msg = handler.obtainMessage();
		msg.what = MSG_LOGIN;
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	private void showExit(){
		try{
			// The dialog is not cancelable, so the user must pick exit, retry or offline use.
			offlineDialog = new com.quamenix.webapp.widgets.AlertDialog(SplashActivity.this).builder();
			offlineDialog.setTitle("退出系统").setMsg("网络出现问题，请稍后再试。")
			.setPositiveButton("退出", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					offlineDialog.dismiss();
					finish();
				}
			})
			.setNegativeButton("重试", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					allDataHread.interrupt();
					initData();
				}
			}).setNegativeButton("离线使用", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Offline use keeps whatever news-class bundle has been built so far and opens
					// the main screen with it.
					Constants.isOfflineModel = true;
					openActivity(TabNewsActivity.class, pBundle);
					finish();
				}
			}).setCancelable(false);
			if(offlineDialog.isShowing()){
				offlineDialog.dismiss();
			}
			// Showing a dialog on a finishing activity fails, so it is shown only while the
			// activity is alive.
			if(!(SplashActivity.this.isFinishing()) && !(offlineDialog.isShowing())){
				offlineDialog.show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void initView() {
		
		// Polls once every delayMillis. It leaves only after currentTime has been set (non-zero)
		// and more than sleepTime has passed since then. Example: if the advert image is set at
		// time T, the first poll after T+3000 ms opens TabNewsActivity.
		mRunnable = new Runnable() {

			@Override
			public void run() {
				long st = System.currentTimeMillis();
				if((st-currentTime > sleepTime) &&(currentTime != 0)){
					Log.i("广告计时","ct="+currentTime+" ctm="+st+" sub="+(System.currentTimeMillis()-currentTime));
					// isLoadFinish records that the wait is over, so onActivityResult can finish
					// the move when isToMainActivity was false at this moment. In that case the
					// runnable does not repost itself.
					isLoadFinish = true;
					if(isToMainActivity){
						isToMainActivity = false;
						isLoadFinish = false;
						handler.removeCallbacks(this);
						handler.removeCallbacks(mRunnable);
						handler.removeMessages(MSG_DELAYED);
						openActivity(TabNewsActivity.class,pBundle);
						Log.e("------------------" , "openActivity");
						finish();
					}
					
				}else{
					handler.postDelayed(this, delayMillis);
				}
				
			}
		};
		
		// Created on the UI thread, so every message from allDataHread is handled there. progress
		// and width keep the slide position between PROGRESS_REFRESH messages.
		handler = new Handler(){
			private int progress = 0;
			private int width = 0;
			
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				case MSG_LOGIN:
					User result =(User) msg.obj;
					if(result != null){
						// Any non-empty lognum counts as an answer. The parent area's name is
						// passed to setTag, and only a count above zero stores the user in
						// BaseApplication.
						if(!(EmptyUtils.isEmptyString(result.getLognum()))){
							//成功
							Area mArea = result.getParentarea();
							if(mArea != null){
								String name = mArea.getName();
								setTag(name);
							}
							int loginNum = Integer.parseInt(result.getLognum());
							if(loginNum > 0){
								//成功
								
								BaseApplication app = BaseApplication.getInstance();
								app.setUser(result);
							}
						}
					}
					break;
				case MSG_ERROR:
					showExit();
					break;
				case MSG_LOAD_AD:
					final String[] results = (String[])msg.obj;
					// With no picture URL there is nothing to wait for, so the display timer
					// starts at once.
					if(EmptyUtils.isEmptyString(results[0])||ivLoadAds==null){
						currentTime = System.currentTimeMillis();
						break;
					}
					ivLoadAds.setTag(results[1]);
					
					// The picture is downloaded to a fixed file in external storage. currentTime
					// is set on both success and error, so the splash wait begins once the image
					// is ready or has failed.
					new OkHttpRequest.Builder().url(results[0])
					.destFileDir(Environment.getExternalStorageDirectory().getAbsolutePath())
					.destFileName("yhbload.jpg")
					.download(new ResultCallback<String>() {

						@Override
						public void onError(Request request, Exception e) {
							currentTime = System.currentTimeMillis();
						}
						@Override
						public void onResponse(String filePath) {
							Bitmap bm = ImageUtils.getBitmapByPath(filePath);
							if(bm != null){
								ivLoadAds.setImageBitmap(bm);
							}
							currentTime = System.currentTimeMillis();						
						}
					});
					break;
				case MSG_DELAYED:
					handler.postDelayed(mRunnable, delayMillis);
					break;
				case PROGRESS_REFRESH:
					// One step is a sixth of the logo width, worked out on the first refresh. If
					// the logo still measures 0, width stays 0 and is worked out again on the next
					// message.
					if(width == 0){
						width = ivSplash.getWidth()/6;
					}
					TranslateAnimation animation = new TranslateAnimation(progress,
							progress+width, 0, 0); 
					animation.setDuration(500);  
					animation.setFillAfter(true);  
					mSplashItem_iv.startAnimation(animation);
					progress += width;
					Log.e("------------------" , "width="+ivSplash.getWidth());
					// The five data steps that send PROGRESS_REFRESH move the image five steps.
					// Example: with a 600 px logo, width is 100, and after the fifth message
					// progress is 500, which reaches 5*100 and starts mRunnable.
					if(progress >= width*5){
						handler.postDelayed(mRunnable, delayMillis);
					}
					
					break;
				}
			}
		};
		
		
	}
	
	public boolean isToMainActivity = true; // 解决handler中不断统计时间时调用OPENACTIVITY函数的出现的部分特殊bug
	public boolean isLoadFinish = false;
	public boolean isToAdActivity = true;	// 是否允许跳转AdcontentActivity或者ShopsActivity
	private Runnable mRunnable;
	/**
	 * Zero means the advert stage is not done yet; mRunnable waits as long as it stays zero.
	 */
	private long currentTime;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 re-enables both navigation flags. If the splash wait has already ended,
		// the main screen opens right away instead of waiting for mRunnable.
		if(requestCode == 10){
			isToMainActivity = true;
			isToAdActivity = true;
			if(isLoadFinish){
				isLoadFinish = false;
				isToMainActivity = false;
				openActivity(TabNewsActivity.class, pBundle);
				Log.e("------------------" , "openActivity");
				finish();
			}
		}
	}
	
	private AnimationSet animationSet;
	/**
	 * Runs only when both name and password were saved. It makes up to six login attempts, stops
	 * at the first one that does not throw, and never passes an exception on to allDataHread.
	 */
	public void getAutoLogin(){
		if (userName != null && pwd != null) {	
			UserService service = new UserServiceImpl();
			try {
				methodLogonCall(service,userName,pwd);
			}catch (Exception e) {
				e.printStackTrace();
				try {
					methodLogonCall(service,userName,pwd);
				}catch (Exception e1) {
					e1.printStackTrace();
					try {
						methodLogonCall(service,userName,pwd);
					}catch (Exception e2) {
						e2.printStackTrace();
						try {
							methodLogonCall(service,userName,pwd);
						}catch (Exception e3) {
							e3.printStackTrace();
							try {
								methodLogonCall(service,userName,pwd);
							}catch (Exception e4) {
								e4.printStackTrace();
								try {
									methodLogonCall(service,userName,pwd);
								}catch (Exception e5) {
									e5.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
		
	}
	/**
	 * Makes up to six attempts at methodCall, stopping at the first that does not throw. Errors
	 * are only printed, so a coupon failure never breaks the data chain.
	 */
	public void getCoupon(){
		service = new UserServiceImpl();
		try {
			methodCall(service,memberid);
		}catch (Exception e) {
			e.printStackTrace();
			try {
				methodCall(service,memberid);
			}catch (Exception e1) {
				e1.printStackTrace();
				try {
					methodCall(service,memberid);
				}catch (Exception e2) {
					e2.printStackTrace();
					try {
						methodCall(service,memberid);
					}catch (Exception e3) {
						e3.printStackTrace();
						try {
							methodCall(service,memberid);
						}catch (Exception e4) {
							e4.printStackTrace();
							try {
								methodCall(service,memberid);
							}catch (Exception e5) {
								e5.printStackTrace();
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Unlike allDataHread, which calls adsCallback directly, this wrapper treats any failure as a
	 * slow network: it starts the timer and shows a toast instead of throwing.
	 */
	public void getAds()throws SocketTimeoutException, Exception{
		//获取广告
		try {
			adsCallback();
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			networkNotgood();
		}catch(Exception e){
			e.printStackTrace();
			networkNotgood();
		}
	}
	
	private void adsCallback()throws SocketTimeoutException,Exception{
		String[] result = methodAdCall();
		// methodAdCall always returns a two-slot array, so the message is sent even when both
		// slots are null, and MSG_LOAD_AD then starts the timer.
		if(result != null && result.length > 0){
			Message msg = new Message();
			msg.what = MSG_LOAD_AD;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	/**
	 * Setting currentTime lets mRunnable's wait begin even though no advert was shown. The toast
	 * is posted to the UI thread because this is called from the loader thread.
	 */
	private void networkNotgood(){
		currentTime = System.currentTimeMillis();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(SplashActivity.this, "网络不是很好");
			}
		});
	}
	public void getRouting(){
		//获取路由协议
		Intent intent = new Intent(this, RoutingProtocolService.class);
		startService(intent);
	}
	
	public void getArea() throws Exception{
		// A null area list is treated as a failed request and sends MSG_ERROR. An empty list still
		// counts as success.
		ArrayList<Area> areas = getData.getAreas(Constants.URL + "androidxml.do?datatype=area");
		fileMessage.setAreas(areas);
		if(areas != null){
			Log.e("getArea" , "getArea");
			handler.sendEmptyMessage(PROGRESS_REFRESH);
		}else{
			handler.sendEmptyMessage(MSG_ERROR);
		}
	}
	
	public void getCate() throws Exception{
		ArrayList<Category> cate = getData.getCates(Constants.URL + "catexml.do?isAll=1");
		fileMessage.setCate(cate);
		if(cate != null){
			
			//缓存首页分类数据
			String cateData = gson.toJson(cate);
			// The cache entry is written before sorting, so it keeps the server's order.
			mCache.put("cateString",cateData);
			
			Log.e("getCate" , "getCate");
			handler.sendEmptyMessage(PROGRESS_REFRESH);
			//排序列表
			Collections.sort(cate, new Comparator<Category>() {
				@Override
				public int compare(final Category params1, final Category params2) {
					return params1.compare(params1, params2);
				}
			});
		}else{
			handler.sendEmptyMessage(MSG_ERROR);
		}
	}
	public void getBusi() throws Exception{
		ArrayList<Business> busi = getData.getBusis(Constants.URL + "youzhenxml.do");
		fileMessage.setBusiness(busi);
		if(busi != null){
			Log.e("getBusi" , "getBusi");
			handler.sendEmptyMessage(PROGRESS_REFRESH);
		}else{
			handler.sendEmptyMessage(MSG_ERROR);
		}
	}
	public void getNetHostPort() throws Exception{
		// Asks the server for a new base URL. If targeturl is present and non-empty, Constants.URL
		// is replaced, so the news-class, area, category and business requests that follow in
		// allDataHread go to the new host.
		String result = getData.getNetHostPort(Constants.URL+Constants.HOSTPORT);
		if(!(EmptyUtils.isEmptyString(result))){
			JSONObject jObj = new JSONObject(result);
			
			if(!jObj.isNull("targeturl")){
				String hostport = jObj.getString("targeturl");
				if(!(EmptyUtils.isEmptyString(hostport))){
					int length = hostport.length();
					// The base URL must end with a slash, because later paths are appended without
					// one. A value that lacks a trailing slash gets one added.
					if(hostport.substring(length-1, length).equals("/")){
						result = jObj.getString("targeturl");
					}else{
						result = jObj.getString("targeturl");
						result += "/";
					}
					Constants.URL = result;
				}
				
			}
			Log.e("getNetHostPort" , "getNetHostPort");
			handler.sendEmptyMessage(PROGRESS_REFRESH);
		}else{
			handler.sendEmptyMessage(MSG_ERROR);
		}
	}
	
	private Gson gson = new Gson();
	URL fileUrl = null;
	private ArrayList<NewsClasses> classesList = null;
	private Bundle pBundle = null;
	/**
	 * Any array element that carries a result or msg field marks the reply as a server error, and
	 * no list is built. Otherwise the JSON becomes the class list, with an empty list used instead
	 * of a null or empty one, and it is placed in a new pBundle under NewsClassesKey for
	 * TabNewsActivity.
	 */
	public void getNewsClasses() throws IOException, XmlPullParserException{
		HttpEntity httpEntity = getData.getNewsClasses(Constants.URL+"mobile/infoclassList.do");
		if(httpEntity != null){
			String json = EntityUtils.toString(httpEntity);
			boolean isLoop = true;
			if(!(TextUtils.isEmpty(json))){
				try {
					JSONArray jarray = new JSONArray(json);
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject jobj = jarray.getJSONObject(i);
						if(!(jobj.isNull("result") && jobj.isNull("msg"))){
							isLoop = false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(isLoop){
					classesList = gson.fromJson(json, new TypeToken<ArrayList<NewsClasses>>() {}.getType());
					if(EmptyUtils.isEmptyList(classesList)){
						classesList = new ArrayList<NewsClasses>();
					}
					pBundle = new Bundle();
					pBundle.putSerializable("NewsClassesKey", classesList);
				}
			}
		}
		// classesList is a field, so a list built on an earlier run still counts as success here.
		if(classesList != null){
			Log.e("getNewsClasses" , "getNewsClasses");
			handler.sendEmptyMessage(PROGRESS_REFRESH);
		}else{
			handler.sendEmptyMessage(MSG_ERROR);
		}
	}
	class DataThread extends Thread{
		@Override
		public void run() {
			synchronized (_lockObj) {
			}
		}
	}
	/**
	 * allDataHread takes this lock for its whole run.
	 */
	private Byte[] _lockObj = new Byte[] {};

	/**
	 * sleepTime is how long the advert stays after currentTime is set, and delayMillis is the
	 * polling period; both are in milliseconds.
	 */
	private int sleepTime = 3000;
	private int delayMillis = 1000;
	private CountDownTimer timer = new CountDownTimer(sleepTime, delayMillis) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			countTime.setText("");
		}
		
		@Override
		public void onFinish() {
			countTime.setText("");
		}
	};


	private FileMessage fileMessage = FileMessage.getInstance();
	private GetDataBiz getData = new GetDataBiz();
	//数据加载线程
	public Thread allDataHread = new Thread(new Runnable() {
		@Override
		public void run() {
			synchronized (_lockObj) {
				try {
					getAutoLogin();
					//得到广告
					adsCallback();
					getCoupon();
					getNetHostPort();
					getNewsClasses();
					//资料
					getArea();
					//资料
					getCate();
					//资料
					getBusi();
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							CommonTools.showShortToast(SplashActivity.this, "网络不怎么好,或连接超时");
						}
					});
					handler.sendEmptyMessage(MSG_ERROR);
				}
			}
		}
	});
	
	
	/*
	 * 异步任务
	 */
    private class GetShopsOrAdTask extends AsyncTask<String, Void, String>{

    	String mShopId;
    	String adid;
    	String paperid;
    	String mContent;
    	String mLayoutType;
    	String openUrl;
    	
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// The advert id comes from the clicked view's tag and is added to the detail request's
			// query.
			if(!(EmptyUtils.isEmptyString(params[0]))){
				adid = params[0];
			}
			String url = Constants.URL + "mobile/Advert.do?adid="+adid;
			try {
				HttpEntity httpEntity = HttpUtils.getEntity(url,null,1);
				String json = EntityUtils.toString(httpEntity);
				JSONArray jsarray = new JSONArray(json);
				for (int i = 0; i < jsarray.length(); i++) {
					JSONObject jobj = jsarray.getJSONObject(i);
					// Only entries without result or msg are real advert details. Optional fields
					// are kept only when they are present and not an empty string, so earlier
					// values are not overwritten with blanks.
					if(jobj.isNull("result") && jobj.isNull("msg")){
						mLayoutType = jobj.getString("layoutType");
						if(!(EmptyUtils.isEmptyString(mLayoutType))){
							result = mLayoutType;
							if(!(jobj.isNull("shopId")) && !(jobj.get("shopId").equals(""))){
								mShopId = jobj.getString("shopId");
							}
							if(!(jobj.isNull("content")) && !(jobj.get("content").equals(""))){
								mContent = jobj.getString("content");
							}
							if(!(jobj.isNull("paperid")) && !(jobj.get("paperid").equals(""))){
								paperid = jobj.getString("paperid");
							}
							if(!(jobj.isNull("url")) && !(jobj.get("url").equals(""))){
								openUrl = jobj.getString("url");
							}
						}
					}
				}
			} catch (IOException | JSONException | IllegalArgumentException e) {
				e.printStackTrace();
				// After a failure the tap guard is re-opened so that the user can tap again. On
				// success it stays closed, and only onActivityResult opens it again.
				isToAdActivity = true;
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!(EmptyUtils.isEmptyString(result))) {
				// layoutType must be a decimal number. Values not listed below open nothing.
				int key = Integer.parseInt(result);
				switch (key) {
				case 6:		//外网网页广告
					if(!(TextUtils.isEmpty(openUrl))){
						// A URL that has no http anywhere gets the http scheme added before the
						// system VIEW intent opens it.
						if(openUrl.indexOf("http") == -1){
							openUrl = "http://" + openUrl;
						}
						Uri uri = Uri.parse(openUrl);    
						Intent vIntent = new Intent("android.intent.action.VIEW",uri);  
						mActivity.startActivity(vIntent);  
					}
					break;
				case 1:
					Intent intent = new Intent(mActivity,ShopActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if(!TextUtils.isEmpty(mShopId)){
						// shopid is sent as an int here, but case 3 below sends it as the raw
						// string.
						intent.putExtra("shopid", Integer.parseInt(mShopId));
					}
					mActivity.startActivity(intent);
					break;
				case 2:		//外链广告(不带导航)
					Intent intent2 = new Intent(mActivity, AdContentActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2.putExtra("mWebViewContent", mContent);
					mActivity.startActivity(intent2);
					break;
				case 3:		// 外链广告(带导航)
				case 4:		// 本地资片详情
				case 5:		// 网络图片广告
				case 7:		// TV广告
				case 8:		// SMP广告
					Intent intent3 = new Intent(mActivity, JumpDetailToMoresActivity.class);
					intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent3.putExtra("adid",  adid);
					intent3.putExtra("shopid", mShopId);
					intent3.putExtra("paperid", paperid);
					intent3.putExtra("layoutType", result);				
					intent3.putExtra("mWebViewContent", mContent);
					mActivity.startActivity(intent3);
					break;
				}					
			}
		}
    	
    }
	//推送消息广播接收类
	private MessageReceiver mMessageReceiver;

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only broadcasts with this app-defined action are handled. The message, and the
			// extras when not empty, are joined into a single toast.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				CommonTools.showShortToast(context, showMsg.toString());
			}
		}
	}
	
	private void initJPush(){
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(getApplicationContext()); // 初始化 JPush
	}
	
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver is registered at the highest allowed priority for this action, and
		// onDestroy unregisters it.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	// 百度统计 初始化
	@SuppressWarnings("deprecation")
	public void initBaiDu() {
		PackageManager pm = getPackageManager();
		pm.hasSystemFeature(PackageManager.FEATURE_WATCH);
		// Sets up the statistics library: the channel, session timeout, logging and send strategy.
		// StatService.onResume and onPause in the lifecycle methods report page use.
		StatService.setAppChannel(this, "Aliyun", true);
		StatService.setSessionTimeOut(30);
		StatService.setOn(this, 1);
		StatService.setLogSenderDelayed(0);
		StatService.setSendLogStrategy(this,
				SendStrategyEnum.SET_TIME_INTERVAL, 1, false);
		StatService.setDebugOn(false);
		StatService.getSdkVersion();

	}
}

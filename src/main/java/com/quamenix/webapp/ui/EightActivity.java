/*
 * Logs the current user into a remote service on a background thread and, on success, opens a shop
 * page in the embedded WebView, passing the same user name and encoded password as query
 * parameters. checkIsLogin posts LOGIN_SUCCESS, LOGIN_FAIL or -1 to the main-thread handler, which
 * closes the loading dialog and switches between the web view and the error layout. lastUserName
 * records which user the page was built for, so onResume and the handler rebuild it only when the
 * signed-in user changes. pwd is re-read from the "account" preferences before each login attempt.
 */
package com.quamenix.webapp.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.Base64;
import com.quamenix.webapp.utils.MD5Util;
import com.quamenix.webapp.view.MyLinearLayout;
import com.quamenix.webapp.widgets.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class EightActivity extends BaseActivity{

	/**
	 * 浏览器是否登录成功  
	 */
	boolean isLogin = false;
	/**
	 * 上一个登录的用户
	 */
	private String lastUserName = "";
	/** 浏览器 */
	private WebView mWebView;
	/**
	 * 刷新网页
	 */
	
	private ImageView refreshWeb;
	private OkHttpClient client;
	private BaseApplication application;
	/**
	 * 加载进度条
	 */
	private ProgressBar pb;
	private Timer timer;
	/**
	 * Dialog id passed to showDialog; onCreateDialog builds the loading dialog for it and keeps it
	 * in showDialog so the handler can dismiss it.
	 */
	final int LOAD_WAIT_DIALOG = 0;
	StringBuilder pathBuilder;
	String path;
	private Dialog showDialog;
	private SharedPreferences sharePreference;
	private String pwd = "";
	final int LOGIN_SUCCESS = 123;
	final int LOGIN_FAIL = 124;
	final int NETWORK_EXCEPTION = -1;
	RelativeLayout errorLayout;
	MyLinearLayout refreshBtn;

	
	
	/**
	 * Runs on the main thread. Every message first dismisses the loading dialog, so what values
	 * with no case, such as 0 from page progress and 1 from the page timer, still close it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (showDialog!=null) {
				showDialog.dismiss();
			}
			switch (msg.what) {
			case LOGIN_SUCCESS:
				errorLayout.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				isLogin = true;
				if (application.getUser_2() != null) {
					// The page is built only for a user different from the last one loaded.
					// lastUserName starts as "", so the first success always loads, and a later
					// success for the same user leaves the page as it is.
					if (!lastUserName.equals(application.getUser_2().getUserName())) {
						lastUserName = application.getUser_2().getUserName();
						pathBuilder = new StringBuilder(System.getProperty("webapp.shop.url", "http://shop.example/") + "index.php/mailour/member_login?");
						pathBuilder.append("username=" + Uri.encode(application.getUser_2().getUserName()));
						// The password is MD5Util's result for pwd, taken as bytes and
						// Base64-encoded, the same encoding checkIsLogin sends.
						pathBuilder.append("&password=" + Base64.encode(MD5Util.MD5(pwd).getBytes()));
						path = pathBuilder.toString();
						pb.setMax(100);
						// path must be assigned before initWebView runs, because initWebView ends
						// by loading it.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								initWebView();
							}
						},500);
						
					}

				}
				break;
			case LOGIN_FAIL:
				isLogin = false;
				errorLayout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
				// Appending "" turns a missing "msg" entry into the text "null" instead of passing
				// null to the toast.
				String tishi = msg.getData().getString("msg") + "";
				Toast.makeText(EightActivity.this, tishi, Toast.LENGTH_SHORT)
						.show();
				break;
			case -1:
				errorLayout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
				isLogin = false;
				Toast.makeText(EightActivity.this, "登录失败，请点击重试",
						Toast.LENGTH_SHORT).show();
				break;

			}
			return false;
		}
	});
	/**
	 * 网络超时时间
	 */
	protected static final long TIME_OUT = 20000;
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		 switch (id) {
		case LOAD_WAIT_DIALOG:
			// Activity.showDialog keeps the dialog it gets for an id, so this builder runs on the
			// first request for LOAD_WAIT_DIALOG.
			showDialog = new LoadingDialog.Builder(this).setTitle("加载中...").show();
			break;
		}
		return showDialog;
	}
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eight_activity);
		sharePreference = getSharedPreferences("account",MODE_PRIVATE);

		application = BaseApplication.getInstance();
		/** 初始化okhttp设置超时时间**/
		client = new OkHttpClient();
		// The 15-second limits apply to the synchronous login call made in checkIsLogin.
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		client.setReadTimeout(15, TimeUnit.SECONDS);
		client.setWriteTimeout(15, TimeUnit.SECONDS);
		findViewById();
		initView();
		
		receiver = new ChangeUserRecevier();
		IntentFilter filter = new IntentFilter();
		filter.addAction(RECEIVER_CHANGE_USER);
		registerReceiver(receiver, filter);
		
		// pwd has to be loaded before checkIsLogin starts, because the worker thread reads it to
		// build the request.
		pwd = sharePreference.getString("pwd", "");
		
		 if (application.getUser_2() != null) {
			 if (!isLogin) {
				checkIsLogin(application.getUser_2());
				 
			 }
		 }
	}
	
	@Override
	protected void findViewById() {
		refreshWeb = (ImageView) findViewById(R.id.eight_refresh);
		mWebView = (WebView) findViewById(R.id.eight_webview);
		pb = (ProgressBar) findViewById(R.id.eight_pb);
		errorLayout = (RelativeLayout) findViewById(R.id.eight_error_layout);
		refreshBtn = (MyLinearLayout) findViewById(R.id.eight_refresh_layout);
	}

	
	@Override
	protected void initView() {
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry from the error layout. checkIsLogin reads the user from application
				// itself, so a null user throws inside the thread, and the catch there posts -1.
				checkIsLogin(application.getUser_2());
				
			}
		});	
		refreshWeb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloading is allowed only after a successful login.
				if (isLogin) {
					mWebView.reload();
				}
				
			}
		});
		
		
	}
	private void initWebView(){
		 try {
				WebSettings webSettings = mWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setAllowFileAccess(true);
				webSettings.setDomStorageEnabled(true);
				webSettings.setGeolocationEnabled(true);
				webSettings.setSupportZoom(true);
				webSettings.setBuiltInZoomControls(true);
				// 好像是适应屏幕、双击变大变小
				webSettings.setUseWideViewPort(true);
				CookieManager.getInstance().setAcceptCookie(true);
				// Cached copies are used whenever present, even stale ones, and the network is
				// used only on a cache miss.
				webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				mWebView.setWebViewClient(new WebViewClient() {
					
					public boolean shouldOverrideUrlLoading(WebView view,final String url) {
						try {
							// http and https pages stay in the WebView. Any other scheme goes to
							// an ACTION_VIEW intent; if starting it throws, the URL is still
							// consumed by returning true.
							if (url.startsWith("http:") || url.startsWith("https:")) {
								return false;
							}
							// Otherwise allow the OS to handle it
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(intent);
						} catch (Exception e) {
							return true;
						}// 捕获异常

						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						pb.setVisibility(View.VISIBLE);
						// Cancelling the previous timer keeps one TIME_OUT countdown per page
						// start. When it fires, it posts message 1, which only dismisses the
						// dialog.
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						timer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								handler.sendEmptyMessage(1);
								
							}
						}, TIME_OUT);
								
						super.onPageStarted(view, url, favicon);
					}
					@Override
					public void onPageFinished(WebView view, String url) {
						// Stops the countdown started in onPageStarted so it does not fire after
						// the page has loaded.
						timer.cancel();
						timer.purge();
						super.onPageFinished(view, url);
					}
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description, failingUrl);
					}

				});
				mWebView.setWebChromeClient(new WebChromeClient() {

					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						pb.setProgress(newProgress);
						// At 100 % the bar is hidden, and message 0 is posted so the handler
						// closes the loading dialog.
						if (newProgress == 100) {
							pb.setVisibility(View.GONE);
							handler.sendEmptyMessage(0);
						}
						super.onProgressChanged(view, newProgress);
					}

				});
				mWebView.loadUrl(path);
			} catch (Exception e1) {
				
			}
	}
	/**
	 * Builds the login URL from application's current user rather than the user argument, then
	 * runs the request synchronously on a new thread. A "success" of "false" posts LOGIN_FAIL with
	 * the server's msg, and any other value posts LOGIN_SUCCESS. A non-2xx status, or any
	 * exception such as a network error or JSON without "success", posts -1.
	 */
	public void checkIsLogin(final User user){
		showDialog(LOAD_WAIT_DIALOG);
		new Thread(){
			@Override
			public void run() {
				try {
					StringBuilder urlBuilder = new StringBuilder(System.getProperty("webapp.box.url", "http://203.0.113.10:8081/") + "box/apiController.do?userLogin&");
					urlBuilder.append("username=" + Uri.encode(application.getUser_2().getUserName()));
					urlBuilder.append("&password=" + Base64.encode(MD5Util.MD5(pwd).getBytes()));
					Request request = new Request.Builder().url(urlBuilder.toString()).build();
					Response response = client.newCall(request).execute();
					String tempData = null;
					// The body is read before the status check, and only successful responses
					// parse it as JSON.
					tempData = response.body().string();
					if (response.isSuccessful()) {
						JSONObject JsonObject = new JSONObject(tempData);
						if (JsonObject.getString("success").equals("false")) {
							Message msg = new Message();
							msg.what = LOGIN_FAIL;
							Bundle bundle = new Bundle();
							bundle.putString("msg", JsonObject.getString("msg")+"");
							msg.setData(bundle);
							handler.sendMessage(msg);
						}else {
							handler.sendEmptyMessage(LOGIN_SUCCESS);
						}
					}else{
						handler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
				}
				
			}
		}.start();
	}
	
	public boolean checkNet(){
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Returns true only when an active network exists and reports itself connected; a network
		// that is still connecting gives false.
		boolean conneted = info != null && info.isConnectedOrConnecting() && info.isConnected();
		return conneted;
	}
	
	@Override
	protected void onResume() {
		pwd = sharePreference.getString("pwd", "");
		if (application.getUser_2() != null) {
			// Switching user clears the view, cookies, cache and history so the new session starts
			// empty, then logs in again. lastUserName is updated only in the handler after the
			// login succeeds.
			if (!lastUserName.equals(application.getUser_2().getUserName())) {
				
				mWebView.clearView();
				// createInstance has to come before CookieSyncManager.getInstance.
				CookieSyncManager.createInstance(this);
				CookieSyncManager.getInstance().startSync();
				CookieManager.getInstance().removeAllCookie();
				mWebView.clearCache(true);
				mWebView.clearHistory();
				checkIsLogin(application.getUser_2());
			}
		}
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also unregisters the receiver registered in onCreate, since each registration needs a
		// matching unregister.
		mWebView.destroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void finishActivity(View v) {
		// Steps the WebView back one entry in its history.
		mWebView.goBack();
		
	}

	
	/* 注册登录状态，广播接收者 */
	ChangeUserRecevier receiver;
	/**
	 * Action that the filter built in onCreate listens for.
	 */
	private final String RECEIVER_CHANGE_USER = "RECEIVER_CHANGE_USER";

	public class ChangeUserRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(RECEIVER_CHANGE_USER)) {

			}
		}
	}

}

/*
 * Shows one web page, whose address comes from the launching intent's "url" extra, in a WebView
 * that can play video full screen, with a close button. onCreate reads the extra, then
 * findViewById and initView run in that order, because initView uses the views found first.
 * initView sets up the WebView, its chrome client and link routing, then loads the page. When
 * embedded video goes full screen, the window flags change and the close button steps back instead
 * of closing the activity; leaving full screen undoes both.
 */
package com.quamenix.webapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.widgets.VideoEnabledWebChromeClient;
import com.quamenix.webapp.widgets.VideoEnabledWebView;

public class OpenUrlActivity extends BaseActivity {

	private TextView mEmptyView;

	private ImageView mBtnExit;

	private Intent mIntent;

	private String mUrl;

	private VideoEnabledWebView mWebView;
	private VideoEnabledWebChromeClient mWebChromeClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set; calling this after
		// setContentView throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_ad_details);

		mIntent = getIntent();
		// initView shows a hint when this is empty but still passes it to loadUrl.
		mUrl = mIntent.getStringExtra("url");

		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mBtnExit = (ImageView) findViewById(R.id.btn_exit);
		// The button starts in finish mode; the full-screen callback swaps it between
		// btnExitFinish and btnExitBack.
		mBtnExit.setOnClickListener(btnExitFinish);

		mEmptyView = (TextView) findViewById(R.id.item_textview);
		mWebView = (VideoEnabledWebView) findViewById(R.id.ad_webview);
	}

	@Override
	protected void initView() {
		if (EmptyUtils.isEmptyString(mUrl))
			mEmptyView.setHint("错误的链接或空的链接");

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 可用JS
		webSettings.setAllowFileAccess(true);// 设置可以访问文件
		// These two setters exist from API 16, so older releases keep the platform default for
		// file-URL access.
		if (Build.VERSION.SDK_INT >= 16) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setDomStorageEnabled(true);// 开启DOM
		webSettings.setGeolocationEnabled(true);// 启用地理定位
		webSettings.setSupportZoom(true);// 支持缩放
		webSettings.setBuiltInZoomControls(true);// 是否显示缩放按钮，默认false
		webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		CookieManager.getInstance().setAcceptCookie(true);
		// Cached resources are used even if stale, and the network is used only when nothing is
		// cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		View nonVideoLayout = findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		View loadingView = getLayoutInflater().inflate(
				R.layout.view_loading_video, null);
		mWebChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout,
				videoLayout, loadingView, mWebView) {
			// Progress updates are ignored here.
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		};
		mWebChromeClient
				.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
					@Override
					public void toggledFullscreen(boolean fullscreen) {
						// Entering full screen hides the status bar, keeps the screen on, dims the
						// system bars and makes the close button navigate back instead of closing.
						if (fullscreen) {
							WindowManager.LayoutParams attrs = getWindow()
									.getAttributes();
							attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							OpenUrlActivity.this.getWindow().setAttributes(
									attrs);
							if (Build.VERSION.SDK_INT >= 14) {
								OpenUrlActivity.this.getWindow()
										.getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_LOW_PROFILE);
							}
							mBtnExit.setOnClickListener(btnExitBack);
						} else {
							// Leaving full screen clears the same two flags, restores normal
							// system UI and puts finish back on the button.
							WindowManager.LayoutParams attrs = getWindow()
									.getAttributes();
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							OpenUrlActivity.this.getWindow().setAttributes(
									attrs);
							if (Build.VERSION.SDK_INT >= 14) {
								OpenUrlActivity.this.getWindow()
										.getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_VISIBLE);
							}
							mBtnExit.setOnClickListener(btnExitFinish);
						}
					}
				});
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// Web links return false so the WebView loads them itself.
					if (url.startsWith("http:") || url.startsWith("https:")) {
						return false;
					}
					// Any other scheme is handed to an app that can view it; if resolving or
					// launching throws, the exception is dropped, and true still stops the WebView
					// from loading it.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					startActivity(intent);
				} catch (Exception e) {

				}
				return true;
			}
		});
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.loadUrl(mUrl);
	}

	@Override
	protected void onPause() {
		mWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mWebView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The page is blanked and loading stopped before the clients are detached and the view
		// destroyed; the fields are then nulled.
		mWebView.loadUrl("about:blank");
		mWebView.stopLoading();
		mWebView.setWebChromeClient(null);
		mWebView.setWebViewClient(null);
		mWebView.destroy();
		mWebChromeClient = null;
		mWebView = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The chrome client gets the back press first; only if it does not consume it does the
		// WebView step back through its history, and with no history the activity closes.
		if (!mWebChromeClient.onBackPressed()) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Used while in full screen: acts like back, but never closes the activity when there is no
	 * history.
	 */
	View.OnClickListener btnExitBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!mWebChromeClient.onBackPressed()) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		}
	};

	View.OnClickListener btnExitFinish = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

}

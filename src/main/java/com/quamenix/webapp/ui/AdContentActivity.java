/*
 * Loads the HTML passed in the intent into a WebView with JavaScript and a wide viewport. With no
 * content it leaves the empty hint showing and does not touch the WebView. Back steps through the
 * WebView's history before leaving.
 */
package com.quamenix.webapp.ui;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.EmptyUtils;

/**
 * 内容广告: 显示广告的 HTML 内容("mWebViewContent"), 不带跳转按钮
 */
public class AdContentActivity extends BaseActivity {

	private TextView mEmptyView;
	private WebView mWebView;
	private String mWebViewContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_content);
		mWebViewContent = getIntent().getStringExtra("mWebViewContent");
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mEmptyView = (TextView) findViewById(R.id.item_textview);
		mWebView = (WebView) findViewById(R.id.content_webview);
	}

	@Override
	protected void initView() {
		if (EmptyUtils.isEmptyString(mWebViewContent)) {
			mEmptyView.setHint("没有数据或空的数据");
			return;
		}
		mEmptyView.setVisibility(android.view.View.GONE);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// A plain WebViewClient makes links open inside this WebView instead of being handed to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadDataWithBaseURL(null, mWebViewContent, "text/html", "UTF-8", null);
	}

	@Override
	public void onBackPressed() {
		// Without content nothing was loaded, so there is no history and back closes the screen.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}

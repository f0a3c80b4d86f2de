/*
 * WebView that exposes a JavaScript object under the name JS_INTERFACE. Through it, the page
 * script injected by VideoEnabledWebChromeClient reports that a video has ended.
 * setWebChromeClient keeps a typed reference when the client is a VideoEnabledWebChromeClient, and
 * the report is forwarded to its onHideCustomView on the UI thread.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 配合 VideoEnabledWebChromeClient 的网页视图：网页脚本在全屏视频播完时通知它，由它让客户端退出全屏。
 */
public class VideoEnabledWebView extends WebView {
	/**
	 * Package-visible so the chrome client builds its script with the same name.
	 */
	static final String JS_INTERFACE = "_VideoEnabledWebView";

	private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

	public VideoEnabledWebView(Context context) {
		super(context);
		addJavascriptInterface(new VideoEndInterface(), JS_INTERFACE);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addJavascriptInterface(new VideoEndInterface(), JS_INTERFACE);
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		// Any other client, or null, clears the reference, and end reports are then dropped.
		videoEnabledWebChromeClient = client instanceof VideoEnabledWebChromeClient
				? (VideoEnabledWebChromeClient) client : null;
		super.setWebChromeClient(client);
	}

	public class VideoEndInterface {
		@JavascriptInterface
		public void notifyVideoEnd() {
			// 脚本回调不在主线程
			post(new Runnable() {
				@Override
				public void run() {
					if (videoEnabledWebChromeClient != null) {
						videoEnabledWebChromeClient.onHideCustomView();
					}
				}
			});
		}
	}
}

/*
 * WebChromeClient that moves a page's fullscreen video view into a container supplied by the
 * caller and hides the rest of the screen's content, then reverses this when fullscreen ends.
 * onShowCustomView and onHideCustomView toggle isVideoFullscreen and report each change through
 * ToggledFullscreenCallback. onBackPressed and the script injected into the page both lead to
 * onHideCustomView. A callback must be set before fullscreen starts, since both methods call it
 * without a null check.
 */
package com.quamenix.webapp.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * 让网页里的视频能全屏播放：网页要全屏时把视频画面放进页面给的视频层，藏起其余内容；退出全屏时还原。
 * 全屏进出都告诉 ToggledFullscreenCallback。视频播完（由 VideoEnabledWebView 通知）或按返回键时退出全屏。
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	/** 视频播完时通知 VideoEnabledWebView 的脚本 */
	private static final String NOTIFY_VIDEO_END_JS = "javascript:(function(){var v=document.getElementsByTagName('video');"
			+ "for(var i=0;i<v.length;i++){v[i].addEventListener('ended',function(){"
			+ VideoEnabledWebView.JS_INTERFACE + ".notifyVideoEnd();});}})()";

	/**
	 * Views supplied by the hosting screen: the content to hide, the container for the video, and
	 * the buffering view.
	 */
	private View activityNonVideoView;
	private ViewGroup activityVideoView;
	private View loadingView;
	private VideoEnabledWebView webView;

	/**
	 * Guards both directions: a second show request is refused, and a hide while not fullscreen is
	 * ignored.
	 */
	private boolean isVideoFullscreen = false;
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView,
			VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
		this.webView = webView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Already fullscreen: the new view is reported hidden at once instead of replacing the
		// current one.
		if (isVideoFullscreen) {
			callback.onCustomViewHidden();
			return;
		}
		isVideoFullscreen = true;
		videoView = view;
		videoViewCallback = callback;
		activityNonVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);
		// The end-of-video hook is a script, so it is injected only when JavaScript is enabled. It
		// adds an ended listener to each video element present at that moment.
		if (webView.getSettings().getJavaScriptEnabled()) {
			webView.loadUrl(NOTIFY_VIDEO_END_JS);
		}
		toggledFullscreenCallback.toggledFullscreen(true);
	}

	@Override
	public void onHideCustomView() {
		if (!isVideoFullscreen) {
			return;
		}
		// The container is hidden and emptied before the content comes back, and the WebView is
		// told the view is gone before the stored references are cleared.
		activityVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.removeView(videoView);
		activityNonVideoView.setVisibility(View.VISIBLE);
		videoViewCallback.onCustomViewHidden();
		isVideoFullscreen = false;
		videoView = null;
		videoViewCallback = null;
		toggledFullscreenCallback.toggledFullscreen(false);
	}

	/** 视频缓冲时显示的视图 */
	@Override
	public View getVideoLoadingProgressView() {
		return loadingView;
	}

	/** 全屏时退出全屏并返回 true；不在全屏返回 false，由页面自己处理返回键 */
	public boolean onBackPressed() {
		if (isVideoFullscreen) {
			onHideCustomView();
			return true;
		}
		return false;
	}
}

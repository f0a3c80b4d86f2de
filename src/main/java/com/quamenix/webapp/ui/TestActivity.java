/*
 * Test screen that plays an HTML5 video inside a VideoEnabledWebView and lets
 * VideoEnabledWebChromeClient move the video into a full-screen layout. onCreate hands the web
 * view, the normal and video containers and a loading view to the chrome client, registers a
 * callback that toggles window flags when fullscreen changes, then loads the inline markup.
 * onBackPressed gives the chrome client the first chance at the back key, then web history, then
 * the default behaviour.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.widgets.VideoEnabledWebChromeClient;
import com.quamenix.webapp.widgets.VideoEnabledWebView;

import java.util.Random;

public class TestActivity extends Activity {

	private VideoEnabledWebView webView;
	private VideoEnabledWebChromeClient webChromeClient;

	private String mDataBody = "<embed src='http://192.168.1.61/test/vivo.mp4' />";
	String mContentHtml="<html><body><embed src='http://player.video.qiyi.com/0830a31af5eddccf64f86d40ba7447e8/0/0/w_19rrvnu9nh.swf-albumId=4031785009-tvId=4031785009-isPurchase=0-cnId=25' allowFullScreen='true' quality='high' width='480' height='350' align='middle' allowScriptAccess='always' type='application/x-shockwave-flash'></embed></body></html>";
	/**
	 * A video element with source, object and embed fallbacks that all point to the same file, so
	 * a player that cannot use one form can use the next.
	 */
	String mHtml ="<video width='320' height='240' controls='controls'>"
			+ "  <source src='http://192.168.1.61/test/vivo.mp4' type='video/mp4' />"
			+ "  <object data='http://192.168.1.61/test/vivo.mp4' >"
			+ "    <embed src='http://192.168.1.61/test/vivo.mp4'  />"
			+ "  </object>"
			+ "</video>";
	private String mMimeType = "text/html";
	private String mEncoding = "utf-8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Make sure to call the super method so that the states of our views
		// are saved

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before super.onCreate and setContentView, because
		// window features cannot be requested once content is set.
		super.onCreate(savedInstanceState);

		// Get the layout from activity_example.xml
		setContentView(R.layout.activity_example);

		// Get our views from the layout file
		webView = (VideoEnabledWebView) findViewById(R.id.webView);
		View nonVideoLayout = findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		View loadingView = getLayoutInflater().inflate(
				R.layout.view_loading_video, null);

		// This anonymous subclass overrides onProgressChanged with an empty body, so page-load
		// progress is ignored.
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout,
				videoLayout, loadingView, webView)
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
			}
		};
		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				// Your code to handle the full-screen change
				CommonTools.showShortToast(TestActivity.this.webView.getContext(), "toggleFullScreen"+ new Random());
                if(fullscreen)
                {
                    WindowManager.LayoutParams attrs = TestActivity.this.getWindow().getAttributes();
                    // Entering fullscreen sets the fullscreen and keep-screen-on flags and dims
                    // the system bars with low profile on API 14 and above; the else branch clears
                    // the same flags and restores visible system UI.
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    TestActivity.this.getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14)
                    {
                    	TestActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                }
                else
                {
                    WindowManager.LayoutParams attrs = TestActivity.this.getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    TestActivity.this.getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14)
                    {
                    	TestActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
			}
		});
		webView.setWebChromeClient(webChromeClient);
		// Loads the string directly as text/html in utf-8, with no base URL and no history URL.
		webView.loadDataWithBaseURL(null, mHtml, mMimeType, mEncoding, null);

	}

	@Override
	public void onBackPressed() {
		CommonTools.showShortToast(this, "backpressed..."+new Random());
		// A true result from the chrome client ends handling here; otherwise back steps through
		// web history before closing the activity.
		if (!webChromeClient.onBackPressed()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}

}

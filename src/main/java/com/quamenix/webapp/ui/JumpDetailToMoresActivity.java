/*
 * Shows HTML from the intent in a video-capable WebView, with an optional button that leads to a
 * follow-up screen. onCreate reads the extras first, because findViewById uses layoutType to build
 * the button's target intent. initView then sets up the chrome client and loads the HTML. The
 * chrome client reports full-screen changes, which toggle the window flags, and it gets the first
 * chance at the back key.
 */
package com.quamenix.webapp.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.widgets.VideoEnabledWebChromeClient;
import com.quamenix.webapp.widgets.VideoEnabledWebView;

/**
 * 跳转到更多页面
 */
public class JumpDetailToMoresActivity extends BaseActivity {
	private TextView mEmptyView;
	private VideoEnabledWebView mWebView;
	private VideoEnabledWebChromeClient mWebChromeClient;
	private Button jumpBtn;
	/**
	 * Target for the button. It stays null unless layoutType is 3, 4, 5, 7 or 8, and in that case
	 * the button is hidden.
	 */
	private Intent jumpIntent;

	private String mWebViewContent;
	private String adid;
	private String shopid;
	private String paperid;
	private String layoutType;
	/**
	 * Passed together with the MIME type to loadDataWithBaseURL in initView.
	 */
	private String mEncoding = "UTF-8";
	private String mMimeType = "text/html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_to_more);

		Intent mIntent = this.getIntent();
		// Extras are read before findViewById and initView because both of them use the fields.
		if (null != mIntent) {
			adid = mIntent.getStringExtra("adid");
			shopid = mIntent.getStringExtra("shopid");
			paperid = mIntent.getStringExtra("paperid");
			layoutType = mIntent.getStringExtra("layoutType");
			mWebViewContent = mIntent.getStringExtra("mWebViewContent");
		}

		this.findViewById();
		this.initView();
	}

	@Override
	protected void findViewById() {
		mEmptyView = (TextView) findViewById(R.id.item_textview);
		mWebView = (VideoEnabledWebView) findViewById(R.id.content_webview);
		jumpBtn = (Button) findViewById(R.id.jump_button);
		// The listener reads jumpIntent only when clicked, so the field may be set after this
		// line. The activity finishes after launching the next screen.
		jumpBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpDetailToMoresActivity.this.startActivity(jumpIntent);
				JumpDetailToMoresActivity.this.finish();
			}

		});

		if (!TextUtils.isEmpty(layoutType)) {
			jumpIntent = null;
			// layoutType must be numeric text, because non-empty text that is not a number makes
			// parseInt throw here.
			int key = Integer.parseInt(layoutType);
			switch (key) {
			case 3:
				jumpBtn.setText("我要预约");
				jumpIntent = new Intent(this, AppointmentFillActivity.class);
				// NEW_TASK with CLEAR_TOP: if the target activity is already in the task, the
				// activities above it are cleared.
				jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// adid travels as an int to the appointment screens and is left out when empty.
				// paperid in case 4 is passed as the raw string, even when it is null.
				if (!TextUtils.isEmpty(adid)) {
					jumpIntent.putExtra("adid", Integer.parseInt(adid));
				}
				break;
			case 4:
				jumpBtn.setText("参与调查问卷");
				jumpIntent = new Intent(this, QuestionnaireByPaperAcvitity.class);
				jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				jumpIntent.putExtra("paperid", paperid);// 问卷ID
				break;
			case 5:
				jumpBtn.setText("进入商铺了解更多详情");
				jumpIntent = new Intent(this, ShopActivity.class);
				jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (!TextUtils.isEmpty(shopid)) {
					jumpIntent.putExtra("shopid", Integer.parseInt(shopid));
				}
				break;
			case 7:
				jumpBtn.setText("我要预约");
				jumpIntent = new Intent(this, AppointmentSimpleActivity.class);
				jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (!TextUtils.isEmpty(adid)) {
					jumpIntent.putExtra("adid", Integer.parseInt(adid));
				}
				break;
			case 8:
				jumpBtn.setText("我要预约");
				jumpIntent = new Intent(this, AppointmentIntroduceActivity.class);
				jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (!TextUtils.isEmpty(adid)) {
					jumpIntent.putExtra("adid", Integer.parseInt(adid));
				}
				break;
			}
		}
		// Also covers a missing layoutType and codes with no case, so a visible button always has
		// an intent to start.
		if (jumpIntent == null) {
			jumpBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initView() {
		// Only sets a hint; the WebView below still loads whatever content there is.
		if (EmptyUtils.isEmptyString(mWebViewContent)) {
			mEmptyView.setHint("没有数据或空的数据");
		}

		View nonVideoLayout = findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		View loadingView = getLayoutInflater().inflate(
				R.layout.view_loading_video, null);
		// Built from both layouts, the loading view and the WebView. The anonymous override
		// ignores progress updates.
		mWebChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout,
				videoLayout, loadingView, mWebView)
		{
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		};
		mWebChromeClient
				.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
					@Override
					public void toggledFullscreen(boolean fullscreen) {
						// Toggle full-screen and keep-screen-on window flags
						if (fullscreen) {
							WindowManager.LayoutParams attrs = getWindow()
									.getAttributes();
							attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							getWindow().setAttributes(attrs);
							// These system UI flags need API 14, so older devices only get the
							// window flags.
							if (android.os.Build.VERSION.SDK_INT >= 14) {
								getWindow()
										.getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_LOW_PROFILE);
							}
						} else {
							WindowManager.LayoutParams attrs = getWindow()
									.getAttributes();
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							getWindow().setAttributes(attrs);
							if (android.os.Build.VERSION.SDK_INT >= 14) {
								getWindow()
										.getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_VISIBLE);
							}
						}

					}
				});
		mWebView.setWebChromeClient(mWebChromeClient);

		// Loading the HTML code:
		mWebView.loadDataWithBaseURL(null, mWebViewContent, mMimeType,
				mEncoding, null);
	}

	@Override
	public void onBackPressed() {
		// The chrome client gets the press first, and true means it consumed it. Otherwise the
		// WebView steps back through its history, and only when none is left does the activity
		// handle back normally.
		if (!mWebChromeClient.onBackPressed()) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				// Standard back button implementation (for example this could
				// close the app)
				super.onBackPressed();
			}
		}
	}

}

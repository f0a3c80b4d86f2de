/*
 * Shows an HTML article with inline video in a VideoEnabledWebView. The page content comes from
 * the embedded mHtml string, not from the intent's entity. getWebViewBody wraps it with scripts
 * and styles, and setHtmlCotentSupportImagePreview strips image sizes and adds click handlers. The
 * chrome client, given the normal and video layouts, reports fullscreen changes, and the callback
 * sets or clears the fullscreen and keep-screen-on window flags.
 */
package com.quamenix.webapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.NewsPicEntity;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.widgets.VideoEnabledWebChromeClient;
import com.quamenix.webapp.widgets.VideoEnabledWebView;

import java.util.Random;

/**
 * 图文广告页面
 *
 */
public class NewsAdActivity extends BaseActivity {

	/**
	 * Appended after the article div, so the innerHTML it reads already holds the content.
	 * getAllImgSrc must come from a script earlier in the page, such as the client.js that
	 * WEB_STYLE loads.
	 */
	public static final String WEB_LOAD_IMAGES = "<script type=\"text/javascript\"> var allImgUrls = getAllImgSrc(document.body.innerHTML);</script>";

	public static final String WEB_STYLE = "<script type=\"text/javascript\">" +
			"function showImagePreview(url){" + 
			"window.location.href= url;" +
			"}</script>" +
			"<script type=\"text/javascript\" src=\"file:///android_asset/client.js\"></script>"
			+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/common.css\">";
	
	
	private NewsPicEntity obj;
	private Context mContext;
	// 字符集编码
	String encoding = "UTF-8";
	// 数据类型
	String mimeType = "text/html";

	 /**
	  * Sample article markup: a pre-wrapping style, a centred image, text paragraphs and a video
	  * element with object and embed fallbacks.
	  */
	 String mHtml = 		"<style type='text/css'>"
			 		+ "pre {"
			 		+ "white-space:pre-wrap;"
			 		+ "word-wrap:break-word;"
			 		+ "}" + "</style>"
			 		+ "<div >"
			 		+ "<div >"
			 	 		+ "<div align='center'><img style='max-width:100%' src=\"http://photocdn.sohu.com/20150626/Img415660029.jpg\" alt='现场图片' align='middle' border='1' /></div>"
			 	 		+ "<div align='center'><span>这里是测试数据</span></div>"
			 	 		+ "<p>　　北京晨报96101现场新闻（记者 王小明）“好在大楼安装的是双层防弹玻璃，不然打到人身上肯定要重伤。”昨天早上，宣武门大街庄胜广场中央办公楼北翼东侧15层至17层多块玻璃被不明物击破，出现裂纹并留下窟窿。据物业称，此现象已持续3天，共4块玻璃被击破，均在15层以上。目前，警方已经介入调查。</p>"
			 	 	 
			 	 		+ "<p>　　昨天中午，北京晨报记者来到事发现场，此时庄胜广场中央办公楼北翼东侧的地上还散落着很多碎玻璃碴，周围拉上了警戒线，物业人员写上了“危险勿近”的警示语。记者发现，在大厦东侧并没有高层建筑。</p>"
			 	 	 
			 	 		+ "<p>　　随后，记者来到15层，跟随工作人员来到破碎的玻璃前，只见玻璃上有一个明显的圆孔，直径有大约10厘米，周围的玻璃裂成“蜘蛛网状”（如图）。坐在玻璃附近的一名员工称，昨天晚上自己12点多才离开单位，那时候玻璃还没有碎。“我们也不知道是什么将玻璃打碎，但从玻璃上的弹孔看起来应该是钢珠打的。好在大厦的玻璃是双层的，只是将外层的玻璃击碎了，不然要是直接打到我们身上肯定受伤。”这名员工称，此前15层的其他玻璃也被打碎过。“这里附近没有高层的建筑，不知道谁这么缺德，专门挑我们这打。”</p>"
			 	 	 
			 	 		+ "<p>　　而在16层的工作人员也表示，这层的玻璃应该是后半夜被打碎的。“我们单位有人加班到凌晨一两点，当时玻璃还没有被打碎。物业今天早上来量了玻璃的尺寸，但没有说什么时候换玻璃，我们现在看着玻璃上的裂纹，心里还挺害怕的。”</p>"
			 	 	 
			 	 		+ "<p>　　对此，大厦物业表示已经报警，警方目前正在调查。至于何时能够将破碎的玻璃换上，物业人员表示，要等警方调查完毕之后才能更换。</p>"
			 	 	 
			 	 		+ "<p>　　王小明/摄</p>"
			 	 		+ "<br />"
			 	 		+ "<div align='center'><video height='600px' width='100%' controls autobuffer>"
			 	 		+ "<source src='http://media.w3.org/2010/05/sintel/trailer.mp4' type='video/mp4' />"
			 	 		+ "<object data='http://media.w3.org/2010/05/sintel/trailer.mp4' >"
			 	 		+ "<embed src='http://media.w3.org/2010/05/sintel/trailer.mp4' allowFullScreen='true' quality='high' align='middle' allowScriptAccess='always' type='application/x-shockwave-flash' />"
			 	 		+ "</object>" + "</video></div>"
			 		+ "    </div>";
	
	 // 定义main ui 内容
	private VideoEnabledWebView mWebView;
	/**
	 * The chrome client is built from the two layouts, the loading view and the WebView itself.
	 */
	private VideoEnabledWebChromeClient mWebChromeClient;
	private View mNonVideoLayout;
	private ViewGroup mVideoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.news_large_ad_webview);
		
		//获得传过来的数据
		Intent intent=getIntent();
		// obj stays null when the intent lacks the NewsPicEntityKey extra.
		if(intent!=null){
			obj=(NewsPicEntity)intent.getSerializableExtra("NewsPicEntityKey");
		}
	
		
		findViewById();

		initView();
	}
	
	@Override
	protected void findViewById() {
		mWebView = (VideoEnabledWebView) findViewById(R.id.news_ad_webview);
		mNonVideoLayout = findViewById(R.id.nonVideoLayout);
		mVideoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		
	}

	@Override
	protected void initView() {
		View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
		mWebChromeClient = new VideoEnabledWebChromeClient(mNonVideoLayout, mVideoLayout, loadingView, mWebView) {
			// Overridden empty, so progress updates produce no visible effect here.
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		};
		mWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				// The Random object's string is appended, so each toggle shows a different toast
				// text.
				CommonTools.showShortToast(mContext, "toggleFullScreen"+new Random());
				// 全屏时隐藏状态栏并保持屏幕常亮，退出时恢复
				if (fullscreen) {
					android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags |=  WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					// setSystemUiVisibility exists from API level 14, so older devices only get
					// the window flags.
					if (Build.VERSION.SDK_INT >= 14) {
						//noinspection all
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				}
				else {
					android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					if (Build.VERSION.SDK_INT >= 14) {
						//noinspection all
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}
			}
		});
		mWebView.setWebChromeClient(mWebChromeClient);//设置客户端
		mWebView.loadDataWithBaseURL("about:blank", getWebViewBody(mHtml), mimeType, encoding, "");
	}

	private String getWebViewBody(String htmlContent) {
		// Order: WEB_STYLE header, opening body and article div, processed content, a break,
		// closing div, then the image-loading script.
		StringBuffer mBody = new StringBuffer();
		//预览大图的标签
		mBody.append(WEB_STYLE);
		mBody.append("<body><div class='contentstyple' id='article_body'>");

		mBody.append( setHtmlCotentSupportImagePreview(htmlContent));
		mBody.append("<br/>");
		mBody.append("</div>").append(WEB_LOAD_IMAGES).append("</body>");
		return mBody.toString();
	}

	  public static String setHtmlCotentSupportImagePreview(String body) {
			// Example: <img src="a.jpg" width="300" height="200"> loses width, then height,
			// becoming <img src="a.jpg" onClick="showImagePreview('a.jpg')">. width inside
			// style='max-width:100%' stays because no whitespace precedes it, and a single-quoted
			// src gets no handler.
			String withoutWidth = body.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>]+", "$1");
			String withoutHeight = withoutWidth.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>]+", "$1");
			String withPreview = withoutHeight.replaceAll("(<img[^>]+src=\")(\\S+)\"", "$1$2\" onClick=\"showImagePreview('$2')\"");
			return withPreview;
		}
}

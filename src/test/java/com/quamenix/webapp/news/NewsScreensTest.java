/*
 * Opens OpenUrlActivity with and without a url extra, then opens several screens directly and
 * checks what each one loads or shows. Two hand HTML to their web views, three display their own
 * class name, and Ts sets its toolbar as the action bar.
 */
package com.quamenix.webapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.NewsAdActivity;
import com.quamenix.webapp.ui.NewsAnswerActivity;
import com.quamenix.webapp.ui.NewsMessageActivity;
import com.quamenix.webapp.ui.NewsTopicActivity;
import com.quamenix.webapp.ui.OpenUrlActivity;
import com.quamenix.webapp.ui.TestActivity;
import com.quamenix.webapp.ui.Ts;

import org.junit.Test;

/** OpenUrlActivity; the screens nothing starts open and do what their code does. */
public class NewsScreensTest extends NewsTestBase {

	static String loadedData(Activity a, int webView) {
		// Reads the data of the last loadDataWithBaseURL call, not a URL that was loaded.
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void opensLinkOrVideo() {
		String url = server.url() + "upload/news_102.png";
		OpenUrlActivity a = open(OpenUrlActivity.class, new Intent().putExtra("url", url));
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.ad_webview)).getLastLoadedUrl());
		a.findViewById(R.id.btn_exit).performClick();
		assertTrue(a.isFinishing());

		OpenUrlActivity none = open(OpenUrlActivity.class, new Intent());
		// Without a url extra, the screen shows its message as the hint of item_textview.
		assertEquals("错误的链接或空的链接", hint(none.getWindow().getDecorView(), R.id.item_textview));
	}

	@Test
	public void unstartedScreensOpen() {
		assertTrue(loadedData(open(NewsAdActivity.class, new Intent()), R.id.news_ad_webview).contains("这里是测试数据"));
		assertTrue(loadedData(open(TestActivity.class, new Intent()), R.id.webView).contains("<video"));
		for (Class<? extends Activity> c : new Class[] { NewsAnswerActivity.class, NewsMessageActivity.class, NewsTopicActivity.class }) {
			// Each of these three screens is expected to show its own simple class name.
			assertTrue(visibleTexts(open(c, new Intent()).getWindow().getDecorView()).contains(c.getSimpleName()));
		}
		Ts ts = open(Ts.class, new Intent());
		assertNotNull(ts.getSupportActionBar());
		// The toolbar that Ts exposes must be the one inflated in its layout.
		assertEquals(ts.getToolbar(), ts.findViewById(R.id.toolbar));
	}
}

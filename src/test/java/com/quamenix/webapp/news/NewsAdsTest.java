/*
 * Checks that ads shown in news screens start the screen their layoutType calls for, and that
 * JumpDetailToMoresActivity's button starts the screen its layoutType names. onScreen finds the
 * first list row holding a headerPager; banner pages that carousel forward until a page tagged
 * with the ad's id appears. Both poll through waitFor and are public so other tests can use them.
 * Screens are built with NewsTestBase's open and started intents are read with nextStarted.
 */
package com.quamenix.webapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.NewsPicEntity;
import com.quamenix.webapp.ui.AdContentActivity;
import com.quamenix.webapp.ui.AppointmentFillActivity;
import com.quamenix.webapp.ui.JumpDetailToMoresActivity;
import com.quamenix.webapp.ui.NewsDetailsActivity;
import com.quamenix.webapp.ui.NewsInfoActivity;
import com.quamenix.webapp.ui.OpenUrlActivity;
import com.quamenix.webapp.ui.ShopActivity;

import org.junit.Test;

import portal.Data;

/** An ad (mobile/Advert.do) opens its screen by its layoutType; JumpDetailToMoresActivity's button. */
public class NewsAdsTest extends NewsTestBase {

	/** The carousel's picture of the ad, paged on to once it has loaded, to be tapped. */
	public static View banner(ViewPager pager, String adid) {
		View[] found = new View[1];
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				// Each carousel page carries its NewsPicEntity under tag_first, which is how an ad
				// is matched by id.
				Object tag = pager.getChildAt(i).getTag(R.id.tag_first);
				if (tag != null && adid.equals(((NewsPicEntity) tag).getId())) {
					found[0] = pager.getChildAt(i);
					return true;
				}
			}
			// If the ad is not among the pages present, the pager advances one page per poll;
			// nothing is done before any page exists.
			if (pager.getChildCount() > 0) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
			return false;
		});
		return found[0];
	}

	/** The picture pager of the list's row on screen that has one. */
	public static ViewPager onScreen(ListView list) {
		ViewPager[] found = new ViewPager[1];
		waitFor(() -> {
			// Rows without a headerPager give null and the search goes on; it stops at the first
			// row that has one.
			for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
				found[0] = (ViewPager) list.getChildAt(i).findViewById(R.id.headerPager);
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void bannerAdsOpenByLayoutType() {
		NewsInfoActivity news = open(NewsInfoActivity.class, newsClasses("1", "本地新闻"));
		ListView list = NewsBrowseTest.list(news, 0);
		ViewPager pager = onScreen(list);

		// Ad 303 opens AdContentActivity, whose webview data must contain the ad's text.
		banner(pager, "303").performClick();
		Intent content = nextStarted(news);
		assertEquals(AdContentActivity.class.getName(), content.getComponent().getClassName());
		assertTrue(NewsScreensTest.loadedData(open(AdContentActivity.class, content), R.id.content_webview).contains("梅州美食节"));

		banner(pager, "304").performClick();
		Intent booking = nextStarted(news);
		assertEquals(JumpDetailToMoresActivity.class.getName(), booking.getComponent().getClassName());
		// Ad 304 goes to JumpDetailToMoresActivity with layoutType 3, and ad 305 carries paperid
		// 801.
		assertEquals("3", booking.getStringExtra("layoutType"));
		banner(pager, "305").performClick();
		assertEquals("801", nextStarted(news).getStringExtra("paperid"));

		// an ad gone from the server opens nothing
		JsonArray ads = server.data.get("start").getAsJsonArray("ads");
		// Ad 303 is removed from the server while the carousel still shows it, so the click below
		// must start nothing.
		ads.remove(Data.find(ads, "id", "303"));
		banner(pager, "303").performClick();
		// A fixed 1.5 seconds of wall time lets the ad request answer before checking that no
		// activity was started.
		long answered = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > answered);
		assertNull(shadowOf(news).peekNextStartedActivity());
	}

	@Test
	public void articleAdOpensItsLink() {
		NewsDetailsActivity a = open(NewsDetailsActivity.class, NewsArticleTest.article("102"));
		ListView article = (ListView) a.findViewById(R.id.articleDetailsList);
		ViewPager ad = onScreen(article);
		// The ad pager must have a page before its first child is clicked.
		waitFor(() -> ad.getChildCount() > 0);
		ad.getChildAt(0).performClick();
		Intent open = nextStarted(a);
		assertEquals(OpenUrlActivity.class.getName(), open.getComponent().getClassName());
		// The url extra must equal the ad's link.
		assertEquals("https://example.org/", open.getStringExtra("url"));
	}

	@Test
	public void moreButtonOpensWhatTheAdNames() {
		// 4, a questionnaire: QuestionnairesTest starts from it
		String[][] cases = { { "3", "我要预约", AppointmentFillActivity.class.getName() },
				{ "5", "进入商铺了解更多详情", ShopActivity.class.getName() } };
		// For each layoutType, the button text and the started class are checked, and the ad
		// screen must finish after the click.
		for (String[] c : cases) {
			Intent intent = new Intent().putExtra("adid", "304").putExtra("shopid", "201").putExtra("paperid", "801")
					.putExtra("layoutType", c[0]).putExtra("mWebViewContent", "<p>详情</p>");
			JumpDetailToMoresActivity more = open(JumpDetailToMoresActivity.class, intent);
			Button jump = (Button) more.findViewById(R.id.jump_button);
			assertEquals(c[1], jump.getText().toString());
			jump.performClick();
			Intent next = nextStarted(more);
			assertEquals(c[2], next.getComponent().getClassName());
			assertTrue(more.isFinishing());
		}
	}
}

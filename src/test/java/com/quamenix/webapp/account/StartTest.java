/*
 * Drives the splash screen under Robolectric against the stub portal server. One test starts it
 * fresh and checks the tab screen it opens and the news classes it passes on. Another saves an
 * account first and checks the login, the county's start ad and where the ad leads. The rest cover
 * leaving with back, a push broadcast, and the dialog offered when a server path fails. Each test
 * that changes shared preferences or server data does so before setup(), so the splash's start
 * already sees it.
 */
package com.quamenix.webapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.R;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.NewsClasses;
import com.quamenix.webapp.ui.NewsInfoActivity;
import com.quamenix.webapp.ui.SplashActivity;
import com.quamenix.webapp.ui.TabNewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The start: SplashActivity's own start against stubs/server, its ad, its push receiver, and offline use. */
public class StartTest extends PortalTestBase {

	@Test
	public void splashOpensTabsWithTheNewsClasses() {
		// setup() runs create, start and resume, so the splash's start work is under way when this
		// returns.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// nextStarted is expected to hand back the intent the splash launched once its start work
		// is done; the checks below read both its target and its extras.
		Intent next = nextStarted(splash);
		assertEquals(TabNewsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		List<String> names = new ArrayList<>();
		// The extra is cast unchecked to the list type, and the names are collected in the order
		// the intent carries them.
		for (NewsClasses c : (ArrayList<NewsClasses>) next.getSerializableExtra("NewsClassesKey")) {
			names.add(c.getInfoclassname());
		}
		// List equality compares element by element, so this also pins the order of the classes.
		assertEquals(List.of("本地新闻", "民生", "优惠资讯", "自媒体"), names);
		// Robolectric's TabHost does not start a tab's screen; start it as Android would.
		TabActivity tabs = Robolectric.buildActivity(TabNewsActivity.class, next).setup().get();
		// The current tab spec is unwrapped through two shadows to get the content intent the tab
		// host would have launched.
		Intent news = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// Building the tab's screen from that intent gives it the same extras it would get on a
		// device, so its visible texts can be checked against the names.
		Activity newsTab = Robolectric.buildActivity(NewsInfoActivity.class, news).setup().get();
		assertTrue(visibleTexts(newsTab.getWindow().getDecorView()).containsAll(names));
	}

	@Test
	public void savedAccountLogsInAndTheAdOpensItsShop() {
		// commit() writes synchronously, so the saved id, username and password are stored before
		// the splash reads them on setup().
		RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
				.putString("id", "1001").putString("username", "zhangsan").putString("pwd", "123456").commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The ad view's tag carries the id of the ad it shows, which the wait below compares with
		// "302".
		View ad = splash.findViewById(R.id.splashIvAd);
		// the member's county (梅江区) has its own start ad, 302, for shop 202
		waitFor(() -> "302".equals(ad.getTag()) && BaseApplication.getInstance().getUser_2() != null);
		assertEquals("张三", BaseApplication.getInstance().getUser_2().getRealName());
		ad.performClick();
		// A one-slot array lets the lambda keep the intent it finds, since a local captured by a
		// lambda must be effectively final.
		Intent[] shop = new Intent[1];
		waitFor(() -> {
			// Each poll takes one started intent off the queue; intents for other screens are
			// dropped, and the wait ends once a shop screen's intent is kept.
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next != null && next.getComponent().getShortClassName().endsWith("ShopActivity")) {
				shop[0] = next;
			}
			return shop[0] != null;
		});
		// With a default of 0, a missing shopid fails this check instead of throwing.
		assertEquals(202, shop[0].getIntExtra("shopid", 0));
	}

	@Test
	public void leavingTheSplashWithBackOpensNoTabs() {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = c.get();
		// Back is pressed and the activity fully destroyed before the wait, so any screen change
		// scheduled at launch has to cope with a finished splash.
		splash.onBackPressed();
		c.pause().stop().destroy();
		// The condition depends only on the clock: the wait just lets 6000 ms pass, time enough
		// for anything the splash scheduled at start to come due.
		long end = System.currentTimeMillis() + 6000;
		waitFor(() -> System.currentTimeMillis() > end);
		// Null means no activity was started at all, not merely no tab screen.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void pushMessageIsShown() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The broadcast carries the message under the key the splash's receiver reads.
		splash.sendBroadcast(new Intent(SplashActivity.MESSAGE_RECEIVED_ACTION)
				.putExtra(SplashActivity.KEY_MESSAGE, "今晚八点停水"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The receiver shows the message behind a "message : " prefix and ends it with a newline.
		assertEquals("message : 今晚八点停水\n", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutTheServersAnswersOfflineUseOpensTabs() {
		// the news classes' path fails (500), as when the portal can't be reached
		server.data.get("start").remove("newsClasses");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The dialog appears only after the failed request comes back, so the test waits until one
		// exists and is showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The visible texts come in view order: title, message, then the two button labels.
		assertEquals(List.of("退出系统", "网络出现问题，请稍后再试。", "离线使用", "退出"), visibleTexts(dialog));
		// Here the negative button is the offline choice; pressing it sets the static offline flag
		// and moves on to the tabs.
		dialog.findViewById(R.id.alert_btn_neg).performClick();
		assertTrue(Constants.isOfflineModel);
		assertEquals(TabNewsActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}

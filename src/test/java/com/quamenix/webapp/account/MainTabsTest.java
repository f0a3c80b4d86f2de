/*
 * Builds the tab screens directly and checks each tab through its spec in the shadow TabHost, by
 * the class name of the activity its intent names. Back is sent as a single key-down event: on
 * another tab the first back returns to the first tab, the next back only toasts, and the one
 * after finishes the screen. The update check runs when TabNewsActivity opens, so whatever
 * revision the portal holds at that moment decides whether the dialog appears.
 */
package com.quamenix.webapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.R;
import com.quamenix.webapp.service.FileDownLoadService;
import com.quamenix.webapp.ui.EightActivity;
import com.quamenix.webapp.ui.HomeActivity;
import com.quamenix.webapp.ui.IndexActivity;
import com.quamenix.webapp.ui.LoginActivity;
import com.quamenix.webapp.ui.NewsInfoActivity;
import com.quamenix.webapp.ui.PersonalActivity;
import com.quamenix.webapp.ui.PersonalActivity_1;
import com.quamenix.webapp.ui.SearchActivity;
import com.quamenix.webapp.ui.TabNewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** TabNewsActivity's tabs, leaving with back twice, the update check; HomeActivity, which nothing starts. */
public class MainTabsTest extends PortalTestBase {

	private static TabActivity open(Class<? extends TabActivity> cls) {
		// setup() runs the activity through create, start and resume, so every tab spec exists
		// when it returns.
		return Robolectric.buildActivity(cls, new Intent()).setup().get();
	}

	private static String content(TabHost host, String tag) {
		// Finds the spec by its tag and returns the class name of the screen it would start.
		return shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}

	private static void back(Activity a) {
		// Only the down event is sent; the assertions after each back show the screens react to
		// it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void tabsSwitchAndMessagesAskForLogIn() {
		TabActivity tabs = open(TabNewsActivity.class);
		TabHost host = tabs.getTabHost();
		assertEquals(NewsInfoActivity.class.getName(), content(host, "MAIN_ACTIVITY"));
		assertEquals(IndexActivity.class.getName(), content(host, "shops"));
		assertEquals(EightActivity.class.getName(), content(host, "message"));
		assertEquals(PersonalActivity_1.class.getName(), content(host, "topic"));
		// radio1 selects the shops tab.
		tabs.findViewById(R.id.radio1).performClick();
		assertEquals("shops", host.getCurrentTabTag());
		// a visitor is asked to log in first; the log-in's result opens the message tab
		tabs.findViewById(R.id.radio2).performClick();
		// The current tab stays on the last one (topic) until the log-in result comes back.
		assertEquals("topic", host.getCurrentTabTag());
		ShadowActivity.IntentForResult login = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertTrue("a result comes back only for a code >= 0", login.requestCode >= 0);
		// Returning RESULT_OK as the log-in's result switches to the message tab.
		shadowOf(tabs).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		assertEquals("message", host.getCurrentTabTag());
		// Once a member is logged in, the message tab opens straight away; going to radio3 first
		// shows that the switch really happens.
		loggedIn("zhangsan", "123456");
		tabs.findViewById(R.id.radio3).performClick();
		tabs.findViewById(R.id.radio2).performClick();
		assertEquals("message", host.getCurrentTabTag());
	}

	@Test
	public void backReturnsToNewsThenTwiceLeaves() {
		TabActivity tabs = open(TabNewsActivity.class);
		tabs.findViewById(R.id.radio3).performClick();
		back(tabs);
		assertEquals("MAIN_ACTIVITY", tabs.getTabHost().getCurrentTabTag());
		// The radio group follows the tab back to radio0.
		assertTrue(((RadioButton) tabs.findViewById(R.id.radio0)).isChecked());
		back(tabs);
		// The first back on the news tab only warns, and the next back finishes the screen.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		back(tabs);
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void aNewerVersionIsOfferedTheSameIsNot() {
		// Raises the portal's revision above the installed versionCode, so opening the tabs offers
		// an update.
		server.data.get("start").getAsJsonObject("revision").addProperty("versionCode", 2);
		server.data.get("start").getAsJsonObject("revision").addProperty("versionName", "1.1");
		TabActivity tabs = open(TabNewsActivity.class);
		// The check answers asynchronously, so the test waits for a dialog to appear.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// 首个版本 is the portal's change log; the title joins the new version name with the installed
		// one.
		assertEquals(List.of("发现新版本1.1（当前版本1.0）", "首个版本", "以后再说", "立即更新"), visibleTexts(dialog));
		dialog.findViewById(R.id.alert_btn_pos).performClick();
		// The positive button starts FileDownLoadService with the APK's address on the portal as
		// the path extra.
		Intent download = shadowOf(tabs).getNextStartedService();
		assertEquals(FileDownLoadService.class.getName(), download.getComponent().getClassName());
		assertEquals(server.url() + "upload/webapp.apk", download.getStringExtra("path"));
		// the installed version (1) again: no offer
		server.reset();
		// Keeps the first dialog so the test can later show that no newer one appeared.
		Dialog offered = ShadowDialog.getLatestDialog();
		open(TabNewsActivity.class);
		int[] turns = { 0 };
		// A silent check gives nothing to wait on, so the test runs 40 turns (about 50 ms idle
		// plus 20 ms sleep each, roughly 2.8 s) to let the answer arrive.
		waitFor(() -> ++turns[0] > 40);
		assertEquals(offered, ShadowDialog.getLatestDialog());
	}

	@Test
	public void homeTabsSwitchAndBackTwiceLeaves() {
		// HomeActivity is opened directly, and its tabs are named by its public constants.
		TabActivity home = open(HomeActivity.class);
		TabHost host = home.getTabHost();
		assertEquals(IndexActivity.class.getName(), content(host, HomeActivity.TAB_MAIN));
		assertEquals(SearchActivity.class.getName(), content(host, HomeActivity.TAB_SEARCH));
		assertEquals(PersonalActivity.class.getName(), content(host, HomeActivity.TAB_PERSONAL));
		home.findViewById(R.id.home_tab_personal).performClick();
		assertEquals(HomeActivity.TAB_PERSONAL, host.getCurrentTabTag());
		// Back from the personal tab returns to the main tab first, as on TabNewsActivity.
		back(home);
		assertEquals(HomeActivity.TAB_MAIN, host.getCurrentTabTag());
		back(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		back(home);
		assertTrue(home.isFinishing());
	}
}

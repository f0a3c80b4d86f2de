/*
 * Exercises the member screens that need a log-in: NoticeActivity's messages, SubscribeActivity's
 * subscriptions and EightActivity's web shop page. Each test logs in first, opens the screen and
 * reads its pull-to-refresh list through list. It then changes server.data and checks how the
 * screen follows: a message's status after it is read, a message added before a pull down, and a
 * member's password changed and then restored around the web shop log-in.
 */
package com.quamenix.webapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.EightActivity;
import com.quamenix.webapp.ui.NoticeActivity;
import com.quamenix.webapp.ui.SubscribeActivity;
import com.quamenix.webapp.utils.Base64;
import com.quamenix.webapp.utils.MD5Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import portal.Data;

/** A member's messages and subscriptions, and the web shop tab's log-in. */
public class NewsMemberTest extends NewsTestBase {

	/**
	 * NoticeActivity and SubscribeActivity both hold their list in an lv_list view, so one helper
	 * serves either screen.
	 */
	static ListView list(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
	}

	@Test
	public void readsMessagesAndMarksThemRead() {
		loggedIn("zhangsan", "123456");
		NoticeActivity a = open(NoticeActivity.class, new Intent());
		ListView list = list(a);
		waitFor(() -> rows(list).size() == 2);
		TextView label = (TextView) rows(list).get(0).findViewById(R.id.tv_notice_label);
		assertEquals("订单通知", label.getText().toString());
		// A message not yet read shows its label in red; the next steps check that the colour
		// changes once it is read.
		assertEquals(a.getResources().getColor(R.color.red), label.getCurrentTextColor());

		// Adapter position 1 counts the header view, so this opens the first row, message 1, whose
		// details dialog holds the note checked next.
		click(list, 1);
		assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("备注：请带身份证"));
		waitFor(() -> ((TextView) rows(list).get(0).findViewById(R.id.tv_notice_label)).getCurrentTextColor()
				== a.getResources().getColor(R.color.comment_text_1));
		// Once message 1 has been read, the server stores its status as 1.
		assertEquals(1, Data.find(server.data.get("news").getAsJsonArray("messages"), "id", "1").get("status").getAsInt());
	}

	@Test
	public void pullingDownShowsANewMessage() {
		loggedIn("zhangsan", "123456");
		NoticeActivity a = open(NoticeActivity.class, new Intent());
		ListView list = list(a);
		waitFor(() -> rows(list).size() == 2);
		// a message arrives: a pull down at the top loads the first page again, with it
		JsonObject m = Data.find(server.data.get("news").getAsJsonArray("messages"), "id", "2").deepCopy();
		m.addProperty("id", 4);
		m.addProperty("label", "活动通知");
		server.data.get("news").getAsJsonArray("messages").add(m);
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.lv_list);
		drag(pull, 200);
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
		// The new message, id 4, is listed last, at index 2.
		assertEquals(3, rows(list).size());
		assertEquals("活动通知", text(rows(list).get(2), R.id.tv_notice_label));
	}

	@Test
	public void listsSubscriptions() {
		loggedIn("zhangsan", "123456");
		SubscribeActivity a = open(SubscribeActivity.class, new Intent());
		waitFor(() -> rows(list(a)).size() == 2);
		List<View> rows = rows(list(a));
		assertEquals("客家人家酒楼", text(rows.get(0), R.id.tv_title));
		assertEquals("每周菜品推荐", text(rows.get(0), R.id.tv_describle));
		assertEquals("梅州美食节", text(rows.get(1), R.id.tv_title));
		// a pull up asks for the next page: there is none, the rows stay
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.lv_list);
		drag(pull, -200);
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
		// With no next page the two rows stay, and the no-data notice stays hidden because the
		// list is not empty.
		assertEquals(2, rows(list(a)).size());
		assertEquals(View.GONE, a.findViewById(R.id.tv_none_data).getVisibility());
	}

	@Test
	public void logsInToWebShopAndRetriesWhenRefused() {
		loggedIn("zhangsan", "123456");
		// the password was changed elsewhere: the web shop refuses the one the app keeps
		Data.find(server.data.get("start").getAsJsonArray("members"), "username", "zhangsan").addProperty("password", "000000");
		EightActivity a = open(EightActivity.class, new Intent());
		WebView web = (WebView) a.findViewById(R.id.eight_webview);
		waitForToast("密码错误");
		long answered = System.currentTimeMillis() + 1000; // onCreate and onResume each try once
		waitFor(() -> System.currentTimeMillis() > answered);
		assertEquals(View.VISIBLE, a.findViewById(R.id.eight_error_layout).getVisibility());
		// After the refusal, the error layout is shown and the web view is kept invisible.
		assertEquals(View.INVISIBLE, web.getVisibility());

		Data.find(server.data.get("start").getAsJsonArray("members"), "username", "zhangsan").addProperty("password", "123456");
		a.findViewById(R.id.eight_refresh_layout).performClick();
		// The log-in URL carries the password as MD5Util.MD5's string for 123456, Base64-encoded
		// from its bytes, so the expected URL is built the same way.
		String page = server.url() + "index.php/mailour/member_login?username=zhangsan&password="
				+ Base64.encode(MD5Util.MD5("123456").getBytes());
		waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals(View.GONE, a.findViewById(R.id.eight_error_layout).getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
	}
}

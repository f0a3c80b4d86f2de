/*
 * Checks a member's and a shop's order lists, which OrderActivity and OrderManagerActivity show as
 * pages of a ViewPager behind status tabs. tab taps a tab title, then polls until the pager has
 * laid out the selected page and returns that page's ListView. rows flattens each list child to
 * its visible texts. The tests change orders through dialogs, then read server.data for the stored
 * status and money, and reopen tabs to see the order move.
 */
package com.quamenix.webapp.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.OrderActivity;
import com.quamenix.webapp.ui.OrderManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import portal.Data;

/** A member's orders (OrderActivity) and a shop's (OrderManagerActivity). */
public class OrdersTest extends MemberTestBase {

	/**
	 * Depth-first; returns the view itself when it matches, so the first match in child order
	 * wins, or null if none does.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the tab and returns the list of the page it selects. */
	private static ListView tab(Activity a, String title) {
		tap(a.getWindow().getDecorView(), title);
		ViewPager pager = find(a.getWindow().getDecorView(), ViewPager.class);
		// One-element array so the lambda can hand back the page it found.
		View[] page = new View[1];
		waitFor(() -> {
			// Width zero means no layout yet; a page counts only when its left edge equals
			// currentItem times the width and no layout is pending, so with width 360 and item 2
			// selected, the child whose left is 720 is taken.
			for (int i = 0; pager.getWidth() > 0 && i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth() && !pager.isLayoutRequested()) {
					page[0] = pager.getChildAt(i);
				}
			}
			return page[0] != null;
		});
		return find(page[0], ListView.class);
	}

	/** The texts of each order row the list shows. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children with no visible text are dropped, so a list that shows nothing gives an
			// empty list.
			List<String> texts = visibleTexts(list.getChildAt(i));
			if (!texts.isEmpty()) {
				rows.add(String.join(" ", texts));
			}
		}
		return rows;
	}

	private static int status(String orderNo) {
		// Reads the stored order from server data, not from the screen, so it shows what the
		// cancel or confirm request saved.
		JsonObject o = Data.find(server.data.get("member").getAsJsonArray("orders"), "orderNo", orderNo);
		return o.get("status").getAsInt();
	}

	private static String first(ListView list) {
		// rows is called again after the wait because the result of the polled call is not kept.
		waitFor(() -> !rows(list).isEmpty());
		return rows(list).get(0);
	}

	@Test
	public void myOrdersInFourTabsAndCancellingOneMovesIt() {
		loggedIn("zhangsan", "123456");
		OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ListView open = tab(a, "进行中");
		waitFor(() -> rows(open).size() == 1);
		// The trailing \d lets the last digit of the row's date vary.
		assertTrue(first(open), first(open).matches("订单号：90001 进行中 客家人家酒楼 2026-12-0\\d"));
		assertTrue(first(tab(a, "已完成")), first(tab(a, "已完成")).startsWith("订单号：90002 已完成 金山茶饮"));
		assertTrue(first(tab(a, "已取消")).startsWith("订单号：90003 已取消"));
		assertTrue(first(tab(a, "已过期")).startsWith("订单号：90004 已过期 兴宁时尚服饰"));

		// pulling up asks for the next page, which holds nothing more
		ListView list = tab(a, "进行中");
		// The ListView sits two levels below the PullToRefreshListView, so its parent's parent is
		// the pull view.
		PullToRefreshListView pull = (PullToRefreshListView) list.getParent().getParent();
		drag(pull, -200);
		// The refresh must start at once and then end by itself once the request returns.
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());

		tap(list, "订单号：90001");
		assertTrue(visibleTexts(dialog()).contains("订单详情"));
		tap(dialog(), "取消预约");
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, status("90001"));
		// Checked without waiting, so the open page must already be empty when tab returns it.
		assertEquals(List.of(), rows(tab(a, "进行中")));
		ListView cancelled = tab(a, "已取消");
		waitFor(() -> rows(cancelled).size() == 2);
		// The newly cancelled order must be listed first, ahead of the one already cancelled.
		assertTrue(rows(cancelled).get(0), rows(cancelled).get(0).startsWith("订单号：90001 已取消 客家人家酒楼"));
	}

	@Test
	public void cancelIsRefusedOnceTheShopHasConfirmed() {
		loggedIn("zhangsan", "123456");
		OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ListView open = tab(a, "进行中");
		first(open);
		// The status is changed on the server after the list has loaded, so the screen still
		// offers cancel while the server refuses it.
		Data.find(server.data.get("member").getAsJsonArray("orders"), "orderNo", "90001").addProperty("status", 1);
		tap(open, "订单号：90001");
		tap(dialog(), "取消预约");
		waitFor(() -> "取消失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, status("90001"));
	}

	@Test
	public void shopConfirmsAnOrderWithItsAmount() {
		loggedIn("lisi", "654321");
		OrderManagerActivity a = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
		ListView open = tab(a, "进行中");
		waitFor(() -> rows(open).size() == 2);
		assertTrue(rows(open).get(0).startsWith("订单号：90005 进行中 王芳"));
		assertTrue(rows(open).get(1).startsWith("订单号：90001 进行中 张三"));

		tap(open, "订单号：90001");
		// Confirming opens a second dialog with an amount field; dialog() now returns that one, as
		// it reads the latest dialog.
		tap(dialog(), "确认订单");
		((EditText) dialog().findViewById(R.id.alert_edit)).setText("88");
		tap(dialog(), "确定");
		waitFor(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject o = Data.find(server.data.get("member").getAsJsonArray("orders"), "orderNo", "90001");
		assertEquals(1, o.get("status").getAsInt());
		// The amount is stored as entered, as a string.
		assertEquals("88", o.get("money").getAsString());

		ListView stillOpen = tab(a, "进行中");
		waitFor(() -> rows(stillOpen).size() == 1);
		assertTrue(rows(stillOpen).get(0).startsWith("订单号：90005"));
		ListView done = tab(a, "已完成");
		waitFor(() -> rows(done).size() == 2);
		// The confirmed order joins the completed tab and is listed first.
		assertTrue(rows(done).get(0), rows(done).get(0).startsWith("订单号：90001 已完成 张三"));
	}
}

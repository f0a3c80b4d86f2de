/*
 * Books through the three booking screens and checks what the member's list and the server's
 * prebooks record. fromAd reaches a booking screen as a member would, through a banner ad on the
 * news list and the ad page's booking button. open() builds the screen directly from an ad id. The
 * forms depend on the branch list loading first, so branchesLoaded waits for the first branch's
 * address before anything is typed. submit clears old toasts, then submits, confirms and waits for
 * the outcome toast.
 */
package com.quamenix.webapp.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quamenix.webapp.R;
import com.quamenix.webapp.news.NewsAdsTest;
import com.quamenix.webapp.news.NewsBrowseTest;
import com.quamenix.webapp.ui.AppointmentFillActivity;
import com.quamenix.webapp.ui.AppointmentIntroduceActivity;
import com.quamenix.webapp.ui.AppointmentListActivity;
import com.quamenix.webapp.ui.AppointmentSimpleActivity;
import com.quamenix.webapp.ui.JumpDetailToMoresActivity;
import com.quamenix.webapp.ui.NewsInfoActivity;
import com.quamenix.webapp.widgets.AppointmentDialogBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Bookings from the three booking screens that ads open, then the member's list of them. */
public class AppointmentsTest extends MemberTestBase {

	private static <T extends Activity> T open(Class<T> screen, int adid) {
		// The ad id goes in as an int extra under "adid", the key the booking screens are opened
		// with here.
		return Robolectric.buildActivity(screen, new Intent().putExtra("adid", adid)).setup().get();
	}

	/** The booking screen a banner ad opens: the ad on the news list's carousel, then 我要预约 on its page. */
	private static <T extends Activity> T fromAd(String adid, Class<T> screen) {
		NewsInfoActivity news = open(NewsInfoActivity.class, NewsBrowseTest.newsClasses("1", "本地新闻"));
		// The ad with the given id is found on the news list's carousel and clicked.
		NewsAdsTest.banner(NewsAdsTest.onScreen(NewsBrowseTest.list(news, 0)), adid).performClick();
		JumpDetailToMoresActivity ad = next(news, JumpDetailToMoresActivity.class);
		// The ad page's button labelled 我要预约 leads to the booking screen for that ad.
		tap(ad.getWindow().getDecorView(), "我要预约");
		return next(ad, screen);
	}

	/** Waits for the branches to load: the first one is chosen and its address shown. */
	private static void branchesLoaded(Activity a) {
		TextView address = a.findViewById(R.id.tv_detailed_address);
		// The first branch's address appearing shows the branch list has loaded and its first
		// branch is selected.
		waitFor(() -> "梅江区江南路18号".equals(address.getText().toString()));
	}

	/** Submits and confirms, then waits for the toast that tells the outcome. */
	private static void submit(Activity a, String confirm, String outcome) {
		// Clearing toasts first keeps an earlier outcome toast from ending the wait too soon.
		ShadowToast.reset();
		tap(a.getWindow().getDecorView(), "提交预约");
		// Each screen's confirm dialog labels its button differently, which is why the caller
		// passes the label.
		tap(dialog(), confirm);
		waitFor(() -> outcome.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static JsonArray bookings() {
		return server.data.get("member").getAsJsonArray("prebooks");
	}

	@Test
	public void bookingsFromEachScreenAreListedWithTheirDetails() {
		loggedIn("zhangsan", "123456");
		AppointmentFillActivity fill = fromAd("304", AppointmentFillActivity.class);
		branchesLoaded(fill);
		// Name and phone come pre-filled from the member, and the branch is the first one loaded.
		assertTrue(visibleTexts(fill.getWindow().getDecorView()).containsAll(List.of("张三", "13800001001", "江南营业厅")));
		type(fill, R.id.et_prebooknum, "5000");
		type(fill, R.id.et_come_time, "2026-12-20 10:00");
		submit(fill, "确认提交", "预约成功");

		AppointmentSimpleActivity simple = fromAd("307", AppointmentSimpleActivity.class);
		type(simple, R.id.et_address, "梅江区江南路8号3楼");
		// The simple form needs only an address; it has no branch list to wait for.
		submit(simple, "提交", "预约成功");

		AppointmentIntroduceActivity intro = fromAd("308", AppointmentIntroduceActivity.class);
		branchesLoaded(intro);
		type(intro, R.id.et_prebooknum, "8000");
		type(intro, R.id.et_come_time, "2026-12-21 15:30");
		type(intro, R.id.et_introduce_name, "李四");
		type(intro, R.id.et_introduce_phone, "13800001002");
		type(intro, R.id.et_introduce_address, "兴宁市");
		submit(intro, "确认提交", "预约成功");
		// Three bookings on the server, with the first form's booking first and its branch as
		// dept.
		assertEquals(3, bookings().size());
		assertEquals("江南营业厅", bookings().get(0).getAsJsonObject().get("dept").getAsString());

		// The list screen reads the bookings back from the server once they have all been saved.
		AppointmentListActivity list = Robolectric.buildActivity(AppointmentListActivity.class).setup().get();
		ListView rows = list.findViewById(android.R.id.list);
		waitFor(() -> rows.getChildCount() == 4);
		View root = list.getWindow().getDecorView();
		// Tapping a row's text opens that booking's detail dialog; 13800001001 picks the
		// introduced booking's row, the only one showing the phone.
		tap(root, "13800001001");
		assertTrue(visibleTexts(dialog()).containsAll(List.of("预约人姓名：张三", "意向购买金额：8000",
				"所属网点：江南营业厅", "引荐人姓名：李四", "引荐人客源地：兴宁市")));
		tap(root, "梅江区江南路8号3楼");
		assertTrue(visibleTexts(dialog()).contains("地址：梅江区江南路8号3楼"));
		tap(root, "江南营业厅");
		assertTrue(visibleTexts(dialog()).containsAll(List.of("意向购买金额：5000", "详细地址：梅江区江南路18号",
				"预约上门时间：2026-12-20 10:00")));
		// The creation time is checked only by its prefix, since it depends on when the test runs.
		assertTrue(visibleTexts(dialog()).stream().anyMatch(t -> t.startsWith("创建时间：20")));
	}

	@Test
	public void anAreaWithoutBranchesIsNotBookedAtTheBranchShownBefore() {
		// An extra area with an empty branch list is added before login, so both screens load it.
		server.data.get("member").getAsJsonArray("outlets").add(JsonParser.parseString("{\"deptid\": \"103\", \"deptname\": \"平远县\", \"sub\": []}"));
		loggedIn("zhangsan", "123456");
		for (Activity a : List.of(open(AppointmentFillActivity.class, 304), open(AppointmentIntroduceActivity.class, 308))) {
			branchesLoaded(a);
			Spinner area = a.findViewById(R.id.spn_dept_area);
			// The wait below confirms that index 2 selected the added area.
			area.setSelection(2);
			waitFor(() -> area.getSelectedView() != null && "平远县".contentEquals(((TextView) area.getSelectedView()).getText()));
			type(a, R.id.et_prebooknum, "5000");
			type(a, R.id.et_come_time, "2026-12-20 10:00");
			ShadowToast.reset();
			tap(a.getWindow().getDecorView(), "提交预约");
			// The submit is refused on the phone itself: the toast follows the tap at once, with
			// no dialog and no request.
			assertEquals("请选择网点,或刷新获取网点", ShadowToast.getTextOfLatestToast());
			// The address of the branch shown before is cleared when the area has no branches.
			assertEquals("", text(a, R.id.tv_detailed_address));
		}
	}

	@Test
	public void aBookingTheServerRefusesIsNotShownAsBooked() {
		loggedIn("zhangsan", "123456");
		List<Activity> screens = List.of(open(AppointmentFillActivity.class, 304), open(AppointmentIntroduceActivity.class, 308));
		screens.forEach(AppointmentsTest::branchesLoaded);
		// The branch lists are emptied on the server only after both screens have loaded theirs,
		// so the screens still offer a branch while the server refuses it.
		for (JsonElement area : server.data.get("member").getAsJsonArray("outlets")) {
			area.getAsJsonObject().add("sub", new JsonArray());
		}
		for (Activity a : screens) {
			type(a, R.id.et_prebooknum, "5000");
			type(a, R.id.et_come_time, "2026-12-20 10:00");
			submit(a, "确认提交", "预约失败");
		}
		// Neither refused booking reached the server's list.
		assertEquals(0, bookings().size());
	}

	@Test
	public void aVisitorOrABookingWithoutNameOrPhoneIsRefused() {
		AppointmentFillActivity visitor = open(AppointmentFillActivity.class, 304);
		// A visitor's booking screen finishes at once and starts the login screen instead.
		assertTrue(visitor.isFinishing());
		assertEquals("LoginActivity", started(visitor));
		loggedIn("zhangsan", "123456");
		AppointmentFillActivity fill = open(AppointmentFillActivity.class, 304);
		branchesLoaded(fill);
		type(fill, R.id.et_realname, "");
		tap(fill.getWindow().getDecorView(), "提交预约");
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		// The simple screen is opened here with the same ad id as the fill screen.
		AppointmentSimpleActivity simple = open(AppointmentSimpleActivity.class, 304);
		type(simple, R.id.et_tellnum, "");
		tap(simple.getWindow().getDecorView(), "提交预约");
		assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
		// Neither empty field got as far as the confirm dialog, and nothing was booked.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AppointmentDialogBuilder));
		assertEquals(0, bookings().size());
	}
}

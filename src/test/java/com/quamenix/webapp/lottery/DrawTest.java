/*
 * Walks the lottery screens in the order a member would: the list of draw chances, a chance's
 * detail, the gift class form, the area and branch pickers, and the draw screen. It checks both
 * what each screen shows and the records the stub server holds afterwards. Each screen is reached
 * through next(...) from the screen before it, so each click must start the expected activity
 * before the following step can run. The helpers openClasses and drawCash both start from record
 * 951's detail screen. drawCash leaves that record drawn, which the refusal and history tests
 * depend on.
 */
package com.quamenix.webapp.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.LotteryActivityDto;
import com.quamenix.webapp.ui.GiftclassActivity;
import com.quamenix.webapp.ui.LotteryActivity;
import com.quamenix.webapp.ui.LotteryActivityDetail;
import com.quamenix.webapp.ui.LotteryArea;
import com.quamenix.webapp.ui.LotteryBank;
import com.quamenix.webapp.ui.LotteryLog;
import com.quamenix.webapp.ui.LotteryLogDetail;
import com.quamenix.webapp.ui.LotteryStart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** A draw from the list of draw chances, and the draw history. */
public class DrawTest extends LotteryTestBase {

	@Test
	public void drawGoesThroughAreaAndBranchToAPrizeLeft() {
		LotteryActivity list = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lottery_pullToList)).getRefreshableView();
		// rows() skips header views but the adapter count does not, so a count of 3 is reached
		// only once all of the list's rows have loaded.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// The end date is matched only by its yyyy-MM-dd shape; the chance's name and undrawn
		// status are matched exactly.
		assertTrue(rows(lv).get(1), rows(lv).get(1).matches("客家美食节积分抽奖 结束日期： \\d{4}-\\d\\d-\\d\\d 抽奖状态： 未抽"));
		// The click position counts header views and rows() does not; with one header, position 2
		// is the chance checked just above.
		lv.performItemClick(null, 2, 2);
		LotteryActivityDetail detail = next(list, LotteryActivityDetail.class);
		assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("美食节期间会员每消费满100元得一次抽奖机会，奖品到所选邮政网点领取。"));
		detail.findViewById(R.id.next).performClick();

		GiftclassActivity classes = next(detail, GiftclassActivity.class);
		// The radio buttons come in the order the server lists the classes.
		assertEquals(Arrays.asList("网点领取实物奖品", "邮政卡充值奖品", "现金红包", "实名会员专享"), texts(classes.findViewById(R.id.radioGroup1), RadioButton.class));
		((RadioGroup) classes.findViewById(R.id.radioGroup1)).check(31);
		// The phone field arrives already filled in before anything is typed.
		assertEquals("13800001001", ((EditText) classes.findViewById(R.id.mobile_phone_et)).getText().toString());
		classes.findViewById(R.id.next_bt).performClick();

		LotteryArea area = next(classes, LotteryArea.class);
		assertEquals(Arrays.asList("梅江区", "梅县区", "兴宁市", "大埔县"), texts(area.findViewById(R.id.areas_group), RadioButton.class));
		area.findViewById(R.id.next_bt).performClick();
		LotteryBank bank = next(area, LotteryBank.class);
		// Only the branches of the area selected by default are listed.
		assertEquals(Arrays.asList("梅江区江南邮政支局", "金山邮政所"), texts(bank.findViewById(R.id.areas_group), RadioButton.class));
		((RadioGroup) bank.findViewById(R.id.areas_group)).check(61200);
		bank.findViewById(R.id.next_bt).performClick();

		LotteryStart start = next(bank, LotteryStart.class);
		start.findViewById(R.id.start_lottery_button).performClick();
		// The button's label changing to 完成 marks the end of the draw; the result dialog is read
		// only after that.
		waitFor(() -> ((Button) start.findViewById(R.id.start_lottery_button)).getText().toString().equals("完成"));
		String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_lottery_info)).getText().toString();
		// The expected prize is looked up from server state, first the record's giftid after the
		// draw and then that gift's name, so the test does not fix which prize is won.
		String giftid = find("drawrecords", "id", "951").get("giftid").getAsString();
		String prize = find("prizes", "giftid", giftid).get("giftname").getAsString();
		assertTrue(shown, shown.startsWith("恭喜您获得\n奖品:" + prize + "\n数量:1"));
		// The draw record also keeps the coupon activity the draw was tied to.
		assertEquals("9802", find("drawrecords", "id", "951").get("couponactivityid").getAsString());
	}

	/** A class whose step is 1 reopens the form with the card classes; one whose step is 3 opens the branches. */
	@Test
	public void realNameAndBranchStepsOpenWithTheServersLists() {
		GiftclassActivity first = openClasses();
		((RadioGroup) first.findViewById(R.id.radioGroup1)).check(34);
		first.findViewById(R.id.next_bt).performClick();
		// The step opens the same form class again, now listing only the card class.
		GiftclassActivity form = next(first, GiftclassActivity.class);
		assertEquals(Arrays.asList("邮政卡充值奖品"), texts(form.findViewById(R.id.radioGroup1), RadioButton.class));
		((RadioGroup) form.findViewById(R.id.radioGroup1)).check(32);
		// With the card class chosen, the phone row is hidden and only the card number and real
		// name are asked for.
		assertEquals(View.GONE, form.findViewById(R.id.mobile_phone_layout).getVisibility());
		((EditText) form.findViewById(R.id.card_number_et)).setText("622188012345678901");
		((EditText) form.findViewById(R.id.card_realname_et)).setText("张三");
		form.findViewById(R.id.next_bt).performClick();
		LotteryBank bank = next(form, LotteryBank.class);
		assertEquals(Arrays.asList("梅江区江南邮政支局", "金山邮政所", "程江邮政支局"), texts(bank.findViewById(R.id.areas_group), RadioButton.class));
		// The real name typed on the form reaches the draw record before the branch screen opens.
		assertEquals("张三", find("drawrecords", "id", "951").get("realname").getAsString());
	}

	@Test
	public void formRefusesAMissingPhoneOrName() {
		GiftclassActivity classes = openClasses();
		((RadioGroup) classes.findViewById(R.id.radioGroup1)).check(31);
		((EditText) classes.findViewById(R.id.mobile_phone_et)).setText("");
		classes.findViewById(R.id.next_bt).performClick();
		// An emptied phone field is refused with a toast before anything is sent.
		waitForToast("手机号码不能为空");
		((RadioGroup) classes.findViewById(R.id.radioGroup1)).check(32);
		((EditText) classes.findViewById(R.id.card_number_et)).setText("622188012345678901");
		// The card number is filled in but the real name is still empty, so this refusal is about
		// the name.
		classes.findViewById(R.id.next_bt).performClick();
		waitForToast("真实姓名不能为空");
		// Neither refusal stored a chosen class on record 951.
		assertTrue(find("drawrecords", "id", "951").get("drawandgiftclassid") == null);
		// filled in, the form goes on
		((EditText) classes.findViewById(R.id.card_realname_et)).setText("张三");
		classes.findViewById(R.id.next_bt).performClick();
		// next(...) is itself the check: it fails unless the branch screen opened.
		next(classes, LotteryBank.class);
	}

	@Test
	public void aSecondDrawOnTheRecordIsRefused() {
		Intent startIntent = drawCash();
		// A new draw screen built from the saved intent stands for returning to a record that has
		// already been drawn.
		LotteryStart again = Robolectric.buildActivity(LotteryStart.class, startIntent).setup().get();
		again.findViewById(R.id.start_lottery_button).performClick();
		waitForToast("您已经抽过奖品了!");
		// a tap again is answered again
		int toasts = ShadowToast.shownToastCount();
		again.findViewById(R.id.start_lottery_button).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
	}

	@Test
	public void pullingDownReloadsTheFirstPageWithANewChance() {
		LotteryActivity list = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		PullToRefreshListView pull = list.findViewById(R.id.lottery_pullToList);
		ListView lv = pull.getRefreshableView();
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// deepCopy leaves record 951 untouched; the copy differs from it only in its id.
		JsonObject chance = find("drawrecords", "id", "951").deepCopy();
		chance.addProperty("id", 953);
		// The extra chance is added after the first load, so only a reload can bring the count up
		// to 4.
		server.data.get("lottery").getAsJsonArray("drawrecords").add(chance);
		// Dragging the list down 200 pixels starts a refresh; the wait below ends when the refresh
		// finishes.
		drag(pull, 200);
		waitFor(() -> !pull.isRefreshing());
		assertEquals(4, lv.getAdapter().getCount());
	}

	@Test
	public void historyShowsADrawJustMade() {
		drawCash();
		LotteryLog log = Robolectric.buildActivity(LotteryLog.class).setup().get();
		ListView lv = ((PullToRefreshListView) log.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// The count of 3 includes the list's header views, and rows() below leaves them out.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		List<String> rows = rows(lv);
		// The draw just made comes first, ahead of the older sign-in draw.
		assertEquals("客家美食节积分抽奖 礼品： 10元现金红包 结果： 抽中 分类： 红包 价值(元)： 10", rows.get(0));
		assertEquals("每日签到抽奖 礼品： 签到积分50分 结果： 抽中 分类： 积分 价值(元)： 5", rows.get(1));
		// Position 1 is the first row after the header, the cash draw made above.
		lv.performItemClick(null, 1, 1);
		LotteryLogDetail detail = next(log, LotteryLogDetail.class);
		List<String> shown = visibleTexts(detail.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("礼品名称：10元现金红包", "兑现状态：未兑")));
	}

	/** The gift classes of the undrawn record 951, as its detail screen opens them. */
	private static GiftclassActivity openClasses() {
		// Gson's fromJson accepts the unquoted names and single quotes; recordstatus 0 marks the
		// record as not yet drawn.
		LotteryActivityDto dto = new Gson().fromJson("{activityid:'901',recordid:'951',recordstatus:0}", LotteryActivityDto.class);
		// The dto is passed under the key the detail screen reads its chance from.
		LotteryActivityDetail detail = Robolectric.buildActivity(LotteryActivityDetail.class,
				new Intent().putExtra("LotteryActivityDtoKey", dto)).setup().get();
		detail.findViewById(R.id.next).performClick();
		return next(detail, GiftclassActivity.class);
	}

	/** Draws the cash red packet on record 951; answers a copy of the draw screen's intent. */
	private static Intent drawCash() {
		GiftclassActivity classes = openClasses();
		((RadioGroup) classes.findViewById(R.id.radioGroup1)).check(33);
		// The class picked just before goes straight to the draw screen, with no area or branch
		// step.
		classes.findViewById(R.id.next_bt).performClick();
		LotteryStart start = next(classes, LotteryStart.class);
		// The intent is copied before the draw, so whatever the screen later does to its own
		// intent does not reach the caller.
		Intent copy = new Intent(start.getIntent());
		start.findViewById(R.id.start_lottery_button).performClick();
		waitFor(() -> ((Button) start.findViewById(R.id.start_lottery_button)).getText().toString().equals("完成"));
		Dialog shown = ShadowDialog.getLatestDialog();
		// A cash prize adds an amount line after the quantity.
		assertEquals("恭喜您获得\n奖品:10元现金红包\n数量:1\n金额:10", ((TextView) shown.findViewById(R.id.result_lottery_info)).getText().toString());
		return copy;
	}
}

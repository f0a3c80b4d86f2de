/*
 * Checks the points screens, the daily sign-in and the me tab's red-packet dialog against the stub
 * server, with the member logged in by the base class. The points test opens one points category
 * and reads all three of its tabs. The sign-in tests use open(), which waits until the screen has
 * loaded its data, then compare the totals, today's calendar colour and the server's answer to a
 * repeated sign-in. The red-packet test computes from the clock whether today falls inside the
 * code's campaign window and expects the dialog and the shown flag to match.
 */
package com.quamenix.webapp.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.IntegralListActivity;
import com.quamenix.webapp.ui.IntegrationActivity;
import com.quamenix.webapp.ui.LotteryActivity;
import com.quamenix.webapp.ui.PersonalActivity_1;
import com.quamenix.webapp.ui.SignOnActivity;
import com.quamenix.webapp.widgets.LuckyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The points, the daily sign-in and the red-packet dialog. */
public class PointsAndSignInTest extends LotteryTestBase {

	@Test
	public void pointsSplitIntoCurrentExpiringAndExpiredTabs() {
		IntegrationActivity points = Robolectric.buildActivity(IntegrationActivity.class).setup().get();
		// The wait assumes the loading dialog has already been created, and ends when it closes.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		points.findViewById(R.id.post).performClick();
		IntegralListActivity list = next(points, IntegralListActivity.class);
		assertEquals("邮政业务积分", ((TextView) list.findViewById(R.id.index_top_title)).getText().toString());
		// Every text view reading 即将过期 is clicked, so the expiring-points tab is opened wherever
		// that label sits.
		for (TextView tab : views(list.getWindow().getDecorView(), TextView.class)) {
			if (tab.getText().toString().equals("即将过期")) {
				tab.performClick();
			}
		}
		// The wait ends once all three tabs' lists are in the view tree.
		waitFor(() -> views(list.getWindow().getDecorView(), ListView.class).size() == 3);
		List<List<String>> tabs = new ArrayList<>();
		for (ListView lv : views(list.getWindow().getDecorView(), ListView.class)) {
			tabs.add(rows(lv));
		}
		// In tab order the rows are: the current tab's row of 120 points, the expiring tab's row
		// of 30 points with its due date, and the expired tab's notice; the dates are left
		// unmatched.
		assertTrue(tabs.toString(), tabs.toString().matches("\\[\\[积分： 120 说明： 邮政储蓄存款积分 [^\\]]*\\], \\[积分： 30 到期时间： [^\\]]*\\], \\[积分已过期\\]\\]"));
	}

	@Test
	public void signingInMarksTodayAddsPointsAndOffersTheDrawItEarns() {
		SignOnActivity sign = open();
		assertEquals("本次签到可获得一次抽奖机会", text(sign, R.id.sign_can_draw));
		// The total goes from 10 to 15 after the sign-in, the 5 points open() waited for.
		assertEquals("10", text(sign, R.id.sign_all_poin));
		// Today's cell is in the unsigned colour before the sign-in and in the signed colour after
		// it.
		assertEquals(Color.parseColor("#FFBB33"), todayColor(sign));
		sign.findViewById(R.id.btn_sign).performClick();
		waitForToast("签到成功");
		assertEquals("15", text(sign, R.id.sign_all_poin));
		assertEquals(Color.parseColor("#E53935"), todayColor(sign));
		// The dialog offering the draw the sign-in earned; its positive button opens the list of
		// draw chances.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(sign, LotteryActivity.class);
	}

	@Test
	public void aSecondSignInTheSameDayIsRefused() {
		SignOnActivity first = open();
		// Both screens load before either one signs in, so the second refusal comes from the
		// server, not from the screen's own state.
		SignOnActivity second = open();
		first.findViewById(R.id.btn_sign).performClick();
		waitForToast("签到成功");
		second.findViewById(R.id.btn_sign).performClick();
		waitForToast("今天已签到");
		SignOnActivity later = open();
		// A screen opened after the sign-in starts with its button disabled and shows tomorrow's
		// reward instead.
		assertFalse(later.findViewById(R.id.btn_sign).isEnabled());
		assertEquals("明天签到可获得:", text(later, R.id.sign_can_score_tishi));
	}

	/** The campaign dates stay as the code gives them: the dialog shows only if today is in them. */
	@Test
	public void meTabShowsTheRedPacketOnlyInItsCampaign() throws Exception {
		// The window is recomputed from the clock, so the test holds both inside and outside it.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		Date now = new Date(System.currentTimeMillis());
		boolean inCampaign = now.after(sf.parse("2015-02-28 08:30")) && now.before(sf.parse("2015-03-05 18:00"));
		Robolectric.buildActivity(PersonalActivity_1.class).setup();
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog must be a LuckyDialog and showing exactly when today falls in the window; the
		// application's flag follows the same rule.
		assertEquals(inCampaign, d instanceof LuckyDialog && d.isShowing());
		assertEquals(inCampaign, BaseApplication.getInstance().getIsShowedDialog());
	}

	private static SignOnActivity open() {
		SignOnActivity sign = Robolectric.buildActivity(SignOnActivity.class).setup().get();
		// sign_poin reading "5" marks that the screen has loaded its sign-in data.
		waitFor(() -> text(sign, R.id.sign_poin).equals("5"));
		return sign;
	}

	private static String text(SignOnActivity sign, int id) {
		return ((TextView) sign.findViewById(id)).getText().toString();
	}

	/**
	 * Finds today's cell by its day-of-month text, taking the first match in view order; the
	 * cell's background must be a ColorDrawable, and a missing cell fails with an AssertionError.
	 */
	private static int todayColor(SignOnActivity sign) {
		String today = String.valueOf(LocalDate.now().getDayOfMonth());
		for (TextView cell : views(sign.findViewById(R.id.popupwindow_calendar), TextView.class)) {
			if (cell.getText().toString().equals(today)) {
				return ((ColorDrawable) cell.getBackground()).getColor();
			}
		}
		throw new AssertionError("no cell " + today);
	}
}

/*
 * Tests the me tab's outdoor promotion scan and the claims and draws it leads to. scan() types a
 * promotion URL into the scanner screen and hands the scanner's result back to the me tab.
 * Depending on the promotion, the me tab then opens either the gift claim screen or a popup that
 * offers a draw. claim() and claimWith() fill in and submit the claim form and wait for the toast
 * that answers it. find(...) then checks the receipts the stub server stored. Expected dates are
 * built from LocalDate.now() because the test writes the shown ranges relative to today.
 */
package com.quamenix.webapp.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenletro.app.zxing.qrcodescan.MipcaActivityCapture;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.GiftLog;
import com.quamenix.webapp.ui.GiftLogDetail;
import com.quamenix.webapp.ui.GiftclassActivity;
import com.quamenix.webapp.ui.LotteryActivity;
import com.quamenix.webapp.ui.LotteryActivityDetail;
import com.quamenix.webapp.ui.LotteryStart;
import com.quamenix.webapp.ui.PersonalActivity_1;
import com.quamenix.webapp.ui.ReceiveGift;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;

/** Scanned outdoor promotion codes: claiming a gift or getting a draw; the gift history. */
public class GiftTest extends LotteryTestBase {

	@Test
	public void scanningAPromotionCodeClaimsItsGifts() {
		ReceiveGift claim = claim("981");
		// Each gift row reads as its name, " ×" and the quantity.
		assertEquals(Arrays.asList("客家擂茶 ×1", "环保购物袋 ×2"), rows((ListView) claim.findViewById(R.id.receive_gift_ex_list)));
		// The two dates are joined by " 到  ", with two spaces after it, exactly as the screen
		// shows them.
		assertEquals(LocalDate.now().minusDays(10) + " 到  " + LocalDate.now().plusDays(50),
				((TextView) claim.findViewById(R.id.receive_gift_activity_time)).getText().toString());
		claimWith(claim, "张三", "13800001001", "622188012345678901", "领取成功");
		// After a successful claim, the button's label changes to show the gift as claimed.
		assertEquals("已领取", ((Button) claim.findViewById(R.id.receive_gift_get)).getText().toString());
		// The server now holds a receipt for promotion 981.
		assertNotNull(find("receipts", "promotionactivityid", "981"));
	}

	@Test
	public void aWrongPhoneAndASecondClaimAreRefused() {
		ReceiveGift claim = claim("981");
		// A phone that differs from the member's is refused; the same form then succeeds with the
		// right phone.
		claimWith(claim, "张三", "13900000000", "622188012345678901", "手机号码与会员登记的不一致");
		claimWith(claim, "张三", "13800001001", "622188012345678901", "领取成功");
		// A fresh scan of the same code opens a new claim screen, and there the claim is refused
		// as already made.
		claimWith(claim("981"), "张三", "13800001001", "622188012345678901", "您已领取过该活动的礼品");
	}

	@Test
	public void aClaimWithTheMemberLoggedOutAsksToLogIn() {
		ReceiveGift claim = claim("981");
		// the member is gone meanwhile (logged out, or the app's process started anew)
		BaseApplication.getInstance().setUser(null);
		claimWith(claim, "张三", "13800001001", "622188012345678901", "请先登录");
		// The refused claim leaves no receipt on the server.
		assertNull(find("receipts", "promotionactivityid", "981"));
	}

	@Test
	public void giftHistoryOpensTheGiftsOfAClaim() {
		GiftLog log = Robolectric.buildActivity(GiftLog.class).setup().get();
		ListView lv = ((PullToRefreshListView) log.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// rows() returns a single row here, so the count of 2 is that claim plus one header view.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("户外推广：扫码领雨伞 领取日期： " + LocalDate.now().minusDays(9)), rows(lv));
		// Position 1 is the first row after that header.
		lv.performItemClick(null, 1, 1);
		GiftLogDetail detail = next(log, GiftLogDetail.class);
		TextView time = (TextView) detail.findViewById(R.id.gift_log_detail_activity_time);
		// The detail screen fills its time field only after loading, so the test waits until the
		// field has text.
		waitFor(() -> time.getText().length() > 0);
		assertEquals(LocalDate.now().minusDays(20) + " 到  " + LocalDate.now().plusDays(40), time.getText().toString());
		assertEquals(Arrays.asList("折叠雨伞 ×1"), rows((ListView) detail.findViewById(R.id.gift_log_detail_ex_list)));
	}

	@Test
	public void scanningADrawCodeGivesOneDraw() {
		PersonalActivity_1 me = scan("983");
		// A draw promotion opens a popup window on the me tab instead of starting a claim screen.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.outdoor_draw_btn).performClick();
		LotteryActivity list = next(me, LotteryActivity.class);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lottery_pullToList)).getRefreshableView();
		// The scanned promotion adds a fourth entry to the list, and the next line checks it is
		// listed first.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		assertTrue(rows(lv).get(0), rows(lv).get(0).startsWith("户外推广扫码抽奖 "));
		lv.performItemClick(null, 1, 1);
		LotteryActivityDetail detail = next(list, LotteryActivityDetail.class);
		detail.findViewById(R.id.next).performClick();
		GiftclassActivity classes = next(detail, GiftclassActivity.class);
		((RadioGroup) classes.findViewById(R.id.radioGroup1)).check(36);
		// The class picked just before leads straight to the draw screen.
		classes.findViewById(R.id.next_bt).performClick();
		LotteryStart start = next(classes, LotteryStart.class);
		start.findViewById(R.id.start_lottery_button).performClick();
		waitFor(() -> ((Button) start.findViewById(R.id.start_lottery_button)).getText().toString().equals("完成"));
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_lottery_info)).getText().toString()
				.startsWith("恭喜您获得\n奖品:客家娘酒一瓶"));
		// a second scan is refused with the portal's message
		scan("983");
		// The second scan is answered with a toast instead of a popup.
		waitForToast("您已获得过该活动的抽奖机会");
	}

	/** The me tab's scan of the promotion's code, typed into the scanner and handed back to the me tab. */
	private static PersonalActivity_1 scan(String promotionactivityid) {
		// A fresh me tab is built for each scan, so earlier screens' started intents do not mix
		// with this one's.
		PersonalActivity_1 me = Robolectric.buildActivity(PersonalActivity_1.class).setup().get();
		me.findViewById(R.id.personal_bottomlayout_outdoor).performClick();
		// The request for a result is read first; getNextStartedActivity then discards the same
		// launch from the plain started queue, so later next(...) calls see only what the result
		// causes.
		Intent scan = shadowOf(me).getNextStartedActivityForResult().intent;
		shadowOf(me).getNextStartedActivity();
		// Resolving the intent through the package manager checks that it targets the scanner
		// screen, without depending on how the intent was built.
		assertEquals(MipcaActivityCapture.class.getName(), me.getPackageManager().resolveActivity(scan, 0).activityInfo.name);
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, new Intent(scan)).setup().get();
		// The first text field and the first button under the scanner's window are used to enter
		// the code by hand.
		views(scanner.getWindow().getDecorView(), EditText.class).get(0)
				.setText(server.url() + "mobile/outdoorPromotion.do?promotionactivityid=" + promotionactivityid);
		views(scanner.getWindow().getDecorView(), Button.class).get(0).performClick();
		// receiveResult hands the scanner's result code and intent to the me tab's
		// onActivityResult, as Android would on return.
		shadowOf(me).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		return me;
	}

	/** The claim a promotion's code opens. */
	private static ReceiveGift claim(String promotionactivityid) {
		PersonalActivity_1 me = scan(promotionactivityid);
		return next(me, ReceiveGift.class);
	}

	/**
	 * Fills in name, phone and card number, taps the claim button and waits for the toast text
	 * given as the answer.
	 */
	private static void claimWith(ReceiveGift claim, String name, String phone, String cardno, String answer) {
		((EditText) claim.findViewById(R.id.receive_gift_edit_name)).setText(name);
		((EditText) claim.findViewById(R.id.receive_gift_edit_phone)).setText(phone);
		((EditText) claim.findViewById(R.id.receive_gift_edit_cardno)).setText(cardno);
		claim.findViewById(R.id.receive_gift_get).performClick();
		waitForToast(answer);
	}
}

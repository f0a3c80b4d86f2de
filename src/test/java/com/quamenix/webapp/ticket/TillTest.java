/*
 * Drives the till screen: an amount typed, ticket codes scanned or typed on a second screen, the
 * confirmation dialog and its result, then the seller's and buyer's logs. enter presses a button,
 * fills the code screen it starts and, only if that screen finishes, hands its result back to the
 * till, so a rejected code leaves the till untouched. find locates the entry screen's text field
 * and confirm button by class and text.
 */
package com.quamenix.webapp.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenletro.app.zxing.qrcodescan.MipcaActivityCapture;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.BuyerExchangeLogActivity;
import com.quamenix.webapp.ui.ExchangeActivity;
import com.quamenix.webapp.ui.ExchangeListActivity;
import com.quamenix.webapp.ui.InputQRCodeResult;
import com.quamenix.webapp.widgets.ExchangeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import portal.Data;

/** A seller redeems buyers' cash tickets at the till. */
public class TillTest extends TicketTestBase {

	private static ExchangeActivity till(String amount) {
		// Each call builds a new till with the amount already typed.
		ExchangeActivity till = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		((EditText) till.findViewById(R.id.amount_et)).setText(amount);
		return till;
	}

	/** Presses the scan or type button, enters the code on the screen it opens and hands the result back. */
	private static Activity enter(ExchangeActivity till, int button, String code) {
		till.findViewById(button).performClick();
		IntentForResult asked = shadowOf(till).getNextStartedActivityForResult();
		// The scan button opens the capture screen; any other button opens the type-in screen.
		Class<? extends Activity> screen = button == R.id.qrcode_sweep_bt ? MipcaActivityCapture.class : InputQRCodeResult.class;
		Activity entry = open(screen, asked.intent);
		View content = entry.findViewById(android.R.id.content);
		((EditText) find(content, EditText.class, null)).setText(code);
		// find returns null when no button reads 确定, so a missing button fails here with
		// NullPointerException.
		find(content, Button.class, "确定").performClick();
		// A screen that rejected the code stays open and returns nothing.
		if (entry.isFinishing()) {
			shadowOf(till).receiveResult(asked.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		}
		return entry;
	}

	/** The first view of the class (with the text, if given) in the tree. */
	private static View find(View v, Class<?> cls, String text) {
		// A match needs the class and, when text is given, that exact text; the cast to TextView
		// runs only then. The search is depth-first, so the first match in tree order wins, and
		// null means none.
		if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), cls, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void ticketsScannedAndTypedAreRedeemedOnce() {
		loggedIn("lisi", "654321");
		ExchangeActivity till = till("150");
		enter(till, R.id.qrcode_sweep_bt, "8801230001");
		// Each ticket adds 20 to the total: 20 after the first, 40 after the second.
		waitFor(() -> text(till, R.id.paycount_tv).equals("20"));
		enter(till, R.id.qrcode_input_bt, "8801230003");
		waitFor(() -> text(till, R.id.paycount_tv).equals("40"));
		assertEquals("2", text(till, R.id.recordnum_tv));

		till.findViewById(R.id.sumbit_bt).performClick();
		ExchangeDialog confirm = (ExchangeDialog) ShadowDialog.getLatestDialog();
		assertTrue(visibleTexts(confirm.getWindow().getDecorView()).containsAll(List.of("150", "40")));
		confirm.findViewById(R.id.button1).performClick();
		waitFor(() -> text(till, R.id.success_tv).equals("兑换成功"));
		// Left to pay is the amount less the tickets: 150 − 40 = 110.
		assertEquals("110", text(till, R.id.needpaymoney_tv));
		JsonArray records = server.data.get("start").getAsJsonArray("records");
		for (String code : new String[] { "8801230001", "8801230003" }) {
			JsonObject r = Data.find(records, "code", code);
			// The server marks both codes used.
			assertEquals("1", r.get("isused").getAsString());
		}

		// A second redemption of the same code is refused.
		ExchangeActivity again = till("60");
		enter(again, R.id.qrcode_input_bt, "8801230001");
		// A used code is refused on the till itself, which shows the third result row.
		waitFor(() -> text(again, R.id.result_tv).equals("该现金券已使用"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.result3_linear).getVisibility());

		// Both members see the redemption in their logs.
		ExchangeListActivity sellerLog = Robolectric.buildActivity(ExchangeListActivity.class).setup().get();
		// The seller's log now has two rows; the new one shows the buyer, amount, tickets and
		// balance.
		assertTrue(rows(list(sellerLog), 2).containsAll(List.of("zhangsan", "150", "40", "110")));
		loggedIn("zhangsan", "123456");
		BuyerExchangeLogActivity buyerLog = Robolectric.buildActivity(BuyerExchangeLogActivity.class).setup().get();
		assertTrue(rows(list(buyerLog), 1).containsAll(List.of("客家人家酒楼", "150", "40", "110")));
	}

	@Test
	public void tillRefusesWhatItCannotRedeem() {
		loggedIn("lisi", "654321");
		ExchangeActivity till = till("");
		till.findViewById(R.id.qrcode_input_bt).performClick();
		// With no amount the type-in screen is refused and nothing is started.
		assertEquals("请输入购买金额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(till).getNextStartedActivity());
		till.findViewById(R.id.sumbit_bt).performClick();
		// Submitting before any ticket is entered is refused with a toast.
		assertEquals("请先扫描现金券再提交。", ShadowToast.getTextOfLatestToast());

		((EditText) till.findViewById(R.id.amount_et)).setText("80");
		// A code of spaces counts as empty, so the entry screen stays open and enter hands nothing
		// back.
		Activity typed = enter(till, R.id.qrcode_input_bt, "  ");
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(typed.isFinishing());
	}
}

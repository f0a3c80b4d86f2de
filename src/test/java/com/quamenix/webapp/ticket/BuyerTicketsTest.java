/*
 * Checks a buyer's cash tickets against the test server and against the SQLite copy the log-in
 * keeps: the list online and offline, one ticket's detail with its QR code, and the buyer's
 * redemption log. buyerLoggedIn waits until the local table holds three tickets for member 1001,
 * so the tests that call it start from that count. The me tab's badge is drawn into a bitmap, so
 * TextKeepingCanvas records drawn text and badge reads it back: 3 before a ticket is opened, 2
 * after. The offline cases empty the server's records, clear the user and set the offline flag
 * before opening the list.
 */
package com.quamenix.webapp.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.common.database.table.CashTicketTable;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.ui.BuyerExchangeLogActivity;
import com.quamenix.webapp.ui.BuyerNonActivationActivity;
import com.quamenix.webapp.ui.BuyerRecordDetailActivity;
import com.quamenix.webapp.ui.PersonalActivity_1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import portal.Data;

/** A buyer's cash tickets (kept for offline use, counted on the me tab), one ticket, the buyer's redemptions. */
@Config(shadows = BuyerTicketsTest.TextKeepingCanvas.class)
public class BuyerTicketsTest extends TicketTestBase {

	/** Robolectric's legacy graphics draw no text into a bitmap: this canvas writes what it draws into the bitmap's description. */
	@Implements(Canvas.class)
	public static class TextKeepingCanvas extends ShadowLegacyCanvas {
		@Implementation
		@Override
		protected void drawText(String text, float x, float y, Paint paint) {
			// Calling super keeps the shadow's usual record; appending the text is what lets badge
			// read the drawn number.
			super.drawText(text, x, y, paint);
			appendDescription(text);
		}
	}

	/** Logs zhangsan in and waits for the log-in to keep his three tickets. */
	private static void buyerLoggedIn() {
		loggedIn("zhangsan", "123456");
		// The count is read from SQLite, so this waits on what the log-in stored, not on what any
		// screen shows.
		waitFor(() -> CashTicketTable.getCountByMemberId("1001") == 3);
	}

	/** The number drawn on the me tab's cash-ticket icon. */
	private static String badge() {
		// A fresh me tab is built on every call so the badge reflects the current count.
		PersonalActivity_1 me = Robolectric.buildActivity(PersonalActivity_1.class).setup().get();
		return shadowOf(bitmap(me.findViewById(R.id.personal_img_activation))).getDescription();
	}

	private static Bitmap bitmap(View image) {
		// Assumes an ImageView holding a BitmapDrawable; anything else throws ClassCastException.
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	@Test
	public void myTicketsComeFromTheServerAndOfflineFromTheCache() {
		buyerLoggedIn();
		BuyerNonActivationActivity online = Robolectric.buildActivity(BuyerNonActivationActivity.class).setup().get();
		List<String> shown = rows(list(online), 3);
		assertTrue(shown.toString(), shown.contains("金山茶饮") && shown.contains("客家人家酒楼"));
		assertEquals("3", badge());

		// Started without the server: nobody is logged in and the server has nothing; the tickets come from SQLite.
		server.data.get("start").add("records", new JsonArray());
		BaseApplication.getInstance().setUser(null);
		Constants.isOfflineModel = true;
		// With the server's records emptied, ticket rows can only come from the local table.
		BuyerNonActivationActivity offline = Robolectric.buildActivity(BuyerNonActivationActivity.class).setup().get();
		shown = rows(list(offline), 3);
		assertTrue(shown.toString(), shown.contains("金山茶饮") && shown.contains("2027-01-31"));
		// The title marks the offline list.
		assertEquals("我的现金券-离线", text(offline, R.id.index_top_title));
	}

	@Test
	public void aTicketShowsItsQrCodeAndCountsAsSeen() throws Exception {
		buyerLoggedIn();
		BuyerNonActivationActivity tickets = Robolectric.buildActivity(BuyerNonActivationActivity.class).setup().get();
		rows(list(tickets), 3);
		// Opening this ticket is what drops the badge from 3 to 2 below.
		shadowOf(list(tickets)).performItemClick(1);
		BuyerRecordDetailActivity ticket = next(tickets, BuyerRecordDetailActivity.class);
		waitFor(() -> text(ticket, R.id.tvCode).equals("8801230003"));
		assertEquals("客家人家酒楼", text(ticket, R.id.tvShopname));
		assertEquals("2027-01-31", text(ticket, R.id.tvActivityenddate));
		// qrText reads back what the QR image encodes, which must equal the code shown as text.
		assertEquals("8801230003", qrText(ticket.findViewById(R.id.ivCode)));
		assertEquals("2", badge());
	}

	@Test
	public void myRedemptionsAreListed() {
		BuyerExchangeLogActivity guest = Robolectric.buildActivity(BuyerExchangeLogActivity.class).setup().get();
		// A guest gets a log-in toast and an empty list.
		assertEquals("没有登陆,请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(list(guest)));

		loggedIn("wangfang", "888888");
		BuyerExchangeLogActivity log = Robolectric.buildActivity(BuyerExchangeLogActivity.class).setup().get();
		List<String> shown = rows(list(log), 1);
		assertTrue(shown.toString(), shown.containsAll(List.of("客家人家酒楼", "128", "20", "108")));
		assertEquals(View.GONE, log.findViewById(R.id.tv_none_data).getVisibility());
	}

	/** A ticket with a start date but no end date is listed, from the server and from SQLite. */
	@Test
	public void aTicketWithoutAnEndDateIsListedOnlineAndOffline() {
		// Blanking ticket 502's end date on the server before the log-in means the stored copy has
		// none either.
		Data.find(server.data.get("start").getAsJsonArray("records"), "id", "502").addProperty("activityenddate", "");
		buyerLoggedIn();
		List<String> shown = rows(list(Robolectric.buildActivity(BuyerNonActivationActivity.class).setup().get()), 3);
		assertTrue(shown.toString(), shown.contains("金山茶饮"));

		server.data.get("start").add("records", new JsonArray());
		BaseApplication.getInstance().setUser(null);
		Constants.isOfflineModel = true;
		shown = rows(list(Robolectric.buildActivity(BuyerNonActivationActivity.class).setup().get()), 3);
		assertTrue(shown.toString(), shown.contains("金山茶饮"));
	}
}

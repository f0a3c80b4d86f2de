/*
 * Follows a seller from the campaign list to one campaign's counts, its redemptions and the
 * tickets redeemed, and from the exchange log to one redemption and its ticket detail. Every list
 * is read through rows, which fails with the row count and last toast if the expected count never
 * shows.
 */
package com.quamenix.webapp.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonElement;
import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.ActivityDetailActivity;
import com.quamenix.webapp.ui.ActivityListActivity;
import com.quamenix.webapp.ui.ActivityRecordActivity;
import com.quamenix.webapp.ui.ExchangeListActivity;
import com.quamenix.webapp.ui.ExchangeRecord;
import com.quamenix.webapp.ui.SalerDetailActivity;
import com.quamenix.webapp.ui.SalerSingleExchangeLogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** A seller's campaigns and redemption logs, down to the tickets redeemed. */
public class SellerLogsTest extends TicketTestBase {

	@Test
	public void campaignsLeadToTheirRedemptionsAndTickets() {
		loggedIn("lisi", "654321");
		ActivityListActivity campaigns = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
		// Counts the server's campaigns for shop 201, so the list must show exactly that many: for
		// instance two for 201 and one for another shop give 2.
		int ours = 0;
		for (JsonElement a : server.data.get("ticket").getAsJsonArray("activities")) {
			ours += a.getAsJsonObject().get("shopid").getAsString().equals("201") ? 1 : 0;
		}
		List<String> shown = rows(list(campaigns), ours);
		assertTrue(shown.toString(), shown.contains("客家人家酒楼20元代金券") && shown.contains("客家人家酒楼国庆10元券"));
		// Another shop's campaign is left out.
		assertFalse(shown.contains("金山茶饮10元券"));

		click(list(campaigns), "客家人家酒楼20元代金券");
		ActivityDetailActivity campaign = next(campaigns, ActivityDetailActivity.class);
		// Waiting for the sent count means the detail has loaded before the other counts are read.
		waitFor(() -> text(campaign, R.id.sendnum_tv).equals("3"));
		assertEquals("客家人家酒楼20元代金券", text(campaign, R.id.title_tv));
		assertEquals("1", text(campaign, R.id.usednum_tv));
		assertEquals("1", text(campaign, R.id.checknum_tv));

		campaign.findViewById(R.id.exchange_bt).performClick();
		ExchangeRecord redemptions = next(campaign, ExchangeRecord.class);
		assertTrue(rows(list(redemptions), 1).containsAll(List.of("wangfang", "128", "20", "108")));
		// Item 1 opens that redemption's ticket list.
		shadowOf(list(redemptions)).performItemClick(1);
		ActivityRecordActivity tickets = next(redemptions, ActivityRecordActivity.class);
		assertTrue(rows(list(tickets), 1).containsAll(List.of("wangfang", "8801230004")));
	}

	@Test
	public void exchangeLogLeadsToTheTicketsRedeemed() {
		loggedIn("lisi", "654321");
		ExchangeListActivity log = Robolectric.buildActivity(ExchangeListActivity.class).setup().get();
		assertTrue(rows(list(log), 1).containsAll(List.of("wangfang", "128", "20", "108")));
		shadowOf(list(log)).performItemClick(1);
		SalerSingleExchangeLogActivity redemption = next(log, SalerSingleExchangeLogActivity.class);
		// The redemption row pairs the tickets' value with the bill, 20 of 128.
		assertTrue(rows(list(redemption), 1).containsAll(List.of("wangfang", "核销：20/128")));
		shadowOf(list(redemption)).performItemClick(1);
		SalerDetailActivity detail = next(redemption, SalerDetailActivity.class);
		assertTrue(rows(list(detail), 1).containsAll(List.of("券码：8801230004", "wangfang")));
	}
}

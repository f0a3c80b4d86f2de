package com.quamenix.webapp.common.database;

import static org.junit.Assert.assertEquals;

import com.quamenix.webapp.common.database.table.CashTicketTable;
import com.quamenix.webapp.common.database.table.NewTicketTable;
import com.quamenix.webapp.common.database.utils.DBHelperUtil;
import com.quamenix.webapp.entity.BuyerRecordDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Tickets saved to the tables OpenHelper creates come back by member, less those already used. */
@RunWith(RobolectricTestRunner.class)
public class OpenHelperTest {

	@Test
	public void savedTicketsComeBackByMember() {
		DBHelperUtil.initializeInstance(RuntimeEnvironment.getApplication());
		List<BuyerRecordDetail> tickets = new ArrayList<>();
		for (String code : new String[] { "c1", "c2" }) {
			BuyerRecordDetail t = new BuyerRecordDetail();
			t.setMemberid("5");
			t.setCode(code);
			tickets.add(t);
		}
		CashTicketTable.insertCashTicket(tickets);
		assertEquals(2, CashTicketTable.getCountByMemberId("5"));
		assertEquals(0, CashTicketTable.getCountByMemberId("6"));

		NewTicketTable.insertNewTicket("c1");
		assertEquals(1, CashTicketTable.getCountByMemberId("5"));
		List<BuyerRecordDetail> page = CashTicketTable.getTestByPage(5, 1);
		assertEquals("c2", page.get(0).getCode());
		assertEquals(2, page.size());
	}
}

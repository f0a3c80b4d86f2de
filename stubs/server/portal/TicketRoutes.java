package portal;

import static portal.Data.find;
import static portal.Data.text;
import static portal.Data.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The portal stand-in's answers for cash tickets and their redemption: a buyer's tickets, one ticket, a
 * buyer's redemptions; at the till a seller checks codes and redeems them; a seller's campaigns
 * and redemption logs. The tickets are the buyers' records in seed/start.json (the same ones
 * mobile/allRecordsForBuyer.do answers); campaigns and redemptions are in seed/ticket.json. A
 * redemption (allexchange) holds one exchange per campaign and buyer, and that one detail per
 * ticket. Lists come ten to a page, newest first.
 */
class TicketRoutes {

	static void register(PortalServer s) {
		s.data.seed("ticket");
		s.route("mobile/recordListForBuyer.do", q -> recordList(s, q));
		s.route("mobile/recordDetailForBuyer.do", q -> recordDetail(s, q));
		s.route("mobile/allexchangeListForBuyer.do", q -> buyerExchanges(s, q));
		s.route("mobile/checkByNewcode.do", q -> check(s, q));
		s.route("mobile/exchangeByMoreRecords.do", q -> exchange(s, q));
		s.route("mobile/activityListForSaler.do", q -> activityList(s, q));
		s.route("mobile/activityDetailForSaler.do", q -> activityDetail(s, q));
		s.route("mobile/allexchangeListForSaler.do", q -> salerExchanges(s, q));
		s.route("mobile/exchangeListForSaler.do", q -> exchangeList(s, q));
		s.route("mobile/detailListForSaler.do", q -> detailList(s, q));
	}

	private static JsonArray records(PortalServer s) {
		return s.data.list("start", "records");
	}

	private static JsonArray ticket(PortalServer s, String name) {
		return s.data.list("ticket", name);
	}

	/** The request's page of the rows, newest first by key (a number). */
	private static List<JsonObject> newest(Req q, List<JsonObject> rows, String key) {
		rows.sort(Comparator.comparing((JsonObject o) -> Long.parseLong(text(o, key))).reversed());
		return Data.page(rows, q, 10);
	}

	private static BigDecimal money(JsonObject o, String key) {
		return text(o, key).isEmpty() ? BigDecimal.ZERO : new BigDecimal(text(o, key));
	}

	private static String plain(BigDecimal v) {
		return v.stripTrailingZeros().toPlainString();
	}

	private static String refuse(String msg) {
		return Data.result(false, msg);
	}

	/** The shop id of a seller member, or "" for anyone else. */
	private static String shopOf(PortalServer s, String memberid) {
		JsonObject m = s.data.member(memberid);
		return m == null || text(m, "shopid").equals("0") ? "" : text(m, "shopid");
	}

	private static boolean used(JsonObject record) {
		return "1".equals(text(record, "isused"));
	}

	/** A campaign is full once it has handed out as many tickets as it offers. */
	private static boolean full(PortalServer s, JsonObject activity) {
		return where(records(s), "activityid", text(activity, "id")).size() >= Integer.parseInt(text(activity, "validatenum"));
	}

	private static String shopName(PortalServer s, String shopid) {
		return text(find(s.data.list("start", "shops"), "id", shopid), "name");
	}

	/** A buyer's tickets, each with its shop's name; used ones say so in info. */
	private static String recordList(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		for (JsonObject r : newest(q, where(records(s), "memberid", q.param("memberid")), "id")) {
			JsonObject activity = find(ticket(s, "activities"), "id", text(r, "activityid"));
			JsonObject o = new JsonObject();
			for (String key : new String[] { "id", "code", "value", "activitystartdate", "activityenddate" }) {
				o.addProperty(key, text(r, key));
			}
			o.addProperty("shopname", shopName(s, text(r, "shopid")));
			o.addProperty("info", used(r) ? "已使用 " + text(r, "checktime") : text(r, "activityinfo"));
			o.add("isnew", r.get("isnew"));
			o.add("configtype", r.get("configtype"));
			o.addProperty("ischeck", used(r) ? 1 : 0);
			o.addProperty("ischeckmax", activity != null && full(s, activity) ? 1 : 0);
			out.add(o);
		}
		return out.toString();
	}

	/** One ticket with its shop's details. */
	private static String recordDetail(PortalServer s, Req q) {
		JsonObject r = find(records(s), "id", q.param("recordid"));
		return r == null ? "[]" : Data.inList(StartRoutes.withShop(s, r));
	}

	/** The redemptions a buyer's tickets took part in. */
	private static String buyerExchanges(PortalServer s, Req q) {
		Set<String> ids = new LinkedHashSet<String>();
		for (JsonObject e : where(ticket(s, "exchanges"), "customid", q.param("memberid"))) {
			ids.add(text(e, "allexchangeid"));
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (String id : ids) {
			mine.add(find(ticket(s, "allexchanges"), "id", id));
		}
		JsonArray out = new JsonArray();
		for (JsonObject a : newest(q, mine, "createtime")) {
			JsonObject o = new JsonObject();
			o.addProperty("shopname", shopName(s, text(a, "shopid")));
			for (String key : new String[] { "createtime", "totalcount", "exchangecount", "payment" }) {
				o.add(key, a.get(key));
			}
			out.add(o);
		}
		return out.toString();
	}

	/**
	 * Checks one code at the till of shopid for the seller memberid and adds it to the tickets
	 * already checked for this redemption (recordids): they pay up to the amount freecount.
	 */
	private static String check(PortalServer s, Req q) {
		String shopid = q.param("shopid");
		if (shopOf(s, q.param("memberid")).isEmpty() || !shopOf(s, q.param("memberid")).equals(shopid)) {
			return refuse("您不是本店的商家");
		}
		JsonObject r = find(records(s), "code", q.param("code"));
		if (r == null) {
			return refuse("现金券不存在");
		}
		if (!text(r, "shopid").equals(shopid)) {
			return refuse("该现金券不能在本店使用");
		}
		if (used(r)) {
			return refuse("该现金券已使用");
		}
		List<JsonObject> chosen = tickets(s, q.param("recordids"), shopid);
		if (chosen.contains(r)) {
			return refuse("该现金券已添加");
		}
		BigDecimal amount = amount(q.param("freecount"));
		if (amount == null) {
			return refuse("请输入正确的购买金额");
		}
		chosen.add(r);
		BigDecimal sum = BigDecimal.ZERO;
		StringBuilder ids = new StringBuilder();
		for (JsonObject c : chosen) {
			sum = sum.add(money(c, "value"));
			ids.append(ids.length() == 0 ? "" : ",").append(text(c, "id"));
		}
		JsonObject o = new JsonObject();
		o.addProperty("recordvalue", text(r, "value"));
		o.addProperty("recordnum", String.valueOf(chosen.size()));
		o.addProperty("allvalue", plain(sum));
		o.addProperty("paycount", plain(sum.min(amount)));
		o.addProperty("discount", text(find(ticket(s, "activities"), "id", text(r, "activityid")), "discount"));
		o.addProperty("recordid", text(r, "id"));
		o.addProperty("recordids", ids.toString());
		o.addProperty("isnew", text(r, "isnew"));
		o.addProperty("configtype", text(r, "configtype"));
		o.addProperty("info", text(r, "activityinfo"));
		return Data.inList(o);
	}

	/** The unused tickets of the shop among the ids "1,2,...". */
	private static List<JsonObject> tickets(PortalServer s, String ids, String shopid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String id : (ids == null ? "" : ids).split(",")) {
			JsonObject r = find(records(s), "id", id.trim());
			if (r != null && !used(r) && text(r, "shopid").equals(shopid) && !out.contains(r)) {
				out.add(r);
			}
		}
		return out;
	}

	private static BigDecimal amount(String s) {
		try {
			BigDecimal v = new BigDecimal(s.trim());
			return v.signum() > 0 ? v : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Redeems the checked tickets (recordids, else recordid) against the amount freecount: they
	 * are used up, pay up to the amount, and the rest is to be paid. Records the redemption, one
	 * exchange per campaign and buyer, and one detail per ticket.
	 */
	private static String exchange(PortalServer s, Req q) {
		String shopid = q.param("shopid");
		if (shopOf(s, q.param("memberid")).isEmpty() || !shopOf(s, q.param("memberid")).equals(shopid)) {
			return refuse("您不是本店的商家");
		}
		String ids = q.param("recordids") == null || q.param("recordids").trim().isEmpty() ? q.param("recordid") : q.param("recordids");
		int asked = 0;
		for (String id : (ids == null ? "" : ids).split(",")) {
			asked += id.trim().isEmpty() ? 0 : 1;
		}
		List<JsonObject> chosen = tickets(s, ids, shopid);
		if (chosen.isEmpty() || chosen.size() != asked) {
			return refuse("现金券已使用或不存在，请重新扫描");
		}
		BigDecimal amount = amount(q.param("freecount"));
		if (amount == null) {
			return refuse("请输入正确的购买金额");
		}
		String now = String.valueOf(System.currentTimeMillis());
		JsonObject all = new JsonObject();
		all.addProperty("id", String.valueOf(Data.nextId(ticket(s, "allexchanges"), "id")));
		all.addProperty("shopid", shopid);
		all.addProperty("createtime", now);
		Map<String, JsonObject> exchanges = new LinkedHashMap<String, JsonObject>();
		BigDecimal left = amount;
		for (JsonObject r : chosen) {
			BigDecimal sub = money(r, "value").min(left);
			left = left.subtract(sub);
			String key = text(r, "activityid") + "/" + text(r, "memberid");
			JsonObject e = exchanges.get(key);
			if (e == null) {
				e = new JsonObject();
				e.addProperty("id", String.valueOf(Data.nextId(ticket(s, "exchanges"), "id")));
				e.addProperty("allexchangeid", text(all, "id"));
				e.addProperty("couponactivityid", text(r, "activityid"));
				e.addProperty("customid", text(r, "memberid"));
				e.addProperty("createtime", now);
				e.addProperty("totalcount", plain(amount));
				e.addProperty("exchangecount", "0");
				ticket(s, "exchanges").add(e);
				exchanges.put(key, e);
			}
			e.addProperty("exchangecount", plain(money(e, "exchangecount").add(sub)));
			JsonObject d = new JsonObject();
			d.addProperty("id", String.valueOf(Data.nextId(ticket(s, "details"), "id")));
			d.addProperty("exchangeid", text(e, "id"));
			d.addProperty("recordid", text(r, "id"));
			d.addProperty("createtime", now);
			d.addProperty("freecount", plain(amount));
			d.addProperty("subcount", plain(sub));
			ticket(s, "details").add(d);
			r.addProperty("isused", "1");
			r.addProperty("checktime", Data.now("yyyy-MM-dd HH:mm:ss"));
		}
		String payment = plain(left);
		for (JsonObject e : exchanges.values()) {
			e.addProperty("payment", payment);
		}
		all.addProperty("totalcount", plain(amount));
		all.addProperty("exchangecount", plain(amount.subtract(left)));
		all.addProperty("payment", payment);
		ticket(s, "allexchanges").add(all);
		JsonObject o = new JsonObject();
		o.addProperty("result", "兑换成功");
		o.addProperty("totalcount", plain(amount));
		o.addProperty("needpaymoney", payment);
		return Data.inList(o);
	}

	/** A shop's campaigns: step 3 while running, 4 once ended; ischeckmax 1 when full. */
	private static String activityList(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		for (JsonObject a : newest(q, where(ticket(s, "activities"), "shopid", q.param("shopid")), "startdate")) {
			JsonObject o = new JsonObject();
			for (String key : new String[] { "id", "title", "startdate", "enddate" }) {
				o.add(key, a.get(key));
			}
			o.addProperty("step", System.currentTimeMillis() > Long.parseLong(text(a, "enddate")) ? "4" : "3");
			o.addProperty("ischeckmax", full(s, a) ? 1 : 0);
			out.add(o);
		}
		return out.toString();
	}

	/** A campaign of the seller's shop, with its tickets counted: handed out, used, redeemed at the till. */
	private static String activityDetail(PortalServer s, Req q) {
		JsonObject a = find(ticket(s, "activities"), "id", q.param("activityid"));
		if (a == null || !text(a, "shopid").equals(shopOf(s, q.param("memberid")))) {
			return "[]";
		}
		List<JsonObject> records = where(records(s), "activityid", text(a, "id"));
		int usednum = 0;
		BigDecimal usedValue = BigDecimal.ZERO, unusedValue = BigDecimal.ZERO, exchangeValue = BigDecimal.ZERO;
		for (JsonObject r : records) {
			if (used(r)) {
				usednum++;
				usedValue = usedValue.add(money(r, "value"));
			} else {
				unusedValue = unusedValue.add(money(r, "value"));
			}
		}
		int checknum = 0;
		for (JsonObject e : where(ticket(s, "exchanges"), "couponactivityid", text(a, "id"))) {
			for (JsonObject d : where(ticket(s, "details"), "exchangeid", text(e, "id"))) {
				checknum++;
				exchangeValue = exchangeValue.add(money(d, "subcount"));
			}
		}
		JsonObject o = new JsonObject();
		for (String key : new String[] { "title", "giftname", "info", "remark", "startdate", "enddate", "giftprice", "validatenum", "isnew", "configtype" }) {
			o.add(key, a.get(key));
		}
		o.addProperty("sendnum", String.valueOf(records.size()));
		o.addProperty("usednum", String.valueOf(usednum));
		o.addProperty("checknum", String.valueOf(checknum));
		o.addProperty("nousednum", String.valueOf(records.size() - usednum));
		o.addProperty("usedValue", plain(usedValue));
		o.addProperty("leaveusedvalue", plain(usedValue.subtract(exchangeValue)));
		o.addProperty("leaveunusedvalue", plain(unusedValue));
		o.addProperty("exchangeValue", plain(exchangeValue));
		return Data.inList(o);
	}

	/** The buyers' names of a redemption's exchanges. */
	private static String customers(PortalServer s, List<JsonObject> exchanges) {
		Set<String> names = new LinkedHashSet<String>();
		for (JsonObject e : exchanges) {
			names.add(text(s.data.member(text(e, "customid")), "username"));
		}
		return String.join("、", names);
	}

	/** The redemptions at the seller's shop. */
	private static String salerExchanges(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		for (JsonObject a : newest(q, where(ticket(s, "allexchanges"), "shopid", shopOf(s, q.param("memberid"))), "createtime")) {
			JsonObject o = new JsonObject();
			for (String key : new String[] { "id", "createtime", "totalcount", "exchangecount", "payment" }) {
				o.add(key, a.get(key));
			}
			o.addProperty("customname", customers(s, where(ticket(s, "exchanges"), "allexchangeid", text(a, "id"))));
			out.add(o);
		}
		return out.toString();
	}

	/** The exchanges of one redemption (allexchangeid) or of one campaign (couponactivityid) at the seller's shop. */
	private static String exchangeList(PortalServer s, Req q) {
		String shopid = shopOf(s, q.param("memberid"));
		List<JsonObject> exchanges = q.param("allexchangeid") != null
				? where(ticket(s, "exchanges"), "allexchangeid", q.param("allexchangeid"))
				: where(ticket(s, "exchanges"), "couponactivityid", q.param("couponactivityid"));
		exchanges.removeIf(e -> !text(find(ticket(s, "allexchanges"), "id", text(e, "allexchangeid")), "shopid").equals(shopid));
		JsonArray out = new JsonArray();
		for (JsonObject e : newest(q, exchanges, "createtime")) {
			JsonObject o = new JsonObject();
			// SalerSingleExchangeLogActivity knows the rows by the text "couponactivityid".
			for (String key : new String[] { "id", "customid", "couponactivityid", "createtime", "totalcount", "exchangecount", "payment" }) {
				o.add(key, e.get(key));
			}
			o.addProperty("customname", customers(s, List.of(e)));
			out.add(o);
		}
		return out.toString();
	}

	/** The tickets redeemed in one exchange. */
	private static String detailList(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		for (JsonObject d : newest(q, where(ticket(s, "details"), "exchangeid", q.param("exchangeid")), "id")) {
			JsonObject r = find(records(s), "id", text(d, "recordid"));
			JsonObject o = new JsonObject();
			for (String key : new String[] { "createtime", "freecount", "subcount" }) {
				o.add(key, d.get(key));
			}
			o.addProperty("code", text(r, "code"));
			o.addProperty("memberusername", text(s.data.member(text(r, "memberid")), "username"));
			out.add(o);
		}
		return out.toString();
	}
}

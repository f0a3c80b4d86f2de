package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The portal's answers for cash tickets and their redemption: a buyer's tickets, one ticket, a
 * buyer's redemptions; at the till a seller checks codes and redeems them; a seller's campaigns
 * and redemption logs. The tickets are the buyers' records in seed/start.json (the same ones
 * mobile/allRecordsForBuyer.do answers); campaigns and redemptions are in seed/ticket.json. A
 * redemption (allexchange) holds one exchange per campaign and buyer, and that one detail per
 * ticket. Lists come ten to a page.
 */
class TicketRoutes {

	private static final int PAGE_SIZE = 10;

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

	private static JsonArray start(PortalServer s, String name) {
		return s.data.get("start").getAsJsonArray(name);
	}

	private static JsonArray ticket(PortalServer s, String name) {
		return s.data.get("ticket").getAsJsonArray(name);
	}

	private static String text(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static List<JsonObject> where(JsonArray list, String key, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list) {
			if (text(e.getAsJsonObject(), key).equals(value)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** One page (param page, from 1) of the rows, newest first by key. */
	private static JsonArray page(Req q, List<JsonObject> rows, String key) {
		rows.sort(Comparator.comparing((JsonObject o) -> Long.parseLong(text(o, key))).reversed());
		int page = q.param("page") == null ? 1 : Integer.parseInt(q.param("page"));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < page * PAGE_SIZE; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	private static String nextId(JsonArray list) {
		long max = 0;
		for (JsonElement e : list) {
			max = Math.max(max, Long.parseLong(text(e.getAsJsonObject(), "id")));
		}
		return String.valueOf(max + 1);
	}

	private static BigDecimal money(JsonObject o, String key) {
		return text(o, key).isEmpty() ? BigDecimal.ZERO : new BigDecimal(text(o, key));
	}

	private static String plain(BigDecimal v) {
		return v.stripTrailingZeros().toPlainString();
	}

	private static String msg(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "false");
		o.addProperty("msg", msg);
		JsonArray out = new JsonArray();
		out.add(o);
		return out.toString();
	}

	private static JsonObject member(PortalServer s, String id) {
		return Data.find(start(s, "members"), "id", id);
	}

	/** The shop id of a seller member, or "" for anyone else. */
	private static String shopOf(PortalServer s, String memberid) {
		JsonObject m = member(s, memberid);
		return m == null || text(m, "shopid").equals("0") ? "" : text(m, "shopid");
	}

	private static boolean used(JsonObject record) {
		return "1".equals(text(record, "isused"));
	}

	/** A campaign is full once it has handed out as many tickets as it offers. */
	private static boolean full(PortalServer s, JsonObject activity) {
		return where(start(s, "records"), "activityid", text(activity, "id")).size() >= Integer.parseInt(text(activity, "validatenum"));
	}

	/** A buyer's tickets, each with its shop's name; used ones say so in info. */
	private static String recordList(PortalServer s, Req q) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject r : where(start(s, "records"), "memberid", q.param("memberid"))) {
			JsonObject activity = Data.find(ticket(s, "activities"), "id", text(r, "activityid"));
			JsonObject o = new JsonObject();
			for (String key : new String[] { "id", "code", "value", "activitystartdate", "activityenddate" }) {
				o.addProperty(key, text(r, key));
			}
			o.addProperty("shopname", text(Data.find(start(s, "shops"), "id", text(r, "shopid")), "name"));
			o.addProperty("info", used(r) ? "已使用 " + text(r, "checktime") : text(r, "activityinfo"));
			o.add("isnew", r.get("isnew"));
			o.add("configtype", r.get("configtype"));
			o.addProperty("ischeck", used(r) ? 1 : 0);
			o.addProperty("ischeckmax", activity != null && full(s, activity) ? 1 : 0);
			rows.add(o);
		}
		return page(q, rows, "id").toString();
	}

	/** One ticket with its shop's details. */
	private static String recordDetail(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		JsonObject r = Data.find(start(s, "records"), "id", q.param("recordid"));
		if (r != null) {
			JsonObject o = r.deepCopy();
			JsonObject shop = Data.find(start(s, "shops"), "id", text(r, "shopid"));
			o.addProperty("shopname", text(shop, "name"));
			o.addProperty("shopaddress", text(shop, "address"));
			o.addProperty("shopinfo", text(shop, "info"));
			o.addProperty("shoptell", text(shop, "tell"));
			out.add(o);
		}
		return out.toString();
	}

	/** The redemptions a buyer's tickets took part in. */
	private static String buyerExchanges(PortalServer s, Req q) {
		Set<String> ids = new LinkedHashSet<String>();
		for (JsonObject e : where(ticket(s, "exchanges"), "customid", q.param("memberid"))) {
			ids.add(text(e, "allexchangeid"));
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String id : ids) {
			JsonObject a = Data.find(ticket(s, "allexchanges"), "id", id);
			JsonObject o = new JsonObject();
			o.addProperty("shopname", text(Data.find(start(s, "shops"), "id", text(a, "shopid")), "name"));
			for (String key : new String[] { "createtime", "totalcount", "exchangecount", "payment" }) {
				o.addProperty(key, text(a, key));
			}
			rows.add(o);
		}
		return page(q, rows, "createtime").toString();
	}

	/**
	 * Checks one code at the till of shopid for the seller memberid and adds it to the tickets
	 * already checked for this redemption (recordids): they pay up to the amount freecount.
	 */
	private static String check(PortalServer s, Req q) {
		String shopid = q.param("shopid");
		if (shopOf(s, q.param("memberid")).isEmpty() || !shopOf(s, q.param("memberid")).equals(shopid)) {
			return msg("您不是本店的商家");
		}
		JsonObject r = Data.find(start(s, "records"), "code", q.param("code"));
		if (r == null) {
			return msg("现金券不存在");
		}
		if (!text(r, "shopid").equals(shopid)) {
			return msg("该现金券不能在本店使用");
		}
		if (used(r)) {
			return msg("该现金券已使用");
		}
		List<JsonObject> chosen = tickets(s, q.param("recordids"), shopid);
		if (chosen.contains(r)) {
			return msg("该现金券已添加");
		}
		BigDecimal amount = amount(q.param("freecount"));
		if (amount == null) {
			return msg("请输入正确的购买金额");
		}
		chosen.add(r);
		BigDecimal sum = BigDecimal.ZERO;
		StringBuilder ids = new StringBuilder();
		for (JsonObject c : chosen) {
			sum = sum.add(money(c, "value"));
			ids.append(ids.length() == 0 ? "" : ",").append(text(c, "id"));
		}
		JsonObject activity = Data.find(ticket(s, "activities"), "id", text(r, "activityid"));
		JsonObject o = new JsonObject();
		o.addProperty("recordvalue", text(r, "value"));
		o.addProperty("recordnum", String.valueOf(chosen.size()));
		o.addProperty("allvalue", plain(sum));
		o.addProperty("paycount", plain(sum.min(amount)));
		o.addProperty("discount", text(activity, "discount"));
		o.addProperty("recordid", text(r, "id"));
		o.addProperty("recordids", ids.toString());
		o.addProperty("isnew", text(r, "isnew"));
		o.addProperty("configtype", text(r, "configtype"));
		o.addProperty("info", text(r, "activityinfo"));
		JsonArray out = new JsonArray();
		out.add(o);
		return out.toString();
	}

	/** The unused tickets of the shop among the ids "1,2,...". */
	private static List<JsonObject> tickets(PortalServer s, String ids, String shopid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String id : (ids == null ? "" : ids).split(",")) {
			JsonObject r = Data.find(start(s, "records"), "id", id.trim());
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
			return msg("您不是本店的商家");
		}
		String ids = q.param("recordids") == null || q.param("recordids").trim().isEmpty() ? q.param("recordid") : q.param("recordids");
		int asked = 0;
		for (String id : (ids == null ? "" : ids).split(",")) {
			asked += id.trim().isEmpty() ? 0 : 1;
		}
		List<JsonObject> chosen = tickets(s, ids, shopid);
		if (chosen.isEmpty() || chosen.size() != asked) {
			return msg("现金券已使用或不存在，请重新扫描");
		}
		BigDecimal amount = amount(q.param("freecount"));
		if (amount == null) {
			return msg("请输入正确的购买金额");
		}
		long now = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		JsonObject all = new JsonObject();
		all.addProperty("id", nextId(ticket(s, "allexchanges")));
		all.addProperty("shopid", shopid);
		all.addProperty("salerid", q.param("memberid"));
		all.addProperty("createtime", String.valueOf(now));
		Map<String, JsonObject> exchanges = new LinkedHashMap<String, JsonObject>();
		BigDecimal left = amount;
		for (JsonObject r : chosen) {
			BigDecimal sub = money(r, "value").min(left);
			left = left.subtract(sub);
			String key = text(r, "activityid") + "/" + text(r, "memberid");
			JsonObject e = exchanges.get(key);
			if (e == null) {
				e = new JsonObject();
				e.addProperty("id", nextId(ticket(s, "exchanges")));
				e.addProperty("allexchangeid", text(all, "id"));
				e.addProperty("couponactivityid", text(r, "activityid"));
				e.addProperty("customid", text(r, "memberid"));
				e.addProperty("createtime", String.valueOf(now));
				e.addProperty("totalcount", plain(amount));
				e.addProperty("exchangecount", "0");
				ticket(s, "exchanges").add(e);
				exchanges.put(key, e);
			}
			e.addProperty("exchangecount", plain(money(e, "exchangecount").add(sub)));
			JsonObject d = new JsonObject();
			d.addProperty("id", nextId(ticket(s, "details")));
			d.addProperty("exchangeid", text(e, "id"));
			d.addProperty("recordid", text(r, "id"));
			d.addProperty("createtime", String.valueOf(now));
			d.addProperty("freecount", plain(amount));
			d.addProperty("subcount", plain(sub));
			ticket(s, "details").add(d);
			r.addProperty("isused", "1");
			r.addProperty("checktime", sdf.format(new Date(now)));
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
		JsonArray out = new JsonArray();
		out.add(o);
		return out.toString();
	}

	/** A shop's campaigns: step 3 while running, 4 once ended; ischeckmax 1 when full. */
	private static String activityList(PortalServer s, Req q) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : where(ticket(s, "activities"), "shopid", q.param("shopid"))) {
			JsonObject o = new JsonObject();
			for (String key : new String[] { "id", "title", "startdate", "enddate" }) {
				o.addProperty(key, text(a, key));
			}
			o.addProperty("step", System.currentTimeMillis() > Long.parseLong(text(a, "enddate")) ? "4" : "3");
			o.addProperty("ischeckmax", full(s, a) ? 1 : 0);
			rows.add(o);
		}
		return page(q, rows, "startdate").toString();
	}

	/** A campaign of the seller's shop, with its tickets counted: handed out, used, redeemed at the till. */
	private static String activityDetail(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		JsonObject a = Data.find(ticket(s, "activities"), "id", q.param("activityid"));
		if (a == null || !text(a, "shopid").equals(shopOf(s, q.param("memberid")))) {
			return out.toString();
		}
		List<JsonObject> records = where(start(s, "records"), "activityid", text(a, "id"));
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
		for (String key : new String[] { "title", "giftname", "info", "remark", "startdate", "enddate", "giftprice", "validatenum" }) {
			o.addProperty(key, text(a, key));
		}
		o.addProperty("sendnum", String.valueOf(records.size()));
		o.addProperty("usednum", String.valueOf(usednum));
		o.addProperty("checknum", String.valueOf(checknum));
		o.addProperty("nousednum", String.valueOf(records.size() - usednum));
		o.addProperty("usedValue", plain(usedValue));
		o.addProperty("leaveusedvalue", plain(usedValue.subtract(exchangeValue)));
		o.addProperty("leaveunusedvalue", plain(unusedValue));
		o.addProperty("exchangeValue", plain(exchangeValue));
		o.add("isnew", a.get("isnew"));
		o.add("configtype", a.get("configtype"));
		out.add(o);
		return out.toString();
	}

	/** The buyers' names of a redemption's exchanges. */
	private static String customers(PortalServer s, List<JsonObject> exchanges) {
		Set<String> names = new LinkedHashSet<String>();
		for (JsonObject e : exchanges) {
			names.add(text(member(s, text(e, "customid")), "username"));
		}
		return String.join("、", names);
	}

	/** The redemptions at the seller's shop. */
	private static String salerExchanges(PortalServer s, Req q) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : where(ticket(s, "allexchanges"), "shopid", shopOf(s, q.param("memberid")))) {
			JsonObject o = new JsonObject();
			for (String key : new String[] { "id", "createtime", "totalcount", "exchangecount", "payment" }) {
				o.addProperty(key, text(a, key));
			}
			o.addProperty("customname", customers(s, where(ticket(s, "exchanges"), "allexchangeid", text(a, "id"))));
			rows.add(o);
		}
		return page(q, rows, "createtime").toString();
	}

	/** The exchanges of one redemption (allexchangeid) or of one campaign (couponactivityid) at the seller's shop. */
	private static String exchangeList(PortalServer s, Req q) {
		String shopid = shopOf(s, q.param("memberid"));
		List<JsonObject> exchanges = q.param("allexchangeid") != null
				? where(ticket(s, "exchanges"), "allexchangeid", q.param("allexchangeid"))
				: where(ticket(s, "exchanges"), "couponactivityid", q.param("couponactivityid"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject e : exchanges) {
			if (text(Data.find(ticket(s, "allexchanges"), "id", text(e, "allexchangeid")), "shopid").equals(shopid)) {
				JsonObject o = e.deepCopy();
				o.addProperty("customname", customers(s, List.of(e)));
				rows.add(o);
			}
		}
		return page(q, rows, "createtime").toString();
	}

	/** The tickets redeemed in one exchange. */
	private static String detailList(PortalServer s, Req q) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject d : where(ticket(s, "details"), "exchangeid", q.param("exchangeid"))) {
			JsonObject r = Data.find(start(s, "records"), "id", text(d, "recordid"));
			JsonObject o = new JsonObject();
			for (String key : new String[] { "id", "createtime", "freecount", "subcount" }) {
				o.addProperty(key, text(d, key));
			}
			o.addProperty("code", text(r, "code"));
			o.addProperty("memberusername", text(member(s, text(r, "memberid")), "username"));
			rows.add(o);
		}
		return page(q, rows, "id").toString();
	}
}

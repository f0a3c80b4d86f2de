package portal;

import static portal.Data.find;
import static portal.Data.answer;
import static portal.Data.obj;
import static portal.Data.result;
import static portal.Data.text;
import static portal.Data.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

/**
 * The portal stand-in's answers for draws, gifts, points and the daily sign-in: a member's draw
 * records and their activities, the gift classes of an activity and the step each leads to, areas
 * and postal branches, the draw (from the prizes left), the draw history, outdoor promotions (scan,
 * claim, history), the points and the sign-in. State: seed/lottery.json; members from
 * seed/start.json. A date in the seed is "yyyy-MM-dd" or days from today ("-2d"), fixed to a date
 * the first time the state is read.
 */
class LotteryRoutes {
	private static final Random RANDOM = new Random();

	static void register(PortalServer s) {
		s.data.seed("lottery");
		s.route("mobile/drawactivityList.do", q -> drawList(s, q));
		s.route("mobile/drawactivityDetail.do", q -> drawDetail(s, q));
		s.route("mobile/giftclassList.do", q -> giftclassList(s, q));
		s.route("mobile/submitGiftclass.do", q -> submitGiftclass(s, q));
		s.route("mobile/couponBranchList.do", q -> branchList(s, q));
		s.route("mobile/operateDraw.do", q -> draw(s, q));
		s.route("mobile/drawrecordList.do", q -> drawHistory(s, q));
		s.route("mobile/outdoorPromotion.do", q -> scanPromotion(s, q));
		s.route("mobile/operateReceive.do", q -> receive(s, q));
		s.route("mobile/showGiftrecordFromMember.do", q -> giftHistory(s, q));
		s.route("mobile/showGiftDeatil.do", q -> giftDetail(s, q));
		s.route("mobile/mypoint.do", q -> points(s, q));
		s.route("mobile/getSignin.do", q -> signinInfo(s, q));
		s.route("mobile/doSignin.do", q -> signin(s, q));
	}

	/** The member's draw records, newest first, a page at a time, each with its activity. */
	private static String drawList(PortalServer s, Req q) {
		if (member(s, q) == null) {
			return result(false, "请先登录");
		}
		JsonArray out = new JsonArray();
		for (JsonObject r : Data.page(records(s, q, false), q, 10)) {
			JsonObject a = find(list(s, "drawactivities"), "id", text(r, "activityid"));
			JsonObject o = new JsonObject();
			o.addProperty("activityid", text(a, "id"));
			o.addProperty("activitytitle", text(a, "title"));
			o.addProperty("activitystartdate", millis(text(a, "startdate")));
			o.addProperty("activityenddate", millis(text(a, "enddate")));
			o.addProperty("recordid", text(r, "id"));
			o.addProperty("recordstatus", r.get("status").getAsInt());
			out.add(o);
		}
		return out.toString();
	}

	private static String drawDetail(PortalServer s, Req q) {
		JsonObject a = find(list(s, "drawactivities"), "id", q.param("drawactivityid"));
		if (a == null) {
			return answer(false, "抽奖活动不存在").toString();
		}
		JsonObject o = new JsonObject();
		o.addProperty("activityid", text(a, "id"));
		o.addProperty("activitytitle", text(a, "title"));
		o.addProperty("activityinfo", text(a, "info"));
		o.addProperty("activitystartdate", millis(text(a, "startdate")));
		o.addProperty("activityenddate", millis(text(a, "enddate")));
		return o.toString();
	}

	/** The gift classes of the record's activity. */
	private static String giftclassList(PortalServer s, Req q) {
		JsonObject r = record(s, q);
		if (r == null) {
			return result(false, "抽奖记录不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("recordid", text(r, "id"));
		o.add("giftclasses", classes(s, text(r, "activityid"), false));
		return Data.inList(o);
	}

	/**
	 * Keeps the chosen gift class and the details it asks for on the record, and answers the next
	 * step of that class: 1 the real-name form (the classes asking for a card), 2 the areas, 3 the
	 * branches, 4 the draw.
	 */
	private static String submitGiftclass(PortalServer s, Req q) {
		JsonObject r = record(s, q);
		if (r == null) {
			return result(false, "抽奖记录不存在");
		}
		if (r.get("status").getAsInt() == 1) {
			return result(false, "您已经抽过奖品了!");
		}
		JsonObject c = find(list(s, "giftclasses"), "drawandgiftclassid", q.param("drawandgiftclassid"));
		if (c == null || !text(c, "activityid").equals(text(r, "activityid"))) {
			return result(false, "请选择礼品类别");
		}
		if ("1".equals(text(c, "inputcardno")) && (q.text("cardno").isEmpty() || q.text("realname").isEmpty())) {
			return result(false, "请填写邮政卡号和真实姓名");
		}
		if ("1".equals(text(c, "inputtell")) && q.text("tell").isEmpty()) {
			return result(false, "请填写手机号码");
		}
		for (String key : new String[] { "drawandgiftclassid", "cardno", "realname", "tell" }) {
			r.addProperty(key, q.param(key) == null ? "" : q.param(key));
		}
		JsonObject o = new JsonObject();
		o.addProperty("recordid", text(r, "id"));
		o.addProperty("frontstep", text(c, "frontstep"));
		switch (text(c, "frontstep")) {
		case "1":
			o.add("giftclasses", classes(s, text(r, "activityid"), true));
			break;
		case "2":
			JsonArray depts = new JsonArray();
			for (JsonElement e : s.data.get("start").getAsJsonArray("areas")) {
				JsonObject d = new JsonObject();
				d.addProperty("tbdeptid", text(obj(e), "id"));
				d.addProperty("tbdeptname", text(obj(e), "name"));
				depts.add(d);
			}
			o.add("depts", depts);
			break;
		case "3":
			o.add("depts", branches(s, null));
			break;
		default:
			o.addProperty("drawandcouponid", text(c, "drawandcouponid"));
		}
		return Data.inList(o);
	}

	/** The postal branches of the area tbdeptid. */
	private static String branchList(PortalServer s, Req q) {
		JsonObject r = record(s, q);
		if (r == null) {
			return result(false, "抽奖记录不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("recordid", text(r, "id"));
		o.add("depts", branches(s, q.param("tbdeptid")));
		return Data.inList(o);
	}

	/**
	 * Draws for the record with the gift class submitted for it: one of the class's prizes left,
	 * each unit as likely as another; records the prize on the record. A drawn record is refused.
	 */
	private static String draw(PortalServer s, Req q) {
		JsonObject r = record(s, q);
		if (r == null) {
			return result(false, "抽奖记录不存在");
		}
		if (r.get("status").getAsInt() == 1) {
			return result(false, "您已经抽过奖品了!");
		}
		JsonObject c = find(list(s, "giftclasses"), "drawandgiftclassid", text(r, "drawandgiftclassid"));
		if (c == null || !text(c, "drawandgiftclassid").equals(q.param("drawandgiftclassid"))) {
			return result(false, "请先选择礼品类别");
		}
		boolean atBranch = "2".equals(text(c, "frontstep")) || "3".equals(text(c, "frontstep"));
		if (atBranch && find(list(s, "branches"), "couponactivityid", q.param("couponactivityid")) == null) {
			return result(false, "请选择领奖网点");
		}
		List<JsonObject> prizes = new ArrayList<JsonObject>();
		int total = 0;
		for (JsonElement e : list(s, "prizes")) {
			JsonObject p = obj(e);
			if (text(p, "drawandgiftclassid").equals(text(c, "drawandgiftclassid")) && p.get("left").getAsInt() > 0) {
				prizes.add(p);
				total += p.get("left").getAsInt();
			}
		}
		if (total == 0) {
			return result(false, "奖品已抽完");
		}
		int n = RANDOM.nextInt(total);
		JsonObject prize = null;
		for (JsonObject p : prizes) {
			n -= p.get("left").getAsInt();
			if (n < 0) {
				prize = p;
				break;
			}
		}
		prize.addProperty("left", prize.get("left").getAsInt() - 1);
		r.addProperty("status", 1);
		r.addProperty("giftid", text(prize, "giftid"));
		r.addProperty("drawtime", LocalDateTime.now().toString());
		r.addProperty("fulfil", "0");
		r.addProperty("couponactivityid", q.param("couponactivityid"));
		r.addProperty("drawandcouponid", q.param("drawandcouponid"));
		JsonObject o = new JsonObject();
		o.addProperty("result", "1");
		o.addProperty("giftname", text(prize, "giftname"));
		o.addProperty("giftcount", text(prize, "giftcount"));
		o.addProperty("drawsendnum", text(prize, "giftcount"));
		o.addProperty("lastupdatetime", String.valueOf(System.currentTimeMillis()));
		o.addProperty("giftprice", text(prize, "giftprice"));
		return Data.inList(o);
	}

	/** The member's drawn records, the latest draw first, a page at a time, with their prizes. */
	private static String drawHistory(PortalServer s, Req q) {
		if (member(s, q) == null) {
			return result(false, "请先登录");
		}
		JsonArray out = new JsonArray();
		List<JsonObject> drawn = records(s, q, true);
		drawn.sort((a, b) -> text(b, "drawtime").compareTo(text(a, "drawtime")));
		for (JsonObject r : Data.page(drawn, q, 10)) {
			JsonObject p = find(list(s, "prizes"), "giftid", text(r, "giftid"));
			JsonObject o = new JsonObject();
			o.addProperty("result", p == null ? "0" : "1");
			o.addProperty("fulfil", text(r, "fulfil"));
			o.addProperty("fulfiltime", text(r, "fulfiltime"));
			for (String key : new String[] { "giftname", "classname", "giftinfo", "giftprice", "giftcount" }) {
				o.addProperty(key, text(p, key));
			}
			o.addProperty("activitytitle", text(find(list(s, "drawactivities"), "id", text(r, "activityid")), "title"));
			out.add(o);
		}
		return out.toString();
	}

	/**
	 * A scanned outdoor promotion code, answered by its kind (activitytype): 1 gives the member a draw
	 * in the promotion's draw activity, once, in its dates; 2 says what the gift claim asks for.
	 */
	private static String scanPromotion(PortalServer s, Req q) {
		JsonObject p = find(list(s, "promotions"), "promotionactivityid", q.param("promotionactivityid"));
		JsonObject m = member(s, q);
		if (p == null || m == null) {
			return result(false, p == null ? "无效的二维码" : "请先登录");
		}
		JsonObject o;
		if ("1".equals(text(p, "activitytype"))) {
			List<JsonObject> mine = where(list(s, "drawrecords"), "memberid", text(m, "id"));
			if (!inDates(p)) {
				o = answer(false, "不在活动时间内");
			} else if (find(mine, "promotionactivityid", text(p, "promotionactivityid")) != null) {
				o = answer(false, "您已获得过该活动的抽奖机会");
			} else {
				addDraw(s, m, p.get("drawactivityid")).add("promotionactivityid", p.get("promotionactivityid"));
				o = answer(true, null);
			}
		} else {
			o = answer(true, null);
			o.add("data", promotion(p));
		}
		o.addProperty("activitytype", text(p, "activitytype"));
		return Data.inList(o);
	}

	/**
	 * Claims a promotion's gifts for the member: in its dates, once, with the member's own phone and
	 * a postal card in the holder's name where the promotion asks for them, while the gifts last.
	 */
	private static String receive(PortalServer s, Req q) {
		JsonObject m = member(s, q);
		JsonObject p = find(list(s, "promotions"), "promotionactivityid", q.param("promotionactivityid"));
		if (m == null || p == null) {
			return result(false, m == null ? "请先登录" : "活动不存在");
		}
		if (!inDates(p)) {
			return result(false, "不在活动时间内");
		}
		if (receipt(s, text(m, "id"), text(p, "promotionactivityid")) != null) {
			return result(false, "您已领取过该活动的礼品");
		}
		if ("true".equals(text(p, "tell")) && !text(m, "tell").equals(q.param("tell"))) {
			return result(false, "手机号码与会员登记的不一致");
		}
		JsonObject card = find(list(s, "postcards"), "cardno", q.param("cardno"));
		if ("true".equals(text(p, "cardno")) && (card == null || !text(card, "realname").equals(q.param("realname")))) {
			return result(false, "邮政卡号或姓名不正确");
		}
		for (JsonElement e : p.getAsJsonArray("gifts")) {
			if (obj(e).get("stock").getAsInt() < obj(e).get("giftOnesendnum").getAsInt()) {
				return result(false, "礼品已领完");
			}
		}
		for (JsonElement e : p.getAsJsonArray("gifts")) {
			JsonObject g = obj(e);
			g.addProperty("stock", g.get("stock").getAsInt() - g.get("giftOnesendnum").getAsInt());
		}
		JsonObject r = new JsonObject();
		r.addProperty("memberid", text(m, "id"));
		r.addProperty("promotionactivityid", text(p, "promotionactivityid"));
		r.addProperty("date", LocalDate.now().toString());
		list(s, "receipts").add(r);
		return result(true, null);
	}

	/** The promotions the member claimed gifts from. */
	private static String giftHistory(PortalServer s, Req q) {
		JsonObject m = member(s, q);
		if (m == null) {
			return result(false, "请先登录");
		}
		JsonArray data = new JsonArray();
		for (JsonObject r : where(list(s, "receipts"), "memberid", text(m, "id"))) {
			JsonObject o = new JsonObject();
			o.addProperty("promotionactivityid", text(r, "promotionactivityid"));
			o.addProperty("activityTitle", text(find(list(s, "promotions"), "promotionactivityid", text(r, "promotionactivityid")), "title"));
			o.addProperty("receiveTime", millis(text(r, "date")));
			data.add(o);
		}
		if (data.size() == 0) {
			return "[]";
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", "true");
		o.add("data", data);
		return Data.inList(o);
	}

	/** The gifts and dates of a promotion the member claimed from. */
	private static String giftDetail(PortalServer s, Req q) {
		JsonObject m = member(s, q);
		JsonObject p = find(list(s, "promotions"), "promotionactivityid", q.param("promotionactivityid"));
		if (m == null || p == null || receipt(s, text(m, "id"), text(p, "promotionactivityid")) == null) {
			return result(false, "没有该活动的领取记录");
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", "true");
		o.add("data", promotion(p));
		return Data.inList(o);
	}

	/** The member's points; state 1 current, 2 ending within 30 days, 0 ended. */
	private static String points(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		LocalDate today = LocalDate.now();
		for (JsonObject p : where(list(s, "points"), "memberid", q.param("memberid"))) {
			LocalDate end = LocalDate.parse(text(p, "end"));
			JsonObject o = new JsonObject();
			for (String key : new String[] { "id", "memberid", "point", "remark", "pointclassid" }) {
				o.add(key, p.get(key));
			}
			for (String key : new String[] { "createtime", "lastupdatetime", "begintime" }) {
				o.addProperty(key, millis(text(p, "created")));
			}
			o.addProperty("endtime", millis(text(p, "end")));
			o.addProperty("state", end.isBefore(today) ? "0" : end.isAfter(today.plusDays(30)) ? "1" : "2");
			out.add(o);
		}
		return out.toString();
	}

	/**
	 * The member's sign-ins: the points a sign-in earns and those earned so far, the days of this
	 * month signed, and the draw the next sign-in earns, if it ends a run of drawEvery days.
	 */
	private static String signinInfo(PortalServer s, Req q) {
		JsonObject m = member(s, q);
		if (m == null) {
			return answer(false, "请先登录").toString();
		}
		JsonObject cfg = lottery(s).getAsJsonObject("signin");
		TreeSet<LocalDate> days = signedDays(s, text(m, "id"));
		LocalDate today = LocalDate.now();
		boolean signed = days.contains(today);
		int run = run(days, signed ? today : today.minusDays(1));
		JsonObject a = find(list(s, "drawactivities"), "id", text(cfg, "drawactivityid"));
		JsonObject data = new JsonObject();
		data.add("pointnum", cfg.get("point"));
		data.addProperty("drawname", (run + 1) % cfg.get("drawEvery").getAsInt() == 0 ? text(a, "title") : "");
		data.addProperty("allsigninpoint", days.size() * cfg.get("point").getAsInt());
		JsonArray dayList = new JsonArray();
		for (LocalDate d : days) {
			if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) {
				dayList.add(d.getDayOfMonth());
			}
		}
		JsonObject o = new JsonObject();
		o.add("data", data);
		o.add("dayList", dayList);
		o.addProperty("signininfo", text(cfg, "info"));
		o.addProperty("issignin", signed);
		return o.toString();
	}

	/**
	 * Signs the member in for today, once a day: adds the day and its points (ending in a year);
	 * every drawEvery-th day of a run also adds a draw record in the sign-in draw activity.
	 */
	private static String signin(PortalServer s, Req q) {
		JsonObject m = member(s, q);
		if (m == null) {
			return answer(false, "请先登录").toString();
		}
		JsonObject cfg = lottery(s).getAsJsonObject("signin");
		LocalDate today = LocalDate.now();
		if (signedDays(s, text(m, "id")).contains(today)) {
			return answer(false, "今天已签到").toString();
		}
		JsonObject entry = find(list(s, "signins"), "memberid", text(m, "id"));
		if (entry == null) {
			entry = new JsonObject();
			entry.add("memberid", m.get("id"));
			entry.add("days", new JsonArray());
			list(s, "signins").add(entry);
		}
		entry.getAsJsonArray("days").add(today.toString());
		JsonObject p = new JsonObject();
		p.addProperty("id", Data.nextId(list(s, "points"), "id"));
		p.add("memberid", m.get("id"));
		p.addProperty("pointclassid", "4");
		p.addProperty("point", cfg.get("point").getAsString());
		p.addProperty("remark", "每日签到");
		p.addProperty("created", today.toString());
		p.addProperty("end", today.plusYears(1).toString());
		list(s, "points").add(p);
		boolean draw = run(signedDays(s, text(m, "id")), today) % cfg.get("drawEvery").getAsInt() == 0;
		if (draw) {
			addDraw(s, m, cfg.get("drawactivityid"));
		}
		JsonObject o = new JsonObject();
		o.addProperty("hasdraw", String.valueOf(draw));
		return o.toString();
	}

	/** Adds an undrawn draw record of the activity for the member; answers it. */
	private static JsonObject addDraw(PortalServer s, JsonObject member, JsonElement activityid) {
		JsonObject r = new JsonObject();
		r.addProperty("id", Data.nextId(list(s, "drawrecords"), "id"));
		r.add("memberid", member.get("id"));
		r.add("activityid", activityid);
		r.addProperty("status", 0);
		list(s, "drawrecords").add(r);
		return r;
	}

	/** Whether today is within the promotion's dates. */
	private static boolean inDates(JsonObject promotion) {
		String today = LocalDate.now().toString();
		return today.compareTo(text(promotion, "startdate")) >= 0 && today.compareTo(text(promotion, "enddate")) <= 0;
	}

	/** The state; relative seed dates ("-2d") become dates on the first read after a reset. */
	private static JsonObject lottery(PortalServer s) {
		JsonObject o = s.data.get("lottery");
		if (!o.has("today")) {
			fixDates(o);
			o.addProperty("today", LocalDate.now().toString());
		}
		return o;
	}

	private static void fixDates(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> kv : obj(e).entrySet()) {
				if (isOffset(kv.getValue())) {
					kv.setValue(new JsonPrimitive(date(kv.getValue().getAsString())));
				} else {
					fixDates(kv.getValue());
				}
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				if (isOffset(a.get(i))) {
					a.set(i, new JsonPrimitive(date(a.get(i).getAsString())));
				} else {
					fixDates(a.get(i));
				}
			}
		}
	}

	private static boolean isOffset(JsonElement e) {
		return e.isJsonPrimitive() && e.getAsString().matches("[+-]\\d+d");
	}

	private static String date(String offset) {
		return LocalDate.now().plusDays(Long.parseLong(offset.substring(offset.charAt(0) == '+' ? 1 : 0, offset.length() - 1))).toString();
	}

	private static JsonArray list(PortalServer s, String name) {
		return lottery(s).getAsJsonArray(name);
	}

	private static JsonObject member(PortalServer s, Req q) {
		return s.data.member(q.param("memberid"));
	}

	/** The record recordid of the member, or null. */
	private static JsonObject record(PortalServer s, Req q) {
		JsonObject r = find(list(s, "drawrecords"), "id", q.param("recordid"));
		return r != null && member(s, q) != null && text(r, "memberid").equals(q.param("memberid")) ? r : null;
	}

	/** The member's records, newest first; only the drawn ones if drawn. */
	private static List<JsonObject> records(PortalServer s, Req q, boolean drawn) {
		List<JsonObject> out = where(list(s, "drawrecords"), "memberid", q.param("memberid"));
		out.removeIf(r -> drawn && r.get("status").getAsInt() != 1);
		Collections.reverse(out);
		return out;
	}

	/** The gift classes of an activity; with cardOnly, those asking for a card number. */
	private static JsonArray classes(PortalServer s, String activityid, boolean cardOnly) {
		JsonArray out = new JsonArray();
		for (JsonObject c : where(list(s, "giftclasses"), "activityid", activityid)) {
			if (!cardOnly || "1".equals(text(c, "inputcardno"))) {
				JsonObject o = new JsonObject();
				for (String key : new String[] { "drawandgiftclassid", "giftclassid", "giftclassname", "inputcardno", "inputtell" }) {
					o.addProperty(key, text(c, key));
				}
				out.add(o);
			}
		}
		return out;
	}

	/** The branches in the area areaid, or all with null. */
	private static JsonArray branches(PortalServer s, String areaid) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(s, "branches")) {
			JsonObject b = obj(e);
			if (areaid == null || text(b, "areaid").equals(areaid)) {
				JsonObject o = new JsonObject();
				for (String key : new String[] { "deptid", "deptname", "couponactivityid" }) {
					o.addProperty(key, text(b, key));
				}
				out.add(o);
			}
		}
		return out;
	}

	/** A promotion as the app reads it: what the claim asks for, its gifts and dates. */
	private static JsonArray promotion(JsonObject p) {
		JsonArray gifts = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("gifts")) {
			JsonObject g = obj(e).deepCopy();
			g.remove("stock");
			gifts.add(g);
		}
		JsonObject a = new JsonObject();
		a.addProperty("promotionactivityid", text(p, "promotionactivityid"));
		a.addProperty("startdate", millis(text(p, "startdate")));
		a.addProperty("enddate", millis(text(p, "enddate")));
		JsonArray activity = new JsonArray();
		activity.add(a);
		JsonObject d = new JsonObject();
		d.addProperty("tell", text(p, "tell"));
		d.addProperty("cardno", text(p, "cardno"));
		d.add("gift", gifts);
		d.add("promotionactivity", activity);
		JsonArray data = new JsonArray();
		data.add(d);
		return data;
	}

	private static JsonObject receipt(PortalServer s, String memberid, String promotionactivityid) {
		return find(where(list(s, "receipts"), "memberid", memberid), "promotionactivityid", promotionactivityid);
	}

	private static TreeSet<LocalDate> signedDays(PortalServer s, String memberid) {
		TreeSet<LocalDate> days = new TreeSet<LocalDate>();
		JsonObject entry = find(list(s, "signins"), "memberid", memberid);
		if (entry != null) {
			for (JsonElement d : entry.getAsJsonArray("days")) {
				days.add(LocalDate.parse(d.getAsString()));
			}
		}
		return days;
	}

	/** How many days in a row were signed, ending with last. */
	private static int run(TreeSet<LocalDate> days, LocalDate last) {
		int n = 0;
		while (days.contains(last.minusDays(n))) {
			n++;
		}
		return n;
	}

	/** A date's start in this machine's time zone, in milliseconds, as text. */
	private static String millis(String date) {
		return String.valueOf(Data.millis(date));
	}
}

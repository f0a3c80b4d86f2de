package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The portal's answers for the me tab, profile, invite, update, orders, appointments and
 * questionnaires (issue 13). State: seed/member.json (orders, outlets, bookings, papers, answers,
 * invite codes and the published version); the members are start's.
 */
class MemberRoutes {

	private static final int PAGE_SIZE = 10;
	private static final String CODE_CHARS = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(PortalServer s) {
		s.data.seed("member");
		s.route("mobile/updatememberinfo.do", q -> updateMember(s, q));
		s.route("mobile/randomMsg.do", q -> invite(s, q));
		s.route("upload/webappapk/webapp2.xml", q -> version(s, q));
		s.route("mobile/myorderlist.do", q -> orders(s, q, "memberid"));
		s.route("mobile/orderlist.do", q -> orders(s, q, "shopid"));
		s.route("mobile/cancelmyorder.do", q -> settle(s, q, 2));
		s.route("mobile/confirmorder.do", q -> settle(s, q, 1));
		s.route("mobile/getOutlets.do", q -> list(s, "outlets").toString());
		s.route("mobile/AdPrebook.do", q -> book(s, q));
		s.route("mobile/getAdPrebook.do", q -> bookings(s, q));
		s.route("mobile/getQuestion.do", q -> papers(s, q));
		s.route("mobile/getQuestionBypaperid.do", q -> paper(s, q));
		s.route("mobile/getQuestionAnswer.do", q -> answer(s, q));
	}

	private static JsonArray list(PortalServer s, String name) {
		return s.data.get("member").getAsJsonArray(name);
	}

	private static JsonObject member(PortalServer s, String id) {
		return id == null ? null : Data.find(s.data.get("start").getAsJsonArray("members"), "id", id);
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String param(Req q, String name) {
		return q.param(name) == null ? "" : q.param(name).trim();
	}

	private static String result(boolean ok, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", String.valueOf(ok));
		if (msg != null) {
			o.addProperty("msg", msg);
		}
		JsonArray out = new JsonArray();
		out.add(o);
		return out.toString();
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** Saves the member's details; an uploaded imgFile becomes the member's logo under upload/. */
	private static String updateMember(PortalServer s, Req q) {
		JsonObject m = member(s, q.param("memberid"));
		if (m == null) {
			return result(false, "会员不存在");
		}
		for (String key : new String[] { "realname", "nickname", "sex", "address", "tell", "email", "iccard" }) {
			if (q.param(key) != null) {
				m.addProperty(key, q.param(key).trim());
			}
		}
		if (param(q, "areaid").matches("\\d+")) {
			m.addProperty("areaid", Long.parseLong(param(q, "areaid")));
		}
		Req.Part img = q.file("imgFile");
		if (img != null && img.bytes.length > 0) {
			int dot = img.filename.lastIndexOf('.');
			String name = "m" + text(m, "id") + "_" + Integer.toHexString(Arrays.hashCode(img.bytes))
					+ (dot < 0 ? ".jpg" : img.filename.substring(dot));
			s.data.putFile(name, img.bytes);
			m.addProperty("logo", name);
		}
		return result(true, "保存成功");
	}

	/** A new invite code for the member, kept with the member and the device it was asked from. */
	private static String invite(PortalServer s, Req q) {
		JsonObject m = member(s, q.param("memberid"));
		if (m == null) {
			return result(false, "会员不存在");
		}
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
		}
		JsonObject invite = new JsonObject();
		invite.addProperty("memberid", m.get("id").getAsInt());
		invite.addProperty("random", code.toString());
		invite.addProperty("mac", param(q, "mac"));
		invite.addProperty("createtime", now("yyyy-MM-dd HH:mm:ss"));
		list(s, "invites").add(invite);
		JsonObject o = new JsonObject();
		o.addProperty("random", code.toString());
		JsonArray out = new JsonArray();
		out.add(o);
		return out.toString();
	}

	/** The published version's code and package; the package is put under upload/ for download. */
	private static String version(PortalServer s, Req q) throws IOException {
		JsonObject v = s.data.get("member").getAsJsonObject("version");
		s.data.putFile(text(v, "apk"), pack(v));
		q.type("text/xml;charset=UTF-8");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><update><version>" + text(v, "versionCode")
				+ "</version><url>" + s.url() + "upload/" + text(v, "apk") + "</url></update>";
	}

	/** The package of a version: a zip naming the version, not signed by anyone. */
	private static byte[] pack(JsonObject v) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("versionCode=" + text(v, "versionCode") + "\nversionName=" + text(v, "versionName") + "\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** One page of the orders whose key (memberid or shopid) is the request's, newest first. */
	private static String orders(PortalServer s, Req q, String key) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : list(s, "orders")) {
			if (text(e.getAsJsonObject(), key).equals(param(q, key))) {
				found.add(e.getAsJsonObject());
			}
		}
		found.sort((a, b) -> Long.compare(b.get("createtime").getAsLong(), a.get("createtime").getAsLong()));
		int page = param(q, "page").matches("\\d+") ? Math.max(1, Integer.parseInt(param(q, "page"))) : 1;
		JsonArray shops = s.data.get("start").getAsJsonArray("shops");
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			JsonObject o = found.get(i).deepCopy();
			JsonObject shop = Data.find(shops, "id", text(o, "shopid"));
			if (!o.has("shopname")) {
				o.addProperty("shopname", shop == null ? "" : text(shop, "name"));
			}
			out.add(o);
		}
		return out.toString();
	}

	/** Cancels (2) or confirms (1, with the amount paid) an order still in progress. */
	private static String settle(PortalServer s, Req q, int status) {
		JsonObject o = Data.find(list(s, "orders"), "orderNo", param(q, "orderNo"));
		if (o == null) {
			return result(false, "订单不存在");
		}
		if (o.get("status").getAsInt() != 0) {
			return result(false, "订单已处理");
		}
		if (status == 1) {
			if (!param(q, "money").matches("\\d+")) {
				return result(false, "金额不正确");
			}
			o.addProperty("money", param(q, "money"));
		}
		o.addProperty("status", status);
		return result(true, null);
	}

	private static JsonObject dept(PortalServer s, String deptid) {
		for (JsonElement e : list(s, "outlets")) {
			JsonObject d = Data.find(e.getAsJsonObject().getAsJsonArray("sub"), "deptid", deptid);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	/**
	 * A booking from an ad: with a branch (deptid) it is a full one (type 1, or the type sent: 3
	 * adds the referrer, whose address is then the customer's origin), without one a simple one
	 * (type 2) at the given address.
	 */
	private static String book(PortalServer s, Req q) {
		JsonObject m = member(s, q.param("memberid"));
		if (m == null) {
			return result(false, "请先登录");
		}
		if (param(q, "realname").isEmpty() || param(q, "tellnum").isEmpty()) {
			return result(false, "姓名和电话不能为空");
		}
		JsonObject dept = null;
		if (!param(q, "deptid").isEmpty()) {
			dept = dept(s, param(q, "deptid"));
			if (dept == null) {
				return result(false, "网点不存在");
			}
		}
		JsonObject b = new JsonObject();
		b.addProperty("memberid", m.get("id").getAsInt());
		b.addProperty("adid", param(q, "adid"));
		b.addProperty("type", param(q, "type").matches("\\d+") ? Integer.parseInt(param(q, "type")) : dept != null ? 1 : 2);
		for (String key : new String[] { "realname", "tellnum", "prebooknum", "visittime", "recomname", "recomtell", "remark" }) {
			b.addProperty(key, param(q, key));
		}
		b.addProperty("dept", dept == null ? "" : text(dept, "deptname"));
		b.addProperty("address", dept == null ? param(q, "address") : text(dept, "address"));
		b.addProperty("maddress", dept == null ? "" : param(q, "address"));
		b.addProperty("createtime", now("yyyy-MM-dd HH:mm"));
		list(s, "prebooks").add(b);
		return result(true, "预约成功");
	}

	/** The member's bookings, newest first. */
	private static String bookings(PortalServer s, Req q) {
		if (member(s, q.param("memberid")) == null) {
			return result(false, "会员不存在");
		}
		JsonArray out = new JsonArray();
		JsonArray all = list(s, "prebooks");
		for (int i = all.size() - 1; i >= 0; i--) {
			if (text(all.get(i).getAsJsonObject(), "memberid").equals(param(q, "memberid"))) {
				out.add(all.get(i));
			}
		}
		return out.toString();
	}

	private static String listed(JsonArray papers) {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.add("list", papers);
		return o.toString();
	}

	private static String failed(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("msg", msg);
		return o.toString();
	}

	/** The open questionnaires, for a member. */
	private static String papers(PortalServer s, Req q) {
		if (member(s, q.param("memberid")) == null) {
			return failed("请先登录");
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : list(s, "papers")) {
			if (e.getAsJsonObject().get("status").getAsInt() == 1) {
				out.add(e);
			}
		}
		return listed(out);
	}

	private static String paper(PortalServer s, Req q) {
		JsonObject p = Data.find(list(s, "papers"), "id", param(q, "paperid"));
		if (p == null) {
			return failed("问卷不存在");
		}
		JsonArray out = new JsonArray();
		out.add(p);
		return listed(out);
	}

	/**
	 * Takes a member's answers to a paper (data: one entry per question). Refused when the paper
	 * is past its end date, when the member has answered it before, or when a required question
	 * (every choice question, and a text one marked required) has no valid answer. A paper with a
	 * draw earns one.
	 */
	private static String answer(PortalServer s, Req q) {
		JsonObject o = new JsonObject();
		for (String key : new String[] { "overdue", "isanswer", "success", "hasdraw" }) {
			o.addProperty(key, "false");
		}
		JsonArray data;
		try {
			data = JsonParser.parseString(param(q, "data")).getAsJsonArray();
		} catch (RuntimeException e) {
			return o.toString();
		}
		JsonObject m = member(s, q.param("memberid"));
		JsonObject p = data.size() == 0 ? null
				: Data.find(list(s, "papers"), "id", text(data.get(0).getAsJsonObject(), "paperId"));
		if (m == null || p == null) {
			return o.toString();
		}
		if (LocalDate.parse(text(p, "enddate")).isBefore(LocalDate.now())) {
			o.addProperty("overdue", "true");
			return o.toString();
		}
		for (JsonElement e : list(s, "answers")) {
			JsonObject a = e.getAsJsonObject();
			if (text(a, "memberid").equals(text(m, "id")) && text(a, "paperid").equals(text(p, "id"))) {
				o.addProperty("isanswer", "true");
				return o.toString();
			}
		}
		for (JsonElement e : p.getAsJsonArray("questionList")) {
			if (!answered(e.getAsJsonObject(), data)) {
				return o.toString();
			}
		}
		JsonObject a = new JsonObject();
		a.addProperty("memberid", m.get("id").getAsInt());
		a.addProperty("paperid", p.get("id").getAsInt());
		a.addProperty("answertime", param(q, "answertime"));
		a.add("data", data);
		a.addProperty("draw", p.get("draw").getAsBoolean());
		list(s, "answers").add(a);
		o.addProperty("success", "true");
		o.addProperty("hasdraw", String.valueOf(p.get("draw").getAsBoolean()));
		return o.toString();
	}

	private static boolean answered(JsonObject question, JsonArray data) {
		int type = question.get("type").getAsInt();
		boolean choice = type == 1 || type == 2;
		if (!choice && question.get("required").getAsInt() != 1) {
			return true;
		}
		JsonObject entry = Data.find(data, "questionId", text(question, "id"));
		if (entry == null) {
			return false;
		}
		if (!choice) {
			return !text(entry, "questionAnswer").trim().isEmpty();
		}
		int chosen = 0;
		if (entry.has("optionList")) {
			for (JsonElement e : entry.getAsJsonArray("optionList")) {
				if (Data.find(question.getAsJsonArray("optionList"), "id", text(e.getAsJsonObject(), "optionId")) == null) {
					return false;
				}
				chosen++;
			}
		}
		return type == 1 ? chosen == 1 : chosen > 0;
	}
}

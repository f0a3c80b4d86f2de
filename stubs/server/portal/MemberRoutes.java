package portal;

import static portal.Data.find;
import static portal.Data.obj;
import static portal.Data.result;
import static portal.Data.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The portal stand-in's answers for the me tab, profile, invite, update, orders, appointments and
 * questionnaires. State: seed/member.json (orders, outlets, bookings, papers, answers,
 * invite codes and the published version); the members are start's.
 */
class MemberRoutes {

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
		return s.data.list("member", name);
	}

	/** Saves the member's details; an uploaded imgFile becomes the member's logo under upload/. */
	private static String updateMember(PortalServer s, Req q) {
		JsonObject m = s.data.member(q.param("memberid"));
		if (m == null) {
			return result(false, "会员不存在");
		}
		for (String key : new String[] { "realname", "nickname", "sex", "address", "tell", "email", "iccard" }) {
			if (q.param(key) != null) {
				m.addProperty(key, q.param(key).trim());
			}
		}
		if (q.text("areaid").matches("\\d+")) {
			m.addProperty("areaid", Long.parseLong(q.text("areaid")));
		}
		Req.Part img = q.file("imgFile");
		if (img != null && img.bytes.length > 0) {
			m.addProperty("logo", s.data.putFile("m" + text(m, "id") + "_", img));
		}
		return result(true, null);
	}

	/** A new invite code for the member, kept with the member. */
	private static String invite(PortalServer s, Req q) {
		JsonObject m = s.data.member(q.param("memberid"));
		if (m == null) {
			return result(false, "会员不存在");
		}
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
		}
		JsonObject invite = new JsonObject();
		invite.add("memberid", m.get("id"));
		invite.addProperty("random", code.toString());
		list(s, "invites").add(invite);
		JsonObject o = new JsonObject();
		o.addProperty("random", code.toString());
		return Data.inList(o);
	}

	/** The published version's code and package; the package is put under upload/ for download. */
	private static String version(PortalServer s, Req q) throws IOException {
		JsonObject v = s.data.get("member").getAsJsonObject("version");
		s.data.putFile(text(v, "apk"), pack(v));
		q.type("text/xml;charset=UTF-8");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><update><version>" + text(v, "versionCode")
				+ "</version><url>" + s.upload(text(v, "apk")) + "</url></update>";
	}

	/** The package of a version: a zip naming the version, not signed by anyone. */
	private static byte[] pack(JsonObject v) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("versionCode=" + text(v, "versionCode") + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** One page of the orders whose key (memberid or shopid) is the request's, newest first, each with its shop's name. */
	private static String orders(PortalServer s, Req q, String key) {
		List<JsonObject> found = Data.where(list(s, "orders"), key, q.text(key));
		found.sort((a, b) -> Long.compare(b.get("createtime").getAsLong(), a.get("createtime").getAsLong()));
		JsonArray out = new JsonArray();
		for (JsonObject order : Data.page(found, q, 10)) {
			JsonObject o = order.deepCopy();
			o.addProperty("shopname", text(find(s.data.list("start", "shops"), "id", text(o, "shopid")), "name"));
			out.add(o);
		}
		return out.toString();
	}

	/** Cancels (2) or confirms (1, with the amount paid) an order still in progress. */
	private static String settle(PortalServer s, Req q, int status) {
		JsonObject o = find(list(s, "orders"), "orderNo", q.text("orderNo"));
		if (o == null || o.get("status").getAsInt() != 0 || status == 1 && !q.text("money").matches("\\d+")) {
			return result(false, null);
		}
		if (status == 1) {
			o.addProperty("money", q.text("money"));
		}
		o.addProperty("status", status);
		return result(true, null);
	}

	private static JsonObject dept(PortalServer s, String deptid) {
		for (JsonElement e : list(s, "outlets")) {
			JsonObject d = find(obj(e).getAsJsonArray("sub"), "deptid", deptid);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	/**
	 * A booking from an ad: with a branch (deptid) it is a full one (type 1, or the type sent: 3
	 * adds the referrer, whose address is then the customer's origin), without one a simple one
	 * (type 2) at the given address. The app reads the answer's result.
	 */
	private static String book(PortalServer s, Req q) {
		JsonObject m = s.data.member(q.param("memberid"));
		JsonObject dept = dept(s, q.text("deptid"));
		if (m == null || q.text("realname").isEmpty() || q.text("tellnum").isEmpty()
				|| dept == null && !q.text("deptid").isEmpty()) {
			return result(false, null);
		}
		JsonObject b = new JsonObject();
		b.add("memberid", m.get("id"));
		b.addProperty("type", q.text("type").matches("\\d+") ? Integer.parseInt(q.text("type")) : dept != null ? 1 : 2);
		for (String key : new String[] { "realname", "tellnum", "prebooknum", "visittime", "recomname", "recomtell", "remark" }) {
			b.addProperty(key, q.text(key));
		}
		b.addProperty("dept", text(dept, "deptname"));
		b.addProperty("address", dept == null ? q.text("address") : text(dept, "address"));
		b.addProperty("maddress", dept == null ? "" : q.text("address"));
		b.addProperty("createtime", Data.now("yyyy-MM-dd HH:mm"));
		list(s, "prebooks").add(b);
		return result(true, null);
	}

	/** The member's bookings, newest first. */
	private static String bookings(PortalServer s, Req q) {
		if (s.data.member(q.param("memberid")) == null) {
			return result(false, "会员不存在");
		}
		List<JsonObject> mine = Data.where(list(s, "prebooks"), "memberid", q.text("memberid"));
		Collections.reverse(mine);
		JsonArray out = new JsonArray();
		mine.forEach(out::add);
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
		if (s.data.member(q.param("memberid")) == null) {
			return failed("请先登录");
		}
		JsonArray out = new JsonArray();
		for (JsonObject p : Data.where(list(s, "papers"), "status", "1")) {
			out.add(p);
		}
		return listed(out);
	}

	private static String paper(PortalServer s, Req q) {
		JsonObject p = find(list(s, "papers"), "id", q.text("paperid"));
		if (p == null) {
			return failed("问卷不存在");
		}
		JsonArray out = new JsonArray();
		out.add(p);
		return listed(out);
	}

	/**
	 * Takes a member's answers to a paper (data: one entry per question) and the name and phone
	 * (realname, tell) typed above them. Refused when the paper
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
			data = JsonParser.parseString(q.text("data")).getAsJsonArray();
		} catch (RuntimeException e) {
			return o.toString();
		}
		JsonObject m = s.data.member(q.param("memberid"));
		JsonObject p = data.size() == 0 ? null : find(list(s, "papers"), "id", text(obj(data.get(0)), "paperId"));
		if (m == null || p == null) {
			return o.toString();
		}
		if (LocalDate.parse(text(p, "enddate")).isBefore(LocalDate.now())) {
			o.addProperty("overdue", "true");
			return o.toString();
		}
		for (JsonObject a : Data.where(list(s, "answers"), "memberid", text(m, "id"))) {
			if (text(a, "paperid").equals(text(p, "id"))) {
				o.addProperty("isanswer", "true");
				return o.toString();
			}
		}
		for (JsonElement e : p.getAsJsonArray("questionList")) {
			if (!answered(obj(e), data)) {
				return o.toString();
			}
		}
		JsonObject a = new JsonObject();
		a.add("memberid", m.get("id"));
		a.add("paperid", p.get("id"));
		a.add("data", data);
		a.addProperty("realname", q.text("realname"));
		a.addProperty("tell", q.text("tell"));
		list(s, "answers").add(a);
		o.addProperty("success", "true");
		o.addProperty("hasdraw", text(p, "draw"));
		return o.toString();
	}

	private static boolean answered(JsonObject question, JsonArray data) {
		int type = question.get("type").getAsInt();
		boolean choice = type == 1 || type == 2;
		if (!choice && question.get("required").getAsInt() != 1) {
			return true;
		}
		JsonObject entry = find(data, "questionId", text(question, "id"));
		if (entry == null) {
			return false;
		}
		if (!choice) {
			return !text(entry, "questionAnswer").trim().isEmpty();
		}
		int chosen = 0;
		if (entry.has("optionList")) {
			for (JsonElement e : entry.getAsJsonArray("optionList")) {
				if (find(question.getAsJsonArray("optionList"), "id", text(obj(e), "optionId")) == null) {
					return false;
				}
				chosen++;
			}
		}
		return type == 1 ? chosen == 1 : chosen > 0;
	}
}

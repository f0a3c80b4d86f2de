package portal;

import static portal.Data.find;
import static portal.Data.obj;
import static portal.Data.result;
import static portal.Data.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * The portal stand-in's answers for log-in, register, passwords, home area, settings: the counties
 * with their townships, the SMS codes for register and for a forgotten password (no texts can be
 * sent here: the code is kept and printed), register, checking a code, setting a new password by
 * phone, changing a password, and choosing a member's township. State: seed/account.json (codes
 * sent, phones checked); the members and areas are start.json's.
 */
class AccountRoutes {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(PortalServer s) {
		s.data.seed("account");
		s.route("mobile/getAreas.do", q -> counties(s));
		s.route("member/smsvalidate/smsvalidate.do", q -> sendCode(s, q.param("phoneNo"), false));
		s.route("mobile/mobileregisterform.do", q -> register(s, q));
		s.route("mobile/phonePoc.do", q -> sendCode(s, q.param("mobilsNo"), true));
		s.route("mobile/mobilepoc.do", q -> checkCode(s, q));
		s.route("mobile/findpassword.do", q -> resetPassword(s, q));
		s.route("mobile/updatepassword.do", q -> changePassword(s, q));
		s.route("mobile/userinfoimprove.do", q -> chooseArea(s, q));
	}

	private static JsonArray members(PortalServer s) {
		return s.data.list("start", "members");
	}

	private static JsonObject account(PortalServer s, String name) {
		return s.data.get("account").getAsJsonObject(name);
	}

	private static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}

	/** Counties, each with its townships under sub. */
	private static String counties(PortalServer s) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.data.list("start", "areas")) {
			JsonObject county = idName(obj(e));
			JsonArray sub = new JsonArray();
			for (JsonElement t : obj(e).getAsJsonArray("townships")) {
				sub.add(idName(obj(t)));
			}
			county.add("sub", sub);
			out.add(county);
		}
		return out.toString();
	}

	private static JsonObject idName(JsonObject a) {
		JsonObject o = new JsonObject();
		o.addProperty("areaid", text(a, "id"));
		o.addProperty("areaname", text(a, "name"));
		return o;
	}

	/**
	 * Makes a six-digit code for the phone and keeps it (printed, as no text can be sent). For
	 * register the phone must be new; for a forgotten password it must be a member's.
	 */
	private static String sendCode(PortalServer s, String phone, boolean member) {
		if (empty(phone) || !phone.matches("1\\d{10}")) {
			return result(false, "手机号码不正确");
		}
		boolean known = find(members(s), "tell", phone) != null;
		if (member && !known) {
			return result(false, "该手机号未注册");
		}
		if (!member && known) {
			return result(false, "该手机号已注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		account(s, "smsCodes").addProperty(phone, code);
		System.out.println("portal: SMS code for " + phone + ": " + code);
		return result(true, null);
	}

	/** Uses up the code sent to phone; true when it matches. */
	private static boolean useCode(PortalServer s, String phone, String code) {
		JsonObject codes = account(s, "smsCodes");
		if (empty(phone) || empty(code) || !code.equals(text(codes, phone))) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private static String register(PortalServer s, Req q) {
		String username = q.param("username");
		String pwd = q.param("pwd");
		String tell = q.param("tell");
		if (empty(username) || empty(pwd) || empty(tell)) {
			return result(false, "用户名、密码和手机号不能为空");
		}
		if (find(members(s), "username", username) != null) {
			return result(false, "用户名已存在");
		}
		if (township(s, q.param("areaid")) == null) {
			return result(false, "请选择乡镇");
		}
		if (!useCode(s, tell, q.param("smsValidateCode"))) {
			return result(false, "短信验证码错误");
		}
		long id = Data.nextId(members(s), "id");
		JsonObject m = new JsonObject();
		m.addProperty("id", id);
		m.addProperty("username", username);
		m.addProperty("password", pwd);
		m.addProperty("type", 1);
		m.addProperty("shopid", 0);
		m.addProperty("areaid", Integer.parseInt(q.param("areaid")));
		m.addProperty("lognum", 0);
		m.addProperty("nickname", q.param("nikename") == null ? "" : q.param("nikename"));
		m.addProperty("email", q.param("email") == null ? "" : q.param("email"));
		m.addProperty("tell", tell);
		for (String key : new String[] { "realname", "iccard", "address", "sex" }) {
			m.addProperty(key, "");
		}
		m.addProperty("cardno", "M" + id);
		m.addProperty("status", 1);
		m.add("logo", null);
		members(s).add(m);
		return result(true, null);
	}

	/** Checks the code sent to a member's phone; the phone may then set a new password. */
	private static String checkCode(PortalServer s, Req q) {
		String phone = q.param("mobilsNo");
		if (!useCode(s, phone, q.param("mobilepoc"))) {
			return result(false, "验证码错误");
		}
		account(s, "verifiedPhones").addProperty(phone, true);
		JsonObject o = Data.answer(true, null);
		o.addProperty("mobilsNo", phone);
		return Data.inList(o);
	}

	/** Sets the new password of the member with this phone, once its code was checked. */
	private static String resetPassword(PortalServer s, Req q) {
		String phone = q.param("mobilsNo");
		JsonObject m = empty(phone) ? null : find(members(s), "tell", phone);
		if (m == null || account(s, "verifiedPhones").remove(phone) == null) {
			return result(false, "请先验证手机号");
		}
		if (q.text("newFPwd").isEmpty()) {
			return result(false, "新密码不能为空");
		}
		m.addProperty("password", q.param("newFPwd"));
		return result(true, null);
	}

	private static String changePassword(PortalServer s, Req q) {
		JsonObject m = s.data.member(q.param("memberid"));
		if (m == null) {
			return result(false, "用户不存在");
		}
		if (!text(m, "password").equals(q.param("oldPwd"))) {
			return result(false, "原密码错误");
		}
		if (q.text("newPwd").isEmpty()) {
			return result(false, "新密码不能为空");
		}
		m.addProperty("password", q.param("newPwd"));
		return result(true, null);
	}

	/** Sets the member's township: {"msg":...}, "用户信息已完善" when done. */
	private static String chooseArea(PortalServer s, Req q) {
		JsonObject m = find(members(s), "username", q.param("username"));
		String msg = "用户信息已完善";
		if (m == null) {
			msg = "用户不存在";
		} else if (township(s, q.param("areaid")) == null) {
			msg = "请选择乡镇";
		} else {
			m.addProperty("areaid", Integer.parseInt(q.param("areaid")));
		}
		JsonObject o = new JsonObject();
		o.addProperty("msg", msg);
		return o.toString();
	}

	/** The township areaid, or null. */
	private static JsonObject township(PortalServer s, String areaid) {
		for (JsonElement e : s.data.list("start", "areas")) {
			JsonObject t = find(obj(e).getAsJsonArray("townships"), "id", areaid);
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}

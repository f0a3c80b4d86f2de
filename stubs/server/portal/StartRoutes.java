package portal;

import static portal.Data.find;
import static portal.Data.obj;
import static portal.Data.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The portal stand-in's answers for the app's start (SplashActivity, the log-in, TabNewsActivity's update
 * check): the start ad, ad details, the server address, news classes, areas, categories, the
 * featured shops, the log-in, a buyer's coupon records and the current revision. State:
 * seed/start.json.
 */
class StartRoutes {

	static void register(PortalServer s) {
		s.data.seed("start");
		s.route("mobile/LoadingAdvert.do", q -> loadingAdvert(s, q));
		s.route("mobile/Advert.do", q -> advert(s, q));
		s.route("mobile/getParameterconfig.do", q -> {
			JsonObject o = new JsonObject();
			o.addProperty("targeturl", s.url());
			return o.toString();
		});
		s.route("mobile/infoclassList.do", q -> newsClasses(s));
		s.route("androidxml.do", q -> areas(s, q));
		s.route("catexml.do", q -> categories(s, q));
		s.route("youzhenxml.do", q -> featuredShops(s, q));
		s.route("androidlogin.do", q -> login(s, q));
		s.route("mobile/allRecordsForBuyer.do", q -> buyerRecords(s, q));
		s.route("mobile/getRevision.do", q -> revision(s));
	}

	private static JsonArray list(PortalServer s, String name) {
		return s.data.list("start", name);
	}

	/** The start ads for the member's county (mid) and those for every county. */
	private static String loadingAdvert(PortalServer s, Req q) {
		JsonObject member = s.data.member(q.param("mid"));
		JsonObject county = member == null ? null : countyOf(s, text(member, "areaid"));
		JsonArray out = new JsonArray();
		for (JsonObject ad : Data.where(list(s, "ads"), "place", "loading")) {
			String area = text(ad, "areaid");
			if (area.isEmpty() || area.equals(text(county, "id"))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", text(ad, "id"));
				o.addProperty("picUrl", s.upload(text(ad, "pic")));
				out.add(o);
			}
		}
		return out.toString();
	}

	private static String advert(PortalServer s, Req q) {
		JsonObject ad = find(list(s, "ads"), "id", q.param("adid"));
		if (ad == null) {
			return Data.result(false, "广告不存在");
		}
		JsonObject o = new JsonObject();
		for (String key : new String[] { "layoutType", "shopId", "content", "paperid", "url" }) {
			o.addProperty(key, text(ad, key));
		}
		return Data.inList(o);
	}

	private static String newsClasses(PortalServer s) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(s, "newsClasses")) {
			JsonObject o = new JsonObject();
			o.addProperty("infoclassid", text(obj(e), "id"));
			o.addProperty("infoclassname", text(obj(e), "name"));
			out.add(o);
		}
		return out.toString();
	}

	/** The counties, as &lt;city&gt; elements. */
	private static String areas(PortalServer s, Req q) {
		StringBuilder x = xml(q, "areas");
		for (JsonElement e : list(s, "areas")) {
			x.append("<city>");
			tag(x, "id", text(obj(e), "id"));
			tag(x, "name", text(obj(e), "name"));
			x.append("</city>");
		}
		return x.append("</areas>").toString();
	}

	/** Top-level categories, or all of them with isAll=1. */
	private static String categories(PortalServer s, Req q) {
		boolean all = "1".equals(q.param("isAll"));
		StringBuilder x = xml(q, "cates");
		for (JsonElement e : list(s, "categories")) {
			JsonObject c = obj(e);
			if (all || text(c, "pid").equals("0")) {
				x.append("<cate>");
				tag(x, "id", text(c, "id"));
				tag(x, "name", text(c, "name"));
				if (c.has("icon")) {
					tag(x, "icon", s.upload(text(c, "icon")));
				}
				tag(x, "pid", text(c, "pid"));
				x.append("</cate>");
			}
		}
		return x.append("</cates>").toString();
	}

	/** The shops marked featured. */
	private static String featuredShops(PortalServer s, Req q) {
		StringBuilder x = xml(q, "shops");
		for (JsonObject shop : Data.where(list(s, "shops"), "featured", "true")) {
			x.append("<shop>");
			tag(x, "id", text(shop, "id"));
			tag(x, "name", text(shop, "name"));
			tag(x, "url", text(shop, "url"));
			tag(x, "logo", s.upload(text(shop, "logo")));
			x.append("</shop>");
		}
		return x.append("</shops>").toString();
	}

	/**
	 * Checks the password against the member named username; on success answers the member with
	 * lognum, the number of earlier log-ins, and counts this one.
	 */
	private static String login(PortalServer s, Req q) {
		JsonObject m = find(list(s, "members"), "username", q.param("username"));
		JsonObject o = new JsonObject();
		if (m == null) {
			o.addProperty("msg", "用户名不存在");
			return o.toString();
		}
		if (!text(m, "password").equals(q.param("password"))) {
			o.addProperty("msg", "密码错误");
			return o.toString();
		}
		int lognum = m.get("lognum").getAsInt();
		m.addProperty("lognum", lognum + 1);
		o.addProperty("msg", "true");
		o.addProperty("lognum", String.valueOf(lognum));
		for (String key : new String[] { "id", "realname", "username", "nickname", "iccard", "email", "address", "tell", "sex", "cardno" }) {
			o.addProperty(key, text(m, key));
		}
		for (String key : new String[] { "status", "type", "shopid", "logo" }) {
			o.add(key, m.get(key));
		}
		// area is the member's township, parentarea its county.
		JsonObject county = countyOf(s, text(m, "areaid"));
		JsonObject area = new JsonObject();
		if (county != null) {
			JsonObject township = find(county.getAsJsonArray("townships"), "id", text(m, "areaid"));
			area = idName(township == null ? county : township);
			o.add("parentarea", idName(county));
		}
		o.add("area", area);
		return o.toString();
	}

	/** The coupon records of memberid, each with its shop's details. */
	private static String buyerRecords(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		for (JsonObject r : Data.where(list(s, "records"), "memberid", q.param("memberid"))) {
			out.add(withShop(s, r));
		}
		return out.toString();
	}

	/** A copy of a coupon record with its shop's name, address, introduction and phone. */
	static JsonObject withShop(PortalServer s, JsonObject record) {
		JsonObject o = record.deepCopy();
		JsonObject shop = find(list(s, "shops"), "id", text(record, "shopid"));
		for (String key : new String[] { "name", "address", "info", "tell" }) {
			o.addProperty("shop" + key, text(shop, key));
		}
		return o;
	}

	private static String revision(PortalServer s) {
		JsonObject r = s.data.get("start").getAsJsonObject("revision");
		JsonObject o = new JsonObject();
		o.add("versionCode", r.get("versionCode"));
		o.add("versionName", r.get("versionName"));
		o.addProperty("apkUrl", s.upload(text(r, "apk")));
		o.add("changeLog", r.get("changeLog"));
		return o.toString();
	}

	/** The county that is areaid or holds the township areaid, or null. */
	private static JsonObject countyOf(PortalServer s, String areaid) {
		for (JsonElement e : list(s, "areas")) {
			JsonObject county = obj(e);
			if (text(county, "id").equals(areaid) || find(county.getAsJsonArray("townships"), "id", areaid) != null) {
				return county;
			}
		}
		return null;
	}

	private static JsonObject idName(JsonObject a) {
		JsonObject o = new JsonObject();
		o.add("id", a.get("id"));
		o.add("name", a.get("name"));
		return o;
	}

	private static StringBuilder xml(Req q, String root) {
		q.type("text/xml;charset=UTF-8");
		return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><").append(root).append('>');
	}

	private static void tag(StringBuilder x, String name, String value) {
		x.append('<').append(name).append('>')
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}
}

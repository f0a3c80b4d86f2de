package portal;

import static portal.Data.find;
import static portal.Data.millis;
import static portal.Data.now;
import static portal.Data.obj;
import static portal.Data.result;
import static portal.Data.text;
import static portal.Data.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The portal stand-in's answers for shops, search, comments, coupons, products, bookings, follows, my shop.
 * Shops, members, areas, categories and coupon records are start.json's, coupon activities
 * ticket.json's; bookings go to the member area's orders. State: seed/shop.json (shop details,
 * comments, offers, products, shop coupons, follows, album).
 */
class ShopRoutes {

	private static final int SHOP_PAGE = 5;
	private static final int PAGE = 10;

	static void register(PortalServer s) {
		s.data.seed("shop");
		s.route("mobile/searchShopList.do", q -> search(s, q));
		s.route("webapp/site/shopselect/index.html", q -> search(s, q));
		s.route("webapp/site/shopselectlist.do", q -> search(s, q));
		s.route("mobile/showshop.do", q -> showShop(s, q));
		s.route("mobile/toshowshopcomment.do", q -> comments(s, q));
		s.route("mobile/doshowmembercomment.do", q -> addComment(s, q));
		s.route("mobile/toattention.do", q -> follow(s, q));
		s.route("mobile/myattention.do", q -> follows(s, q));
		s.route("mobile/attentiondelete.do", q -> unfollow(s, q));
		s.route("mobile/getShopCoupon.do", q -> shopCoupons(s, q));
		s.route("mobile/sendShopCoupon.do", q -> claimCoupon(s, q));
		s.route("mobile/showshopproduct.do", q -> products(s, q));
		s.route("mobile/doorderreserve.do", q -> book(s, q));
		s.route("mobile/shop/toshowshopalbumlist.do", q -> album(s, q));
		s.route("mobile/shop/uploadshopalbum.do", q -> upload(s, q));
	}

	private static JsonArray list(PortalServer s, String name) {
		return s.data.list("shop", name);
	}

	/** The rows of list name for the shop. */
	private static List<JsonObject> of(PortalServer s, String name, String shopid) {
		return where(list(s, name), "shopid", shopid);
	}

	private static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static JsonObject shop(PortalServer s, String id) {
		return find(s.data.list("start", "shops"), "id", id);
	}

	/** Baidu-style "longitude,latitude", or "null" for a shop with no place. */
	private static String position(JsonObject shop) {
		return shop.has("lng") ? text(shop, "lng") + "," + text(shop, "lat") : "null";
	}

	/** Shops by area (county), category (itself or its parent), keyword (name, address, introduction), sorted and paged. */
	private static String search(PortalServer s, Req q) {
		String area = String.valueOf((long) num(q.text("areaId")));
		String cate = String.valueOf((long) num(q.text("categoryId")));
		String key = q.text("keyWord");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.list("start", "shops")) {
			JsonObject shop = obj(e);
			JsonObject c = find(s.data.list("start", "categories"), "id", text(shop, "categoryid"));
			boolean inCate = cate.equals("0") || cate.equals(text(shop, "categoryid")) || cate.equals(text(c, "pid"));
			boolean hasKey = (text(shop, "name") + "\n" + text(shop, "address") + "\n" + text(shop, "info")).contains(key);
			if ((area.equals("0") || area.equals(text(shop, "areaid"))) && inCate && hasKey) {
				found.add(shop);
			}
		}
		sort(s, found, q.text("sortType"), num(q.text("latitude")), num(q.text("longitude")));
		JsonArray out = new JsonArray();
		for (JsonObject shop : Data.page(found, q, SHOP_PAGE)) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "id", "name", "tell", "url" }) {
				o.add(k, shop.get(k));
			}
			o.addProperty("logo", s.upload(text(shop, "logo")));
			o.addProperty("adderss", text(shop, "address"));
			o.addProperty("position", position(shop));
			out.add(o);
		}
		return out.toString();
	}

	/** 1 offers, 2 nearest to (lat, lng), 3 best rated, 4 most followed and commented; otherwise as listed. */
	private static void sort(PortalServer s, List<JsonObject> shops, String type, double lat, double lng) {
		Collections.sort(shops, Comparator.comparingDouble((JsonObject shop) -> {
			String id = text(shop, "id");
			List<JsonObject> comments = of(s, "comments", id);
			switch (type) {
			case "1":
				return -of(s, "favours", id).size() - of(s, "coupons", id).size();
			case "2":
				return shop.has("lng") ? Math.hypot(num(text(shop, "lat")) - lat, (num(text(shop, "lng")) - lng) * Math.cos(Math.toRadians(lat))) : Double.MAX_VALUE;
			case "3":
				double sum = 0;
				for (JsonObject c : comments) {
					sum += num(text(c, "score"));
				}
				return comments.isEmpty() ? 0 : -sum / comments.size();
			case "4":
				return -(where(of(s, "attentions", id), "status", "1").size() + comments.size());
			default:
				return 0;
			}
		}));
	}

	/** The shop, then its comments (newest first) and offers, each marked by "msg". Unknown shop: 404. */
	private static String showShop(PortalServer s, Req q) {
		JsonObject shop = shop(s, q.param("shopid"));
		if (shop == null) {
			return null;
		}
		String id = text(shop, "id");
		JsonObject d = find(list(s, "details"), "shopid", id);
		d = d == null ? new JsonObject() : d;
		JsonObject o = new JsonObject();
		o.addProperty("msg", "shop");
		o.add("id", shop.get("id"));
		for (String key : new String[] { "name", "tell", "info", "address", "logo", "areaid", "categoryid" }) {
			o.addProperty(key, text(shop, key));
		}
		o.addProperty("memberid", (long) num(text(shop, "memberid")));
		for (String key : new String[] { "square", "slogan", "qq", "landmark", "remark" }) {
			o.addProperty(key, text(d, key));
		}
		o.addProperty("position", position(shop));
		o.addProperty("createtime", millis(text(d, "createtime")));
		o.addProperty("status", d.has("status") ? d.get("status").getAsInt() : 1);
		o.addProperty("isCouponShop", !of(s, "coupons", id).isEmpty());
		JsonArray out = new JsonArray();
		out.add(o);
		for (JsonObject c : commentsOf(s, id)) {
			c.addProperty("msg", "comment");
			out.add(c);
		}
		for (JsonObject f : of(s, "favours", id)) {
			JsonObject x = new JsonObject();
			x.addProperty("msg", "favour");
			for (String key : new String[] { "id", "shopid", "title", "content", "remark" }) {
				x.add(key, f.get(key));
			}
			for (String key : new String[] { "createtime", "starttime", "stoptime" }) {
				x.addProperty(key, millis(text(f, key)));
			}
			out.add(x);
		}
		return out.toString();
	}

	/** A shop's comments, newest first, each with the commenter's nickname (or user name). */
	private static List<JsonObject> commentsOf(PortalServer s, String shopid) {
		List<JsonObject> all = of(s, "comments", shopid);
		Collections.reverse(all);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : all) {
			JsonObject m = s.data.member(text(c, "memberid"));
			JsonObject o = new JsonObject();
			for (String key : new String[] { "id", "memberid", "content", "score" }) {
				o.add(key, c.get(key));
			}
			o.addProperty("username", Data.nameOf(m));
			o.addProperty("createtime", millis(text(c, "createtime")));
			out.add(o);
		}
		return out;
	}

	private static String comments(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		Data.page(commentsOf(s, q.text("shopid")), q, PAGE).forEach(out::add);
		return out.toString();
	}

	/** A member rates (1 to 5) and comments on a shop. */
	private static String addComment(PortalServer s, Req q) {
		JsonObject m = s.data.member(q.param("memberid"));
		JsonObject shop = shop(s, q.param("shopid"));
		int score = (int) num(q.text("score"));
		String content = q.text("content");
		if (m == null || shop == null) {
			return result(false, m == null ? "请先登录" : "店铺不存在");
		}
		if (content.isEmpty() || score < 1 || score > 5) {
			return result(false, content.isEmpty() ? "评论内容不能为空" : "评分应为1到5星");
		}
		JsonArray comments = list(s, "comments");
		JsonObject c = new JsonObject();
		c.addProperty("id", Data.nextId(comments, "id"));
		c.add("shopid", shop.get("id"));
		c.add("memberid", m.get("id"));
		c.addProperty("score", score);
		c.addProperty("content", content);
		c.addProperty("createtime", now("yyyy-MM-dd HH:mm:ss"));
		comments.add(c);
		return result(true, null);
	}

	/** A member follows a shop, again if the follow was cancelled; a second follow is refused. */
	private static String follow(PortalServer s, Req q) {
		JsonObject m = s.data.member(q.param("memberid"));
		JsonObject shop = shop(s, q.param("shopid"));
		if (m == null || shop == null) {
			return result(false, m == null ? "请先登录" : "店铺不存在");
		}
		JsonArray follows = list(s, "attentions");
		JsonObject a = find(where(follows, "memberid", text(m, "id")), "shopid", text(shop, "id"));
		if (a == null) {
			a = new JsonObject();
			a.addProperty("id", Data.nextId(follows, "id"));
			a.add("memberid", m.get("id"));
			a.add("shopid", shop.get("id"));
			follows.add(a);
		} else if (text(a, "status").equals("1")) {
			return result(false, "您已关注过该店铺");
		}
		a.addProperty("status", 1);
		a.addProperty("createtime", now("yyyy-MM-dd HH:mm:ss"));
		return result(true, null);
	}

	/** A member's follows (status 1 following, 2 cancelled), each with its shop and latest offer. */
	private static String follows(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		for (JsonObject a : Data.page(where(list(s, "attentions"), "memberid", q.text("memberid")), q, PAGE)) {
			JsonObject shop = shop(s, text(a, "shopid"));
			List<JsonObject> favours = of(s, "favours", text(a, "shopid"));
			JsonObject o = new JsonObject();
			for (String key : new String[] { "id", "memberid", "status" }) {
				o.add(key, a.get(key));
			}
			o.addProperty("createtime", millis(text(a, "createtime")));
			o.addProperty("shopid", text(a, "shopid"));
			o.addProperty("shopLogo", text(shop, "logo"));
			o.addProperty("shopName", text(shop, "name"));
			o.addProperty("favourTitle", favours.isEmpty() ? "" : text(favours.get(favours.size() - 1), "title"));
			o.addProperty("remark", "");
			o.addProperty("refid", text(a, "shopid"));
			o.addProperty("label", "");
			out.add(o);
		}
		return out.toString();
	}

	private static String unfollow(PortalServer s, Req q) {
		JsonObject a = find(list(s, "attentions"), "id", q.param("aid"));
		boolean following = text(a, "status").equals("1");
		if (following) {
			a.addProperty("status", 2);
		}
		return result(following, null);
	}

	/** The shop's coupons: each a number of tickets of a cash-ticket activity (ticket.json), dates in milliseconds. */
	private static String shopCoupons(PortalServer s, Req q) {
		JsonObject shop = shop(s, q.param("shopid"));
		if (shop == null) {
			return result(false, "店铺不存在");
		}
		JsonArray coupons = new JsonArray();
		for (JsonObject c : of(s, "coupons", text(shop, "id"))) {
			JsonObject a = find(s.data.list("ticket", "activities"), "id", text(c, "couponactivityid"));
			JsonObject o = new JsonObject();
			o.addProperty("shopcouponid", text(c, "shopcouponid"));
			o.addProperty("couponactivityid", text(c, "couponactivityid"));
			for (String key : new String[] { "title", "giftprice", "startdate", "enddate" }) {
				o.addProperty(key, text(a, key));
			}
			coupons.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("isHasCoupon", String.valueOf(coupons.size() > 0));
		o.add("shopcoupondateList", coupons);
		return Data.inList(o);
	}

	/**
	 * One ticket of a shop's coupon to a member, once an activity, while any are left: it joins the
	 * member's cash-ticket records (start.json).
	 */
	private static String claimCoupon(PortalServer s, Req q) {
		JsonObject m = s.data.member(q.param("memberid"));
		JsonObject c = find(list(s, "coupons"), "shopcouponid", q.param("shopcouponid"));
		JsonObject a = find(s.data.list("ticket", "activities"), "id", text(c, "couponactivityid"));
		if (m == null || a == null || !text(c, "couponactivityid").equals(q.param("couponactivityid"))) {
			return result(false, m == null ? "请先登录" : "优惠券不存在");
		}
		JsonArray records = s.data.list("start", "records");
		if (find(where(records, "memberid", text(m, "id")), "activityid", text(a, "id")) != null) {
			return result(false, "您已领取过该优惠券");
		}
		if (c.get("left").getAsInt() <= 0) {
			return result(false, "优惠券已领完");
		}
		c.addProperty("left", c.get("left").getAsInt() - 1);
		long id = Data.nextId(records, "id");
		JsonObject r = new JsonObject();
		r.addProperty("id", String.valueOf(id));
		r.addProperty("memberid", text(m, "id"));
		r.addProperty("code", String.format("8801%06d", id));
		r.addProperty("createtime", now("yyyy-MM-dd HH:mm:ss"));
		r.addProperty("isused", "0");
		r.addProperty("value", text(a, "giftprice"));
		r.addProperty("activityid", text(a, "id"));
		for (String key : new String[] { "title", "info", "startdate", "enddate" }) {
			r.addProperty("activity" + key, text(a, key));
		}
		r.addProperty("giftname", text(a, "giftname"));
		r.addProperty("giftprice", text(a, "giftprice"));
		r.addProperty("giftinfo", text(a, "info"));
		r.addProperty("shopid", text(a, "shopid"));
		for (String key : new String[] { "giftid", "giftremark", "remark", "result", "checktime" }) {
			r.addProperty(key, "");
		}
		r.add("configtype", a.get("configtype"));
		r.addProperty("isnew", 1);
		records.add(r);
		return result(true, "领取成功");
	}

	/** A page of a shop's products; the first page also names its product classes. */
	private static String products(PortalServer s, Req q) {
		String shopid = q.text("shopid");
		JsonArray out = new JsonArray();
		for (JsonObject p : Data.page(of(s, "products", shopid), q, PAGE)) {
			JsonObject o = new JsonObject();
			o.addProperty("msg", "product");
			for (String key : new String[] { "id", "name", "status", "info", "classid", "photo" }) {
				o.add(key, p.get(key));
			}
			String photo = text(p, "photo").isEmpty() ? "" : s.upload(text(p, "photo"));
			o.addProperty("shareUrl", photo);
			o.addProperty("icon", photo);
			out.add(o);
		}
		if (Data.pageNo(q) == 1) {
			for (JsonObject c : of(s, "proclasses", shopid)) {
				JsonObject o = new JsonObject();
				o.addProperty("msg", "proclass");
				o.add("id", c.get("id"));
				o.add("name", c.get("name"));
				out.add(o);
			}
		}
		return out.toString();
	}

	/** A member books a visit to a shop (not their own): a new order, in progress, among the member area's orders. */
	private static String book(PortalServer s, Req q) {
		JsonObject m = s.data.member(q.param("memberid"));
		JsonObject shop = shop(s, q.param("shopid"));
		if (m == null || shop == null) {
			return result(false, m == null ? "请先登录" : "店铺不存在");
		}
		if (text(shop, "memberid").equals(text(m, "id"))) {
			return result(false, "不能预约自己的店铺");
		}
		String linkman = q.text("linkman");
		String phone = q.text("phone");
		if (linkman.isEmpty() || phone.isEmpty()) {
			return result(false, linkman.isEmpty() ? "联系人不能为空" : "联系方式不能为空");
		}
		JsonArray orders = s.data.list("member", "orders");
		JsonObject o = new JsonObject();
		o.addProperty("orderNo", Data.nextId(orders, "orderNo"));
		o.add("memberid", m.get("id"));
		o.add("shopid", shop.get("id"));
		o.addProperty("linkman", linkman);
		o.addProperty("phone", phone);
		o.addProperty("message", q.text("message"));
		o.addProperty("remark", q.text("remark"));
		o.addProperty("status", 0);
		o.addProperty("money", "");
		o.addProperty("createtime", System.currentTimeMillis());
		orders.add(o);
		return result(true, null);
	}

	/** A page of a shop's album, newest first, as a JSON text in "msg". */
	private static String album(PortalServer s, Req q) {
		JsonObject shop = shop(s, q.param("id"));
		if (shop == null) {
			return result(false, "店铺不存在");
		}
		List<JsonObject> all = of(s, "album", text(shop, "id"));
		Collections.reverse(all);
		JsonArray photos = new JsonArray();
		for (JsonObject p : Data.page(all, q, PAGE)) {
			JsonObject o = new JsonObject();
			o.add("id", p.get("id"));
			o.add("filepath", p.get("filepath"));
			o.addProperty("createtime", millis(text(p, "createtime")));
			o.addProperty("shoplogo", s.upload(text(shop, "logo")));
			o.add("shopname", shop.get("name"));
			photos.add(o);
		}
		return result(true, photos.toString());
	}

	/** Adds each uploaded imgFile to the shop's album; the files are then served under upload/. */
	private static String upload(PortalServer s, Req q) {
		JsonObject shop = shop(s, q.param("id"));
		if (shop == null || q.files("imgFile").isEmpty()) {
			return result(false, shop == null ? "店铺不存在" : "请选择照片");
		}
		JsonArray album = list(s, "album");
		for (Req.Part f : q.files("imgFile")) {
			long id = Data.nextId(album, "id");
			String name = "album_" + id + (f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.')) : "");
			s.data.putFile(name, f.bytes);
			JsonObject p = new JsonObject();
			p.addProperty("id", id);
			p.add("shopid", shop.get("id"));
			p.addProperty("filepath", name);
			p.addProperty("createtime", now("yyyy-MM-dd HH:mm:ss"));
			album.add(p);
		}
		return result(true, null);
	}
}

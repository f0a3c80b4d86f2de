package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The portal's answers for shops, search, comments, coupons, products, bookings, follows, my shop (issue 10).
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

	private static JsonArray list(PortalServer s, String area, String name) {
		return s.data.get(area).getAsJsonArray(name);
	}

	private static String text(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static int page(Req q) {
		return Math.max(1, (int) num(q.param("page")));
	}

	/** The rows of the given page (from 1) of size rows each. */
	private static <T> List<T> slice(List<T> all, int page, int size) {
		int from = Math.min(all.size(), (page - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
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

	private static long nextId(JsonArray list, String key) {
		long max = 0;
		for (JsonElement e : list) {
			max = Math.max(max, (long) num(text(e.getAsJsonObject(), key)));
		}
		return max + 1;
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** Milliseconds of a "yyyy-MM-dd[ HH:mm:ss]" text in this machine's zone, 0 for none. */
	private static long ms(String time) {
		try {
			return new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** [{"result": "true"|"false", "msg": msg}] */
	private static String result(boolean ok, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", String.valueOf(ok));
		o.addProperty("msg", msg);
		JsonArray out = new JsonArray();
		out.add(o);
		return out.toString();
	}

	private static JsonObject shop(PortalServer s, String id) {
		return Data.find(list(s, "start", "shops"), "id", String.valueOf((long) num(id)));
	}

	private static JsonObject member(PortalServer s, String id) {
		return Data.find(list(s, "start", "members"), "id", String.valueOf((long) num(id)));
	}

	private static String logo(PortalServer s, JsonObject shop) {
		return text(shop, "logo").isEmpty() ? "" : s.url() + "upload/" + text(shop, "logo");
	}

	/** Baidu-style "longitude,latitude", or "null" for a shop with no place. */
	private static String position(JsonObject shop) {
		return shop.has("lng") ? text(shop, "lng") + "," + text(shop, "lat") : "null";
	}

	/** Shops by area (county), category (itself or its parent), keyword (name, address, introduction), sorted and paged. */
	private static String search(PortalServer s, Req q) {
		String area = String.valueOf((long) num(q.param("areaId")));
		String cate = String.valueOf((long) num(q.param("categoryId")));
		String key = q.param("keyWord") == null ? "" : q.param("keyWord").trim();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : list(s, "start", "shops")) {
			JsonObject shop = e.getAsJsonObject();
			JsonObject c = Data.find(list(s, "start", "categories"), "id", text(shop, "categoryid"));
			boolean inCate = cate.equals("0") || cate.equals(text(shop, "categoryid")) || c != null && cate.equals(text(c, "pid"));
			boolean hasKey = key.isEmpty() || (text(shop, "name") + "\n" + text(shop, "address") + "\n" + text(shop, "info")).contains(key);
			if ((area.equals("0") || area.equals(text(shop, "areaid"))) && inCate && hasKey) {
				found.add(shop);
			}
		}
		sort(s, found, (int) num(q.param("sortType")), num(q.param("latitude")), num(q.param("longitude")));
		JsonArray out = new JsonArray();
		for (JsonObject shop : slice(found, page(q), SHOP_PAGE)) {
			JsonObject o = new JsonObject();
			o.add("id", shop.get("id"));
			o.addProperty("name", text(shop, "name"));
			o.addProperty("tell", text(shop, "tell"));
			o.addProperty("url", text(shop, "url"));
			o.addProperty("logo", logo(s, shop));
			o.addProperty("adderss", text(shop, "address"));
			o.addProperty("position", position(shop));
			out.add(o);
		}
		return out.toString();
	}

	/** 1 offers, 2 nearest to (lat, lng), 3 best rated, 4 most followed and commented; otherwise as listed. */
	private static void sort(final PortalServer s, List<JsonObject> shops, final int type, final double lat, final double lng) {
		Collections.sort(shops, Comparator.comparingDouble((JsonObject shop) -> {
			String id = text(shop, "id");
			List<JsonObject> comments = where(list(s, "shop", "comments"), "shopid", id);
			switch (type) {
			case 1:
				return -where(list(s, "shop", "favours"), "shopid", id).size() - where(list(s, "shop", "coupons"), "shopid", id).size();
			case 2:
				return shop.has("lng") ? Math.hypot(num(text(shop, "lat")) - lat, (num(text(shop, "lng")) - lng) * Math.cos(Math.toRadians(lat))) : Double.MAX_VALUE;
			case 3:
				double sum = 0;
				for (JsonObject c : comments) {
					sum += num(text(c, "score"));
				}
				return comments.isEmpty() ? 0 : -sum / comments.size();
			case 4:
				int followers = 0;
				for (JsonObject a : where(list(s, "shop", "attentions"), "shopid", id)) {
					followers += text(a, "status").equals("1") ? 1 : 0;
				}
				return -(followers + comments.size());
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
		JsonObject d = Data.find(list(s, "shop", "details"), "shopid", id);
		d = d == null ? new JsonObject() : d;
		JsonObject o = new JsonObject();
		o.addProperty("msg", "shop");
		o.add("id", shop.get("id"));
		for (String key : new String[] { "name", "tell", "info", "address" }) {
			o.addProperty(key, text(shop, key));
		}
		for (String key : new String[] { "square", "slogan", "qq", "landmark", "remark" }) {
			o.addProperty(key, text(d, key));
		}
		o.addProperty("logo", text(shop, "logo"));
		o.addProperty("position", position(shop));
		o.addProperty("createtime", ms(text(d, "createtime")));
		o.addProperty("status", d.has("status") ? d.get("status").getAsInt() : 1);
		o.addProperty("areaid", text(shop, "areaid"));
		o.addProperty("categoryid", text(shop, "categoryid"));
		o.addProperty("memberid", (long) num(text(shop, "memberid")));
		o.addProperty("isCouponShop", !where(list(s, "shop", "coupons"), "shopid", id).isEmpty());
		JsonArray out = new JsonArray();
		out.add(o);
		for (JsonElement c : commentsOf(s, id)) {
			c.getAsJsonObject().addProperty("msg", "comment");
			out.add(c);
		}
		for (JsonObject f : where(list(s, "shop", "favours"), "shopid", id)) {
			JsonObject x = new JsonObject();
			x.addProperty("msg", "favour");
			x.add("id", f.get("id"));
			x.add("shopid", f.get("shopid"));
			for (String key : new String[] { "title", "content", "remark" }) {
				x.addProperty(key, text(f, key));
			}
			for (String key : new String[] { "createtime", "starttime", "stoptime" }) {
				x.addProperty(key, ms(text(f, key)));
			}
			out.add(x);
		}
		return out.toString();
	}

	/** A shop's comments, newest first, each with the commenter's nickname (or user name). */
	private static JsonArray commentsOf(PortalServer s, String shopid) {
		List<JsonObject> all = where(list(s, "shop", "comments"), "shopid", shopid);
		Collections.reverse(all);
		JsonArray out = new JsonArray();
		for (JsonObject c : all) {
			JsonObject m = member(s, text(c, "memberid"));
			JsonObject o = new JsonObject();
			o.add("id", c.get("id"));
			o.add("memberid", c.get("memberid"));
			o.addProperty("username", m == null ? "" : text(m, text(m, "nickname").isEmpty() ? "username" : "nickname"));
			o.addProperty("createtime", ms(text(c, "createtime")));
			o.addProperty("content", text(c, "content"));
			o.add("score", c.get("score"));
			out.add(o);
		}
		return out;
	}

	private static String comments(PortalServer s, Req q) {
		List<JsonElement> all = new ArrayList<JsonElement>();
		commentsOf(s, String.valueOf((long) num(q.param("shopid")))).forEach(all::add);
		JsonArray out = new JsonArray();
		slice(all, page(q), PAGE).forEach(out::add);
		return out.toString();
	}

	/** A member rates (1 to 5) and comments on a shop. */
	private static String addComment(PortalServer s, Req q) {
		JsonObject m = member(s, q.param("memberid"));
		JsonObject shop = shop(s, q.param("shopid"));
		int score = (int) num(q.param("score"));
		String content = q.param("content") == null ? "" : q.param("content").trim();
		if (m == null || shop == null) {
			return result(false, m == null ? "请先登录" : "店铺不存在");
		}
		if (content.isEmpty() || score < 1 || score > 5) {
			return result(false, content.isEmpty() ? "评论内容不能为空" : "评分应为1到5星");
		}
		JsonArray comments = list(s, "shop", "comments");
		JsonObject c = new JsonObject();
		c.addProperty("id", nextId(comments, "id"));
		c.add("shopid", shop.get("id"));
		c.add("memberid", m.get("id"));
		c.addProperty("score", score);
		c.addProperty("content", content);
		c.addProperty("createtime", now("yyyy-MM-dd HH:mm:ss"));
		comments.add(c);
		return result(true, "评论成功");
	}

	/** A member follows a shop, again if the follow was cancelled; a second follow is refused. */
	private static String follow(PortalServer s, Req q) {
		JsonObject m = member(s, q.param("memberid"));
		JsonObject shop = shop(s, q.param("shopid"));
		if (m == null || shop == null) {
			return result(false, m == null ? "请先登录" : "店铺不存在");
		}
		JsonArray follows = list(s, "shop", "attentions");
		for (JsonObject a : where(follows, "memberid", text(m, "id"))) {
			if (text(a, "shopid").equals(text(shop, "id"))) {
				if (text(a, "status").equals("1")) {
					return result(false, "您已关注过该店铺");
				}
				a.addProperty("status", 1);
				a.addProperty("createtime", now("yyyy-MM-dd HH:mm:ss"));
				return result(true, "关注成功");
			}
		}
		JsonObject a = new JsonObject();
		a.addProperty("id", nextId(follows, "id"));
		a.add("memberid", m.get("id"));
		a.add("shopid", shop.get("id"));
		a.addProperty("status", 1);
		a.addProperty("createtime", now("yyyy-MM-dd HH:mm:ss"));
		follows.add(a);
		return result(true, "关注成功");
	}

	/** A member's follows (status 1 following, 2 cancelled), each with its shop and latest offer. */
	private static String follows(PortalServer s, Req q) {
		List<JsonObject> mine = where(list(s, "shop", "attentions"), "memberid", String.valueOf((long) num(q.param("memberid"))));
		JsonArray out = new JsonArray();
		for (JsonObject a : slice(mine, page(q), PAGE)) {
			JsonObject shop = shop(s, text(a, "shopid"));
			List<JsonObject> favours = where(list(s, "shop", "favours"), "shopid", text(a, "shopid"));
			JsonObject o = new JsonObject();
			o.add("id", a.get("id"));
			o.add("memberid", a.get("memberid"));
			o.addProperty("createtime", ms(text(a, "createtime")));
			o.addProperty("shopid", text(a, "shopid"));
			o.addProperty("shopLogo", shop == null ? "" : text(shop, "logo"));
			o.addProperty("shopName", shop == null ? "" : text(shop, "name"));
			o.addProperty("favourTitle", favours.isEmpty() ? "" : text(favours.get(favours.size() - 1), "title"));
			o.addProperty("remark", "");
			o.addProperty("refid", text(a, "shopid"));
			o.add("status", a.get("status"));
			o.addProperty("label", "");
			out.add(o);
		}
		return out.toString();
	}

	private static String unfollow(PortalServer s, Req q) {
		JsonObject a = Data.find(list(s, "shop", "attentions"), "id", String.valueOf((long) num(q.param("aid"))));
		if (a == null || !text(a, "status").equals("1")) {
			return result(false, "没有该关注");
		}
		a.addProperty("status", 2);
		return result(true, "取消成功");
	}

	/** The shop's coupons: each a number of tickets of a cash-ticket activity (ticket.json), dates in milliseconds. */
	private static String shopCoupons(PortalServer s, Req q) {
		JsonObject shop = shop(s, q.param("shopid"));
		if (shop == null) {
			return result(false, "店铺不存在");
		}
		JsonArray coupons = new JsonArray();
		for (JsonObject c : where(list(s, "shop", "coupons"), "shopid", text(shop, "id"))) {
			JsonObject a = Data.find(list(s, "ticket", "activities"), "id", text(c, "couponactivityid"));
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
		JsonArray out = new JsonArray();
		out.add(o);
		return out.toString();
	}

	/**
	 * One ticket of a shop's coupon to a member, once an activity, while any are left: it joins the
	 * member's cash-ticket records (start.json).
	 */
	private static String claimCoupon(PortalServer s, Req q) {
		JsonObject m = member(s, q.param("memberid"));
		JsonObject c = Data.find(list(s, "shop", "coupons"), "shopcouponid", String.valueOf((long) num(q.param("shopcouponid"))));
		JsonObject a = Data.find(list(s, "ticket", "activities"), "id", text(c, "couponactivityid"));
		if (m == null || a == null || !text(c, "couponactivityid").equals(q.param("couponactivityid"))) {
			return result(false, m == null ? "请先登录" : "优惠券不存在");
		}
		JsonArray records = list(s, "start", "records");
		for (JsonObject r : where(records, "memberid", text(m, "id"))) {
			if (text(r, "activityid").equals(text(a, "id"))) {
				return result(false, "您已领取过该优惠券");
			}
		}
		if (c.get("left").getAsInt() <= 0) {
			return result(false, "优惠券已领完");
		}
		c.addProperty("left", c.get("left").getAsInt() - 1);
		long id = nextId(records, "id");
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
		r.addProperty("giftid", "");
		r.addProperty("giftname", text(a, "giftname"));
		r.addProperty("giftprice", text(a, "giftprice"));
		r.addProperty("giftinfo", text(a, "info"));
		r.addProperty("shopid", text(a, "shopid"));
		for (String key : new String[] { "giftremark", "remark", "result", "checktime", "info" }) {
			r.addProperty(key, "");
		}
		r.add("configtype", a.get("configtype"));
		r.addProperty("isnew", 1);
		records.add(r);
		return result(true, "领取成功");
	}

	/** A page of a shop's products; the first page also names its product classes. */
	private static String products(PortalServer s, Req q) {
		String shopid = String.valueOf((long) num(q.param("shopid")));
		JsonArray out = new JsonArray();
		for (JsonObject p : slice(where(list(s, "shop", "products"), "shopid", shopid), page(q), PAGE)) {
			String photo = text(p, "photo");
			JsonObject o = new JsonObject();
			o.addProperty("msg", "product");
			for (String key : new String[] { "id", "name", "status", "info", "classid" }) {
				o.add(key, p.get(key));
			}
			o.add("photo", photo.isEmpty() ? JsonNull.INSTANCE : p.get("photo"));
			o.addProperty("shareUrl", photo.isEmpty() ? "" : s.url() + "upload/" + photo);
			o.addProperty("icon", photo.isEmpty() ? "" : s.url() + "upload/" + photo);
			out.add(o);
		}
		if (page(q) == 1) {
			for (JsonObject c : where(list(s, "shop", "proclasses"), "shopid", shopid)) {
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
		JsonObject m = member(s, q.param("memberid"));
		JsonObject shop = shop(s, q.param("shopid"));
		if (m == null || shop == null) {
			return result(false, m == null ? "请先登录" : "店铺不存在");
		}
		if (text(shop, "memberid").equals(text(m, "id"))) {
			return result(false, "不能预约自己的店铺");
		}
		String linkman = q.param("linkman") == null ? "" : q.param("linkman").trim();
		String phone = q.param("phone") == null ? "" : q.param("phone").trim();
		if (linkman.isEmpty() || phone.isEmpty()) {
			return result(false, linkman.isEmpty() ? "联系人不能为空" : "联系方式不能为空");
		}
		JsonArray orders = list(s, "member", "orders");
		JsonObject o = new JsonObject();
		o.addProperty("orderNo", nextId(orders, "orderNo"));
		o.add("memberid", m.get("id"));
		o.add("shopid", shop.get("id"));
		o.addProperty("linkman", linkman);
		o.addProperty("phone", phone);
		o.addProperty("message", q.param("message") == null ? "" : q.param("message"));
		o.addProperty("remark", q.param("remark") == null ? "" : q.param("remark"));
		o.addProperty("status", 0);
		o.addProperty("money", "");
		o.addProperty("createtime", System.currentTimeMillis());
		orders.add(o);
		return result(true, "预约成功");
	}

	/** A page of a shop's album, newest first, as a JSON text in "msg". */
	private static String album(PortalServer s, Req q) {
		JsonObject shop = shop(s, q.param("id"));
		if (shop == null) {
			return result(false, "店铺不存在");
		}
		List<JsonObject> all = where(list(s, "shop", "album"), "shopid", text(shop, "id"));
		Collections.reverse(all);
		JsonArray photos = new JsonArray();
		for (JsonObject p : slice(all, page(q), PAGE)) {
			JsonObject o = new JsonObject();
			o.add("id", p.get("id"));
			o.addProperty("filepath", text(p, "filepath"));
			o.addProperty("createtime", ms(text(p, "createtime")));
			o.addProperty("shoplogo", logo(s, shop));
			o.addProperty("shopname", text(shop, "name"));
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
		JsonArray album = list(s, "shop", "album");
		for (Req.Part f : q.files("imgFile")) {
			long id = nextId(album, "id");
			String name = "album_" + id + (f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.')) : "");
			s.data.putFile(name, f.bytes);
			JsonObject p = new JsonObject();
			p.addProperty("id", id);
			p.add("shopid", shop.get("id"));
			p.addProperty("filepath", name);
			p.addProperty("createtime", now("yyyy-MM-dd HH:mm:ss"));
			album.add(p);
		}
		return result(true, "上传成功");
	}
}

package portal;

import static portal.Data.answer;
import static portal.Data.find;
import static portal.Data.obj;
import static portal.Data.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

/**
 * The portal stand-in's answers for news, comments, we-media, messages, subscriptions, the web shop log-in:
 * news lists by class and page, an article's parts (text, its ad, related news), its comments, posting a
 * comment or reply, uploading a picture and publishing a we-media post, a member's messages (reading one
 * marks it read) and subscriptions, and the web shop's log-in and member page. State: seed/news.json; the
 * members, news classes and ads are start.json's.
 */
class NewsRoutes {

	private static final int PAGE = 5;

	static void register(PortalServer s) {
		s.data.seed("news");
		s.route("mobile/Infolist.do", q -> newsList(s, q));
		s.route("mobile/WeMediaList.do", q -> newsList(s, q));
		s.route("mobile/Infodetail.do", q -> detail(s, q));
		s.route("mobile/getReview.do", q -> comments(s, q));
		s.route("mobile/Inforeviewlist.do", q -> postComment(s, q));
		s.route("mobile/uploadPicture.do", q -> uploadPicture(s, q));
		s.route("mobile/createWeMedia.do", q -> createWeMedia(s, q));
		s.route("mobile/mymessagelist.do", q -> rows(memberRows(s, "messages", q), q));
		s.route("mobile/mymessagedetail.do", q -> readMessage(s, q));
		s.route("mobile/subscriptionlist.do", q -> subscriptions(s, q));
		s.route("box/apiController.do", q -> shopLogin(s, q));
		s.route("index.php/mailour/member_login", q -> shopPage(s, q));
	}

	private static JsonArray news(PortalServer s, String name) {
		return s.data.list("news", name);
	}

	private static JsonArray ads(PortalServer s) {
		return s.data.list("start", "ads");
	}

	/** A picture's address: a we-media post's pictures are addresses already. */
	private static String upload(PortalServer s, String name) {
		return name.startsWith("http") ? name : s.upload(name);
	}

	private static boolean reviewable(JsonObject n) {
		return n != null && "true".equals(text(n, "reviewable"));
	}

	/** The class's items from the one after iacid, else from the page's first, PAGE at most. */
	private static String newsList(PortalServer s, Req q) {
		List<JsonObject> rows = Data.where(news(s, "news"), "classid", q.param("classid"));
		int from = 0;
		for (int i = 0; i < rows.size(); i++) {
			if (text(rows.get(i), "id").equals(q.text("iacid"))) {
				from = i + 1;
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject n : q.text("iacid").isEmpty() ? Data.page(rows, q, PAGE) : rows.subList(from, Math.min(rows.size(), from + PAGE))) {
			out.add(item(s, n));
		}
		return out.toString();
	}

	/** A list row: a carousel ("banner") shows the banner ads, each picture by its ad's id. */
	private static JsonObject item(PortalServer s, JsonObject n) {
		JsonObject o = new JsonObject();
		o.addProperty("id", text(n, "id"));
		o.addProperty("iacid", text(n, "id"));
		o.add("layoutType", n.get("layoutType"));
		o.addProperty("isReview", reviewable(n));
		for (String key : new String[] { "title", "subTitle", "summary", "views" }) {
			o.addProperty(key, text(n, key));
		}
		JsonObject author = s.data.member(text(n, "memberid"));
		if (author != null) {
			o.addProperty("subTitle", text(author, "nickname"));
		}
		if (n.has("pic")) {
			o.addProperty("singlePic", upload(s, text(n, "pic")));
		}
		o.addProperty("isVideo", n.has("video"));
		o.addProperty("videoView", text(n, "video"));
		JsonArray pics = new JsonArray();
		if (n.has("banner")) {
			Data.where(ads(s), "place", "banner").forEach(ad -> pics.add(adPicture(s, ad)));
		}
		for (JsonElement e : n.has("pics") ? n.getAsJsonArray("pics") : new JsonArray()) {
			pics.add(picture(upload(s, text(obj(e), "pic")), text(obj(e), "intro")));
		}
		o.add("picList", pics);
		o.addProperty("replyNum", String.valueOf(Data.where(news(s, "comments"), "infoid", text(n, "id")).size()));
		return o;
	}

	private static JsonObject picture(String url, String intro) {
		JsonObject p = new JsonObject();
		p.addProperty("pic", url);
		p.addProperty("picUrl", url);
		p.addProperty("intro", intro);
		p.addProperty("isVideo", "false");
		return p;
	}

	private static JsonObject adPicture(PortalServer s, JsonObject ad) {
		JsonObject p = picture(upload(s, text(ad, "pic")), text(ad, "title"));
		p.addProperty("id", text(ad, "id"));
		return p;
	}

	/**
	 * An article's parts: its text (1), the in-article ads (2), the comment prompt (3) when it takes
	 * comments and its related news (4). Each read counts a view.
	 */
	private static String detail(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		JsonObject n = find(news(s, "news"), "id", q.param("infoid"));
		if (n == null) {
			return out.toString();
		}
		n.addProperty("views", n.get("views").getAsInt() + 1);
		JsonObject text = new JsonObject();
		text.addProperty("layoutType", 1);
		for (String key : new String[] { "title", "summary", "content", "source", "publishtime", "views" }) {
			text.addProperty(key, text(n, key));
		}
		if (n.has("pic")) {
			text.addProperty("icon", upload(s, text(n, "pic")));
		}
		out.add(text);
		for (JsonObject a : Data.where(ads(s), "place", "news")) {
			JsonObject ad = new JsonObject();
			ad.addProperty("layoutType", 2);
			ad.addProperty("title", text(a, "title"));
			JsonArray pics = new JsonArray();
			pics.add(adPicture(s, a));
			ad.add("picList", pics);
			out.add(ad);
		}
		if (reviewable(n)) {
			JsonObject prompt = new JsonObject();
			prompt.addProperty("layoutType", 3);
			out.add(prompt);
		}
		if (n.has("related")) {
			JsonArray links = new JsonArray();
			for (JsonElement id : n.getAsJsonArray("related")) {
				JsonObject link = new JsonObject();
				link.addProperty("linkid", id.getAsString());
				link.addProperty("linktitle", text(find(news(s, "news"), "id", id.getAsString()), "title"));
				links.add(link);
			}
			JsonObject related = new JsonObject();
			related.addProperty("layoutType", 4);
			related.add("correlationNews", links);
			out.add(related);
		}
		return out.toString();
	}

	/** The article's comments, each with its author; a reply names the comment it answers. */
	private static String comments(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		JsonObject n = find(news(s, "news"), "id", q.param("infoid"));
		if (n != null && !reviewable(n)) {
			JsonObject o = new JsonObject();
			o.addProperty("msg", "该资讯无法评论");
			out.add(o);
			return out.toString();
		}
		for (JsonObject c : Data.where(news(s, "comments"), "infoid", q.param("infoid"))) {
			JsonObject author = s.data.member(text(c, "memberid"));
			JsonObject o = new JsonObject();
			o.add("id", c.get("id"));
			o.add("authorId", c.get("memberid"));
			o.addProperty("author", Data.nameOf(author));
			o.addProperty("face", text(author, "logo").isEmpty() ? "" : upload(s, text(author, "logo")));
			String content = text(c, "content");
			JsonObject parent = find(news(s, "comments"), "id", text(c, "parentid"));
			if (parent != null) {
				content = "回复 " + Data.nameOf(s.data.member(text(parent, "memberid"))) + "：" + content;
			}
			o.addProperty("content", content);
			o.addProperty("pubDate", text(c, "pubDate"));
			out.add(o);
		}
		return out.toString();
	}

	/** Adds a comment (a reply with parentid) from a member to an article that takes comments. */
	private static String postComment(PortalServer s, Req q) {
		JsonObject n = find(news(s, "news"), "id", q.param("infoid"));
		if (s.data.member(q.param("memberid")) == null) {
			return answer(false, "请先登录").toString();
		}
		if (!reviewable(n)) {
			return answer(false, "该资讯无法评论").toString();
		}
		if (q.text("content").isEmpty()) {
			return answer(false, "请输入评论内容").toString();
		}
		String parentid = q.param("parentid");
		JsonObject parent = find(news(s, "comments"), "id", parentid);
		if (parentid != null && (parent == null || !text(parent, "infoid").equals(text(n, "id")))) {
			return answer(false, "评论不存在").toString();
		}
		JsonArray all = news(s, "comments");
		JsonObject c = new JsonObject();
		c.addProperty("id", Data.nextId(all, "id"));
		c.add("infoid", n.get("id"));
		c.addProperty("memberid", Integer.parseInt(q.param("memberid")));
		c.addProperty("content", q.text("content"));
		c.addProperty("pubDate", Data.now("yyyy-MM-dd HH:mm"));
		if (parentid != null) {
			c.addProperty("parentid", Integer.parseInt(parentid));
		}
		all.add(c);
		return answer(true, null).toString();
	}

	/** Keeps a member's picture (field imgFile) under upload/ and answers its address. */
	private static String uploadPicture(PortalServer s, Req q) {
		Req.Part img = q.file("imgFile");
		if (s.data.member(q.param("memberid")) == null) {
			return answer(false, "请先登录").toString();
		}
		if (img == null || img.bytes.length == 0) {
			return answer(false, "图片上传失败").toString();
		}
		JsonObject o = answer(true, null);
		o.addProperty("url", s.upload(s.data.putFile("wm_" + q.param("memberid") + "_", img)));
		return o.toString();
	}

	/** A member's we-media post: first in the we-media class, with its pictures (comma separated). */
	private static String createWeMedia(PortalServer s, Req q) {
		String title = q.text("title");
		String content = q.text("content");
		String pics = q.text("pics");
		if (s.data.member(q.param("memberid")) == null) {
			return answer(false, "请先登录").toString();
		}
		if (title.isEmpty() || content.isEmpty() && pics.isEmpty()) {
			return answer(false, "请输入标题和内容").toString();
		}
		JsonArray all = news(s, "news");
		JsonObject n = new JsonObject();
		n.addProperty("id", Data.nextId(all, "id"));
		n.addProperty("classid", 16);
		n.addProperty("title", title);
		n.addProperty("summary", content);
		n.addProperty("content", "<p>" + content.replace("&", "&amp;").replace("<", "&lt;") + "</p>");
		n.addProperty("memberid", Integer.parseInt(q.param("memberid")));
		n.addProperty("views", 0);
		n.addProperty("reviewable", true);
		n.addProperty("publishtime", Data.now("yyyy-MM-dd HH:mm"));
		JsonArray list = new JsonArray();
		for (String url : pics.isEmpty() ? new String[0] : pics.split(",")) {
			JsonObject p = new JsonObject();
			p.addProperty("pic", url);
			p.addProperty("intro", "");
			list.add(p);
		}
		n.addProperty("layoutType", list.size() == 0 ? 4 : 2);
		n.add("pics", list);
		JsonArray reordered = new JsonArray();
		reordered.add(n);
		reordered.addAll(all);
		s.data.get("news").add("news", reordered);
		return answer(true, null).toString();
	}

	/** The rows of a list in news.json that belong to memberid. */
	private static List<JsonObject> memberRows(PortalServer s, String name, Req q) {
		return Data.where(news(s, name), "memberid", q.param("memberid"));
	}

	/** The request's page of rows, ten to a page. */
	private static String rows(List<JsonObject> rows, Req q) {
		JsonArray out = new JsonArray();
		Data.page(rows, q, 10).forEach(out::add);
		return out.toString();
	}

	/** Marks the message mid read. */
	private static String readMessage(PortalServer s, Req q) {
		JsonObject m = find(news(s, "messages"), "id", q.param("mid"));
		if (m != null) {
			m.addProperty("status", 1);
		}
		return Data.result(m != null, null);
	}

	private static String subscriptions(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		for (JsonObject e : Data.page(memberRows(s, "subscriptions", q), q, 10)) {
			JsonObject o = new JsonObject();
			o.addProperty("advertTitle", text(e, "title"));
			o.addProperty("advertDescribe", text(e, "describe"));
			o.add("createdate", e.get("createdate"));
			out.add(o);
		}
		return out.toString();
	}

	/** The member named username, if password is Base64 of the hex MD5 of the member's password. */
	private static JsonObject shopMember(PortalServer s, Req q) throws Exception {
		JsonObject m = find(s.data.list("start", "members"), "username", q.param("username"));
		if (m == null) {
			return null;
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text(m, "password").getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		String expected = Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
		// The app puts the Base64 text in the query unescaped: a '+' arrives as a space.
		return expected.equals(q.param("password") == null ? "" : q.param("password").replace(' ', '+')) ? m : null;
	}

	/** {"success": "true"|"false"}, with the reason when refused. */
	private static String shopLogin(PortalServer s, Req q) throws Exception {
		JsonObject o = new JsonObject();
		boolean known = find(s.data.list("start", "members"), "username", q.param("username")) != null;
		boolean ok = known && shopMember(s, q) != null;
		o.addProperty("success", String.valueOf(ok));
		if (!ok) {
			o.addProperty("msg", known ? "密码错误" : "用户不存在");
		}
		return o.toString();
	}

	/** The web shop's member page after its log-in. */
	private static String shopPage(PortalServer s, Req q) throws Exception {
		q.type("text/html;charset=UTF-8");
		JsonObject m = shopMember(s, q);
		String body = m == null ? "<p>登录失败，请重试</p>" : "<h3>微商城</h3><p>欢迎，" + Data.nameOf(m) + "</p>";
		return "<html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>";
	}
}

package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * The portal's answers for news, comments, we-media, messages, subscriptions, the web shop log-in (issue 9):
 * news lists by class and page, an article's parts (text, its ad, related news), its comments, posting a
 * comment or reply, uploading a picture and publishing a we-media post, a member's messages (reading one
 * marks it read) and subscriptions, and the web shop's log-in and member page. State: seed/news.json; the
 * members, news classes and ads are start.json's.
 */
class NewsRoutes {

	private static final int PAGE = 5;

	static void register(PortalServer s) {
		s.data.seed("news");
		s.route("mobile/Infolist.do", q -> newsList(s, q, q.param("classid")));
		s.route("mobile/WeMediaList.do", q -> newsList(s, q, q.param("classid")));
		s.route("mobile/Infodetail.do", q -> detail(s, q));
		s.route("mobile/getReview.do", q -> comments(s, q));
		s.route("mobile/Inforeviewlist.do", q -> postComment(s, q));
		s.route("mobile/uploadPicture.do", q -> uploadPicture(s, q));
		s.route("mobile/createWeMedia.do", q -> createWeMedia(s, q));
		s.route("mobile/mymessagelist.do", q -> page(memberRows(s, "messages", q), q, 10).toString());
		s.route("mobile/mymessagedetail.do", q -> readMessage(s, q));
		s.route("mobile/subscriptionlist.do", q -> subscriptions(s, q));
		s.route("box/apiController.do", q -> shopLogin(s, q));
		s.route("index.php/mailour/member_login", q -> shopPage(s, q));
	}

	private static JsonArray news(PortalServer s, String name) {
		return s.data.get("news").getAsJsonArray(name);
	}

	private static JsonObject member(PortalServer s, String id) {
		return Data.find(s.data.get("start").getAsJsonArray("members"), "id", id);
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String upload(PortalServer s, String name) {
		return name.startsWith("http") ? name : s.url() + "upload/" + name;
	}

	private static String answer(String key, boolean ok, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty(key, String.valueOf(ok));
		o.addProperty("msg", msg);
		return o.toString();
	}

	/** The class's items from the one after iacid, else from the page's first, PAGE at most. */
	private static String newsList(PortalServer s, Req q, String classid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : news(s, "news")) {
			if (text(e.getAsJsonObject(), "classid").equals(classid)) {
				rows.add(e.getAsJsonObject());
			}
		}
		int from = 0;
		String after = q.param("iacid");
		if (after != null && !after.isEmpty()) {
			for (int i = 0; i < rows.size(); i++) {
				if (text(rows.get(i), "id").equals(after)) {
					from = i + 1;
				}
			}
		} else if (q.param("page") != null) {
			from = (Integer.parseInt(q.param("page")) - 1) * PAGE;
		}
		JsonArray out = new JsonArray();
		for (int i = from; i < Math.min(rows.size(), from + PAGE); i++) {
			out.add(item(s, rows.get(i)));
		}
		return out.toString();
	}

	/** A list row: a carousel ("banner") shows the banner ads, each picture by its ad's id. */
	private static JsonObject item(PortalServer s, JsonObject n) {
		JsonObject o = new JsonObject();
		o.addProperty("id", text(n, "id"));
		o.addProperty("iacid", text(n, "id"));
		o.addProperty("layoutType", n.get("layoutType").getAsInt());
		o.addProperty("isReview", n.has("reviewable") && n.get("reviewable").getAsBoolean());
		for (String key : new String[] { "title", "subTitle", "summary", "views" }) {
			o.addProperty(key, text(n, key));
		}
		JsonObject author = member(s, text(n, "memberid"));
		if (author != null) {
			o.addProperty("subTitle", text(author, "nickname"));
		}
		if (!text(n, "pic").isEmpty()) {
			o.addProperty("singlePic", upload(s, text(n, "pic")));
		}
		o.addProperty("isVideo", n.has("video"));
		o.addProperty("videoView", text(n, "video"));
		o.add("picList", pictures(s, n));
		o.addProperty("replyNum", String.valueOf(commentsOf(s, text(n, "id")).size()));
		return o;
	}

	private static JsonArray pictures(PortalServer s, JsonObject n) {
		JsonArray out = new JsonArray();
		if (n.has("banner")) {
			for (JsonElement e : s.data.get("start").getAsJsonArray("ads")) {
				if ("banner".equals(text(e.getAsJsonObject(), "place"))) {
					out.add(adPicture(s, e.getAsJsonObject()));
				}
			}
		} else if (n.has("pics")) {
			for (JsonElement e : n.getAsJsonArray("pics")) {
				JsonObject p = new JsonObject();
				p.addProperty("pic", upload(s, text(e.getAsJsonObject(), "pic")));
				p.addProperty("picUrl", upload(s, text(e.getAsJsonObject(), "pic")));
				p.addProperty("intro", text(e.getAsJsonObject(), "intro"));
				p.addProperty("isVideo", "false");
				out.add(p);
			}
		}
		return out;
	}

	private static JsonObject adPicture(PortalServer s, JsonObject ad) {
		JsonObject p = new JsonObject();
		p.addProperty("id", text(ad, "id"));
		p.addProperty("pic", upload(s, text(ad, "pic")));
		p.addProperty("picUrl", upload(s, text(ad, "pic")));
		p.addProperty("intro", text(ad, "title"));
		p.addProperty("isVideo", "false");
		return p;
	}

	/**
	 * An article's parts: its text (1), the in-article ads (2), the comment prompt (3) when it takes
	 * comments and its related news (4). Each read counts a view.
	 */
	private static String detail(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		JsonObject n = Data.find(news(s, "news"), "id", q.param("infoid"));
		if (n == null) {
			return out.toString();
		}
		n.addProperty("views", n.get("views").getAsInt() + 1);
		JsonObject text = new JsonObject();
		text.addProperty("layoutType", 1);
		for (String key : new String[] { "title", "summary", "content", "source", "publishtime", "views" }) {
			text.addProperty(key, text(n, key));
		}
		if (!text(n, "pic").isEmpty()) {
			text.addProperty("icon", upload(s, text(n, "pic")));
		}
		out.add(text);
		for (JsonElement e : s.data.get("start").getAsJsonArray("ads")) {
			if ("news".equals(text(e.getAsJsonObject(), "place"))) {
				JsonObject ad = new JsonObject();
				ad.addProperty("layoutType", 2);
				ad.addProperty("title", text(e.getAsJsonObject(), "title"));
				JsonArray pics = new JsonArray();
				pics.add(adPicture(s, e.getAsJsonObject()));
				ad.add("picList", pics);
				out.add(ad);
			}
		}
		if (n.has("reviewable") && n.get("reviewable").getAsBoolean()) {
			JsonObject prompt = new JsonObject();
			prompt.addProperty("layoutType", 3);
			out.add(prompt);
		}
		if (n.has("related")) {
			JsonArray links = new JsonArray();
			for (JsonElement id : n.getAsJsonArray("related")) {
				JsonObject r = Data.find(news(s, "news"), "id", id.getAsString());
				JsonObject link = new JsonObject();
				link.addProperty("linkid", id.getAsString());
				link.addProperty("linktitle", text(r, "title"));
				links.add(link);
			}
			JsonObject related = new JsonObject();
			related.addProperty("layoutType", 4);
			related.add("correlationNews", links);
			out.add(related);
		}
		return out.toString();
	}

	private static List<JsonObject> commentsOf(PortalServer s, String infoid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : news(s, "comments")) {
			if (text(e.getAsJsonObject(), "infoid").equals(infoid)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** The article's comments, each with its author; a reply names the comment it answers. */
	private static String comments(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		JsonObject n = Data.find(news(s, "news"), "id", q.param("infoid"));
		if (n != null && !(n.has("reviewable") && n.get("reviewable").getAsBoolean())) {
			JsonObject o = new JsonObject();
			o.addProperty("msg", "该资讯无法评论");
			out.add(o);
			return out.toString();
		}
		for (JsonObject c : commentsOf(s, q.param("infoid"))) {
			JsonObject author = member(s, text(c, "memberid"));
			JsonObject o = new JsonObject();
			o.addProperty("id", c.get("id").getAsInt());
			o.addProperty("authorId", c.get("memberid").getAsInt());
			o.addProperty("author", author == null ? "" : nameOf(author));
			o.addProperty("face", author == null || text(author, "logo").isEmpty() ? "" : upload(s, text(author, "logo")));
			String content = text(c, "content");
			JsonObject parent = Data.find(news(s, "comments"), "id", text(c, "parentid"));
			if (parent != null) {
				JsonObject to = member(s, text(parent, "memberid"));
				content = "回复 " + (to == null ? "" : nameOf(to)) + "：" + content;
			}
			o.addProperty("content", content);
			o.addProperty("pubDate", text(c, "pubDate"));
			out.add(o);
		}
		return out.toString();
	}

	private static String nameOf(JsonObject m) {
		return text(m, "nickname").isEmpty() ? text(m, "username") : text(m, "nickname");
	}

	/** Adds a comment (a reply with parentid) from a member to an article that takes comments. */
	private static String postComment(PortalServer s, Req q) {
		JsonObject n = Data.find(news(s, "news"), "id", q.param("infoid"));
		String content = q.param("content") == null ? "" : q.param("content").trim();
		if (member(s, q.param("memberid")) == null) {
			return answer("result", false, "请先登录");
		}
		if (n == null || !(n.has("reviewable") && n.get("reviewable").getAsBoolean())) {
			return answer("result", false, "该资讯无法评论");
		}
		if (content.isEmpty()) {
			return answer("result", false, "请输入评论内容");
		}
		String parentid = q.param("parentid");
		JsonObject parent = parentid == null ? null : Data.find(news(s, "comments"), "id", parentid);
		if (parentid != null && (parent == null || !text(parent, "infoid").equals(text(n, "id")))) {
			return answer("result", false, "评论不存在");
		}
		JsonArray all = news(s, "comments");
		JsonObject c = new JsonObject();
		c.addProperty("id", nextId(all));
		c.addProperty("infoid", n.get("id").getAsInt());
		c.addProperty("memberid", Integer.parseInt(q.param("memberid")));
		c.addProperty("content", content);
		c.addProperty("pubDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		if (parentid != null) {
			c.addProperty("parentid", Integer.parseInt(parentid));
		}
		all.add(c);
		return answer("result", true, "评论成功");
	}

	private static int nextId(JsonArray list) {
		int max = 0;
		for (JsonElement e : list) {
			max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
		}
		return max + 1;
	}

	/** Keeps a member's picture (field imgFile) under upload/ and answers its address. */
	private static String uploadPicture(PortalServer s, Req q) {
		Req.Part img = q.file("imgFile");
		if (member(s, q.param("memberid")) == null) {
			return answer("result", false, "请先登录");
		}
		if (img == null || img.bytes.length == 0) {
			return answer("result", false, "图片上传失败");
		}
		JsonObject uploads = s.data.get("news");
		int n = uploads.has("uploads") ? uploads.get("uploads").getAsInt() + 1 : 1;
		uploads.addProperty("uploads", n);
		String ext = img.filename.contains(".") ? img.filename.substring(img.filename.lastIndexOf('.')) : "";
		String name = "wm_" + q.param("memberid") + "_" + n + ext;
		s.data.putFile(name, img.bytes);
		JsonObject o = new JsonObject();
		o.addProperty("result", "true");
		o.addProperty("url", upload(s, name));
		return o.toString();
	}

	/** A member's we-media post: first in the we-media class, with its pictures (comma separated). */
	private static String createWeMedia(PortalServer s, Req q) {
		String title = q.param("title") == null ? "" : q.param("title").trim();
		String content = q.param("content") == null ? "" : q.param("content").trim();
		String pics = q.param("pics") == null ? "" : q.param("pics").trim();
		if (member(s, q.param("memberid")) == null) {
			return answer("result", false, "请先登录");
		}
		if (title.isEmpty() || content.isEmpty() && pics.isEmpty()) {
			return answer("result", false, "请输入标题和内容");
		}
		JsonArray all = news(s, "news");
		JsonObject n = new JsonObject();
		n.addProperty("id", nextId(all));
		n.addProperty("classid", 16);
		n.addProperty("title", title);
		n.addProperty("summary", content);
		n.addProperty("content", "<p>" + content.replace("&", "&amp;").replace("<", "&lt;") + "</p>");
		n.addProperty("memberid", Integer.parseInt(q.param("memberid")));
		n.addProperty("views", 0);
		n.addProperty("reviewable", true);
		n.addProperty("publishtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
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
		return answer("result", true, "发布成功");
	}

	/** The rows of a list in news.json that belong to memberid. */
	private static JsonArray memberRows(PortalServer s, String name, Req q) {
		JsonArray out = new JsonArray();
		for (JsonElement e : news(s, name)) {
			if (text(e.getAsJsonObject(), "memberid").equals(q.param("memberid"))) {
				out.add(e);
			}
		}
		return out;
	}

	private static JsonArray page(JsonArray rows, Req q, int size) {
		int from = (q.param("page") == null ? 0 : Integer.parseInt(q.param("page")) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < Math.min(rows.size(), from + size); i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	/** Marks the message mid read. */
	private static String readMessage(PortalServer s, Req q) {
		JsonObject m = Data.find(news(s, "messages"), "id", q.param("mid"));
		if (m != null) {
			m.addProperty("status", 1);
		}
		return "[" + answer("result", m != null, m != null ? "" : "消息不存在") + "]";
	}

	private static String subscriptions(PortalServer s, Req q) {
		JsonArray out = new JsonArray();
		for (JsonElement e : page(memberRows(s, "subscriptions", q), q, 10)) {
			JsonObject o = new JsonObject();
			o.addProperty("advertTitle", text(e.getAsJsonObject(), "title"));
			o.addProperty("advertDescribe", text(e.getAsJsonObject(), "describe"));
			o.add("createdate", e.getAsJsonObject().get("createdate"));
			out.add(o);
		}
		return out.toString();
	}

	/** The member named username, if password is Base64 of the hex MD5 of the member's password. */
	private static JsonObject shopMember(PortalServer s, Req q) throws Exception {
		JsonObject m = Data.find(s.data.get("start").getAsJsonArray("members"), "username", q.param("username"));
		if (m == null) {
			return null;
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text(m, "password").getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		String expected = Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
		// The app puts the Base64 text in the query unescaped: a '+' arrives as a space.
		String given = q.param("password") == null ? "" : q.param("password").replace(' ', '+');
		return expected.equals(given) ? m : null;
	}

	private static String shopLogin(PortalServer s, Req q) throws Exception {
		if (q.param("userLogin") == null) {
			return null;
		}
		if (Data.find(s.data.get("start").getAsJsonArray("members"), "username", q.param("username")) == null) {
			return answer("success", false, "用户不存在");
		}
		return shopMember(s, q) == null ? answer("success", false, "密码错误") : answer("success", true, "登录成功");
	}

	/** The web shop's member page after its log-in. */
	private static String shopPage(PortalServer s, Req q) throws Exception {
		q.type("text/html;charset=UTF-8");
		JsonObject m = shopMember(s, q);
		String body = m == null ? "<p>登录失败，请重试</p>" : "<h3>微商城</h3><p>欢迎，" + nameOf(m) + "</p>";
		return "<html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>";
	}
}

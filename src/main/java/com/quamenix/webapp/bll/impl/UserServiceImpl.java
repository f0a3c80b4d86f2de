/*
 * Turns account, order, shop, coupon and news operations into HTTP POST requests against paths
 * under Constants.URL, and turns the JSON replies into the app's entity objects. Almost every
 * method builds a list of form pairs, sends it through HttpUtils.getEntity, reads the body with
 * EntityUtils.toString and parses it with org.json or the shared Gson instance. saveData alone
 * builds a multipart body and runs its own HttpClient. Many write calls read only the first object
 * of a JSON array and turn a "result" of "true" into "ok". Profile text goes through isNull when
 * it is loaded and through convetToSpace before it is saved, so the placeholder shown for blank
 * fields is stripped again. Each request blocks the calling thread until the reply has been read.
 */
package com.quamenix.webapp.bll.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Advertorderdetail;
import com.quamenix.webapp.entity.Area;
import com.quamenix.webapp.entity.Attention;
import com.quamenix.webapp.entity.BuyerExchangeLog;
import com.quamenix.webapp.entity.BuyerRecord;
import com.quamenix.webapp.entity.BuyerRecordDetail;
import com.quamenix.webapp.entity.CheckBycode;
import com.quamenix.webapp.entity.CouponActivity;
import com.quamenix.webapp.entity.CouponDetail;
import com.quamenix.webapp.entity.CouponExchange;
import com.quamenix.webapp.entity.CouponExchangeVo;
import com.quamenix.webapp.entity.CouponRecord;
import com.quamenix.webapp.entity.Favour;
import com.quamenix.webapp.entity.Integral;
import com.quamenix.webapp.entity.NewsDetailsEntity;
import com.quamenix.webapp.entity.Notice;
import com.quamenix.webapp.entity.Order;
import com.quamenix.webapp.entity.Proclass;
import com.quamenix.webapp.entity.Product;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.entity.ShopComment;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.HttpUtils;
import com.quamenix.webapp.utils.PhoneInfo;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-user state: ids and values arrive as arguments on every call. The only effect
 * outside a return value is the login failure message that login stores on BaseApplication.
 */
public class UserServiceImpl implements UserService {
	/**
	 * Shared by every Gson-based list parser below. Gson keeps no per-call state, so one instance
	 * serves all requests.
	 */
	private Gson gson = new Gson();

	/**
	 * Returns null both when no entity comes back and when the server's "msg" is anything but
	 * "true". Only the second case records that message on BaseApplication, so a refused login
	 * leaves its reason there while an empty reply leaves nothing.
	 */
	@Override
	public User login(User user) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", user.getUserName()));
		params.add(new BasicNameValuePair("password", user.getPwd()));
		params.add(new BasicNameValuePair("mobilemac", user.getMobilemac()));
		params.add(new BasicNameValuePair("imei", user.getImei()));
		params.add(new BasicNameValuePair("deviceid", user.getDeviceid()));

		// Credentials and the three device identifiers travel as form fields in one POST. The
		// reply is a single JSON object, not the array that most other endpoints here return.
		HttpEntity entity = HttpUtils.getEntity(Constants.URL
				+ "/androidlogin.do", params, 2);

		User result = null;
		if (entity != null) {
			String res = EntityUtils.toString(entity);
			JSONObject jsonObj = new JSONObject(res);
			String msg = jsonObj.getString("msg");
			// Every key read with getString or getInt below is required. A missing key throws
			// JSONException and aborts the whole login, not just that one field.
			if (msg.equals("true")) {

				result = new User();
				result.setId(Integer.valueOf(jsonObj.getString("id")));
				// isNull swaps the text "null" or an empty value for the placeholder, and saveData
				// reverses this through convetToSpace. A blank field therefore goes from "" to the
				// placeholder on load and back to "" on save.
				result.setLognum(isNull(jsonObj.getString("lognum")));
				result.setRealName(isNull(jsonObj.getString("realname")));
				result.setUserName(isNull(jsonObj.getString("username")));
				result.setNickname(isNull(jsonObj.getString("nickname")));
				result.setIccard(isNull(jsonObj.getString("iccard")));
				result.setEmail(isNull(jsonObj.getString("email")));
				result.setAddress(isNull(jsonObj.getString("address")));
				result.setTelephone(isNull(jsonObj.getString("tell")));
				result.setSex(isNull(jsonObj.getString("sex")));
				// cardno and status skip isNull, so a "null" text in cardno is stored as is.
				result.setCardN(jsonObj.getString("cardno"));
				result.setStatus(jsonObj.getInt("status"));

				// The area value is read as a string and parsed again, so it must be present and
				// hold JSON object text. The Area is set only when both id and name are non-null;
				// otherwise the new User keeps its default area.
				JSONObject areaJson = new JSONObject(jsonObj.getString("area"));
				if(!areaJson.isNull("id") && !areaJson.isNull("name")){
					Area areaObj = new Area(areaJson.getInt("id"), areaJson.getString("name"));
					result.setArea(areaObj);
				}				
				// parentarea is optional: the whole block is skipped when the key is missing or
				// null.
				if(!jsonObj.isNull("parentarea")){
					JSONObject parentAreaJson = new JSONObject(jsonObj.getString("parentarea"));
					if(!parentAreaJson.isNull("id") && !parentAreaJson.isNull("name")){						
						Area areaObj = new Area(parentAreaJson.getInt("id"), parentAreaJson.getString("name"));
						result.setParentarea(areaObj);
					}
				}

				result.setType(jsonObj.getInt("type"));

				// Type 1 accounts carry no shopid. Any other type must send one, or getInt throws.
				if (result.getType() != 1)
					result.setShopId(jsonObj.getInt("shopid"));
				// A "null" logo becomes a Java null. Any other value is a file name turned into a
				// full link under upload/; for example, "a.png" becomes Constants.URL +
				// "upload/a.png".
				if ("null".equals(jsonObj.getString("logo"))) {
					result.setLogo(null);
				} else {
					result.setLogo(Constants.URL + "upload/"+ jsonObj.getString("logo"));
				}
			} else {
				BaseApplication app = BaseApplication.getInstance();
				app.setLoginMessage(jsonObj.getString("msg"));
			}
		}
		return result;
	}

	/**
	 * The reply is a JSON array whose first object holds "result" and, on failure, "msg"; an empty
	 * array makes getJSONObject(0) throw. Returns "ok" on success, or otherwise the server's own
	 * message text. The field name nikename is sent exactly as spelled.
	 */
	@Override
	public String regist(User user) throws ConnectTimeoutException, IOException, JSONException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", user.getUserName()));
		params.add(new BasicNameValuePair("nikename", user.getNickname()));
		params.add(new BasicNameValuePair("pwd", user.getPwd()));
		params.add(new BasicNameValuePair("email", user.getEmail()));
		params.add(new BasicNameValuePair("tell", user.getTelephone()));
		params.add(new BasicNameValuePair("random", user.getRandom()));
		params.add(new BasicNameValuePair("mac", user.getImeiAndmac()));
		params.add(new BasicNameValuePair("mobilemac", user.getMobilemac()));
		params.add(new BasicNameValuePair("imei", user.getImei()));
		params.add(new BasicNameValuePair("deviceid", user.getDeviceid()));
		// appkey is the constant "1" for every user, and the area and SMS code follow as plain
		// form fields.
		params.add(new BasicNameValuePair("appkey", "1"));

		params.add(new BasicNameValuePair("areaid", user.getAreaid()));

		params.add(new BasicNameValuePair("smsValidateCode", user.getSmsValidateCode()));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "/mobile/mobileregisterform.do", params, 2);

		String result = EntityUtils.toString(entity);
		JSONArray jArry = new JSONArray(result);
		JSONObject jObj = jArry.getJSONObject(0);
		String msgStr = jObj.getString("result");
		return msgStr.equals("true") ? "ok" : jObj.getString("msg");
	}

	/**
	 * Uses the same reply shape as regist: "ok" when the first object's result is "true",
	 * otherwise the server's msg.
	 */
	@Override
	public String editPwd(int id, String oldPwd, String newPwd) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberid", String.valueOf(id)));
		params.add(new BasicNameValuePair("oldPwd", oldPwd));
		params.add(new BasicNameValuePair("newPwd", newPwd));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "/mobile/updatepassword.do", params, 2);
		String res = EntityUtils.toString(entity);
		JSONArray jArry = new JSONArray(res);
		JSONObject jObj = jArry.getJSONObject(0);
		return jObj.getString("result").equals("true") ? "ok" : jObj.getString("msg");

	}

	/**
	 * Saves the profile as multipart form data through a new DefaultHttpClient rather than
	 * HttpUtils, which lets it attach an image file beside the text fields. Returns the first
	 * object of the reply array, or null when the response has no entity.
	 */
	@Override
	public JSONObject saveData(User user) throws Exception {
		JSONObject jObj = null;
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(
				"http.protocol.version", HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(Constants.URL
				+ "/mobile/updatememberinfo.do");
		// Each text part built with this type is declared text/plain in UTF-8, so non-ASCII names
		// and addresses are encoded consistently.
		ContentType contentType = ContentType.create("text/plain", "UTF-8");
		StringBody id = new StringBody(String.valueOf(user.getId()),contentType);
		// getArea() must be non-null here, or this line throws NullPointerException before any
		// request is made.
		StringBody areaid = new StringBody(String.valueOf(user.getArea().getId()),contentType);
		// convetToSpace turns the placeholder left by isNull back into an empty string, so the
		// placeholder is not saved as real data.
		StringBody username = new StringBody(convetToSpace(user.getUserName()),contentType);
		StringBody realname = new StringBody(convetToSpace(user.getRealName()), contentType);
		StringBody sex = new StringBody(convetToSpace(user.getSex()),contentType);
		StringBody address = new StringBody(convetToSpace(user.getAddress()),contentType);
		StringBody tell = new StringBody(convetToSpace(user.getTelephone()),contentType);
		StringBody email = new StringBody(convetToSpace(user.getEmail()),contentType);
		// cardno goes out unconverted, matching login, which stores it without isNull.
		StringBody cardredio = new StringBody(user.getCardN(),contentType);
		StringBody nickname = new StringBody(convetToSpace(user.getNickname()),contentType);
		StringBody iccard = new StringBody(convetToSpace(user.getIccard()),contentType);
		StringBody mac = new StringBody(PhoneInfo.getMacAddressLower());
		
		HttpEntity entity;
		// The image part is added only when the logo is a path to a file that exists on the
		// device. A null logo or a missing file sends the same text fields without imgFile.
		if (user.getLogo() != null) {
			File file = new File(user.getLogo());
			if (file.exists()) {
				FileBody img = new FileBody(file);
				entity = MultipartEntityBuilder
						.create()
						.addPart("imgFile", img)
						.addPart("memberid", id)
						.addPart("areaid", areaid)
						.addPart("nickname", nickname)
						.addPart("username", username)
						.addPart("sex", sex)
						.addPart("address", address)
						.addPart("tell", tell).addPart("email", email)
						.addPart("realname", realname)
						.addPart("cardno", cardredio)
						.addPart("iccard", iccard)
						.addPart("mac", mac).build();

			} else {
				entity =  MultipartEntityBuilder.create().addPart("memberid", id)
						.addPart("areaid", areaid).addPart("nickname", nickname)
						.addPart("username", username)
						.addPart("realname", realname).addPart("sex", sex)
						.addPart("address", address).addPart("tell", tell)
						.addPart("email", email).addPart("cardno", cardredio)
						.addPart("iccard", iccard).addPart("mac", mac).build();
			}
		} else {
			entity =  MultipartEntityBuilder.create().addPart("memberid", id)
					.addPart("areaid", areaid).addPart("nickname", nickname)
					.addPart("username", username)
					.addPart("realname", realname).addPart("sex", sex)
					.addPart("address", address).addPart("tell", tell)
					.addPart("email", email).addPart("cardno", cardredio)
					.addPart("iccard", iccard).addPart("mac", mac).build();
		}
		
		httppost.setEntity(entity);
		// The connection manager is shut down in finally, so its connections are released even
		// when execute or JSON parsing throws. The exception still reaches the caller.
		try {
			HttpResponse response = httpclient.execute(httppost);
			Log.i("code", response.getStatusLine().getStatusCode() + "");
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				// The reply must be a JSON array, and its first object becomes the return value;
				// an empty array throws from getJSONObject(0).
				String res = EntityUtils.toString(resEntity);
				JSONArray jArry = new JSONArray(res);
				jObj = jArry.getJSONObject(0);
				jObj.getString("result");
				resEntity.consumeContent();
			}
		} finally {
			// When HttpClient instance is no longer needed,shut down the connection manager to ensure immediate deallocation of all system resources
			httpclient.getConnectionManager().shutdown();
		}
		return jObj;
	}

	/**
	 * Returns null when no entity arrives; otherwise it returns a list, which is empty for an
	 * empty array. Every key is required in each order, so one missing key throws and loses the
	 * whole page.
	 */
	@Override
	public ArrayList<Order> getOrders(int id, int page) throws Exception {
		ArrayList<Order> orders = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberid", String.valueOf(id)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "/mobile/myorderlist.do", params, 2);
		if (entity != null) {
			String res = EntityUtils.toString(entity);
			orders = new ArrayList<Order>();
			JSONArray jArry = new JSONArray(res);
			for (int i = 0; i < jArry.length(); i++) {
				JSONObject jObj = jArry.getJSONObject(i);

				Order order = new Order();
				order.setOrderNo(jObj.getLong("orderNo"));
				order.setShopName(jObj.getString("shopname"));
				order.setShopid(jObj.getLong("shopid"));
				order.setLinkman(jObj.getString("linkman"));
				order.setStatus(jObj.getInt("status"));
				order.setPhone(jObj.getString("phone"));
				order.setMessage(jObj.getString("message"));
				order.setRemark(jObj.getString("remark"));
				// createtime is epoch milliseconds. java.sql.Date.toString keeps only the local
				// date as yyyy-mm-dd; for example, 86400000 becomes "1970-01-02" in a UTC zone,
				// and the time of day is dropped.
				order.setCreatetime(new Date(jObj.getLong("createtime"))
						.toString());
				orders.add(order);

			}
		}
		return orders;
	}

	/**
	 * Maps the first reply object's "result" to "ok" or "fail". Unlike regist, the server's msg is
	 * not passed on.
	 */
	@Override
	public String cancelOrder(Long orderNo) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderNo", String.valueOf(orderNo)));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "/mobile/cancelmyorder.do", params, 2);

		String res = EntityUtils.toString(entity);
		JSONArray jArry = new JSONArray(res);
		JSONObject jObj = jArry.getJSONObject(0);
		String result = jObj.getString("result");
		return result.equals("true") ? "ok" : "fail";

	}

	/**
	 * Treats both the literal text "null" and an empty string as unset and returns the placeholder
	 * text in their place. Any other value, including a Java null, comes back unchanged, because
	 * both equals checks are false for null.
	 */
	public String isNull(String value) {
		if ("null".equals(value) || "".equals(value)) {
			return "点击设置";
		}
		return value;
	}

	/**
	 * Inverse of isNull for the placeholder only: that text becomes "", and everything else,
	 * including null, is returned untouched. A server "null" therefore ends up as "" after one
	 * load and save.
	 */
	public String convetToSpace(String value) {
		if ("点击设置".equals(value)) {
			return "";
		}
		return value;
	}

	/**
	 * Parses each point record for a member. State, point, remark and class id stay as strings. A
	 * missing key in any record throws and loses the whole list.
	 */
	@Override
	public ArrayList<Integral> getIntegral(Integer id) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberid", String.valueOf(id)));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL + "/mobile/mypoint.do", params,2);

		String res = EntityUtils.toString(entity);

		ArrayList<Integral> integtral = new ArrayList<Integral>();
		JSONArray jArry = new JSONArray(res);
		for (int i = 0; i < jArry.length(); i++) {
			JSONObject jObj = jArry.getJSONObject(i);
			Integral in = new Integral();
			in.setId(jObj.getLong("id"));
			in.setMemberid(jObj.getLong("memberid"));
			// All four timestamps are epoch milliseconds, reduced to date-only strings through
			// java.sql.Date like createtime in getOrders.
			in.setCreatetime(new Date(jObj.getLong("createtime")).toString());
			in.setLastUpdateTime(new Date(jObj.getLong("lastupdatetime"))
					.toString());
			in.setBeginTime(new Date(jObj.getLong("begintime")).toString());
			in.setEndTime(new Date(jObj.getLong("endtime")).toString());
			in.setState(jObj.getString("state"));
			in.setPoint(jObj.getString("point"));
			in.setRemark(jObj.getString("remark"));
			in.setPointClassid(jObj.getString("pointclassid"));

			integtral.add(in);
		}
		return integtral;
	}

	/**
	 * Each entry describes a followed shop for the given page. The reply must be a JSON array, or
	 * JSONArray throws.
	 */
	@Override
	public ArrayList<Attention> getAttention(int id, int page) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberid", String.valueOf(id)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "/mobile/myattention.do", params, 2);
		String res = EntityUtils.toString(entity);
		ArrayList<Attention> attentions = new ArrayList<Attention>();
		JSONArray jArry = new JSONArray(res);
		for (int i = 0; i < jArry.length(); i++) {
			JSONObject jObj = jArry.getJSONObject(i);
			Attention att = new Attention();
			att.setId(jObj.getInt("id"));
			att.setMemberid(jObj.getInt("memberid"));
			att.setCreatetime(new Date(jObj.getLong("createtime")).toString());
			att.setShopid(jObj.getString("shopid"));
			// The shop logo becomes a full link by prefixing Constants.URL and upload/ to the file
			// name the server sends.
			att.setLogo(Constants.URL + "upload/" + jObj.getString("shopLogo"));
			att.setShopName(jObj.getString("shopName"));
			att.setFavour(jObj.getString("favourTitle"));
			att.setRemark(jObj.getString("remark"));
			att.setRefid(jObj.getString("refid"));
			att.setStatus(jObj.getInt("status"));
			att.setLabel(jObj.getString("label"));
			attentions.add(att);
		}
		return attentions;
	}

	/**
	 * Sends the id as aid and reduces the first reply object's result to "ok" or "fail".
	 */
	@Override
	public String cancelAttention(int id) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("aid", String.valueOf(id)));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "/mobile/attentiondelete.do", params, 2);
		String res = EntityUtils.toString(entity);
		JSONArray jArry = new JSONArray(res);
		JSONObject jObj = jArry.getJSONObject(0);
		String result = jObj.getString("result");
		return result.equals("true") ? "ok" : "fail";
	}

	/**
	 * Page of messages for a member. Every key is required per message, and dates are reduced to
	 * yyyy-mm-dd strings.
	 */
	@Override
	public ArrayList<Notice> getNotice(int id, int page) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberid", String.valueOf(id)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "/mobile/mymessagelist.do", params, 2);
		String res = EntityUtils.toString(entity);
		JSONArray jArry = new JSONArray(res);
		ArrayList<Notice> notices = new ArrayList<Notice>();
		for (int i = 0; i < jArry.length(); i++) {
			JSONObject jObj = jArry.getJSONObject(i);
			Notice notice = new Notice();
			notice.setId(jObj.getLong("id"));
			notice.setMemberid(jObj.getLong("memberid"));
			notice.setCreatetime(new Date(jObj.getLong("createtime")).toString());
			notice.setContent(jObj.getString("content"));
			notice.setRemark(jObj.getString("remark"));
			notice.setRefid(jObj.getString("refid"));
			notice.setStatus(jObj.getInt("status"));
			notice.setLabel(jObj.getString("label"));
			notices.add(notice);
		}
		return notices;
	}

	/**
	 * Sends the message id as mid. The return value only reports whether the first reply object
	 * has result "true".
	 */
	@Override
	public String readNotice(long id) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mid", String.valueOf(id)));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL + "/mobile/mymessagedetail.do", params, 2);
		String res = EntityUtils.toString(entity);
		JSONArray jArry = new JSONArray(res);
		JSONObject jObj = jArry.getJSONObject(0);
		String result = jObj.getString("result");
		return result.equals("true") ? "ok" : "fail";
	}

	/**
	 * Keeps only the title, description and creation date of each subscription entry; other keys
	 * in the reply are not read.
	 */
	@Override
	public ArrayList<Advertorderdetail> PushD(int id, int page) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberid", String.valueOf(id)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "/mobile/subscriptionlist.do", params, 2);
		String res = EntityUtils.toString(entity);
		JSONArray jArry = new JSONArray(res);
		ArrayList<Advertorderdetail> pushs = new ArrayList<Advertorderdetail>();
		for (int i = 0; i < jArry.length(); i++) {
			JSONObject jObj = jArry.getJSONObject(i);
			Advertorderdetail p = new Advertorderdetail();
			p.setTitle(jObj.getString("advertTitle"));
			p.setDescribe(jObj.getString("advertDescribe"));
			p.setDate(new Date(jObj.getLong("createdate")).toString());
			pushs.add(p);
		}
		return pushs;
	}

	/**
	 * money is sent as whole-number text, so 25 becomes "25". The reply reduces to "ok" or "fail".
	 */
	@Override
	public String comfirmOrder(long orderNo, int money) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderNo", String.valueOf(orderNo)));
		params.add(new BasicNameValuePair("money", String.valueOf(money)));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL + "/mobile/confirmorder.do", params, 2);
		String res = EntityUtils.toString(entity);
		JSONArray jArry = new JSONArray(res);
		JSONObject jObj = jArry.getJSONObject(0);
		String result = jObj.getString("result");
		return result.equals("true") ? "ok" : "fail";
	}

	/**
	 * Shop-side order list, more lenient than getOrders. It returns null only when no entity
	 * arrives, an empty list for text that is not an array of objects, and it treats every field
	 * as optional.
	 */
	@Override
	public ArrayList<Order> getShopOrders(int id, int page) throws Exception {
		ArrayList<Order> orders = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopid", String.valueOf(id)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "/mobile/orderlist.do", params, 2);

		if (entity != null) {
			String res = EntityUtils.toString(entity);
			orders = new ArrayList<Order>();
			// Shape check before parsing. An empty body or non-array text such as an error page
			// fails startsWith("[{") or endsWith("}]") and returns the empty list instead of
			// reaching JSONArray.
			if (TextUtils.isEmpty(res) || !res.startsWith("[{") || !res.endsWith("}]")) {
				return orders;
			}
			JSONArray jArry = new JSONArray(res);
			for (int i = 0; i < jArry.length(); i++) {
				JSONObject jObj = jArry.getJSONObject(i);
				Order order = new Order();

				// Each numeric field is set only when its key is present, not JSON null, not empty
				// and not the text "null", so getLong or getInt only sees real values. The Order
				// keeps its defaults for the rest. The memberid value is stored through setId.
				if (!jObj.isNull("orderNo") && !TextUtils.isEmpty(jObj.getString("orderNo")) && !jObj.getString("orderNo").equalsIgnoreCase("null"))
					order.setOrderNo(jObj.getLong("orderNo"));
				if (!jObj.isNull("memberid") && !TextUtils.isEmpty(jObj.getString("memberid")) && !jObj.getString("memberid").equalsIgnoreCase("null"))
					order.setId(jObj.getLong("memberid"));
				if (!jObj.isNull("shopid") && !TextUtils.isEmpty(jObj.getString("shopid")) && !jObj.getString("shopid").equalsIgnoreCase("null"))
					order.setShopid(jObj.getLong("shopid"));
				if (!jObj.isNull("linkman") && !jObj.getString("linkman").equalsIgnoreCase("null"))
					order.setLinkman(jObj.getString("linkman"));
				if (!jObj.isNull("status") && !TextUtils.isEmpty(jObj.getString("status")) && !jObj.getString("status").equalsIgnoreCase("null"))
					order.setStatus(jObj.getInt("status"));
				if (!jObj.isNull("phone") && !jObj.getString("phone").equalsIgnoreCase("null"))
					order.setPhone(jObj.getString("phone"));
				if (!jObj.isNull("message") && !jObj.getString("message").equalsIgnoreCase("null"))
					order.setMessage(jObj.getString("message"));
				if (!jObj.isNull("remark") && !jObj.getString("remark").equalsIgnoreCase("null"))
					order.setRemark(jObj.getString("remark"));
				// money is kept as text and never parsed, so any value other than "null" passes
				// through.
				if (!jObj.isNull("money") && !jObj.getString("money").equalsIgnoreCase("null"))
					order.setMoney(jObj.getString("money"));
				if (!jObj.isNull("createtime") && !TextUtils.isEmpty(jObj.getString("createtime")) && !jObj.getString("createtime").equalsIgnoreCase("null"))
					order.setCreatetime(new Date(jObj.getLong("createtime")).toString());
				orders.add(order);
			}
		}
		return orders;
	}

	/**
	 * One reply mixes record kinds tagged by msg. "shop" fills the Shop, each "comment" and
	 * "favour" becomes a list entry, and any other tag is skipped. A second "shop" record would
	 * overwrite the first one field by field. The comment and favour lists are attached even when
	 * empty.
	 */
	@Override
	public Shop getShop(Integer shopid) throws Exception {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopid", String.valueOf(shopid)));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "/mobile/showshop.do", params, 2);
		String res = EntityUtils.toString(entity);

		Shop shop = new Shop();
		ArrayList<ShopComment> comments = new ArrayList<ShopComment>();
		ArrayList<Favour> favours = new ArrayList<Favour>();
		JSONArray jArr = new JSONArray(res);
		for (int i = 0; i < jArr.length(); i++) {
			JSONObject jObj = jArr.getJSONObject(i);
			// The msg key is required on every record; one without it throws before any tag is
			// compared.
			if (jObj.getString("msg").equals("shop")) {
				shop.setId(jObj.getInt("id"));
				shop.setName(jObj.getString("name"));
				shop.setSquare(jObj.getString("square"));
				shop.setSlogan(jObj.getString("slogan"));
				shop.setTelephone(jObj.getString("tell"));
				shop.setQq(jObj.getString("qq"));
				shop.setLandMark(jObj.getString("landmark"));
				shop.setInfo(jObj.getString("info").trim());
				shop.setLogoPath(Constants.URL + "upload/"
						+ jObj.getString("logo"));
				// position is "longitude,latitude"; for example, "116.4,39.9" gives latitude 39.9
				// and longitude 116.4. The text "null" or a value without a comma leaves both
				// unset, and non-numeric parts make Float.valueOf throw.
				String[] position = jObj.getString("position").split(",");
				if(!position[0].equals("null") && position.length >= 2){
					shop.setLatitude(Float.valueOf(position[1]));
					shop.setLongitude(Float.valueOf(position[0]));
				}
				shop.setAdress(jObj.getString("address"));
				shop.setCreateTime(new Date(jObj.getLong("createtime"))
						.toString());
				shop.setRemark(jObj.getString("remark"));
				shop.setStatus(jObj.getInt("status"));
				shop.setAreaid(jObj.getString("areaid"));
				shop.setCategoryid(jObj.getString("categoryid"));
				shop.setUserid(jObj.getInt("memberid"));
				// isCouponShop is optional; when it is absent or null, the Shop keeps its default.
				if(!jObj.isNull("isCouponShop")){
					shop.setIsCouponShop(jObj.getBoolean("isCouponShop"));
				}
			} else if (jObj.getString("msg").equals("comment")) {
				ShopComment c = new ShopComment();
				c.setId(jObj.getLong("id"));
				c.setMemberid(jObj.getLong("memberid"));
				c.setName(jObj.getString("username"));
				c.setCreatetime(new Date(jObj.getLong("createtime")).toString());
				c.setContent(jObj.getString("content"));
				// A "null" score becomes 0 rather than making getInt throw.
				if(jObj.getString("score").equals("null"))
					c.setScore(0);
				else
					c.setScore(jObj.getInt("score"));
				comments.add(c);
			} else if (jObj.getString("msg").equals("favour")) {
				Favour f = new Favour();
				f.setId(jObj.getLong("id"));
				f.setShopid(jObj.getLong("shopid"));
				f.setTitle(jObj.getString("title"));
				f.setContent(jObj.getString("content"));
				f.setCreatetime(new Date(jObj.getLong("createtime")).toString());
				f.setStarttime(new Date(jObj.getLong("starttime")).toString());
				f.setStoptime(new Date(jObj.getLong("stoptime")).toString());
				f.setRemark(jObj.getString("remark"));
				favours.add(f);
			}
		}
		shop.setComments(comments);
		shop.setFavour(favours);

		return shop;
	}

	/**
	 * Returns the first reply object untouched, so the caller reads result and msg itself. An
	 * empty array throws.
	 */
	@Override
	public JSONObject makeAppoint(int shopid, int memberid, String linkMan,
			String tele, String message, String remark) throws Exception {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopid", String.valueOf(shopid)));
		params.add(new BasicNameValuePair("memberid", String.valueOf(memberid)));
		params.add(new BasicNameValuePair("linkman", linkMan));
		params.add(new BasicNameValuePair("phone", tele));
		params.add(new BasicNameValuePair("message", message));
		params.add(new BasicNameValuePair("remark", remark));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL
				+ "mobile/doorderreserve.do", params, 2);

		String res = EntityUtils.toString(entity);
		JSONArray jArry = new JSONArray(res);
		JSONObject jObj = jArry.getJSONObject(0);

		return jObj;

	}

	/**
	 * Sends the shop and member ids as form fields; the first reply object alone decides the
	 * return value.
	 */
	@Override
	public String concertn(int shopId, int memberId) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopid", String.valueOf(shopId)));
		params.add(new BasicNameValuePair("memberid", String.valueOf(memberId)));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "/mobile/toattention.do", params, 2);
		String res = EntityUtils.toString(entity);
		JSONArray jArry = new JSONArray(res);
		JSONObject jObj = jArry.getJSONObject(0);
		String result = jObj.getString("result");
		return result.equals("true") ? "ok" : jObj.getString("msg");// if has
																	// concert
																	// return ok
																	// else
																	// return
																	// msg
	}

	/**
	 * Only entries tagged "product" reach the returned list. Every product key is required, and
	 * shareUrl and icon are stored exactly as received.
	 */
	@Override
	public ArrayList<Product> getProducts(int shopId, int page)throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopid", String.valueOf(shopId)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		HttpEntity entity = HttpUtils.getEntity(Constants.URL + "mobile/showshopproduct.do", params, 2);

		String res = EntityUtils.toString(entity);
		JSONArray jArry = new JSONArray(res);
		ArrayList<Product> products = new ArrayList<Product>();
		for (int i = 0; i < jArry.length(); i++) {
			JSONObject jObj = jArry.getJSONObject(i);
			if (jObj.getString("msg").equals("product")) {
				Product product = new Product();
				product.setId(jObj.getLong("id"));
				product.setName(jObj.getString("name"));
				product.setStatus(jObj.getLong("status"));
				product.setInfo(jObj.getString("info"));
				// A "null" photo gives a null photo; any other value becomes a link under upload/.
				if(jObj.getString("photo").equals("null"))
					product.setPhoto(null);
				else
					product.setPhoto(Constants.URL + "upload/"	+ jObj.getString("photo"));
				product.setClassid(jObj.getLong("classid"));
				product.setShareUrl(jObj.getString("shareUrl"));
				product.setIcon(jObj.getString("icon"));
				products.add(product);
			} else if (jObj.getString("msg").equals("proclass")) {
				Proclass pcla = new Proclass();
				pcla.setId(jObj.getInt("id"));
				pcla.setName(jObj.getString("name"));

			}
		}
		return products;
	}

	/**
	 * The full endpoint comes from the caller rather than Constants.URL. keyWord and page are sent
	 * exactly as given, with page already as text.
	 */
	@Override
	public ArrayList<Shop> search(String url, String keyword, String page) throws Exception {
		ArrayList<Shop> shops;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("keyWord", keyword));
		params.add(new BasicNameValuePair("page", page));

		HttpEntity entity = HttpUtils.getEntity(url, params, 2);
		String resText = EntityUtils.toString(entity);
		shops = new ArrayList<Shop>();
		JSONArray jsonArr = new JSONArray(resText);
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			// The address is read from the key "adderss" exactly as spelled. logo and url are
			// stored raw, without the upload/ prefix that getShop adds.
			Shop shop = new Shop(jsonObj.getInt("id"),
					jsonObj.getString("tell"), jsonObj.getString("url"),
					jsonObj.getString("logo"), jsonObj.getString("name"),
					jsonObj.getString("adderss"));
			String[] position = jsonObj.getString("position").split(",");
			// Same longitude,latitude split as getShop, with the "null" check and the two-part
			// check nested.
			if(!position[0].equals("null")){
				if(position.length >= 2){
					shop.setLatitude(Float.valueOf(position[1]));
					shop.setLongitude(Float.valueOf(position[0]));
				}
			}
			shops.add(shop);
		}
		return shops;
	}

	/**
	 * The rating goes out as score beside the shop and member ids. The reply gives "ok" or the
	 * server's msg.
	 */
	@Override
	public String makeCommand(int rating, String content, int shopId, int id) throws Exception {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopid", String.valueOf(shopId)));
		params.add(new BasicNameValuePair("memberid", String.valueOf(id)));
		params.add(new BasicNameValuePair("score", String.valueOf(rating)));
		params.add(new BasicNameValuePair("content", content));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "mobile/doshowmembercomment.do", params, 2);
		String res = EntityUtils.toString(entity);
		JSONArray jArry = new JSONArray(res);
		JSONObject jObj = jArry.getJSONObject(0);
		String result = jObj.getString("result");
		return result.equals("true") ? "ok" : jObj.getString("msg");

	}
	
	/**
	 * Paged comments, parsed the same way as the comment records inside getShop.
	 */
	@Override
	public ArrayList<ShopComment> getComment(int shopId,int page) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopid", String.valueOf(shopId)));
		params.add(new BasicNameValuePair("page",String.valueOf(page)));
		HttpEntity entity = HttpUtils.getEntity(Constants.URL+"mobile/toshowshopcomment.do", params, 2);
		
		String res = EntityUtils.toString(entity);
		JSONArray jArry = new JSONArray(res);
		ArrayList<ShopComment> comments = new ArrayList<ShopComment>();
		for (int i = 0; i < jArry.length(); i++) {
			JSONObject jObj = jArry.getJSONObject(i);
			ShopComment c = new ShopComment();
			c.setId(jObj.getLong("id"));
			c.setMemberid(jObj.getLong("memberid"));
			c.setName(jObj.getString("username"));
			c.setCreatetime(new Date(jObj.getLong("createtime")).toString());
			c.setContent(jObj.getString("content"));
			// As in getShop, a "null" score becomes 0 so getInt never sees it.
			if(jObj.getString("score").equals("null"))
				c.setScore(0);
			else
				c.setScore(jObj.getInt("score"));
			comments.add(c);
		}
		return comments;
	}

	/**
	 * Gets a page of coupon activities for a shop. Returns the empty list built below unless the
	 * reply passes the check before Gson runs.
	 */
	@Override
	public List<CouponActivity> getActivityListForSaler(int shopId, int page) throws Exception {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopid", String.valueOf(shopId)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL + "mobile/activityListForSaler.do", params, 2);
		String res = EntityUtils.toString(entity);
		List<CouponActivity> couponactivityList = new ArrayList<CouponActivity>();

		// Gson parses only text that is non-empty, looks like an array of objects and contains
		// "title". Anything else, such as "[]" or an error page, returns the empty list without
		// parsing.
		if (!EmptyUtils.isEmptyString(res) && res.startsWith("[{") && res.endsWith("}]") && res.contains("title")) {
			couponactivityList = gson.fromJson(res, new TypeToken<List<CouponActivity>>() {}.getType());
		}
		return couponactivityList;
	}

	/**
	 * Returns a blank CouponDetail when the reply is empty, rather than null.
	 */
	@Override
	public CouponDetail getActivityDetailForSaler(String activityid,String memberid) throws Exception {
		CouponDetail c = new CouponDetail();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("activityid", activityid));
		params.add(new BasicNameValuePair("memberid", memberid));
		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "mobile/activityDetailForSaler.do", params, 2);
		String res = EntityUtils.toString(entity);
		if (!EmptyUtils.isEmptyString(res)) {
			List<CouponDetail> jsonlist = gson.fromJson(res,new TypeToken<List<CouponDetail>>() {}.getType());
			// The loop leaves c as the last parsed element, so with several entries only the last
			// is returned; an empty list keeps the blank object.
			for (CouponDetail couponDetail : jsonlist) {
				c = couponDetail;
			}
			return c;
		}
		return c;
	}

	/**
	 * Gson maps any non-empty reply straight to the record list; empty text returns the empty
	 * list.
	 */
	@Override
	public List<CouponRecord> getDetailListForSaler(String exchangeid,String page) throws ParseException, IOException, JSONException, SocketException {
		List<CouponRecord> objList = new ArrayList<CouponRecord>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("exchangeid", exchangeid));
		params.add(new BasicNameValuePair("page", page));
		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "mobile/detailListForSaler.do", params, 2);
		String res = EntityUtils.toString(entity);

		if (!EmptyUtils.isEmptyString(res)) {
			objList = gson.fromJson(res,new TypeToken<List<CouponRecord>>() {}.getType());
		}
		return objList;
	}

	/**
	 * freecount and recordid are trimmed, so both must be non-null. Returns null when there is no
	 * entity or the array is empty. Every value is kept as text.
	 */
	@Override
	public CouponExchange getExchange(String shopid, String freecount,String recordid, String memberId, String recordids) throws IOException,JSONException {
		CouponExchange obj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopid", shopid));
		params.add(new BasicNameValuePair("freecount", freecount.trim()));
		params.add(new BasicNameValuePair("recordid", recordid.trim()));
		params.add(new BasicNameValuePair("memberid", memberId));
		params.add(new BasicNameValuePair("recordids", recordids));
		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "mobile/exchangeByMoreRecords.do", params, 2);
		if (entity != null) {
			String res = EntityUtils.toString(entity);

			JSONArray jArry = new JSONArray(res);
			for (int i = 0; i < jArry.length(); i++) {
				JSONObject json = jArry.getJSONObject(i);
				// A new CouponExchange is created for each array element, so only the last
				// element's values are returned. Keys that are missing or JSON null leave their
				// fields unset.
				obj = new CouponExchange();
				if (!json.isNull("msg"))
					obj.setMsg(json.getString("msg"));
				if (!json.isNull("result"))
					obj.setResult(json.getString("result"));
				if (!json.isNull("allUsedNum"))
					obj.setAllusednum(json.getString("allUsedNum"));
				if (!json.isNull("allSubtract"))
					obj.setAllsubtract(json.getString("allSubtract"));
				if (!json.isNull("leaveUsedNum"))
					obj.setLeaveusednum(json.getString("leaveUsedNum"));
				if (!json.isNull("allLeaveValue"))
					obj.setAllleavevalue(json.getString("allLeaveValue"));
				if (!json.isNull("totalcount"))
					obj.setTotalcount(json.getString("totalcount"));
				if (!json.isNull("needpaymoney"))
					obj.setNeedpaymoney(json.getString("needpaymoney"));

			}
			return obj;
		}
		return obj;
	}

	/**
	 * Follows the same last-element and null rules as getExchange. code is trimmed, so it must be
	 * non-null.
	 */
	@Override
	public CheckBycode getCheckBycode(String shopid, String code,String memberid, String freecount, String recordids,String paycount) throws Exception {
		CheckBycode obj = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopid", shopid));
		params.add(new BasicNameValuePair("code", code.trim()));
		params.add(new BasicNameValuePair("memberid", memberid));
		params.add(new BasicNameValuePair("freecount", freecount));
		params.add(new BasicNameValuePair("recordids", recordids));
		params.add(new BasicNameValuePair("paycount", paycount));
		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "mobile/checkByNewcode.do", params, 2);
		if (entity != null) {
			String res = EntityUtils.toString(entity);
			JSONArray jArry = new JSONArray(res);
			for (int i = 0; i < jArry.length(); i++) {
				JSONObject json = jArry.getJSONObject(i);
				obj = new CheckBycode();
				if (!json.isNull("msg"))
					obj.setMsg(json.getString("msg"));
				json.isNull("result");
				if (!json.isNull("recordvalue"))
					obj.setRecordvalue(json.getString("recordvalue"));
				if (!json.isNull("recordnum"))
					obj.setRecordnum(json.getString("recordnum"));
				if (!json.isNull("allvalue"))
					obj.setAllvalue(json.getString("allvalue"));
				if (!json.isNull("discount"))
					obj.setDiscount(json.getString("discount"));
				if (!json.isNull("recordid"))
					obj.setRecordid(json.getString("recordid"));
				if (!json.isNull("recordids"))
					obj.setRecordids(json.getString("recordids"));
				if (!json.isNull("paycount"))
					obj.setPaycount(json.getString("paycount"));
				// isnew and configtype are parsed with Integer.parseInt, so text that is not a
				// whole number throws NumberFormatException and aborts the whole call.
				if (!json.isNull("isnew"))
					obj.setIsnew(Integer.parseInt(json.getString("isnew")));
				if (!json.isNull("info"))
					obj.setInfo(json.getString("info"));
				if (!json.isNull("configtype"))
					obj.setConfigtype(Integer.parseInt(json.getString("configtype")));

			}
			return obj;
		}
		return obj;
	}

	/**
	 * The base address comes from Constants.getURL() here. Empty text returns the empty list;
	 * otherwise Gson maps the array.
	 */
	@Override
	public List<BuyerRecord> getRecordListForBuyer(String memberid, String page)
			throws ParseException, IOException, JSONException {
		List<BuyerRecord> objList = new ArrayList<BuyerRecord>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberid", memberid));
		params.add(new BasicNameValuePair("page", page));
		HttpEntity entity = HttpUtils.getEntity(Constants.getURL()+"/mobile/recordListForBuyer.do", params, 2);
		String res = EntityUtils.toString(entity);
		if (!EmptyUtils.isEmptyString(res)) {
			objList = gson.fromJson(res,new TypeToken<List<BuyerRecord>>() {}.getType());
		}
		return objList;
	}

	/**
	 * Gson maps the member's exchange log page; empty text gives the empty list.
	 */
	@Override
	public List<BuyerExchangeLog> getBuyerExchangeLog(String memberid,
			String page) throws ParseException, IOException, JSONException {
		List<BuyerExchangeLog> objList = new ArrayList<BuyerExchangeLog>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberid", memberid));
		params.add(new BasicNameValuePair("page", page));

		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "mobile/allexchangeListForBuyer.do", params, 2);
		String res = EntityUtils.toString(entity);
		if (!EmptyUtils.isEmptyString(res)) {
			objList = gson.fromJson(res,new TypeToken<List<BuyerExchangeLog>>() {}.getType());
		}
		return objList;
	}

	/**
	 * Checks for a missing entity as well as empty text, and returns the empty list in both cases.
	 */
	@Override
	public List<CouponExchangeVo> getSalerExchangeLog(String memberid,
			String page) throws ParseException, IOException, JSONException, SocketException {
		List<CouponExchangeVo> objList = new ArrayList<CouponExchangeVo>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberid", memberid));
		params.add(new BasicNameValuePair("page", page));
		HttpEntity entity = HttpUtils.getEntity(Constants.URL+ "mobile/allexchangeListForSaler.do", params, 2);

		if (entity != null) {
			String res = EntityUtils.toString(entity);
			if (!EmptyUtils.isEmptyString(res)) {
				objList = gson.fromJson(res,new TypeToken<List<CouponExchangeVo>>() {}.getType());
			}
		}
		return objList;
	}
	
	/**
	 * The argument named shopid is sent as recordid. As in getActivityDetailForSaler, the last
	 * parsed element wins, and an empty reply returns a blank BuyerRecordDetail.
	 */
	@Override
	public BuyerRecordDetail getRecordDetailForBuyer(String shopid)throws IOException, JSONException {
		BuyerRecordDetail obj = new BuyerRecordDetail();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("recordid", shopid));
		HttpEntity entity = HttpUtils.getEntity(Constants.URL+"mobile/recordDetailForBuyer.do", params, 2);
		String res = EntityUtils.toString(entity);
		if (!EmptyUtils.isEmptyString(res)) {
			List<BuyerRecordDetail> jsonList = gson.fromJson(res,new TypeToken<List<BuyerRecordDetail>>() {}.getType());
			for (BuyerRecordDetail buyerRecordDetail : jsonList) {
				obj = buyerRecordDetail;
			}
			return obj;
		}
		return obj;
	}

	/**
	 * Returns null when no entity arrives and an empty list for empty text. Otherwise it returns
	 * every parsed record.
	 */
	@Override
	public List<BuyerRecordDetail> allRecordsForBuyer(String memberid)
			throws IOException, IllegalArgumentException, Exception {
		List<BuyerRecordDetail> localobj = new ArrayList<BuyerRecordDetail>();
		List<NameValuePair> pairParams = new ArrayList<NameValuePair>();
		pairParams.add(new BasicNameValuePair("memberid",memberid));
		
		HttpEntity entity = HttpUtils.getEntity(
				Constants.URL + "mobile/allRecordsForBuyer.do", pairParams, 2);
		
		if (entity == null) {
			localobj = null;
		} else {
			String res = EntityUtils.toString(entity);
			if (!EmptyUtils.isEmptyString(res)) {
				List<BuyerRecordDetail> jsonObj = gson.fromJson(res, new TypeToken<List<BuyerRecordDetail>>() {
				}.getType());
				for (BuyerRecordDetail buyerRecordDetail : jsonObj) {
					// Every record's memberid is overwritten with the argument, whatever the reply
					// held for it.
					buyerRecordDetail.setMemberid(memberid);
				}
				localobj.addAll(jsonObj);
				return localobj;
			}
		}
		return localobj;
	}

	/**
	 * 根据infoId 获取 资讯的详细信息
	 */
	@Override
	public List<NewsDetailsEntity> getNewsDetailsById(String infoId) {
		List<NewsDetailsEntity> resultList = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("infoid", infoId));
		// ParseException and IOException are caught and printed, which leaves resultList null. An
		// empty body gives an empty list, and Gson parse errors are not caught, so they still
		// propagate.
		try {
			HttpEntity entity = HttpUtils.getEntity(Constants.URL+"mobile/Infodetail.do", params, 2);
			String result = EntityUtils.toString(entity);
			if (EmptyUtils.isEmptyString(result)) {
				resultList = new ArrayList<NewsDetailsEntity>();
			} else {
				resultList = gson.fromJson(result, new TypeToken<List<NewsDetailsEntity>>() {
				}.getType());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultList;
	}

	
}

/*
 * Sends one HTTP GET or POST through a new Apache HttpClient and returns the response entity only
 * for status 200, otherwise null. For GET, the parameters are URL-encoded into the query string,
 * then setHardwareInfo appends memberid and mac parameters. For POST, the parameters go in a form
 * body and the stored session id goes in a Cookie header. The remaining helpers read the returned
 * entity and treat null as empty.
 */
package com.quamenix.webapp.utils;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.User;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.apache.http.util.TextUtils;

public class HttpUtils extends PhoneInfo{
	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;

	/**
	 * Builds a new client on each call, with a 12-second connect timeout and a 10-second socket
	 * timeout; network failures surface as thrown IOExceptions.
	 */
	public static HttpEntity getEntity(String url, List<NameValuePair> params, int httpMothed)
			throws ConnectTimeoutException, IOException {
		HttpEntity entity = null;
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 12000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		HttpUriRequest request = null;
		switch (httpMothed) {
		case METHOD_GET:
			StringBuilder sb = new StringBuilder(url);
			if (params != null && !params.isEmpty()) {
				sb.append('?');
				for (NameValuePair p : params) {
					sb.append(p.getName()).append('=')
							.append(p.getValue() == null ? null : URLEncoder.encode(p.getValue(), "UTF-8")).append('&');
				}
				// Drops the trailing '&' left by the loop; example: url a.do with page=2 becomes
				// a.do?page=2.
				sb.deleteCharAt(sb.length() - 1);
			}

			// Only GET URLs get the memberid and mac parameters; POST requests go out without
			// them.
			setHardwareInfo(sb);

			request = new HttpGet(sb.toString());
			break;
		case METHOD_POST:
			request = new HttpPost(url);
			request.addHeader("Cookie", Constants.sessionId);
			if (params != null && !params.isEmpty()) {
		        UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(params, "utf-8"); 
				((HttpPost) request).setEntity(reqEntity); 
			} 

			break;
		}

		HttpResponse response = client.execute(request);
		// Any other status yields null, which the helpers below treat as empty.
		if (response.getStatusLine().getStatusCode() == 200) {
			entity = response.getEntity();
		}
		return entity;
	}

	/**
	 * Appends memberid (the current user's id, or empty when there is no user) and mac unless each
	 * is already present, choosing the separator from how the URL ends. For example, a.do becomes
	 * a.do?memberid=7&mac=..., a.do? gets memberid=7&mac=... appended directly, and a.do?page=2
	 * gets &memberid=7&mac=...; URLs ending in .xml are left untouched.
	 */
	public static void setHardwareInfo(StringBuilder sb) {
		String memberid = "";
		String mac = getMacAddressLower();
		BaseApplication mApplication = BaseApplication.getInstance();
		User mUser = mApplication.getUser_2();
		if (mUser != null) {
			int uid = mUser.getId();
			String uids = String.valueOf(uid);
			if (!TextUtils.isEmpty(uids)) {
				memberid = uids;
			}
		}

		if (sb != null && !sb.toString().endsWith(".xml")) {
			if (sb.toString().endsWith(".do?")) {
				if (!sb.toString().contains("memberid=")) {
					sb.append("memberid").append('=').append(memberid).append('&');
				}
				if (!sb.toString().contains("mac=")) {
					sb.append("mac").append('=').append(mac);
				}
			} else if (sb.toString().endsWith(".do")) {
				if (!sb.toString().contains("memberid=")) {
					sb.append("?memberid").append('=').append(memberid).append('&');
				}
				if (!sb.toString().contains("mac=")) {
					sb.append("mac").append('=').append(mac);
				}
			} else {
				if (!sb.toString().contains("memberid=")) {
					sb.append("&memberid").append('=').append(memberid).append('&');
				}
				if (!sb.toString().contains("mac=")) {
					sb.append("mac").append('=').append(mac);
				}
			}
		}
	}

	/**
	 * Returns 0 for a null entity; a non-null entity may still report a negative length when the
	 * length is unknown.
	 */
	public static long getLength(HttpEntity entity) {
		return entity != null ? entity.getContentLength() : 0;
	}

	public static InputStream getStream(HttpEntity entity) throws IllegalStateException, IOException {
		return entity != null ? entity.getContent() : null;
	}

	/**
	 * Reads the whole body into memory at once.
	 */
	public static byte[] getBytes(HttpEntity entity) throws IOException {
		return entity != null ? EntityUtils.toByteArray(entity) : null;
	}

}

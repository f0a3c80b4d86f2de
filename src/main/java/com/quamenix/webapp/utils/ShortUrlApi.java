/*
 * Wraps a remote URL-shortening service. shorten sends a long URL and returns its short form, and
 * expand does the reverse. Each reads the first entry of the JSON "urls" array and uses its URL
 * field only when that entry's "result" flag is true. The Uri overloads go through the String
 * versions and return null when the string answer is empty or null.
 */
package com.quamenix.webapp.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.utils.okhttp.WemediaParameters;

import org.json.JSONObject;

public class ShortUrlApi extends BaseApi {
	public static Uri shorten(Uri uri) {
		String url = shorten(uri.toString());
		return TextUtils.isEmpty(url) ? null : Uri.parse(url);
	}

	public static String shorten(String url) {
		WemediaParameters params = new WemediaParameters();
		params.put("url_long", url);

		try {
			// Any failure lands in the catch and yields null, including a network error, a missing
			// "urls" array or an empty one (getJSONObject(0) throws on it).
			JSONObject json = request(Constants.SHORT_URL_SHORTEN, params, "GET");
			JSONObject url_info = json.getJSONArray("urls").getJSONObject(0);
			if (url_info.getBoolean("result")) {
				url = url_info.getString("url_short");
			} else {
				url = null;
			}
		} catch (Exception e) {
			url = null;
		}
		return url;
	}

	public static Uri expand(Uri uri) {
		String url = expand(uri.toString());
		return TextUtils.isEmpty(url) ? null : Uri.parse(url);
	}

	public static String expand(String url) {
		WemediaParameters params = new WemediaParameters();
		params.put("url_short", url);

		// Unlike shorten, url is not reset on failure.
		try {
			JSONObject json = request(Constants.SHORT_URL_EXPAND, params, "GET");
			JSONObject url_info = json.getJSONArray("urls").getJSONObject(0);
			if (url_info.getBoolean("result")) {
				url = url_info.getString("url_long");
			}

		} catch (Exception e) {

		}

		// On a false result or any exception, url still holds the argument, so the short URL comes
		// back unchanged rather than null.
		return url;
	}

}

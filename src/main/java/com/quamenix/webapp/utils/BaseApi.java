/*
 * Sends a blocking OkHttpRequest and parses the response body as a JSONObject.
 */
package com.quamenix.webapp.utils;

import org.json.JSONObject;

import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.WemediaParameters;

/**
 * 接口基类：按method(GET/POST)带上参数请求url，把返回的JSON交给子类
 */
public class BaseApi {
	protected static JSONObject request(String url, WemediaParameters params, String method) throws Exception {
		OkHttpRequest.Builder request = new OkHttpRequest.Builder().url(url).params(params);
		// Any method other than POST (compared without case) is sent as GET; a body that is not
		// JSON makes the JSONObject constructor throw.
		return new JSONObject("POST".equalsIgnoreCase(method) ? request.post(String.class) : request.get(String.class));
	}
}

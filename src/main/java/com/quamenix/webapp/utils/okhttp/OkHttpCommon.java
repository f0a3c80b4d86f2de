/*
 * Static helpers that send comment and message requests and map each JSON response into a Result.
 * pubComment and replyComment POST form fields to the Inforeviewlist.do path under Constants.URL,
 * and replyComment adds parentid. Every method rethrows any exception unchanged, so callers must
 * handle network and parsing failures themselves.
 */
package com.quamenix.webapp.utils.okhttp;

import android.content.Context;

import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * @description Common Business Interface implementation
 * 
 */

public class OkHttpCommon {

	public static Result pubMessage(final Context appContext, int uid, int receiver, final String content) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("receiver", receiver);
		
		map.put("content", content);

		try {
			return new OkHttpRequest.Builder().url("").get(Result.class);
		} catch (Exception e) {
			if (e instanceof Exception)
				throw e;
			throw e;
		}
	}
	
	/**
	 * The id argument is sent as infoid and uid as memberid; memberip is forwarded as given.
	 */
	public static Result pubComment(final Context appContext, final String memberip, final String id,final String uid
			, final String content) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberip", memberip);
		map.put("infoid", id);
		map.put("memberid", uid);
		map.put("content", content);
		try {
			return new OkHttpRequest.Builder().url(Constants.URL
					+ "/mobile/Inforeviewlist.do").params(map)
					.post(Result.class);
		} catch (Exception e) {
			if (e instanceof Exception)
				throw e;
			throw e;
		}
	}

	public static Result replyBlogComment(final Context appContext, int blog,
			int uid, final String content, int reply_id, int objuid)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("blog", blog);
		map.put("uid", uid);
		map.put("content", content);
		map.put("reply_id", reply_id);
		map.put("objuid", objuid);
		try {
			return new OkHttpRequest.Builder().url("").get(Result.class);
		} catch (Exception e) {
			if (e instanceof Exception)
				throw e;
			throw e;
		}

	}

	/**
	 * Sends the same fields as pubComment to the same endpoint, plus parentid to identify the
	 * comment being replied to.
	 */
	public static Result replyComment(final Context appContext,
			final String memberip, final String id, final String uid, final String content, final String parentid)
			throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberip", memberip);
		map.put("infoid", id);
		map.put("memberid", uid);
		map.put("content", content);
		map.put("parentid", parentid);
		try {
			return new OkHttpRequest.Builder()
			.url(Constants.URL
					+ "/mobile/Inforeviewlist.do").params(map)
					.post(Result.class);
		} catch (Exception e) {
			if (e instanceof Exception)
				throw e;
			throw e;
		}
	}

}

package com.quamenix.webapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.quamenix.webapp.bll.GetDataBiz;
import com.quamenix.webapp.config.Constants;

import org.json.JSONObject;

/**
 * 获取路由协议: asks the portal for the address the app is to use ("targeturl" of
 * Constants.HOSTPORT) and points Constants.URL there, with a trailing "/", as SplashActivity's
 * getNetHostPort does on its own start.
 */
public class RoutingProtocolService extends IntentService {

	public RoutingProtocolService() {
		super("RoutingProtocolService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			JSONObject jObj = new JSONObject(new GetDataBiz().getNetHostPort(Constants.URL + Constants.HOSTPORT));
			String url = jObj.isNull("targeturl") ? "" : jObj.getString("targeturl");
			if (url.length() > 0) {
				Constants.URL = url.endsWith("/") ? url : url + "/";
			}
		} catch (Exception e) {
			Log.e("RoutingProtocolService", "routing failed", e);
		}
	}
}

package com.quamenix.webapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.quamenix.webapp.bll.GetDataBiz;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.utils.EmptyUtils;

import org.json.JSONObject;

/**
 * 获取路由协议: asks the portal for the address the app is to use ("targeturl" of
 * Constants.HOSTPORT) and points Constants.URL there, with a trailing "/". Stops when done.
 */
public class RoutingProtocolService extends IntentService {

	public RoutingProtocolService() {
		super("RoutingProtocolService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String result = new GetDataBiz().getNetHostPort(Constants.URL + Constants.HOSTPORT);
			if (!EmptyUtils.isEmptyString(result)) {
				JSONObject jObj = new JSONObject(result);
				if (!jObj.isNull("targeturl")) {
					String url = jObj.getString("targeturl");
					if (!EmptyUtils.isEmptyString(url)) {
						Constants.URL = url.endsWith("/") ? url : url + "/";
					}
				}
			}
		} catch (Exception e) {
			Log.e("RoutingProtocolService", "routing failed", e);
		}
	}
}

/*
 * Converts a search-service LatLonPoint into the map's LatLng by copying its latitude and
 * longitude.
 */
package com.quamenix.webapp.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {
	/**
	 * 把搜索服务的坐标点转成地图用的LatLng
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}

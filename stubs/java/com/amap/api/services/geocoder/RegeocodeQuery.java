// Stand-in for the AMap search SDK's RegeocodeQuery (not served by any registry reached here).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** Asks for the address of a point, within radius metres, the point read in the given coordinate type. */
public class RegeocodeQuery {
	final LatLonPoint point;
	final float radius;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
	}
}

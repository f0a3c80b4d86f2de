// Stand-in for the AMap map SDK's MarkerOptions (not served by any registry reached here).
package com.amap.api.maps.model;

/** How a marker looks, given to AMap.addMarker. */
public class MarkerOptions {
	/** The point of the icon (fractions of its width and height) that sits on the marker's position. */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}

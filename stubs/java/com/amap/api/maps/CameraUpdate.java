// Stand-in for the AMap map SDK's CameraUpdate (not served by any registry reached here).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** Where the camera is to go; made by {@link CameraUpdateFactory}. */
public class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}

// Stand-in for the AMap map SDK's AMap (not served by any registry reached here). No map is drawn, so the
// markers and the camera go nowhere.
package com.amap.api.maps;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {
	public Marker addMarker(MarkerOptions options) {
		return new Marker();
	}

	public void animateCamera(CameraUpdate update) {
	}
}

// Stand-in for the AMap map SDK's Marker (not served by any registry reached here).
package com.amap.api.maps.model;

/** A marker on the map, made by AMap.addMarker; no map is drawn here. */
public class Marker {
	public void setPosition(LatLng position) {
	}
}

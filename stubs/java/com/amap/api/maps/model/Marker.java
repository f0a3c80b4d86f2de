// Stand-in for the AMap map SDK's Marker (not served by any registry reached here).
package com.amap.api.maps.model;

/** A marker on the map; it has no position until one is set. */
public class Marker {
	private final MarkerOptions options;
	private LatLng position;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}
}

// Stand-in for the AMap map SDK's BitmapDescriptor (not served by any registry reached here).
package com.amap.api.maps.model;

/** A marker's icon: here only the hue of the default pin. */
public final class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}

// Stand-in for the AMap map SDK's BitmapDescriptor (not served by any registry reached here).
package com.amap.api.maps.model;

/** A marker's icon. */
public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}

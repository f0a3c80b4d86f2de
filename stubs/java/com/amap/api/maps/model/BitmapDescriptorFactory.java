// Stand-in for the AMap map SDK's BitmapDescriptorFactory (not served by any registry reached here).
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	/** The default pin in the given hue (degrees on the colour wheel). */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor();
	}
}

// Stand-in for the AMap map SDK's CameraUpdate (not served by any registry reached here).
package com.amap.api.maps;

/** Where the camera is to go; made by {@link CameraUpdateFactory}. */
public class CameraUpdate {
	CameraUpdate() {
	}
}

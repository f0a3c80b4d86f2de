// Stand-in for the AMap location SDK's AMapLocationListener (not served by any registry reached here).
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives the fixes asked for with {@link LocationManagerProxy#requestLocationData}.
 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}

// Stand-in for the AMap location SDK's LocationManagerProxy (not served by any registry reached here).
// There is no positioning here: the device's place is a setting, the system properties amap.lat and
// amap.lng (degrees) with amap.city and amap.district, defaulting to the centre of Meijiang district, Meizhou.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * Hands one fix, read from the settings, to the listener on the main thread, unless
	 * {@link #removeUpdates} or {@link #destroy} comes first.
	 */
	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(new AMapLocation(provider,
							Double.parseDouble(System.getProperty("amap.lat", "24.2886")),
							Double.parseDouble(System.getProperty("amap.lng", "116.1226")),
							System.getProperty("amap.city", "梅州市"),
							System.getProperty("amap.district", "梅江区")));
				}
			}
		});
	}

	/** Nothing to switch: the fix comes from the settings either way. */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
		handler.removeCallbacksAndMessages(null);
	}
}

// Stand-in for the AMap search SDK's GeocodeSearch (not served by any registry reached here). There is no
// address service here: the address of a point is a plain text built from its coordinates.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
	/** Coordinate type of a query: the AMap (GCJ-02) coordinates. */
	public static final String AMAP = "amap";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers on the main thread: code 0 with an address such as "北纬24.288600°，东经116.122600°附近200米", or
	 * code 1 with no result when the query has no point.
	 */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				LatLonPoint p = query.point;
				if (p == null) {
					listener.onRegeocodeSearched(null, 1);
					return;
				}
				String text = String.format(Locale.US, "%s%.6f°，%s%.6f°附近%d米",
						p.getLatitude() < 0 ? "南纬" : "北纬", Math.abs(p.getLatitude()),
						p.getLongitude() < 0 ? "西经" : "东经", Math.abs(p.getLongitude()),
						Math.round(query.radius));
				listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(text)), 0);
			}
		});
	}
}

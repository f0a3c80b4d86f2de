// Stand-in for the AMap map SDK's MapView (not served by any registry reached here). No map is drawn: the
// view only holds its AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private AMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Makes the map that {@link #getMap()} returns from then on. */
	public void onCreate(Bundle savedInstanceState) {
		map = new AMap();
	}

	public AMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map = null;
	}
}

package com.quamenix.webapp.ui;

import android.os.Bundle;
import android.view.Window;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.quamenix.webapp.R;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.ui.base.BaseActivity;

/**
 * 商家在地图上的位置, 取自 "lat" 与 "long"(float). 与 GaoDeMapForMyShop 一样先把百度坐标换成高德坐标.
 */
public class AddressMapActivity extends BaseActivity {

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_map);
		findViewById();
		mapView.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void findViewById() {
		mapView = (MapView) findViewById(R.id.address_map);
	}

	@Override
	protected void initView() {
		double x = getIntent().getFloatExtra("long", 0) - 0.0065;
		double y = getIntent().getFloatExtra("lat", 0) - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Constants.x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Constants.x_pi);
		LatLng latLng = new LatLng(z * Math.sin(theta), z * Math.cos(theta));

		AMap aMap = mapView.getMap();
		Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(0f)));
		marker.setPosition(latLng);
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}

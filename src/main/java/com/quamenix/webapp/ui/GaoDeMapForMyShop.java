/*
 * Shows one position on a map. The intent's latitude and longitude pass through a fixed
 * trigonometric correction, then an asynchronous reverse-geocode runs while a loading dialog is
 * shown. On a successful reply the camera zooms to the point, the marker moves there and the
 * address is toasted. The map view's lifecycle calls are forwarded from the matching activity
 * callbacks.
 */
package com.quamenix.webapp.ui;

import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.mobstat.StatService;
import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.AMapUtil;
import com.quamenix.webapp.utils.CommonTools;

public class GaoDeMapForMyShop extends BaseActivity implements
		GeocodeSearch.OnGeocodeSearchListener {
	private com.amap.api.maps.MapView mapView;
	private TextView tvTitle;
	private com.amap.api.maps.AMap aMap;
	private com.amap.api.maps.model.Marker regeoMarker;
	private LatLonPoint latLonPoint;
	private android.app.Dialog dialog;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// 隐藏导航条
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		findViewById();
		initView();

		// Must come before init(), which asks the map view for its map.
		mapView.onCreate(savedInstanceState);
		init();
		// Comes last because the query uses latLonPoint, which initView() sets.
		search();
	}

	/**
	 * 响应逆地理编码
	 */
	private void search() {
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// The reply arrives through onRegeocodeSearched on this activity.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			// The marker starts at no chosen position and moves only after a successful geocode;
			// the 0.5 anchors centre the icon on the point.
			regeoMarker = aMap.addMarker(new com.amap.api.maps.model.MarkerOptions().anchor(
					0.5f, 0.5f).icon(
					com.amap.api.maps.model.BitmapDescriptorFactory
							.defaultMarker(0f)));
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		StatService.onResume(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		StatService.onPause(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// Closes the loading dialog if the activity is destroyed before the geocode reply arrives.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 初始化控件
	 * 
	 */
	@Override
	protected void findViewById() {
		mapView = (com.amap.api.maps.MapView) findViewById(R.id.map);
		tvTitle = (TextView) findViewById(R.id.index_top_title);
	}

	@Override
	protected void initView() {
		tvTitle.setText("位置详情");
		
		float lat = getIntent().getFloatExtra("lat", 0);
		float longi = getIntent().getFloatExtra("long", 0);
		// Subtracts fixed offsets, goes to polar form, nudges the radius and angle by small sine
		// and cosine terms, and converts back. With missing extras (both 0) the point lands near
		// latitude -0.0060, longitude -0.0065.
		double x = longi - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lon = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		latLonPoint= new LatLonPoint(gg_lat,gg_lon);
		dialog = CommonTools.createLoadingDialog(GaoDeMapForMyShop.this);
		dialog.show();
	}
	 /**
	  * Equals π × 3000 / 180, about 52.36.
	  */
	 private final static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		dialog.dismiss();
		// Any code other than 0, or a reply with no formatted address, only shows the no-result
		// toast; the camera and marker stay where they were.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress();
				aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory
						.newLatLngZoom(
								AMapUtil.convertToLatLng(latLonPoint), 15));
				regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
				CommonTools.showShortToast(GaoDeMapForMyShop.this, addressName);
			} else {
				CommonTools.showShortToast(GaoDeMapForMyShop.this, "没有结果");
			}
		} else {
			CommonTools.showShortToast(GaoDeMapForMyShop.this, "没有结果");
		}
	}

	@Override
	public void onGeocodeSearched(
			com.amap.api.services.geocoder.GeocodeResult arg0, int arg1) {
	}

}

/*
 * Feeds a ListView with one row per shop and no header rows, and acts as that list's scroll
 * listener. Each row shows name, telephone, landmark and logo, plus a distance once setCenter has
 * supplied a position; distances are measured and formatted as in ShopAdapter and cached per
 * coordinate pair. setData and refreshData replace the list and addShops appends to it, each
 * notifying the list. Logos load on every bind and again over the visible range when scrolling
 * stops, found through the logo path stored as each ImageView's tag.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.utils.ImageLoadUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ShopResultAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/**
	 * Left null by the two-argument constructor; getCount treats null as an empty list.
	 */
	private ArrayList<Shop> shops;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoadUtil loader;
	/**
	 * Ensures the initial image pass over the visible range runs only once.
	 */
	private boolean isFirstEnter = true;
	private int firstVisibleItem;
	private int visibleItemCount;
	private LatLng locationp;

	private ListView listView;

	/**
	 * Distance in meters per "lat,lon" key, emptied whenever the center changes.
	 */
	private HashMap<String, Float> distances = new HashMap<String, Float>();
	DecimalFormat df = new DecimalFormat("#####.0");

	public ShopResultAdapter(Context _context, ListView _listView) {
		this.context = _context;
		inflater = LayoutInflater.from(context);
		listView = _listView;
		listView.setOnScrollListener(this);
		loader = ImageLoadUtil.getInstance();
	}

	public ShopResultAdapter(Context _context, ArrayList<Shop> _shops,
			ListView listView) {
		this.context = _context;
		inflater = LayoutInflater.from(context);
		this.listView = listView;
		this.listView.setOnScrollListener(this);
		// A null list becomes an empty one, so the adapter starts with zero rows.
		if (_shops != null) {
			shops = _shops;
		} else {
			shops = new ArrayList<Shop>();
		}
		loader = ImageLoadUtil.getInstance();
	}

	/**
	 * Behaves the same as refreshData: the list reference is replaced with the caller's object.
	 */
	public void setData(ArrayList<Shop> _shops) {
		shops = _shops;
		notifyDataSetChanged();
	}

	public ArrayList<Shop> getData() {
		return shops;
	}

	public void refreshData(ArrayList<Shop> newShops) {
		shops = newShops;
		notifyDataSetChanged();
	}

	public void setCenter(LatLng latlng) {
		this.locationp = latlng;
		distances.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shops == null ? 0 : shops.size();
	}

	/**
	 * Positions past the end are clamped to the last shop, so with 3 shops position 5 returns
	 * index 2.
	 */
	@Override
	public Shop getItem(int position) {
		if (position >= shops.size()) {
			position = shops.size() - 1;
		}
		return shops.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * get View Element including caches function to improve performance about
	 * list scrolling.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		// The holder is built once per inflated row and read back from the tag when a row is
		// recycled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_result, null);
			holder = new Viewholder();
			holder.ivBit = (ImageView) convertView.findViewById(R.id.shop_logo);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTele = (TextView) convertView
					.findViewById(R.id.tv_telephone);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_address);

			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.ivBit
					.getLayoutParams();

			// keep the logo at a 355:265 width to height ratio
			linearParams.width = linearParams.height * 355 / 265;

			// A layout height of 265 px gives a width of 355 px; a height of 100 px gives 133 px
			// after integer division.
			holder.ivBit.setLayoutParams(linearParams);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		Shop shop = getItem(position);
		holder.tvName.setText(shop.getName());
		holder.tvTele.setText(shop.getTelephone());
		holder.tvAddress.setText(shop.getLandMark());
		// This tag lets loadImage find the ImageView again after scrolling stops.
		holder.ivBit.setTag(shop.getLogoPath());
		loader.loadImage(holder.ivBit, shop.getLogoPath());
		// Without a center the distance text is left unset.
		if (locationp != null) {
			holder.tvDistance.setText(getDistance(shop.getLatitude(),
					shop.getLongitude()));
		}
		return convertView;
	}

	/**
	 * view holder for caches.
	 */
	public class Viewholder {
		ImageView ivBit;
		TextView tvName;
		TextView tvAddress;
		TextView tvTele;
		TextView tvDistance;
	}

	private String getDistance(float lat, float lon) {
		double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

		// Distances are cached by the shop's point until setCenter empties the cache.
		String point = lat + "," + lon;
		Float distanc = distances.get(point);
		if (distanc == null) {
			// Applies the same fixed-offset coordinate transform as ShopAdapter before measuring
			// from locationp.
			double x = lon - 0.0065, y = lat - 0.006;
			double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
			double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
			double gg_lon = z * Math.cos(theta);
			double gg_lat = z * Math.sin(theta);
			LatLng sourceLatlng = new LatLng(gg_lat, gg_lon);
			distanc = AMapUtils.calculateLineDistance(locationp, sourceLatlng);
			distances.put(point, distanc);
		}
		return value(distanc);
	}

	/**
	 * format a distance for display.
	 * 
	 * @param _distance distance in meters
	 * @return String.
	 */
	public String value(Float _distance) {
		String result = "";
		// Examples: 80 gives "< 100m", 320 gives "<500m", 750.5 gives "750.5m" and 1234 gives
		// "1.2km".
		if (_distance < 100) {
			result = "< 100m";
		} else if (_distance < 500) {
			result = "<500m";
		} else if (_distance < 1000) {
			result = _distance + "m";
		} else {
			_distance = _distance / 1000;
			result = df.format(_distance) + "km";
		}
		return result;
	}

	/**
	 * callback when scrolled.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reloads logos over the range last reported by onScroll.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadImage(firstVisibleItem, visibleItemCount);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		// load the images of the first screen once
		if (isFirstEnter && visibleItemCount > 0) {
			loadImage(firstVisibleItem, visibleItemCount);
			isFirstEnter = false;
		}
	}

	/**
	 * Scans positions firstVisibleItem through firstVisibleItem + visibleItemCount2 - 1, so
	 * arguments 3 and 5 cover shops 3 to 7.
	 */
	private void loadImage(int firstVisibleItem, int visibleItemCount2) {
		if (firstVisibleItem < getCount()) {
			for (int i = firstVisibleItem; i < firstVisibleItem
					+ visibleItemCount2; i++) {
				String url = getItem(i).getLogoPath();
				ImageView imageView = (ImageView) listView
						.findViewWithTag(url);
				if (null != imageView) {
					loader.loadImage(imageView, url);
				}
			}
		}
	}

	/**
	 * append shops to the list.
	 * 
	 * @param mshops
	 */
	public void addShops(ArrayList<Shop> mshops) {
		// When no list exists yet, the given list is adopted as is, so later appends also change
		// the caller's list.
		if (shops != null) {
			shops.addAll(mshops);
		} else {
			shops = mshops;
		}
		notifyDataSetChanged();
	}
}

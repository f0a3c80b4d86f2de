/*
 * Feeds a ListView whose first two rows are fixed headers (a category gallery and a text row),
 * followed by one row per shop. The adapter is also the list's scroll listener. Shop rows come
 * from refreshData or addShops; the list given to setDateOutData is used only while no shop list
 * is set, and getCount and getItem both apply the same two-row offset. setCenter stores a position
 * and empties the distance cache, so each coordinate pair is measured once per center. Logos load
 * while binding rows and again when scrolling stops, but only when FileMessage holds a shop list;
 * each ImageView is found again through the logo path stored as its tag.
 */
package com.quamenix.webapp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.volley.toolbox.NetworkImageView;
import com.cache.ACache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.Category;
import com.quamenix.webapp.entity.FileMessage;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.ui.SearcherResultActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.ImageLoadUtil;
import com.quamenix.webapp.widgets.FontCustom;
import com.quamenix.webapp.widgets.GridViewGallery;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Both constructors register this adapter as the list's scroll listener, replacing any listener
 * set on that ListView earlier.
 */
public class ShopAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	/**
	 * Primary shop rows; when non-null this list takes precedence over dateOutShops in getCount
	 * and getItem.
	 */
	private ArrayList<Shop> shops;
	/**
	 * Fallback rows, shown only while shops is null.
	 */
	private ArrayList<Shop> dateOutShops;
	/**
	 * Cleared after the first onScroll that sees visible rows, so the initial image pass runs once
	 * per adapter.
	 */
	private boolean isFirstEnter = true;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoadUtil loader;
	/**
	 * Last visible range reported by onScroll, reused when scrolling goes idle because
	 * onScrollStateChanged receives no range of its own.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	/**
	 * Center for distance labels; while it is null every shop row hides its distance view.
	 */
	private LatLng locationp;
	private CategoryAdapter mCategoryAdapter;
	private FileMessage fileMessage = FileMessage.getInstance();
	private float density;

	private File mdirs;
	/**
	 * Disk cache in a folder on external storage; getView reads category JSON from it when
	 * FileMessage has no categories.
	 */
	private ACache mCache;
	private Gson gson;

	/**
	 * Row types from getItemViewType: position 0 gets TYPE_1, position 1 gets TYPE_2 and every
	 * later position gets TYPE_4.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	final int TYPE_4 = 3;

	private ListView listView;

	/**
	 * Maps a "lat,lon" string to the measured distance in meters.
	 */
	private HashMap<String, Float> distances = new HashMap<String, Float>();
	/**
	 * Formats kilometers with one decimal place, e.g. 2.5 becomes "2.5".
	 */
	DecimalFormat df = new DecimalFormat("#####.0");

	/**
	 * Starts with no shop list, so only the two header rows show until refreshData, addShops or
	 * setDateOutData supplies data.
	 */
	public ShopAdapter(Context _context, ListView _listView) {
		this.context = _context;
		inflater = LayoutInflater.from(context);
		listView = _listView;
		listView.setOnScrollListener(this);
		loader = ImageLoadUtil.getInstance();
		mdirs = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "youhuibao");
		mCache = ACache.get(mdirs);
		gson = new Gson();
	}

	/**
	 * A null _shops leaves shops null, so getCount falls back to dateOutShops, or to the two
	 * header rows alone.
	 */
	public ShopAdapter(Context _context, ArrayList<Shop> _shops,
			ListView listView, float density) {
		this.context = _context;
		this.density = density;
		inflater = LayoutInflater.from(context);
		this.listView = listView;
		this.listView.setOnScrollListener(this);
		if (_shops != null) {
			shops = _shops;
		}
		loader = ImageLoadUtil.getInstance();
		mdirs = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "youhuibao");
		mCache = ACache.get(mdirs);
		gson = new Gson();
	}

	/**
	 * Does not call notifyDataSetChanged, so these rows appear only on the list's next refresh,
	 * and only while shops is null.
	 */
	public void setDateOutData(ArrayList<Shop> shops) {
		dateOutShops = shops;
	}

	/**
	 * Keeps the caller's list object itself, so later addShops and clearData calls modify that
	 * same list.
	 */
	public void refreshData(ArrayList<Shop> shops) {
		this.shops = shops;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list, creating it first if needed; a null argument throws from
	 * addAll.
	 */
	public void addShops(ArrayList<Shop> Shops) {
		if (shops == null) {
			shops = new ArrayList<Shop>();
		}
		shops.addAll(Shops);
		notifyDataSetChanged();
	}

	/**
	 * The cache must be emptied because every stored distance was measured from the previous
	 * center.
	 */
	public void setCenter(LatLng latlng) {
		this.locationp = latlng;
		distances.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The two header rows are always counted: 10 shops give 12, and with no list at all the
		// result is 2.
		if (dateOutShops != null || shops != null) {
			return (shops == null ? dateOutShops.size() : shops.size()) + 2;
		} else {
			return 2;
		}
	}

	@Override
	public int getItemViewType(int position) {
		int p = 0;
		if (position == 0) {
			p = TYPE_1;
		} else if (position == 1) {
			p = TYPE_2;
		} else {
			p = TYPE_4;
		}
		return p;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay greater than every value getItemViewType returns, since the ListView's
		// recycler keeps one scrap list per type index.
		return 5;
	}

	@Override
	public Shop getItem(int position) {
		Shop shop = null;
		try {
			// Removes the two header rows, so position 5 maps to shop index 3. Positions past the
			// end are clamped to the last shop. Any exception, such as both lists being null or an
			// empty list clamped to index -1, is swallowed and null is returned.
			position -= 2;
			if (shops == null) {
				if (position >= dateOutShops.size()) {
					position = dateOutShops.size() - 1;
				}
				shop = dateOutShops.get(position);
			} else {
				if (position >= shops.size()) {
					position = shops.size() - 1;
				}
				shop = shops.get(position);
			}
		} catch (Exception e) {

		}
		return shop;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public void OnCategoryClick() {
	}

	/**
	 * get View Element including caches function to improve performance about
	 * list scrolling. this adapter is an adapter got 4 views.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		ViewHolder4 holder4 = null;
		int type = getItemViewType(position);

		// A fresh view is built for its type and its holder stored as the tag; a recycled view of
		// the same type reuses that holder instead of calling findViewById again.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(R.layout.catagory_button, null,
						false);
				holder1 = new ViewHolder1();
				holder1.ll = (LinearLayout) convertView
						.findViewById(R.id.gv_shopingconter);
				// Keeps only top-level categories, meaning parent id 0 and a non-zero id.
				ArrayList<Category> mCategory = fileMessage.getCategory();
				ArrayList<Category> mCategory1 = new ArrayList<Category>();

				if (!EmptyUtils.isEmptyList(mCategory)) {
					for (int i = 0; i < mCategory.size(); i++) {
						if (mCategory.get(i).getParentId() == 0
								&& mCategory.get(i).getId() != 0) {
							mCategory1.add(mCategory.get(i));
						}
					}
				} else {
					// When FileMessage has no categories, the JSON stored under "cateString" is
					// parsed with Gson and filtered by the same rule.
					String cateString = mCache
							.getAsString("cateString");
					if (!EmptyUtils.isEmptyString(cateString)) {
						mCategory = gson.fromJson(cateString,
								new TypeToken<List<Category>>() {
								}.getType());
						if (!EmptyUtils.isEmptyList(mCategory)) {
							for (int i = 0; i < mCategory.size(); i++) {
								if (mCategory.get(i).getParentId() == 0
										&& mCategory.get(i).getId() != 0) {
									mCategory1.add(mCategory.get(i));
								}
							}
						}
					}
				}
				// The gallery is added only when the header is first inflated, so a recycled
				// header keeps the categories it was built with.
				if (!EmptyUtils.isEmptyList(mCategory1)) {
					GridViewGallery child = new GridViewGallery(context,
							mCategory1);
					holder1.ll.addView(child);
				}
				convertView.setTag(holder1);
				break;

			case TYPE_2:
				convertView = inflater.inflate(R.layout.item_text, null);
				holder2 = new ViewHolder2();
				holder2.textView = (TextView) convertView
						.findViewById(R.id.tv_promt);
				convertView.setTag(holder2);
				break;

			case TYPE_3:
				convertView = inflater.inflate(R.layout.item_bus_button, null);
				convertView.findViewById(R.id.btn_bt).setOnClickListener(
						itemClickListener);
				convertView.findViewById(R.id.btn_diy).setOnClickListener(
						itemClickListener);

				break;

			case TYPE_4:
				convertView = inflater.inflate(R.layout.item_shop, null);
				holder4 = new ViewHolder4();
				holder4.ivBit = (ImageView) convertView
						.findViewById(R.id.shop_logo);
				holder4.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder4.tvAddr = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder4.tvTele = (TextView) convertView
						.findViewById(R.id.tv_telephone);
				holder4.tvCate = (TextView) convertView
						.findViewById(R.id.tv_industry);
				holder4.tvDistance = (TextView) convertView
						.findViewById(R.id.tv_distance);

				// custom font
				holder4.tvName.setTypeface(FontCustom.setFont(context));
				holder4.tvAddr.setTypeface(FontCustom.setFont(context));
				holder4.tvTele.setTypeface(FontCustom.setFont(context));
				holder4.tvCate.setTypeface(FontCustom.setFont(context));
				holder4.tvDistance.setTypeface(FontCustom.setFont(context));
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder4.ivBit
						.getLayoutParams();

				// keep the logo at a 355:265 width to height ratio
				linearParams.width = linearParams.height * 355 / 265;

				// With a layout height of 100 px, integer division gives a width of 35500 / 265 =
				// 133 px.
				holder4.ivBit.setLayoutParams(linearParams);
				convertView.setTag(holder4);
				break;

			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				holder1 = (ViewHolder1) convertView.getTag();
				break;

			case TYPE_2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;

			case TYPE_3:
				break;

			case TYPE_4:
				holder4 = (ViewHolder4) convertView.getTag();
				break;

			default:
				break;
			}
		}

		switch (type) {
		case TYPE_1:
			break;

		case TYPE_2:
			break;

		case TYPE_3:
			break;

		case TYPE_4:
			// Shop rows begin at position 2, which getItem subtracts; when it returns null,
			// binding is skipped.
			final Shop shop = getItem(position);

			if (shop != null) {
				// This tag lets loadImage find the ImageView again through findViewWithTag.
				holder4.ivBit.setTag(shop.getLogoPath());

				holder4.tvName.setText(shop.getName());
				holder4.tvAddr.setText(shop.getAdress());
				holder4.tvTele.setText(shop.getTelephone());
				holder4.tvCate.setText(shop.getCateName());

				// The same FileMessage check gates the loads made after scrolling.
				if (FileMessage.getInstance().getShops() != null) {
					loader.loadImage(holder4.ivBit, shop.getLogoPath());
				}
				if (locationp != null) {
					holder4.tvDistance.setVisibility(View.VISIBLE);
					// A zero latitude or longitude hides the distance view, though its text is
					// still computed and set.
					if (shop.getLatitude() == 0 || shop.getLongitude() == 0) {
						holder4.tvDistance.setVisibility(View.GONE);
					}
					holder4.tvDistance.setText(getDistance(shop.getLatitude(),
							shop.getLongitude()));
				} else {
					holder4.tvDistance.setVisibility(View.GONE);
				}
			}
			break;
		}
		return convertView;
	}

	/**
	 * Event listener on view click.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		}
	};

	/**
	 * Returns true and shows a short toast once size has reached datacount (for example 20 and
	 * 20); otherwise returns false with no toast.
	 */
	public boolean dataEmptyShow(int size, int datacount) {
		if (size >= datacount) {
			if (context != null) {
				CommonTools.showShortToast(context, "服务器未提供数据");
			}
			return true;
		} else {
			return false;
		}
	}

	public class ViewHolder4 {
		ImageView ivBit;
		TextView tvName;
		TextView tvAddr;
		TextView tvTele;
		TextView tvCate;
		TextView tvDistance;
	}

	class ViewHolder1 {
		TextView tvName;
		GridView gvCategory;
		NetworkImageView netImage;
		LinearLayout ll;
	}

	class ViewHolder2 {
		TextView textView;
	}

	/**
	 * Transforms the shop's coordinates with the fixed offsets and angle correction below, then
	 * measures the straight-line distance in meters from locationp with AMapUtils. It relies on
	 * setCenter having been called, which getView checks before calling it.
	 */
	private String getDistance(float lat, float lon) {
		double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

		// Distances are cached by the shop's point until setCenter empties the cache.
		String point = lat + "," + lon;
		Float distanc = distances.get(point);
		if (distanc == null) {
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
	 * Buckets a distance in meters: 80 gives "< 100m", 320 gives "<500m", 750.5 gives "750.5m"
	 * with the float printed as is, and 2500 gives "2.5km" through df.
	 */
	public String value(Float _distance) {
		String result = "";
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// scrolling stopped
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Uses the range saved by onScroll, since this callback reports only the new scroll
			// state.
			if (FileMessage.getInstance().getShops() != null) {
				loadImage(firstVisibleItem, visibleItemCount);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		// load the images of the first screen once
		if (isFirstEnter && visibleItemCount > 0
				&& FileMessage.getInstance().getShops() != null) {
			loadImage(firstVisibleItem, visibleItemCount);
			isFirstEnter = false;
		}
	}

	/**
	 * Shows a loading dialog, runs UserServiceImpl.search with the URL and two string arguments,
	 * then either shows a toast that nothing matched or opens SearcherResultActivity.
	 */
	private class SearchTask extends AsyncTask<String, Void, ArrayList<Shop>> {

		private UserServiceImpl service;
		private String url;
		private String keyWord;
		private Dialog loadingDialog;

		/**
		 * The no-argument constructor leaves url null, and that null is passed to the search
		 * unchanged.
		 */
		public SearchTask(String _url) {
			this.url = _url;
		}

		public SearchTask() {
		}

		@Override
		protected void onPreExecute() {
			if (context != null) {
				loadingDialog = CommonTools.createLoadingDialog(context);
				loadingDialog.show();
			}
		}

		/**
		 * Reads the first two execute arguments. Any exception from the search is printed and
		 * becomes a null result, which onPostExecute treats like an empty one.
		 */
		@Override
		protected ArrayList<Shop> doInBackground(String... datas) {
			ArrayList<Shop> result = null;
			service = new UserServiceImpl();
			try {
				result = service.search(url, datas[0], datas[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Shop> result) {
			// The dialog exists only if onPreExecute had a context, hence the same check before
			// dismissing it.
			if (context != null) {
				loadingDialog.dismiss();
			}
			if (result == null || result.size() == 0) {
				if (context != null) {
					CommonTools.showShortToast(context, "抱歉，没有相关结果");
				}
			} else {
				Intent intent = new Intent(context, SearcherResultActivity.class);
				context.startActivity(intent);
			}

		}
	}

	/**
	 * load logoset image base on visible's view item of listView. it's mainly
	 * used to improve performance of imageview load.
	 */
	private void loadImage(int mStart, int mEnd) {
		// Scans adapter positions mStart + 4 through mStart + mEnd - 1; with first row 0 and 8
		// visible rows that is positions 4 to 7, which getItem maps to shops 2 to 5.
		if (mStart + 4 < getCount()) {
			for (int i = mStart + 4; i < mStart + mEnd; i++) {
				// Each logo path is also the tag set in getView, so findViewWithTag finds only
				// ImageViews currently under the list.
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
	 * Empties the list in place without notifying the ListView, which also empties the list object
	 * handed to refreshData or the constructor.
	 */
	public void clearData() {
		if (shops != null) {
			shops.clear();
		}
	}

	/**
	 * Returns the field itself, so changes made by the caller show up in the adapter.
	 */
	public ArrayList<Shop> getShops() {
		return shops;
	}
}

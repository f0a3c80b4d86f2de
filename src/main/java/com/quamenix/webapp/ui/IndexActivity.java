/*
 * Home screen that lists shops page by page for a chosen area and offers area, search and business
 * shortcuts. Startup wires the views, then starts a location request whose callback picks the area
 * and loads a shop page. Pull-to-refresh reloads the area, category and business lists and fetches
 * another shop page, both through background tasks that store results in the shared FileMessage
 * instance. The page and areaId fields are shared by the area picker, the location callback and
 * the refresh listener, and each loaded page is appended to the adapter unless it is page 1. When
 * the app starts offline with no shops in memory, the shops saved to the external cache on destroy
 * are read back.
 */
package com.quamenix.webapp.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.GridViewAdapter;
import com.quamenix.webapp.adapter.ShopAdapter;
import com.quamenix.webapp.bll.GetDataBiz;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Area;
import com.quamenix.webapp.entity.Business;
import com.quamenix.webapp.entity.Category;
import com.quamenix.webapp.entity.FileMessage;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.HttpUtils;
import com.quamenix.webapp.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页界面
 * 
 */

public class IndexActivity extends BaseActivity implements View.OnClickListener,
		AMapLocationListener {

	private PullToRefreshListView mPullRefreshListView;
	private ShopAdapter shopAdapter;
	private GridViewAdapter gridAdaper;

	private RelativeLayout indexLayout;
	private EditText mSearchBox = null;
	private RelativeLayout searchLayout;
	private PopupWindow popArea;
	private View bg;
	private Button btnArea;
	/**
	 * Obtained from getInstance; the shops, areas, categories and businesses written here are read
	 * again by later tasks, the cache writer and the click handlers.
	 */
	private FileMessage fileMessage = FileMessage.getInstance();

	private ListView lvShop;
	/**
	 * Area sent with every shop request; set by the area grid, by the location callback or its
	 * fallbacks, and mirrored into BaseApplication.
	 */
	private int areaId = 0;
	/**
	 * Next shop page to request, starting at 1; advanced by pull-to-refresh, reset by an area
	 * pick, and stepped back when a load fails.
	 */
	private int page = 1;

	private GetDataBiz getData;
	private LocationManagerProxy mLocationManagerProxy;
	private LatLng location;

	private int screenWidth;
	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		findViewById();
		initView();
		initData();

	}

	private void initData() {
		// Only an offline start with nothing in memory reads the cache; otherwise the list is
		// filled by the request made in the location callback.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			if (fileMessage.getShops() == null) {
				File file = new File(getExternalCacheDir().getPath()
						+ File.separator + "shops");
				ObjectInputStream ois;
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					// Each class named in the stream is checked before it is loaded, so the file
					// can only produce types accepted by isCachedShopClass; anything else throws
					// InvalidClassException, which the catch below swallows, leaving the list as
					// it was.
					ois = new ObjectInputStream(fis) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc)
								throws IOException, ClassNotFoundException {
							if (!isCachedShopClass(desc.getName())) {
								throw new InvalidClassException(desc.getName(),
										"unexpected class in shop cache");
							}
							return super.resolveClass(desc);
						}
					};
					// onDestroy writes an ArrayList of at most ten Shop objects to this same path,
					// so the cast matches what that code stores.
					ArrayList<Shop> shops = (ArrayList<Shop>) ois.readObject();
					ois.close();
					if (shops != null) {
						shopAdapter.setDateOutData(shops);
					} else {
						shopAdapter.setDateOutData(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Accepts a serialized class name if, after its array dimensions are stripped, it is a
	 * primitive code, an app entity class, or a class directly in java.lang or java.util. For
	 * example, "[I" becomes "I" and passes; "[Ljava.lang.String;" becomes "java.lang.String", and
	 * because both package prefixes are ten characters long, indexOf('.', 10) finds no dot and it
	 * passes; "java.util.concurrent.X" has a dot at index 20 and is rejected.
	 */
	private static boolean isCachedShopClass(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		if (n.startsWith("com.quamenix.webapp.entity.")) {
			return true;
		}
		if ((n.startsWith("java.lang.") || n.startsWith("java.util."))
				&& n.indexOf('.', 10) < 0) {
			return true;
		}
		return false;
	}

	@Override
	protected void findViewById() {
		mSearchBox = (EditText) findViewById(R.id.index_search_edit);
		btnArea = (Button) findViewById(R.id.btn_city);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Rows and click listeners go on the inner ListView, not on the pull-to-refresh wrapper.
		lvShop = mPullRefreshListView.getRefreshableView();
		bg = (ImageView) findViewById(R.id.overlay);
		indexLayout = (RelativeLayout) findViewById(R.id.index_top_layout);
		searchLayout = (RelativeLayout) findViewById(R.id.index_search_lay);
	}

	@Override
	protected void initView() {
		getData = new GetDataBiz();

		/** 设置当前 */
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Results arrive in onLocationChanged(AMapLocation), which also starts a shop load.
		mLocationManagerProxy.requestLocationData("lbs",
				-1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);

		mSearchBox.setOnClickListener(this);
		// With TYPE_NULL the box opens no keyboard, so tapping it only fires onClick, which opens
		// SearchActivity.
		mSearchBox.setInputType(InputType.TYPE_NULL);

		// 因为调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不会显示
		final Drawable img_right_up = getResources().getDrawable(
				R.drawable.ic_area_white_up);
		img_right_up.setBounds(0, 0, img_right_up.getMinimumWidth(),
				img_right_up.getMinimumHeight());
		final Drawable img_right_down = getResources().getDrawable(
				R.drawable.ic_area_white_down);
		img_right_down.setBounds(0, 0, img_right_down.getMinimumWidth(),
				img_right_down.getMinimumHeight());

		// Opening the area popup flips the arrow to its up icon and shows the overlay; the dismiss
		// listener below reverses both.
		btnArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnArea.setCompoundDrawables(null, null, img_right_up, null);
				popArea.setFocusable(true);
				popArea.setOutsideTouchable(true);

				popArea.update();
				popArea.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
				popArea.showAsDropDown(indexLayout);
				bg.setVisibility(View.VISIBLE);

			}
		});

		// 初始化popwindow area
		View v = getLayoutInflater().inflate(R.layout.item_grird, null);
		GridView grid = (GridView) v.findViewById(R.id.gridview);
		// The grid starts with whatever areas FileMessage holds; getRefreshData swaps in fresh
		// ones through setData.
		gridAdaper = new GridViewAdapter(this, fileMessage.getAreas());
		grid.setAdapter(gridAdaper);

		popArea = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popArea.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				btnArea.setCompoundDrawables(null, null, img_right_down, null);
				bg.setVisibility(View.GONE);

			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Area area = gridAdaper.getItem(position);
				btnArea.setText(area.getName());
				gridAdaper.setSelectItem(position);
				areaId = area.getId();
				// 每次选择都更新全局的areaId
				BaseApplication.getInstance().setAreaId(areaId);
				// Picking an area restarts paging: page 1 is requested, and because that task's
				// aPage is 1, it clears the list before adding the results.
				page = 1;
				new getShopData().execute(areaId, 1);
				if (popArea != null) {
					popArea.dismiss();
				}
			}
		});

		// 初始化Listview店铺
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		shopAdapter = new ShopAdapter(this, fileMessage.getShops(), lvShop,
				density);
		lvShop.setAdapter(shopAdapter);

		// Shows the refreshing indicator at start; onRefreshComplete in getShopData's
		// onPostExecute hides it.
		mPullRefreshListView.setRefreshing();
		lvShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is offset by one from the adapter index, so position - 1 is
				// looked up; a null item starts nothing.
				Shop shop = shopAdapter.getItem(position - 1);
				if (shop != null) {
					Intent intent = new Intent(IndexActivity.this,
							ShopActivity.class);
					intent.putExtra("shopid", shop.getId());
					startActivity(intent);
				}
			}
		});

		// 设置刷新模式
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 进行刷新
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pulling from either end reloads the area, category and business lists
						// and loads a shop page: the current page again while no shops are held,
						// otherwise the next one. For example, with page 1 and shops loaded, the
						// pull asks for page 2 and appends it.
						new getRefreshData().execute();
						if (fileMessage.getShops() == null) {
							new getShopData().execute(areaId, page);
						} else {
							new getShopData().execute(areaId, ++page);
						}
					}
				});

		/** 点击 搜索框 **/
		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexActivity.this,
						SearchActivity1.class);
				startActivity(intent);
			}
		});

	}

	/** 获取shop数据 **/
	private class getShopData extends AsyncTask<Integer, Void, ArrayList<Shop>> {

		/**
		 * Page number this run requested; onPostExecute reads it on the UI thread to decide
		 * whether to clear the list first.
		 */
		private int aPage = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Shop> doInBackground(Integer... arg0) {
			ArrayList<Shop> shops = null;
			try {
				aPage = arg0[1];
				// Only areaId and page vary; category 0 and an empty keyword are sent with every
				// request.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("areaId", String
						.valueOf(arg0[0])));
				params.add(new BasicNameValuePair("page", String
						.valueOf(arg0[1])));
				params.add(new BasicNameValuePair("categoryId", String
						.valueOf(0)));
				params.add(new BasicNameValuePair("keyWord", ""));
				// The response body must be a JSON array of shop objects; any network or parse
				// error makes the task return null.
				HttpEntity entity = HttpUtils.getEntity(
						Constants.getURL() + "/mobile/searchShopList.do?",
						params, 2);
				String resText = EntityUtils.toString(entity);
				shops = new ArrayList<Shop>();
				JSONArray jsonArr = new JSONArray(resText);
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jObj = jsonArr.getJSONObject(i);
					Shop shop = new Shop();
					shop.setId(jObj.getInt("id"));
					shop.setName(jObj.getString("name"));
					shop.setTelephone(jObj.getString("tell"));
					shop.setLogoPath(jObj.getString("logo"));
					// The position text is read as "longitude,latitude": for "116.3,39.9" the
					// latitude becomes 39.9 and the longitude 116.3; a "null" first part or a
					// single value leaves both unset.
					String[] position = jObj.getString("position").split(",");
					if (!position[0].equals("null") && position.length >= 2) {
						shop.setLatitude(Float.valueOf(position[1]));
						shop.setLongitude(Float.valueOf(position[0]));
					}
					shop.setAdress(jObj.getString("adderss"));
					shops.add(shop);
				}
				if (shops != null) {
					// Stores only this page; onPostExecute then replaces it with the adapter's
					// full list.
					fileMessage.setShops(shops);
				}
				return shops;
			} catch (Exception e) {
				e.printStackTrace();
				shops = null;
			}
			return shops;
		}

		@Override
		protected void onPostExecute(ArrayList<Shop> result) {
			if (result != null) {
				if (aPage == 1) {
					shopAdapter.clearData();
				}
				shopAdapter.addShops(result);
				fileMessage.setShops(shopAdapter.getShops());
			} else {
				// A failed page is given back so the next pull asks for it again: if page 3 fails,
				// page returns to 2 and the next pull increments it to 3.
				if (page > 1) {
					page--;
				}
				CommonTools.showShortToast(IndexActivity.this, "网络错误");
			}
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/** 下拉刷新获取三个数据 **/
	private class getRefreshData extends AsyncTask<Void, Void, Boolean> {

		private ArrayList<Category> cate = null;
		private ArrayList<Business> busi = null;
		private ArrayList<Area> areas = null;
		private boolean isRefrSucc = false;

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				areas = getData.getAreas(Constants.URL
						+ "androidxml.do?datatype=area");
				cate = getData.getCates(Constants.URL + "catexml.do");
				busi = getData.getBusis(Constants.URL + "youzhenxml.do");
				// The three lists are committed together or not at all; if any fetch returns null,
				// FileMessage keeps its previous lists and the area grid is not refreshed.
				if (areas != null && cate != null && busi != null) {
					isRefrSucc = true;
					fileMessage.setAreas(areas);
					fileMessage.setCate(cate);
					fileMessage.setBusiness(busi);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isRefrSucc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result)
				gridAdaper.setData(fileMessage.getAreas());
		}
	}

	@Override
	protected void onDestroy() {
		mLocationManagerProxy.destroy();
		mLocationManagerProxy.removeUpdates(this);
		// The shop cache is written on a background thread, so onDestroy returns without waiting
		// for the file write.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				if (fileMessage.getShops() != null) {
					ArrayList<Shop> shops = fileMessage.getShops();
					ArrayList<Shop> cacheData = new ArrayList<Shop>();
					// Keeps the last ten shops: with 25 shops, indices 15 to 24 are saved; with 4
					// shops, all of them are.
					for (int i = Math.max(0, shops.size() - 10); i < shops.size(); i++) {
						cacheData.add(shops.get(i));
					}
					File saveFile = new File(getExternalCacheDir().getPath()
							+ File.separator + "shops");
					if (saveFile.exists()) {
						saveFile.delete();
					}
					try {
						ObjectOutputStream oos = new ObjectOutputStream(
								new FileOutputStream(saveFile));
						oos.writeObject(cacheData);
						oos.flush();
						oos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		}.execute();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_search_edit:
			openActivity(SearchActivity.class);
			break;

		default:
			break;
		}

	}

	public void OnCategoryClick(View v) {
	}

	public void OnBussinessClick(View v) {
		// The business buttons need the business list loaded by getRefreshData; without it, a
		// toast reports that the network is unavailable.
		if (fileMessage.getBusi() != null) {
			int id = 0;
			int fileSize = fileMessage.getBusi().size();
			// btn_bt opens the first business and btn_diy the second; any other view leaves id at
			// 0 and still starts ShopActivity with it.
			switch (v.getId()) {
			case R.id.btn_bt:
				if (dataEmptyShow(0, fileSize)) {
					return;
				}
				id = fileMessage.getBusi().get(0).getId();
				break;
			case R.id.btn_diy:
				if (dataEmptyShow(1, fileSize)) {
					return;
				}
				id = fileMessage.getBusi().get(1).getId();
				break;
			}
			Intent intent = new Intent(this, ShopActivity.class);
			intent.putExtra("shopid", id);
			startActivity(intent);
		} else {
			CommonTools.showShortToast(this, "当前网络不可用");
		}
	}

	/**
	 * Returns true and shows a toast when index i is past the end of the list: with size 1, index
	 * 1 is rejected and index 0 is allowed.
	 */
	public boolean dataEmptyShow(int i, int size) {
		if (i >= size) {
			CommonTools.showShortToast(this, "服务器未提供数据");
			return true;
		}
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix with a district selects the area whose name equals it and centers distances on the
		// fix; without a district, the user's parent area is used, or else a fixed default with
		// areaId 0. Every call, even one with a null fix, ends by loading the current page.
		if (amapLocation != null) {
			if (amapLocation.getDistrict() != null) {
				btnArea.setText(amapLocation.getDistrict());
				location = new LatLng(amapLocation.getLatitude(),
						amapLocation.getLongitude());
				BaseApplication application = BaseApplication.getInstance();
				application.setLocationCenter(location);
				if (shopAdapter != null) {
					if (amapLocation.getCity() != null) {
						// Distances are centered only when the fix also carries a city.
						shopAdapter.setCenter(location);
					}
				}
				if (fileMessage != null) {
					ArrayList<Area> areas = fileMessage.getAreas();
					// The first area whose name equals the district wins; with no match, the
					// button keeps the district text and areaId stays unchanged.
					for (int i = 0; i < areas.size(); i++) {
						Area area = areas.get(i);
						if (area != null) {
							if (amapLocation.getDistrict().equals(
									area.getName())) {
								gridAdaper.setSelectItem(i);
								btnArea.setText(area.getName());
								areaId = area.getId();
								BaseApplication.getInstance()
										.setAreaId(areaId);
								break;
							}
						}
					}
				}
			} else {
				if (BaseApplication.getInstance().getUser_2() != null
						&& BaseApplication.getInstance().getUser_2()
								.getParentarea() != null) {
					areaId = BaseApplication.getInstance().getUser_2()
							.getParentarea().getId();
					BaseApplication.getInstance().setAreaId(areaId);
					btnArea.setText(BaseApplication.getInstance().getUser_2()
							.getParentarea().getName()
							+ "");
				} else {
					btnArea.setText("梅州");
					areaId = 0;
					BaseApplication.getInstance().setAreaId(areaId);
				}
			}
		}

		new getShopData().execute(areaId, page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}

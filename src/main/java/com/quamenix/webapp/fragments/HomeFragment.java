/*
 * Drives the home screen: a shop list filled page by page from a server request, an area picker
 * popup, a search box that opens the search screen, and an offline fallback to cached shops. Data
 * moves from the background tasks into the FileMessage instance and the list and grid adapters,
 * and the fragment's page and areaId fields choose what is fetched next. A location fix, an area
 * tap or a pull on the list starts a shop fetch; a pull also reloads the area, category and
 * business lists. On destroy, the newest shops are written to a cache file, and initData reads
 * that file back when the device is offline.
 */
package com.quamenix.webapp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.GridViewAdapter;
import com.quamenix.webapp.adapter.ShopAdapter;
import com.quamenix.webapp.bll.GetDataBiz;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Area;
import com.quamenix.webapp.entity.Business;
import com.quamenix.webapp.entity.Category;
import com.quamenix.webapp.entity.FileMessage;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.ui.SearchActivity;
import com.quamenix.webapp.ui.SearcherResultActivity;
import com.quamenix.webapp.ui.ShopActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.HttpUtils;
import com.quamenix.webapp.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
 */
public class HomeFragment extends BaseFragment implements OnClickListener, AMapLocationListener {

	private Activity activity;

	/** 搜索框 **/
	private EditText mSearchBox = null;
	/** 底部选择列表 **/
	private PullToRefreshListView mPullRefreshListView;
	
	private ListView lvShop;

	private Button btnArea;

	private ShopAdapter shopAdapter;
	private GridViewAdapter gridAdaper;
	private PopupWindow popArea;
	private GetDataBiz getData;
	private Dialog dialog;

	private View bg;

	private RelativeLayout indexLayout;
	
	/**
	 * Holds the shops, areas, categories and business lists that the tasks write and the adapters
	 * and click handlers read.
	 */
	private FileMessage fileMessage=FileMessage.getInstance();
	
	/**
	 * Area filter sent with every shop request; it starts at 0 and changes when the user taps an
	 * area or a location fix matches a district name.
	 */
	private int areaId=0;
	
	/**
	 * Last page requested; the refresh handler raises it, and getShopData lowers it again when
	 * that request fails.
	 */
	private int page=1;

	private LocationManagerProxy mLocationManagerProxy;
	private LatLng location;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity may still be null here, so the value set in onAttach is only replaced when
		// one is available.
		Activity act = getActivity();
		if(act != null){
			this.activity = act;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates through the stored activity, so onAttach must already have run; findViewById,
		// initView and initData then run in that order because each uses what the one before set
		// up.
		View view = LayoutInflater.from(activity).inflate(R.layout.activity_index, container,false);
		findViewById(view);
		initView();
		initData();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		//无网络显示缓存数据
		if(!NetworkUtils.isNetworkAvailable(activity)&&(fileMessage.getShops() == null)){
			File file=new File(activity.getExternalCacheDir().getPath()+File.separator+"shops");
			ArrayList<Shop> shops=null;
			FileInputStream fis=null;
			try{
				fis=new FileInputStream(file);
				ObjectInputStream is =new ObjectInputStream(fis);
				// Unchecked cast of whatever object was serialized; a missing or unreadable file
				// lands in the catch, and the list is left as initView built it.
				shops=(ArrayList<Shop>) is.readObject();
				is.close();
				if(shops!=null){
					shopAdapter.setDateOutData(shops);
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(fis!=null){
					try{
						fis.close();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void findViewById(View v) {
		mSearchBox = (EditText) v.findViewById(R.id.index_search_edit);
		btnArea=(Button) v.findViewById(R.id.btn_city);
		
		mPullRefreshListView=(PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
		// The inner ListView takes the adapter and item clicks, while the wrapper handles the pull
		// gestures.
		lvShop=mPullRefreshListView.getRefreshableView();
		bg=(ImageView) v.findViewById(R.id.overlay);
		indexLayout=(RelativeLayout) v.findViewById(R.id.index_top_layout);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		getData=new GetDataBiz();
		//定位获取
		mLocationManagerProxy = LocationManagerProxy.getInstance(activity);
		// Asks for network-based fixes for this fragment's listener, and the next line keeps GPS
		// off.
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
		//点击输入框进入到搜索页面
		mSearchBox.setOnClickListener(this);
		// With no input type, the box opens no keyboard, so a tap only reaches onClick and opens
		// the search screen.
		mSearchBox.setInputType(InputType.TYPE_NULL);
		//区域按钮右侧的展开/收起图标
		final Drawable img_right_up = getResources().getDrawable(R.drawable.biz_news_column_subscribe_group_item_icon_up);
		// setCompoundDrawables draws nothing for a drawable without bounds, so both arrow icons
		// get their intrinsic size here.
		img_right_up.setBounds(0, 0, img_right_up.getMinimumWidth(), img_right_up.getMinimumHeight());
		final Drawable img_right_down = getResources().getDrawable(R.drawable.biz_news_column_subscribe_group_item_icon_down);
		img_right_down.setBounds(0, 0, img_right_down.getMinimumWidth(), img_right_down.getMinimumHeight());
		//弹出区域选择pop
		btnArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs only after initView has finished, so popArea, which is created further
				// down, already exists when this is tapped.
				btnArea.setCompoundDrawables(null, null, img_right_up, null);
				popArea.setFocusable(true);
				popArea.setOutsideTouchable(true);
				popArea.update();
				popArea.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
				popArea.showAsDropDown(indexLayout);
				bg.setVisibility(View.VISIBLE);
			}
		});
		//初始化pop数据
		View v=activity.getLayoutInflater().inflate(R.layout.item_grird, null);
		GridView grid=(GridView) v.findViewById(R.id.gridview);
		gridAdaper=new GridViewAdapter(activity, fileMessage.getAreas());
		grid.setAdapter(gridAdaper);
		
		dialog=CommonTools.createLoadingDialog(activity);
		//弹出pop（地域选择）
		popArea=new PopupWindow(v,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
		//弹出pop后，背景设置
		popArea.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				btnArea.setCompoundDrawables(null, null, img_right_down, null);
				bg.setVisibility(View.GONE);
			}
		});
		//地域选择，加载数据，更新列表
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Area area=gridAdaper.getItem(position);
				btnArea.setText(area.getName());
				gridAdaper.setSelectItem(position);
				areaId=area.getId();
				dialog.show();
				// An area change always loads page 1, so getShopData clears the old list before
				// adding the new shops.
				new getShopData().execute(areaId,1);
				if(popArea!=null){
					popArea.dismiss();
				}

			}
		});
		shopAdapter = new ShopAdapter(activity, fileMessage.getShops(), lvShop, activity.getResources().getDisplayMetrics().density);
		lvShop.setAdapter(shopAdapter);
		lvShop.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int position,long id) {
				// Subtracts one because row positions count the header row that the
				// pull-to-refresh list puts above the adapter's items.
				Shop shop=shopAdapter.getItem(position-1);
				Intent intent = new Intent(activity, ShopActivity.class);
				intent.putExtra("shopid", shop.getId());
				startActivity(intent);
				
			}
		});
		// BOTH lets a pull from the top or the bottom reach the same handler, and that handler
		// always loads the next page.
		mPullRefreshListView.setMode(Mode.BOTH);
		//刷新加载
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new getRefreshData().execute();
				// If no shops are held yet, the current page is fetched again; otherwise page is
				// raised first, for example 1 becomes 2, and the new shops are added to the list.
				if(fileMessage.getShops()==null){
					new getShopData().execute(areaId,page);
				}else{
					new getShopData().execute(areaId,++page);
				}
				
			}
		});
		
	}

	/**
	 * 销毁
	 *
	 */
	@Override
	public void onDestroy() {
		mLocationManagerProxy.destroy();
		mLocationManagerProxy.removeUpdates(this);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params){
				if(fileMessage.getShops()!=null){
					ArrayList<Shop> shops=fileMessage.getShops();
					ArrayList<Shop> cacheData =new ArrayList<Shop>();
					// Keeps at most the last ten shops; with 25 held, indices 15 to 24 are copied,
					// and with 4 held, all four are copied.
					for(int i=Math.max(0,shops.size()-10);i<shops.size();i++){
						cacheData.add(shops.get(i));
					}
					File saveFile=new File(activity.getExternalCacheDir().getPath()+File.separator+"shops");
					// The old cache file is removed first so the new stream writes a complete
					// file.
					if(saveFile.exists()){
						saveFile.delete();
					}
					try {
						ObjectOutputStream os =new ObjectOutputStream(new FileOutputStream(saveFile));
						os.writeObject(cacheData);
						os.flush();
						os.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		}.execute();
		super.onDestroy();
	}




	/**
	 * 导航各种按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_search_edit:
			openActivity(SearchActivity.class);
			break;// 商家搜索
		default:
			break;
		}
	}
	
	public void OnCategoryClick(View v){
		
	}
	
	
	/**
	 * Opens the shop whose id comes from business entry 0 or 1, depending on the button; without
	 * business data it shows a network message.
	 */
	public void OnBussinessClick(View v){
		int id=0,size=0;
		if(fileMessage.getBusi()!=null){
			size=fileMessage.getBusi().size();
			switch (v.getId()) {
			case R.id.btn_bt:
				// Returns before starting an activity when the business list is too short for this
				// button.
				if(dataEmptyShow(0, size))return;
				id=fileMessage.getBusi().get(0).getId();
				break;
			case R.id.btn_diy:
				if(dataEmptyShow(1, size))return;
				id=fileMessage.getBusi().get(1).getId();
				break;
			// Any other view leaves id at 0, and a shop screen is still opened with that id.
			default:
				break;
			}
			Intent intent=new Intent(activity, ShopActivity.class);
			intent.putExtra("shopid", id);
			startActivity(intent);
		}else{
			CommonTools.showShortToast(activity, "当前网络不可用");
		}
		
		
	}
	
	/**
	 * 判断差数据是否为空
	 * 
	 * @param index
	 * @param size
	 * @return
	 */
	public boolean dataEmptyShow(int index,int size){
		// Reports whether index falls outside a list of the given size, showing a toast when it
		// does; for example, index 1 with size 1 gives true.
		if(index<size){
			return false;
		}else{
			CommonTools.showShortToast(activity, "服务器未提供数据");
			return true;
		}
	}


	
	/**
	 * These four callbacks of the platform location listener are left empty, since fixes arrive
	 * through the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location){}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if(amapLocation!=null){
			btnArea.setText(amapLocation.getCity());
			location= new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
			BaseApplication app = BaseApplication.getInstance();
			// The application instance keeps the last fix as a shared center, and the shop adapter
			// gets the same point, but only when a city name came with it.
			app.setLocationCenter(location);
			if(shopAdapter!=null&&amapLocation.getCity()!=null){
				shopAdapter.setCenter(location);
			}
			if(fileMessage!=null){
				ArrayList<Area> areas=fileMessage.getAreas();
				// Picks the first area whose name equals the fix's district, then selects it in
				// the grid and uses its id as the filter.
				for(int i=0;i<areas.size();i++){
					Area area=areas.get(i);
					if(area!=null&& amapLocation.getDistrict().equals(area.getName())){
						gridAdaper.setSelectItem(i);
						btnArea.setText(area.getName());
						areaId=area.getId();
						break;
					}
				}
			}
		}
		// Runs even when the fix is null, so a location callback always fetches the current page
		// for the current area.
		new getShopData().execute(areaId,page);
	}
	
	
	private class getShopData extends AsyncTask<Integer, Void, ArrayList<Shop>> {
		/**
		 * Remembers which page this run asked for, so onPostExecute can tell a fresh load from an
		 * added page.
		 */
		private int aPage = 0;

		@Override
		protected ArrayList<Shop> doInBackground(Integer... params) {
			ArrayList<Shop> shops = null;
			try {
				aPage = params[1];
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("areaId", String.valueOf(params[0])));
				pairs.add(new BasicNameValuePair("page", String.valueOf(params[1])));
				HttpEntity entity=HttpUtils.getEntity(Constants.URL+"webapp/site/shopselectlist.do",pairs, 2);
				String resText = EntityUtils.toString(entity);//响应数据字符串
				JSONObject jObj = null;//json对象
				Shop shop = null;
				shops = new ArrayList<Shop>();
				JSONArray jsonArr = new JSONArray(resText);//响应json字符串转换成json数组对象
				// json数据转换成自定义结构
				for (int i = 0; i < jsonArr.length(); i++) {
					jObj = jsonArr.getJSONObject(i);
					shop = new Shop();
					shop.setId(jObj.getInt("id"));
					shop.setName(jObj.getString("name"));
					shop.setTelephone(jObj.getString("tell"));
					shop.setLogoPath(jObj.getString("logo"));
					// Position is a comma-separated pair; the first part is stored as longitude
					// and the second as latitude, and both stay unset when the first part is the
					// text "null".
					String[] position=jObj.getString("position").split(",");
					if(!position[0].equals("null")){
						shop.setLatitude(Float.valueOf(position[1]));
						shop.setLongitude(Float.valueOf(position[0]));
					}
					shop.setAdress(jObj.getString("adderss"));
					shops.add(shop);
				}
				if(shops!=null){
					// Stores only this page's shops; onPostExecute then replaces them with the
					// adapter's full list.
					fileMessage.setShops(shops);
				}
			} catch (Exception e) {
				e.printStackTrace();
				shops = null;
			}
			return shops;
		}

		@Override
		protected void onPostExecute(ArrayList<Shop> result) {
			dialog.dismiss();
			if (result!=null) {
				// Page 1 replaces the list, and any later page is added after the rows already
				// shown.
				if(aPage==1){
					shopAdapter.clearData();
				}
				shopAdapter.addShops(result);
				// Keeps the in-memory list the same as what is shown, which onDestroy caches and
				// the refresh handler checks.
				fileMessage.setShops(shopAdapter.getShops());
			} else {
				// Takes back the increment made by the refresh handler, so the next pull asks for
				// the same page again.
				if (page > 1) {
					page--;
				}
				CommonTools.showShortToast(activity, "网络错误");
			}
			// Ends the pull animation on success and on failure alike.
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * 搜索异步任务
	 * 
	 */
	public class SearchTask extends AsyncTask<String, Void, ArrayList<Shop>> {

		/** 关键词 */
		private String keyWord;
		private String url;
		private UserServiceImpl service;
		/**
		 * 加载对话框
		 */
		private Dialog loadingDialog;

		public SearchTask(String url) {
			this.url = url;
		}

		public SearchTask() {
		}

		// 前置处理
		@Override
		protected void onPreExecute() {
			loadingDialog = CommonTools.createLoadingDialog(activity);
			loadingDialog.show();
		}

		// 任务处理
		@Override
		protected ArrayList<Shop> doInBackground(String... params) {
			ArrayList<Shop> shops = null;
			service = new UserServiceImpl();
			try {
				shops = service.search(url, params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return shops;
		}

		// 任务处理后的动作
		@Override
		protected void onPostExecute(ArrayList<Shop> result) {
			loadingDialog.dismiss();
			// Null and empty results both lead to the "no results" toast instead of a new screen.
			if (result != null && result.size() != 0) {
				Intent intent = new Intent(activity, SearcherResultActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("shops", result);
				b.putString("url", url);
				b.putString("key", keyWord);
				intent.putExtras(b);
				startActivity(intent);
			} else {
				CommonTools.showShortToast(activity, "抱歉，没有相关结果");
			}
		}

	}

	// 异步任务加载文件数据
	private class getRefreshData extends AsyncTask<Void, Void, Boolean> {
		private ArrayList<Category> cate=null;
		private ArrayList<Business> busi=null;
		private ArrayList<Area> areas=null;
		private boolean isRefrSucc=false;

		@Override
		protected Boolean doInBackground(Void... params) {
			try{
				areas=getData.getAreas(Constants.URL+"androidxml.do?datatype=area");
				cate=getData.getCates(Constants.URL+"catexml.do");
				busi=getData.getBusis(Constants.URL+"youzhenxml.do");
				if(areas!=null&&cate!=null&&busi!=null)
				{
					isRefrSucc=true;
					fileMessage.setAreas(areas);
					fileMessage.setCate(cate);
					fileMessage.setBusiness(busi);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return isRefrSucc;
		}

		// 后置
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				// Refreshes only the area grid; the categories and businesses are read straight
				// from fileMessage when they are needed.
				gridAdaper.setData(fileMessage.getAreas());
			}
			
		}

	}


}

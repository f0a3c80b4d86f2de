/*
 * onCreate finds the views and starts GetShopTask with the logged-in user's shop id. The task
 * shows a progress dialog and loads the shop in the background; once it has one, it stores it and
 * fills the views through initView. Tapping the address then opens the map with the shop's
 * coordinates.
 */
package com.quamenix.webapp.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.ImageLoadUtil;

/**
 * 我的店铺的基本信息(店主的店铺, UserService.getShop). 点地址在地图上看位置.
 */
public class MyShop_Basic extends BaseActivity {

	private ImageView ivLogo;
	private TextView tvName, tvCategory, tvTell, tvAddress, tvLandMark, tvInfo;

	private Shop shop;
	private UserService service = new UserServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shop_basic);
		findViewById();
		// initView is not called here because shop is only set when the task succeeds.
		new GetShopTask().execute(BaseApplication.getInstance().getUser_2().getShopId());
	}

	@Override
	protected void findViewById() {
		ivLogo = (ImageView) findViewById(R.id.my_shop_basic_logo);
		tvName = (TextView) findViewById(R.id.my_shop_basic_name);
		tvCategory = (TextView) findViewById(R.id.my_shop_basic_category);
		tvTell = (TextView) findViewById(R.id.my_shop_basic_tell);
		tvAddress = (TextView) findViewById(R.id.my_shop_basic_address);
		tvLandMark = (TextView) findViewById(R.id.my_shop_basic_landmark);
		tvInfo = (TextView) findViewById(R.id.my_shop_basic_info);
	}

	@Override
	protected void initView() {
		// Only reached from onPostExecute with a non-null result, so shop is set here and in the
		// click listener below.
		ImageLoadUtil.getInstance().loadLogo(ivLogo, shop.getLogoPath());
		tvName.setText(shop.getName());
		tvCategory.setText(shop.getCateName());
		tvTell.setText(shop.getTelephone());
		tvAddress.setText(shop.getAdress());
		tvLandMark.setText(shop.getLandMark());
		tvInfo.setText(shop.getInfo());
		tvAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyShop_Basic.this, GaoDeMapForMyShop.class);
				// Passes the coordinates under the "lat" and "long" keys that the map screen
				// reads.
				intent.putExtra("lat", shop.getLatitude());
				intent.putExtra("long", shop.getLongitude());
				startActivity(intent);
			}
		});
	}

	class GetShopTask extends AsyncTask<Integer, Void, Shop> {
		@Override
		protected void onPreExecute() {
			// Dialog id 0 is shown before loading and dismissed in onPostExecute on both outcomes.
			showDialog(0);
		}

		@Override
		protected Shop doInBackground(Integer... params) {
			try {
				return service.getShop(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure is reduced to null, which onPostExecute reports with a toast,
				// leaving the views empty.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Shop result) {
			dismissDialog(0);
			if (result != null) {
				shop = result;
				initView();
			} else {
				CommonTools.showShortToast(MyShop_Basic.this, "获取店铺信息失败");
			}
		}
	}
}

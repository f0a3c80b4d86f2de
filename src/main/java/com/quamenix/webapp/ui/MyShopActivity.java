/*
 * Shows a menu screen with two rows for the user's shop. Tapping the basic-info row opens
 * MyShop_Basic, and tapping the photos row opens MyShop_Photos; neither passes any extras.
 */
package com.quamenix.webapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.base.BaseActivity;

public class MyShopActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout basic;
	RelativeLayout photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shop);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		// Both rows must be bound here before initView attaches listeners to them.
		basic = (RelativeLayout) this.findViewById(R.id.my_shop_basic);
		photos = (RelativeLayout) this.findViewById(R.id.my_shop_second_photo);
	}

	@Override
	protected void initView() {
		basic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyShopActivity.this, MyShop_Basic.class);
				startActivity(intent);
			}
		});
		photos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyShopActivity.this, MyShop_Photos.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// With only a default case, this switch takes no action for any view id.
		switch (v.getId()) {
		default:
			break;
		}
	}
}

/*
 * Shows the app's version name from the package info under a fixed label.
 */
package com.quamenix.webapp.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.base.BaseActivity;

/**
 * 关于: 应用名与版本号
 */
public class AboutAppActivity extends BaseActivity {

	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which follows after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_app);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvVersion = (TextView) findViewById(R.id.about_version);
	}

	@Override
	protected void initView() {
		String version = "";
		// If the lookup fails, the label shows just "版本号: " with an empty version.
		try {
			version = getPackageInfo().versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvVersion.setText("版本号: " + version);
	}
}

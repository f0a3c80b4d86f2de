package com.quamenix.webapp.adapter;

import android.view.View;

import com.quamenix.webapp.ui.ViewPagerAdapter;

import java.util.List;

/**
 * Pages of the category gallery: one ready-made grid view a page.
 */
public class ViewPager_GridView_Adapter extends ViewPagerAdapter {

	public ViewPager_GridView_Adapter(List<View> views) {
		super(views);
	}
}

/*
 * Fills the search screen's area grid with one name per cell. The adapter has no setData, so the
 * areas stay those given at construction, and a null list is taken as empty.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页的区域选择：网格中每格一个区域名
 */
public class SearchChooseAreaAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Area> list;

	public SearchChooseAreaAdapter(Context context, List<Area> list) {
		this.inflater = LayoutInflater.from(context);
		// A null list is replaced by an empty one, so the grid shows no cells.
		this.list = list != null ? list : new ArrayList<Area>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Area getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The same item_search_choose layout as CategoryAdapter; its root is cast to TextView.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_choose, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getName());
		return convertView;
	}
}

/*
 * Shows county or township names in a drop-down, one text row per entry, read straight from the
 * list given to the constructor.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.CountyTownship;

import java.util.List;

/**
 * 区县/乡镇下拉列表：用调用方的列表本身，页面改了列表再 notifyDataSetChanged。
 */
public class CountyTownshipAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CountyTownship> list;

	public CountyTownshipAdapter(Context context, List<CountyTownship> list) {
		this.inflater = LayoutInflater.from(context);
		// The list must not be null: getCount and getItem call it directly, with no empty
		// fallback.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CountyTownship getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflated root is cast to TextView, so item_county_township must consist of a bare
		// TextView.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_county_township, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getAreaname());
		return convertView;
	}
}

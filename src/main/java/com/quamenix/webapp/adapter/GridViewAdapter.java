/*
 * Feeds a grid of areas in which one cell can be highlighted as selected. Every way of loading
 * data makes the list begin with an item of id 0 that stands for all areas; that item is inserted
 * at the front when the first entry has another id. setSelectItem records the selected position,
 * and getView compares each position against it to choose the colours.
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
import com.quamenix.webapp.widgets.FontCustom;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Area> areas;
	/**
	 * Position of the highlighted cell. The value -1 matches no position, so nothing is
	 * highlighted at first.
	 */
	private int selectItem = -1;

	/**
	 * This constructor leaves areas null, so setData has to be called before the grid asks for its
	 * count.
	 */
	public GridViewAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	public GridViewAdapter(Context context,  ArrayList<Area> areas) {
		this.inflater = LayoutInflater.from(context);
		if (null != areas) {
			this.areas = areas;
		}else{
			this.areas = new ArrayList<Area>();
		}
		// Checking the first id keeps the insert from repeating. Loading [id 5, id 7] gives [id 0,
		// id 5, id 7], and loading that result again adds nothing. An empty list gets no all-areas
		// item. The new item is added to the caller's own list object.
		if(null != this.areas && this.areas.size() > 0 && this.areas.get(0).getId() != 0){
			Area allArea = new Area();
			// 在首位插入代表全部区域的项
			allArea.setId(0);
			allArea.setName("梅州");
			this.areas.add(0, allArea);
		}
	}
	public GridViewAdapter(LayoutInflater inflater,  ArrayList<Area> areas) {
		this.inflater = inflater;
		if (null != areas) {
			this.areas = areas;
		}else{
			this.areas = new ArrayList<Area>();
		}
		if(null != this.areas && this.areas.size() > 0 && this.areas.get(0).getId() != 0){
			Area allArea = new Area();
			// 在首位插入代表全部区域的项
			allArea.setId(0);
			allArea.setName("梅州");
			this.areas.add(0, allArea);
		}
	}
	public void setData(ArrayList<Area> areas) {
		if (null != areas) {
			this.areas = areas;
		}else{
			this.areas = new ArrayList<Area>();
		}
		if(null != this.areas && this.areas.size() > 0 && this.areas.get(0).getId() != 0){
			Area allArea = new Area();
			// 在首位插入代表全部区域的项
			allArea.setId(0);
			allArea.setName("梅州");
			this.areas.add(0, allArea);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Area getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0, so ids do not tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The view is inflated without a parent, so layout params from the item's root are not
			// applied.
			convertView = inflater.inflate(R.layout.area_item, null);
			holder = new ViewHolder();
			holder.tvArea = ((TextView) convertView
					.findViewById(R.id.area_name));
			// The custom typeface is applied once, when the cell view is created, and stays for
			// every later reuse.
			holder.tvArea.setTypeface(FontCustom.setFont(convertView.getContext()));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Area area = getItem(position);
		holder.tvArea.setText(area.getName());
		// The selected cell and all other cells each get a matching text colour and background
		// colour.
		if (position == selectItem) {
			holder.tvArea.setTextColor(0xffdc143c);
			convertView.setBackgroundColor(0xffdc143c);
		} else {
			holder.tvArea.setTextColor(0xffdcdcdc);
			convertView.setBackgroundColor(0xffdcdcdc);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvArea;
	}

	public void setSelectItem(int selectItem) {
		// The grid is redrawn only when the selection actually changes.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}
}

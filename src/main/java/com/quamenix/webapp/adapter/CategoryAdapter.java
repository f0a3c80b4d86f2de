/*
 * Shows a list of categories, one text row per category name. setData swaps in a new list and
 * redraws at once. The search screen's category adapter extends this class: it reuses getView and
 * then colours the chosen row.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业分类列表：每行一个分类名
 */
public class CategoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Category> list;

	public CategoryAdapter(Context context, List<Category> list) {
		this.inflater = LayoutInflater.from(context);
		setData(list);
	}

	public void setData(List<Category> list) {
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		this.list = list != null ? list : new ArrayList<Category>();
		notifyDataSetChanged();
	}

	public List<Category> getData() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Category getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are. The layout's root must be a TextView, because the
		// row is cast to one before setting the name.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_choose, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getName());
		return convertView;
	}
}

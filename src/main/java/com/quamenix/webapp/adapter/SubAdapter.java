/*
 * Shows Advertorderdetail entries as item_sub rows with a title, description and date. The list
 * can be supplied at construction, replaced by setPub or extended by addPub, and both of those
 * methods refresh the view afterwards. getView reads each row back through getItem.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Advertorderdetail;

import java.util.ArrayList;

public class SubAdapter extends BaseAdapter {

	/**
	 * Stays null after the one-argument constructor until setPub or addPub runs; getCount reports
	 * 0 in that state, so getItem is not reached.
	 */
	private ArrayList<Advertorderdetail> pubs;
	private LayoutInflater inflater;

	public SubAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
	}

	public SubAdapter(Context context, ArrayList<Advertorderdetail> pubs) {
		super();
		this.inflater = LayoutInflater.from(context);
		if (pubs != null) {
			// The caller's list is kept by reference, not copied, so later edits to it reach this
			// adapter directly.
			this.pubs = pubs;
		} else {
			this.pubs = new ArrayList<Advertorderdetail>();
		}
	}

	public void setPub(ArrayList<Advertorderdetail> pubs) {
		if (pubs != null) {
			this.pubs = pubs;
		} else {
			this.pubs = new ArrayList<Advertorderdetail>();
		}
		this.notifyDataSetChanged();
	}
	
	public void addPub(ArrayList<Advertorderdetail> pubs) {
		// Creates the list lazily for an adapter built without one; a null argument still throws
		// from addAll.
		if(this.pubs == null)
			this.pubs = new ArrayList<Advertorderdetail>();
		this.pubs.addAll(pubs);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pubs == null ? 0 : pubs.size();
	}

	@Override
	public Advertorderdetail getItem(int position) {
		return pubs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null root, the layout_ attributes on the row layout's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.item_sub, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvDes = (TextView) convertView.findViewById(R.id.tv_describle);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Advertorderdetail pub = getItem(position);
		holder.tvTitle.setText(pub.getTitle());
		holder.tvDes.setText(pub.getDescribe());
		holder.tvDate.setText(pub.getDate());
		return convertView;
	}

	private class ViewHolder {
		TextView tvTitle;
		TextView tvDes;
		TextView tvDate;
	}
}

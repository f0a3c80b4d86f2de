/*
 * Feeds a list view with CouponExchangeVo entries, one item_detail_buyer row each, showing five
 * text fields: customer name, creation time, total count, exchange count and payment. The list
 * comes from the second constructor or from setData. refreshData and add append to it and notify
 * the view, and getView reads it by position, reusing rows through a ViewHolder kept in the row's
 * tag. The Context constructor leaves the list null, so setData must run before the adapter is
 * asked for its count or views.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.CouponExchangeVo;
import com.quamenix.webapp.utils.EmptyUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BuyerDetailAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<CouponExchangeVo> list;
	/**
	 * One formatter is reused for every row's creation time, in the device's default locale and
	 * time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	public BuyerDetailAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
	}

	public BuyerDetailAdapter(LayoutInflater inflater, List<CouponExchangeVo> list) {
		this.inflater = inflater;
		if(list != null)
			this.list = list;
		else
			this.list = new ArrayList<CouponExchangeVo>();
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, and does not call notifyDataSetChanged, so a
	 * caller changing data on a visible list must notify. Null becomes an empty list.
	 */
	public void setData(List<CouponExchangeVo> list) {
		if(list != null)
			this.list = list;
		else
			this.list = new ArrayList<CouponExchangeVo>();
	}
	
	/**
	 * A null argument discards every row; otherwise the rows are appended to the held list, which
	 * after setData is the caller's own list. add behaves identically.
	 */
	public void refreshData(List<CouponExchangeVo> list) {
		if (list == null)
			this.list = new ArrayList<CouponExchangeVo>();
		else
			this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void add(List<CouponExchangeVo> list) {
		if (list == null)
			this.list = new ArrayList<CouponExchangeVo>();
		else
			this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id refers to a different entry once rows are added or
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_detail_buyer, parent, false);
			holder.tvColumn2 = (TextView) convertView.findViewById(R.id.tvColumn2);
			holder.tvColumn4 = (TextView) convertView.findViewById(R.id.tvColumn4);
			holder.tvColumn5 = (TextView) convertView.findViewById(R.id.tvColumn5);
			holder.tvColumn3 = (TextView) convertView.findViewById(R.id.tvColumn3);
			holder.tvColumn6 = (TextView) convertView.findViewById(R.id.tvColumn6);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each column is set to its value when non-empty, and cleared when its value is empty.
		if(!EmptyUtils.isEmptyString(list.get(position).getCustomname())){
			holder.tvColumn2.setText(list.get(position).getCustomname());
		} else {
			holder.tvColumn2.setText("");
		}
		if(!EmptyUtils.isEmptyString(list.get(position).getCreatetime())){
			// createtime must be a decimal epoch-millisecond string such as "1500000000000"; text
			// Long.parseLong cannot read, such as "12a", throws NumberFormatException out of
			// getView.
			holder.tvColumn3.setText(sdf.format(new Date(Long.parseLong(list.get(position).getCreatetime()))));
		} else {
			holder.tvColumn3.setText("");
		}
		if(!EmptyUtils.isEmptyString(list.get(position).getTotalcount())){
			holder.tvColumn4.setText(list.get(position).getTotalcount());
		} else {
			holder.tvColumn4.setText("");
		}
		if(!EmptyUtils.isEmptyString(list.get(position).getExchangecount())){
			holder.tvColumn5.setText(list.get(position).getExchangecount());
		} else {
			holder.tvColumn5.setText("");
		}
		if(!EmptyUtils.isEmptyString(list.get(position).getPayment())){
			holder.tvColumn6.setText(list.get(position).getPayment());
		} else {
			holder.tvColumn6.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvColumn3 ;
		TextView tvColumn2 ;
		TextView tvColumn4 ;
		TextView tvColumn5 ;
		TextView tvColumn6 ;
	}

}

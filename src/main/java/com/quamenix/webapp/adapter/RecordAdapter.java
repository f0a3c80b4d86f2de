/*
 * Shows coupon records as item_record rows, one per CouponRecord, with a row number, member name,
 * code, creation date and the free and sub counts. Data comes in through the second constructor or
 * setData, or is appended by refreshData and addCouponRecord, which also notify the list view.
 * Every text field is overwritten on each bind, so a recycled row never keeps an earlier record's
 * text.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.CouponRecord;
import com.quamenix.webapp.utils.EmptyUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	
	private List<CouponRecord> couponRecord ;
	
	/**
	 * Leaves the record list null, so setData must run before the list view calls getCount.
	 */
	public RecordAdapter(Context mContext){
		inflater = LayoutInflater.from(mContext);
	}

	public RecordAdapter(LayoutInflater inflater, List<CouponRecord> members) {
		this.inflater = inflater;
		
		if (members != null) {
			this.couponRecord = members;
		} else {
			this.couponRecord = new ArrayList<CouponRecord>();
		}
	}
	
	/**
	 * Keeps the given list by reference, and null becomes a new empty list. It does not notify the
	 * list view, so the caller must do that.
	 */
	public void setData(List<CouponRecord> members) {
		if (members != null) {
			this.couponRecord = members;
		} else {
			this.couponRecord = new ArrayList<CouponRecord>();
		}
	}
	
	/**
	 * A null argument empties the adapter. Otherwise the records are appended to the current list,
	 * which is the caller's own list when it came from setData or the constructor. addCouponRecord
	 * does the same steps.
	 */
	public void refreshData(List<CouponRecord> members){
		if (members == null) {
			this.couponRecord = new ArrayList<CouponRecord>();
		} else {
			this.couponRecord.addAll(members);
		}
		notifyDataSetChanged();
	}
	
	public void addCouponRecord(List<CouponRecord> members){
		if(members == null){
			this.couponRecord = new ArrayList<CouponRecord>();
		}else{
			this.couponRecord.addAll(members);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return couponRecord.size();
	}

	@Override
	public Object getItem(int position) {
		return couponRecord.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null != convertView){
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_record, null);
			
			holder.tvCouponrecordId = (TextView) convertView.findViewById(R.id.tvCouponrecordId);
			holder.tvMemberUsername = (TextView) convertView.findViewById(R.id.tvMemberUsername);
			holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
			holder.tvCreatetime = (TextView) convertView.findViewById(R.id.tvCreatetime);
			holder.tvFreecount = (TextView) convertView.findViewById(R.id.tvFreecount);
			holder.tvSubcount = (TextView) convertView.findViewById(R.id.tvSubcount);
			
			convertView.setTag(holder);
		}
		if(!EmptyUtils.isEmptyString(String.valueOf(position))){
			// Rows are numbered from 1, so position 0 shows 1.
			holder.tvCouponrecordId.setText(String.valueOf(position+1));
		}
		// An empty field clears the text view.
		if(!EmptyUtils.isEmptyString(couponRecord.get(position).getMemberusername())){
			holder.tvMemberUsername.setText(couponRecord.get(position).getMemberusername().toString());
		} else {
			holder.tvMemberUsername.setText("");
		}
		if(!EmptyUtils.isEmptyString(couponRecord.get(position).getCode())){
			holder.tvRemark.setText(couponRecord.get(position).getCode());
		} else {
			holder.tvRemark.setText("");
		}
		if(!EmptyUtils.isEmptyString(couponRecord.get(position).getCreatetime())){
			// createtime is parsed as epoch milliseconds, so a non-numeric value throws
			// NumberFormatException. java.sql.Date prints the result as yyyy-mm-dd in the default
			// time zone.
			long dateTime = Long.parseLong(couponRecord.get(position).getCreatetime());
			java.sql.Date date = new Date(dateTime);
			holder.tvCreatetime.setText(date.toString());
		} else {
			holder.tvCreatetime.setText("");
		}
		if(!EmptyUtils.isEmptyString(couponRecord.get(position).getFreecount())){
			holder.tvFreecount.setText(couponRecord.get(position).getFreecount());
		} else {
			holder.tvFreecount.setText("");
		}
		if(!EmptyUtils.isEmptyString(couponRecord.get(position).getSubcount())){
			holder.tvSubcount.setText(couponRecord.get(position).getSubcount());
		} else {
			holder.tvSubcount.setText("");
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView tvCouponrecordId;
		TextView tvMemberUsername;
		TextView tvRemark;
		TextView tvCreatetime;
		TextView tvFreecount;
		TextView tvSubcount;
	}
}

/*
 * Shows BuyerRecordDetail entries as item_record_buyer rows with id, shop name, value and activity
 * end date, and removes a row's background when NewTicketTable.queryNewTicketCount returns true
 * for its code. The list comes from the list constructor or setData. refreshData appends, while
 * addBuyerRecord replaces the contents in place, and both notify the view. getView reads entries
 * by position, caching four TextViews and the row's original background in a ViewHolder stored as
 * the row tag.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.common.database.table.NewTicketTable;
import com.quamenix.webapp.entity.BuyerRecordDetail;
import com.quamenix.webapp.utils.EmptyUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class BuyerLocalRecordAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<BuyerRecordDetail> buyerRecord;
	private Context mContext;
	
	public BuyerLocalRecordAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	public BuyerLocalRecordAdapter(LayoutInflater inflater, List<BuyerRecordDetail> buyerRecord) {
		this.inflater = inflater;
		if(buyerRecord != null)
			this.buyerRecord = buyerRecord;
		else
			this.buyerRecord = new ArrayList<BuyerRecordDetail>();
	}
	
	/**
	 * Keeps the caller's list by reference and does not notify; null becomes an empty list.
	 */
	public void setData(List<BuyerRecordDetail> buyerRecord) {
		if(buyerRecord != null)
			this.buyerRecord = buyerRecord;
		else
			this.buyerRecord = new ArrayList<BuyerRecordDetail>();
	}
	
	public void refreshData(List<BuyerRecordDetail> buyerRecord) {
		if (buyerRecord == null)
			this.buyerRecord = new ArrayList<BuyerRecordDetail>();
		else
			this.buyerRecord.addAll(buyerRecord);
		notifyDataSetChanged();
	}

	/**
	 * Unlike refreshData, a non-null argument replaces the rows: the held list is cleared and
	 * refilled, keeping its identity, so after setData the caller's own list is emptied and
	 * refilled too. Null swaps in a new empty list.
	 */
	public void addBuyerRecord(List<BuyerRecordDetail> buyerRecord) {
		if (buyerRecord == null)
			this.buyerRecord = new ArrayList<BuyerRecordDetail>();
		else{
			this.buyerRecord.clear();
			this.buyerRecord.addAll(buyerRecord);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Reports 0 whenever EmptyUtils.isEmptyList says the list is empty, otherwise its size.
		return EmptyUtils.isEmptyList(buyerRecord) ? 0 : buyerRecord.size();
	}

	@Override
	public Object getItem(int position) {
		return buyerRecord.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_record_buyer, parentView, false);
			holder.tvColumn1 = (TextView) convertView.findViewById(R.id.tvColumn1);
			holder.tvColumn2 = (TextView) convertView.findViewById(R.id.tvColumn2);
			holder.tvColumn3 = (TextView) convertView.findViewById(R.id.tvColumn3);
			holder.tvColumn4 = (TextView) convertView.findViewById(R.id.tvColumn4);
			// Captured once from the freshly inflated layout, so the layout's own background can
			// still be restored after this row's background has been set to null.
			holder.background = convertView.getBackground();
			// Stores Boolean true under R.string.itemType, where the two other item_record_buyer
			// and exchange-log adapters store false.
			convertView.setTag(R.string.itemType, true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(!EmptyUtils.isEmptyString(buyerRecord.get(position).getId())){
			holder.tvColumn1.setText(buyerRecord.get(position).getId());
		} 
		if(!EmptyUtils.isEmptyString(buyerRecord.get(position).getShopname())){
			holder.tvColumn2.setText(buyerRecord.get(position).getShopname());
		} 
		if(!EmptyUtils.isEmptyString(buyerRecord.get(position).getValue())){
			holder.tvColumn3.setText(String.valueOf(buyerRecord.get(position).getValue()));
		} 
		if(!EmptyUtils.isEmptyString(buyerRecord.get(position).getActivityenddate())){
			// java.sql.Date.toString prints only the date in yyyy-mm-dd form. activityenddate must
			// be decimal epoch milliseconds or Long.parseLong throws NumberFormatException.
			holder.tvColumn4.setText(new Date(Long.parseLong(buyerRecord.get(position).getActivityenddate())).toString());
		}
		// When the code is found in NewTicketTable, the row background is removed. Otherwise the
		// background saved at inflation is set back on a recycled row.
		if(queryNewTicketCount(buyerRecord.get(position).getCode())){
			convertView.setBackgroundDrawable(null);
		} else {
			convertView.setBackgroundDrawable(holder.background);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvColumn1 ;
		TextView tvColumn4 ;
		TextView tvColumn2 ;
		TextView tvColumn3 ;
		Drawable background;
	}
	/**
	 * Returns NewTicketTable's answer for the code unchanged; getView uses it to choose the row
	 * background.
	 */
	private boolean queryNewTicketCount(String qrcode) {
		return NewTicketTable.queryNewTicketCount(qrcode);
	}
}

/*
 * Renders BuyerRecord entries as item_record_buyer rows: a 1-based index, shop name, value,
 * activity end date and info text, plus a new-ticket icon, an info panel and a full-state image
 * whose visibility comes from the entry's flags. The list arrives through the list constructor or
 * setData and is appended to by refreshData or addBuyerRecord, which notify the view. getView
 * reads entries by position and caches its views in a ViewHolder kept as the row tag. It needs
 * mContext, which only the Context constructor sets, and that constructor leaves the list null, so
 * setData must follow it.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.common.database.table.NewTicketTable;
import com.quamenix.webapp.common.database.utils.DBHelperUtil;
import com.quamenix.webapp.entity.BuyerRecord;
import com.quamenix.webapp.utils.EmptyUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class BuyerRecordAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<BuyerRecord> buyerRecord;
	private Context mContext;
	
	public BuyerRecordAdapter(Context mContext) {
		DBHelperUtil.initializeInstance(mContext);
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	public BuyerRecordAdapter(LayoutInflater inflater, List<BuyerRecord> buyerRecord) {
		this.inflater = inflater;
		if(buyerRecord != null)
			this.buyerRecord = buyerRecord;
		else
			this.buyerRecord = new ArrayList<BuyerRecord>();
	}
	
	public void setData(List<BuyerRecord> buyerRecord) {
		if(buyerRecord != null)
			this.buyerRecord = buyerRecord;
		else
			this.buyerRecord = new ArrayList<BuyerRecord>();
	}
	
	public void refreshData(List<BuyerRecord> buyerRecord) {
		if (buyerRecord == null)
			this.buyerRecord = new ArrayList<BuyerRecord>();
		else
			this.buyerRecord.addAll(buyerRecord);
		notifyDataSetChanged();
	}

	/**
	 * Appends like refreshData; null replaces all rows with a new empty list.
	 */
	public void addBuyerRecord(List<BuyerRecord> buyerRecord) {
		if (buyerRecord == null)
			this.buyerRecord = new ArrayList<BuyerRecord>();
		else{
			this.buyerRecord.addAll(buyerRecord);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return buyerRecord.size();
	}

	@Override
	public Object getItem(int position) {
		return buyerRecord.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when rows are added.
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
			holder.tvColumn5 = (TextView) convertView.findViewById(R.id.tvColumn5);
			holder.tvColumn6 = (TextView) convertView.findViewById(R.id.tvColumn6);
			holder.ivIconNew = (ImageView) convertView.findViewById(R.id.item_img);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
			holder.tvColumn3_name = (TextView) convertView.findViewById(R.id.tvColumn3_name);
			holder.info_layout = (LinearLayout) convertView.findViewById(R.id.info_layout);
			holder.ivFull = (ImageView) convertView.findViewById(R.id.ifull_activity);
			// Loaded once for each inflated row. Its bounds keep the minimum size but start 10 px
			// to the right, so a 40x30 minimum gives (10, 0, 50, 30).
			holder.iconNewDrawable = mContext.getResources().getDrawable(R.drawable.review_ic_shop);
			holder.iconNewDrawable.setBounds(10, 0, holder.iconNewDrawable.getMinimumWidth() + 10,
					holder.iconNewDrawable.getMinimumHeight());
			// Stores Boolean false under R.string.itemType, separate from the holder tag set next.
			convertView.setTag(R.string.itemType, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(!EmptyUtils.isEmptyString(String.valueOf(position))){
			// Shows the 1-based index, so position 0 displays "1".
			holder.tvColumn1.setText(String.valueOf(position + 1));
		} 
		if(!EmptyUtils.isEmptyString(buyerRecord.get(position).getShopname())){
			holder.tvColumn2.setText(buyerRecord.get(position).getShopname());
		} 
		if(!EmptyUtils.isEmptyString(buyerRecord.get(position).getValue())){
			holder.tvColumn3.setText(String.valueOf(buyerRecord.get(position).getValue()));
		} 
		if(!EmptyUtils.isEmptyString(buyerRecord.get(position).getActivityenddate())){
			// java.sql.Date.toString gives yyyy-mm-dd only; a non-numeric activityenddate makes
			// Long.parseLong throw.
			holder.tvColumn4.setText(new Date(Long.parseLong(buyerRecord.get(position).getActivityenddate())).toString());
		}
		if(!EmptyUtils.isEmptyString(buyerRecord.get(position).getInfo())){
			holder.tvInfo.setText(buyerRecord.get(position).getInfo());
		}else{
			// Cleared explicitly so a recycled row does not keep the previous entry's info text.
			holder.tvInfo.setText("");
		}
		// A true result clears the image with resource 0 and false shows iconfont_new, so each
		// binding sets the icon one way or the other on recycled rows.
		if(queryNewTicketCount(buyerRecord.get(position).getCode())){
			holder.ivIconNew.setImageResource(0);
		}else{
			holder.ivIconNew.setImageResource(R.drawable.iconfont_new);
		}
		// An entry with isnew 1 shows info_layout and keeps the value column and its label only
		// when configtype is 2. Any other isnew hides info_layout and always shows the value
		// column. Both branches set every view they touch, so recycled rows never keep an earlier
		// row's visibility.
		if(buyerRecord.get(position).getIsnew() == 1){
			holder.info_layout.setVisibility(View.VISIBLE);
			if (buyerRecord.get(position).getConfigtype() == 2) {
				holder.tvColumn3.setVisibility(View.VISIBLE);
				holder.tvColumn3_name.setVisibility(View.VISIBLE);
			}else{
				holder.tvColumn3.setVisibility(View.GONE);
				holder.tvColumn3_name.setVisibility(View.GONE);
			}
		}else{
			holder.tvColumn3.setVisibility(View.VISIBLE);
			holder.tvColumn3_name.setVisibility(View.VISIBLE);
			holder.info_layout.setVisibility(View.GONE);
		}
		// ivFull is visible only when ischeck is 0 and ischeckmax is 1; ischeck 0 with ischeckmax
		// 2, for instance, hides it.
		if (buyerRecord.get(position).getIscheck() != 0
				|| buyerRecord.get(position).getIscheckmax() != 1)
			holder.ivFull.setVisibility(View.GONE);
		else
			holder.ivFull.setVisibility(View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		LinearLayout info_layout;
		TextView tvColumn1 ;
		TextView tvColumn4 ;
		TextView tvColumn2 ;
		TextView tvColumn3 , tvColumn3_name;
		TextView tvColumn5 ;
		TextView tvColumn6 ;
		TextView tvColumn7 ;
		TextView tvInfo ;
		ImageView ivIconNew;
		Drawable iconNewDrawable;
		ImageView ivFull;
	}
	private boolean queryNewTicketCount(String qrcode) {
		return NewTicketTable.queryNewTicketCount(qrcode);
	}
}

/*
 * Turns a list of BuyerExchangeLog entries into inflate_buyer_exchange_log rows showing shop name,
 * creation time, total count, exchange count and payment. Data enters through the list constructor
 * or setData and grows through refreshData or addALL, which append and notify. getView reads each
 * entry by position and fills a new or recycled row through its ViewHolder. The Context
 * constructor calls DBHelperUtil.initializeInstance first and leaves the list null, so setData
 * must follow before the adapter is used.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.common.database.utils.DBHelperUtil;
import com.quamenix.webapp.entity.BuyerExchangeLog;
import com.quamenix.webapp.utils.EmptyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BuyerExchangeLogAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BuyerExchangeLog> buyerRecord;
	private Context mContext;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public BuyerExchangeLogAdapter(Context mContext) {
		DBHelperUtil.initializeInstance(mContext);
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	public BuyerExchangeLogAdapter(LayoutInflater inflater, List<BuyerExchangeLog> buyerRecord) {
		this.inflater = inflater;
		if (buyerRecord != null)
			this.buyerRecord = buyerRecord;
		else
			this.buyerRecord = new ArrayList<BuyerExchangeLog>();
	}

	/**
	 * Stores the given list by reference without notifying the view; null is replaced by an empty
	 * list.
	 */
	public void setData(List<BuyerExchangeLog> buyerRecord) {
		if (buyerRecord != null)
			this.buyerRecord = buyerRecord;
		else
			this.buyerRecord = new ArrayList<BuyerExchangeLog>();
	}

	/**
	 * Null empties the adapter; a non-null list is appended after the existing rows, so 10 rows
	 * plus 5 gives a count of 15. addALL does the same.
	 */
	public void refreshData(List<BuyerExchangeLog> buyerRecord) {
		if (buyerRecord == null)
			this.buyerRecord = new ArrayList<BuyerExchangeLog>();
		else
			this.buyerRecord.addAll(buyerRecord);
		notifyDataSetChanged();
	}

	public void addALL(List<BuyerExchangeLog> logs) {
		if (logs == null)
			this.buyerRecord = new ArrayList<BuyerExchangeLog>();
		else
			this.buyerRecord.addAll(logs);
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
		// Ids equal positions and are not tied to a particular entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.inflate_buyer_exchange_log, parent, false);
			holder.tvColumn2 = (TextView) convertView.findViewById(R.id.tvColumn2);
			holder.tvColumn3 = (TextView) convertView.findViewById(R.id.tvColumn3);
			holder.tvColumn4 = (TextView) convertView.findViewById(R.id.tvColumn4);
			holder.tvColumn5 = (TextView) convertView.findViewById(R.id.tvColumn5);
			holder.tvColumn6 = (TextView) convertView.findViewById(R.id.tvColumn6);
			// Besides the holder, each new row carries Boolean false under the R.string.itemType
			// key; keyed and plain tags are separate slots, so setting both keeps both.
			convertView.setTag(R.string.itemType, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All five columns are cleared first, so a recycled row shows nothing, rather than its
		// previous entry's text, for any field this entry leaves empty.
		holder.tvColumn2.setText("");
		holder.tvColumn3.setText("");
		holder.tvColumn4.setText("");
		holder.tvColumn5.setText("");
		holder.tvColumn6.setText("");
		if (!EmptyUtils.isEmptyString(buyerRecord.get(position).getShopname())) {
			holder.tvColumn2.setText(buyerRecord.get(position).getShopname());
		}
		if (!EmptyUtils.isEmptyString(buyerRecord.get(position).getCreatetime())) {
			long createtime = Long.parseLong(buyerRecord.get(position).getCreatetime());
			// DateFormat.format accepts a Number as epoch milliseconds, so the parsed long is
			// formatted directly. A non-numeric createtime makes Long.parseLong throw
			// NumberFormatException.
			holder.tvColumn3.setText(sdf.format(createtime));
		}
		if (!EmptyUtils.isEmptyString(buyerRecord.get(position).getTotalcount())) {
			holder.tvColumn4.setText(buyerRecord.get(position).getTotalcount());
		}
		if (!EmptyUtils.isEmptyString(buyerRecord.get(position).getExchangecount())) {
			holder.tvColumn5.setText(buyerRecord.get(position).getExchangecount());
		}
		if (!EmptyUtils.isEmptyString(buyerRecord.get(position).getPayment())) {
			holder.tvColumn6.setText(buyerRecord.get(position).getPayment());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvColumn2, tvColumn3, tvColumn4, tvColumn5, tvColumn6;
	}

}

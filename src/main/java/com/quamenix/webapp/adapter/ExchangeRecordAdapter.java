/*
 * Backs a list of ExchangeRecordVo entries with exchange_record_item rows of seven columns: a
 * 1-based index, customer id, customer name, total count, exchange count, payment and creation
 * time. The constructor and setData take the list, turning null into an empty list, and
 * refreshData and add append to it. setData, refreshData and add all notify the view. getView
 * inflates new rows from the stored Context and reuses recycled rows through the ViewHodler tag.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.ExchangeRecordVo;
import com.quamenix.webapp.utils.EmptyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExchangeRecordAdapter extends BaseAdapter {
	private Context context;
	private List<ExchangeRecordVo> list;

	public ExchangeRecordAdapter(Context context, List<ExchangeRecordVo> list) {
		this.context = context;
		this.list = list;
		if (list != null)
			this.list = list;
		else
			this.list = new ArrayList<ExchangeRecordVo>();
		
	}

	/**
	 * Unlike the buyer adapters' setData, this one notifies the view itself. The caller's list is
	 * kept by reference.
	 */
	public void setData(List<ExchangeRecordVo> list) {
		if (list != null)
			this.list = list;
		else
			this.list = new ArrayList<ExchangeRecordVo>();
		notifyDataSetChanged();
	}
	/**
	 * Null discards every row; otherwise the entries are appended to the held list. add is
	 * identical.
	 */
	public void refreshData(List<ExchangeRecordVo> list) {
		if (list == null)
			this.list = new ArrayList<ExchangeRecordVo>();
		else
			this.list.addAll(list);
		notifyDataSetChanged();
	}
	public void add(List<ExchangeRecordVo> list) {
		if (list == null)
			this.list = new ArrayList<ExchangeRecordVo>();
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
		// Ids equal positions, not anything stored in the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.exchange_record_item, parent,false);
			hodler.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			hodler.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			hodler.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			hodler.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			hodler.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			hodler.textView6 = (TextView) convertView.findViewById(R.id.textView6);
			hodler.textView7 = (TextView) convertView.findViewById(R.id.textView7);
			convertView.setTag(hodler);
		}else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// position+1+"" is evaluated left to right, adding before concatenating, so position 0
		// shows "1". The six data columns are cleared next, so a recycled row shows nothing for
		// fields this entry leaves empty.
		hodler.textView1.setText(position+1+"");
		hodler.textView2.setText("");
		hodler.textView3.setText("");
		hodler.textView4.setText("");
		hodler.textView5.setText("");
		hodler.textView6.setText("");
		hodler.textView7.setText("");
		if(!EmptyUtils.isEmptyString(list.get(position).getCustomid())){
			hodler.textView2.setText(list.get(position).getCustomid());
		}
		if(!EmptyUtils.isEmptyString(list.get(position).getCustomname())){
			hodler.textView3.setText(list.get(position).getCustomname());
		}
		if(!EmptyUtils.isEmptyString(list.get(position).getTotalcount())){
			hodler.textView4.setText(list.get(position).getTotalcount());
		}
		if(!EmptyUtils.isEmptyString(list.get(position).getExchangecount())){
			hodler.textView5.setText(list.get(position).getExchangecount());
		}
		if(!EmptyUtils.isEmptyString(list.get(position).getPayment())){
			hodler.textView6.setText(list.get(position).getPayment());
		}
		if(!EmptyUtils.isEmptyString(list.get(position).getCreatetime())){
			// A new formatter is built for each row with a creation time, in the default locale
			// and time zone. createtime must be decimal epoch milliseconds or Long.parseLong
			// throws NumberFormatException.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			String data = sdf.format(new Date(Long.parseLong(list.get(position).getCreatetime())));
			hodler.textView7.setText(data);
		}
		return convertView;
	}

	private class ViewHodler {
		TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7;
	}
}

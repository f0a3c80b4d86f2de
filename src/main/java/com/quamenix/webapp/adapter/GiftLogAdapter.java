/*
 * Lists gift log entries, showing each entry's title and its time as a yyyy-MM-dd date. The list
 * comes from the constructor or from setData. getView binds one entry per row through a holder
 * kept in the tag of each row view.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.GiftLogVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GiftLogAdapter extends BaseAdapter {
	Context ctx;
	List<GiftLogVo> giftLogs = new ArrayList<GiftLogVo>();
	
	public GiftLogAdapter(Context ctx, List<GiftLogVo> giftLogs) {
		this.ctx = ctx;
		if (giftLogs != null) {
			// A null argument keeps the empty list created where the field is declared.
			this.giftLogs = giftLogs;
		}
		inflater = LayoutInflater.from(ctx);
	}
	
	public void setData(List<GiftLogVo> giftLogs) {
		// Unlike the constructor, this stores null as given, and getCount then treats it as zero
		// rows. No redraw is requested here, so the caller has to notify the list itself.
		this.giftLogs = giftLogs;
	}

	public int getCount() {
		  return giftLogs == null ? 0: giftLogs.size();
	}

	public GiftLogVo getItem(int position) {
		return giftLogs.get(position);
	}

	public long getItemId(int position) {
		 return position;
	}

	private LayoutInflater inflater;
	/**
	 * This field is shared by every getView call, so it only holds the holder of the row bound
	 * most recently.
	 */
	ViewHolder viewHolder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftLogVo gift = getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gift_log_list_item, parent,
					false);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.txt_gift_log_name);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.gift_detail_item_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The time is turned into text and parsed as epoch milliseconds. A value that is not a
			// whole number makes parseLong throw, and the catch below then blanks the date.
			long time1=Long.parseLong(gift.getTime()+"");
			Date dt_start = new Date(time1);
			// The date is formatted in the device's default time zone.
			String showtime = sdf.format(dt_start);
			viewHolder.time.setText(showtime+"");
		} catch (Exception e) {
			Log.w("GiftLogAdapter", "Cannot parse gift log time", e);
			viewHolder.time.setText("");
		}

		// Concatenating with "" makes a null title show as the word null instead of throwing.
		viewHolder.title.setText(gift.getTitle() + "");

		return convertView;
	}

	class ViewHolder {
		private TextView time;
		private TextView title;
	}
}

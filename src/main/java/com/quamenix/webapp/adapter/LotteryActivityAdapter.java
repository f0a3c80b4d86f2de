/*
 * Lists points lottery activities; each row shows the title, the end date as yyyy-MM-dd and the
 * record status. set replaces the data list and does not redraw. refresh and add extend the list
 * by appending and then redraw.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.LotteryActivityDto;
import com.quamenix.webapp.utils.EmptyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 积分抽奖
 */
public class LotteryActivityAdapter extends BaseAdapter
{  

	Context c = null;
	LayoutInflater mInflater = null;
	List<LotteryActivityDto> dto = null;
	public LotteryActivityAdapter(Context c,List<LotteryActivityDto> dto)
	{
		this.c = c;
		mInflater = LayoutInflater.from(this.c);
		// When EmptyUtils.isEmptyList reports the argument empty, a new list is used instead, so
		// later appends do not go into that argument.
		if(EmptyUtils.isEmptyList(dto))
		{
			this.dto = new ArrayList<LotteryActivityDto>();
		}
		else
		{
			this.dto = dto;
		}
	}
	/**
	 * 设置数据源
	 * @param dto
	 */
	public void set(List<LotteryActivityDto> dto)
	{
		// Swaps the list without calling notifyDataSetChanged, so the caller has to trigger the
		// redraw.
		if(dto != null)
		{
			this.dto = dto;
		}
		else
		{
			this.dto = new ArrayList<LotteryActivityDto>();
		}
	}
	/**
	 * 刷新
	 * @param dto
	 */
	public void refresh(List<LotteryActivityDto> dto)
	{
		// Works the same as add: null clears the data to an empty list, and anything else is
		// appended to the current rows, so 10 rows plus 5 gives 15.
		if(dto == null)
		{
			this.dto = new ArrayList<LotteryActivityDto>();
		}
		else
		{
			// addAll writes into whichever list is held, which is the caller's list when one was
			// passed to set or to the constructor.
			this.dto.addAll(dto);
		}
		notifyDataSetChanged();
	}
	/**
	 * 增加
	 * @param dto
	 */
	public void add(List<LotteryActivityDto> dto)
	{
		if(dto == null)
		{
			this.dto = new ArrayList<LotteryActivityDto>();
		}
		else
		{
			this.dto.addAll(dto);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return dto.size();
	}

	@Override
	public Object getItem(int position) {
		return dto.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lottery_activity_item, parent, false);
			holder.t1 = (TextView)convertView.findViewById(R.id.name_content_tv);
			holder.t2 = (TextView)convertView.findViewById(R.id.time_content_tv);
			holder.t3 = (TextView)convertView.findViewById(R.id.status_content_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is written only when its value passes the empty check. For an empty value the
		// row keeps whatever text its view already had.
		if(!EmptyUtils.isEmptyString(dto.get(position).getActivitytitle()))
		{
			holder.t1.setText(dto.get(position).getActivitytitle());
		}
		if(!EmptyUtils.isEmptyString(dto.get(position).getActivityenddate()))
		{
			SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
			// The end date must be a decimal count of epoch milliseconds for Long.parseLong. It is
			// formatted using the default locale and time zone.
			String activityenddate = timeFormat.format(new Date(Long.parseLong(dto.get(position).getActivityenddate())));
			holder.t2.setText(activityenddate);
		}
		if(!EmptyUtils.isEmptyString(dto.get(position).getRecordstatus()))
		{
			holder.t3.setText(dto.get(position).getRecordstatus());
		}
		return convertView;
	}
	private class ViewHolder
	{
		TextView t1 = null;
		TextView t2 = null;
		TextView t3 =null;
	}

}

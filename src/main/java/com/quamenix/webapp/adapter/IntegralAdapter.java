/*
 * Shows a list of points records in one of three layouts, picked by type. The date-out layout
 * binds no fields. The source layout shows creation, update, begin and end times plus points and
 * remark. The will-expire layout shows points and end date. getView reuses a recycled row only
 * when its tag is the holder for the current type; otherwise it inflates the layout and holder for
 * that type. It then fills the fields from the record at the given position. The type can change
 * later through setType, which is what the recycling check is for.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Integral;

import java.util.ArrayList;

public class IntegralAdapter extends BaseAdapter {
	private ArrayList<Integral> integral;
	private LayoutInflater inflater;
	/**type 三个类型，此Adapter公用*/
	private int type;
	/**马上到期模块*/
	public static final int TYPE_DATE_OUT = 0;
	/**积分来源模块*/
	public static final int TYPE_MY_IN = 1;
	/**即将到期模块*/
	public static final int TYPE_WILL_DATE_OUT = 2;

	/**
	 * This constructor leaves the list null, so setintegral must run before the list reads its
	 * count.
	 */
	public IntegralAdapter(Context context, int type) {
		this.inflater = LayoutInflater.from(context);
		this.type = type;
	}

	public IntegralAdapter(Context context,  ArrayList<Integral> integral, int type) {
		this.inflater = LayoutInflater.from(context);
		if (null != integral) {
			this.integral = integral;
		}else{
			this.integral = new ArrayList<Integral>();
		}
		this.type = type;
	}
	/**
	 * Replaces the list, turning null into an empty list, and redraws.
	 */
	public void setintegral(ArrayList<Integral> integral) {
		if (null != integral) {
			this.integral = integral;
		}else{
			this.integral = new ArrayList<Integral>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return integral.size();
	}

	@Override
	public Integral getItem(int position) {
		return integral.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder2 = null;
		ViewHolder1 holder1 = null;
		ViewHolder3 holder = null;
		
		// A recycled row built for another type carries a different holder class. Dropping it
		// forces a fresh inflate, so the casts below do not fail. For example, after
		// setType(TYPE_MY_IN) a row tagged with a ViewHolder2 is discarded.
		if (convertView != null && !holderMatchesType(convertView.getTag())) {
			convertView = null;
		}
		if (convertView == null) {
			switch (type) {
			case TYPE_DATE_OUT:
				holder = new ViewHolder3();
				// The date-out layout has no fields bound, so its holder is empty and only marks
				// which type built the row.
				convertView = inflater.inflate(R.layout.item_ind_history, null);
				convertView.setTag(holder);
				break;	
			case TYPE_WILL_DATE_OUT:
				holder2 = new ViewHolder2();
				convertView = inflater.inflate(R.layout.item_will_date_out, null);
				holder2.tvPoint = (((TextView) convertView.findViewById(R.id.tv_point)));
				holder2.tvDateOut = (((TextView) convertView.findViewById(R.id.tv_date)));
				convertView.setTag(holder2);
				break;
			case TYPE_MY_IN:
				holder1 = new ViewHolder1();
				convertView = inflater.inflate(R.layout.item_my_in, null);
				holder1.tvCreate = (((TextView) convertView.findViewById(R.id.tv_createtime)));
				holder1.tvUpdate = (((TextView) convertView.findViewById(R.id.tv_lastupdatetime)));
				holder1.tvBegin = (((TextView) convertView.findViewById(R.id.tv_begintime)));
				holder1.tvEnd = (((TextView) convertView.findViewById(R.id.tv_endtime)));
				holder1.tvPoint = (((TextView) convertView.findViewById(R.id.tv_point)));
				holder1.tvRemark = (((TextView) convertView.findViewById(R.id.tv_remark)));
				convertView.setTag(holder1);
				break;
			}
		} else {
			switch (type) {
			case TYPE_DATE_OUT:
				holder = (ViewHolder3) convertView.getTag();
				break;
			case TYPE_WILL_DATE_OUT:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_MY_IN:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			}
		}
		// At this point only the holder for the current type is non-null, so each case below
		// touches just its own holder.
		Integral h = getItem(position);
		switch (type) {
		case TYPE_DATE_OUT:
			break;
		case TYPE_MY_IN:
			holder1.tvCreate.setText(h.getCreatetime());
			holder1.tvUpdate.setText(h.getLastUpdateTime());
			holder1.tvBegin.setText(h.getBeginTime());
			holder1.tvEnd.setText(h.getEndTime());
			holder1.tvPoint.setText(h.getPoint());
			holder1.tvRemark.setText(h.getRemark());
			break;		
		case TYPE_WILL_DATE_OUT:
			holder2.tvPoint.setText(h.getPoint());
			holder2.tvDateOut.setText(h.getEndTime());
			break;
		}
		
		
		return convertView;
	}
	private class ViewHolder1 {
		TextView tvCreate;
		TextView tvUpdate;
		TextView tvBegin;
		TextView tvEnd;
		TextView tvPoint;
		TextView tvRemark;
	}
	private class ViewHolder2 {
		TextView tvPoint;
		TextView tvDateOut;
	}
	private class ViewHolder3 {
	}
	public void setType(int type) {
		// This does not redraw. The next getView call uses the new type, and the tag check drops
		// rows built for the old one.
		this.type = type;
	}
	/**
	 * Tells whether a row's tag belongs to the current type. For a type outside the three
	 * constants it returns true and the row is kept.
	 */
	private boolean holderMatchesType(Object tag) {
		switch (type) {
		case TYPE_DATE_OUT:
			return tag instanceof ViewHolder3;
		case TYPE_WILL_DATE_OUT:
			return tag instanceof ViewHolder2;
		case TYPE_MY_IN:
			return tag instanceof ViewHolder1;
		}
		return true;
	}
}

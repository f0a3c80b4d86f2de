/*
 * Lists the user's exchange records; each row shows activity title, gift name, result, class name
 * and gift price in five text fields. Data is loaded through the constructor or set, neither of
 * which redraws. refresh and add extend the data by appending and then redraw.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.LotteryLogVo;
import com.quamenix.webapp.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的兑换记录
 */
public class LotteryLogAdapter extends BaseAdapter {
	private Context context;
	private List<LotteryLogVo> list;

	public LotteryLogAdapter(Context context, List<LotteryLogVo> list) {
		this.context = context;
		// The field is assigned here and again in the branch below. The branch decides the final
		// value and replaces null with an empty list.
		this.list = list;
		if (list == null) {
			this.list = new ArrayList<LotteryLogVo>();
		} else {
			this.list = list;
		}
	}

	/**
	 * 刷新列表
	 * 
	 * @param list
	 */
	public void refresh(List<LotteryLogVo> list) {
		// Identical to add: null resets the data to an empty list, and otherwise the new rows are
		// appended, so 20 existing rows plus 10 gives 30.
		if (list == null) {
			this.list = new ArrayList<LotteryLogVo>();
		} else {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * 增加
	 * 
	 * @param list
	 */
	public void add(List<LotteryLogVo> list) {
		if (list == null) {
			this.list = new ArrayList<LotteryLogVo>();
		} else {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置数据
	 * @param list
	 */
	public void set(List<LotteryLogVo> list) {
		// Replaces the list without notifying, so the caller needs to call notifyDataSetChanged.
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<LotteryLogVo>();
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// An inflater is taken from the context each time a new row view is built. The parent
			// supplies layout params, but the view is not attached to it.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lottery_log_item, parent, false);
			holder.t1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.t2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.t3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.t4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.t5 = (TextView) convertView.findViewById(R.id.tv5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each field is set only when its value passes the empty check. Otherwise the text already
		// in the view is left as it is.
		if (!EmptyUtils.isEmptyString(list.get(position).getActivitytitle())) {
			holder.t1.setText(list.get(position).getActivitytitle());
		}
		if (!EmptyUtils.isEmptyString(list.get(position).getGiftname())) {
			holder.t2.setText(list.get(position).getGiftname());
		}
		if (!EmptyUtils.isEmptyString(list.get(position).getResult())) {
			holder.t3.setText(list.get(position).getResult());
		}
		if (!EmptyUtils.isEmptyString(list.get(position).getClassname())) {
			holder.t4.setText(list.get(position).getClassname());
		}
		if (!EmptyUtils.isEmptyString(list.get(position).getGiftprice())) {
			holder.t5.setText(list.get(position).getGiftprice());
		}		
		return convertView;
	}

	private class ViewHolder {
		TextView t1;
		TextView t2;
		TextView t3;
		TextView t4;
		TextView t5;
	}
}

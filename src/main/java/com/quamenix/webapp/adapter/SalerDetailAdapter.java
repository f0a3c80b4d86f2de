/*
 * Lists the coupons redeemed in one redemption, each row with the coupon code, member name and
 * time. Times arrive as strings of epoch milliseconds and are formatted by one formatter kept per
 * adapter. setData swaps the list without redrawing, so a caller that changes the data later must
 * call notifyDataSetChanged itself.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.SalerDetail;
import com.quamenix.webapp.utils.EmptyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 核销详情：一次核销里的券，每行券码、会员和时间
 */
public class SalerDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SalerDetail> list;
	/**
	 * The pattern gives a full date and time, and the device's default locale and time zone apply.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public SalerDetailAdapter(Context context, List<SalerDetail> list) {
		this.inflater = LayoutInflater.from(context);
		setData(list);
	}

	public void setData(List<SalerDetail> list) {
		// A null list becomes an empty one. Unlike CategoryAdapter.setData, nothing is notified
		// here.
		this.list = list != null ? list : new ArrayList<SalerDetail>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SalerDetail getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_saler_detail, parent, false);
			h.tvCode = (TextView) convertView.findViewById(R.id.tv_saler_detail_code);
			h.tvTime = (TextView) convertView.findViewById(R.id.tv_saler_detail_time);
			h.tvMember = (TextView) convertView.findViewById(R.id.tv_saler_detail_member);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		// An empty createtime shows a blank time. Any other text must consist of digits, because
		// Long.parseLong throws NumberFormatException on anything else and the row then fails to
		// bind.
		SalerDetail detail = getItem(position);
		h.tvCode.setText("券码：" + detail.getCode());
		h.tvMember.setText(detail.getMemberusername());
		// createtime is epoch milliseconds as digits
		h.tvTime.setText(EmptyUtils.isEmptyString(detail.getCreatetime()) ? ""
				: sdf.format(Long.parseLong(detail.getCreatetime())));
		return convertView;
	}

	private class ViewHolder {
		TextView tvCode;
		TextView tvTime;
		TextView tvMember;
	}
}

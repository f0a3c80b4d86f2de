/*
 * Lists the single redemptions made under one exchange, each row with the customer, the time, the
 * redeemed-over-total count and the amount. setData swaps the list without redrawing, so the
 * caller notifies afterwards. Times are millisecond strings formatted with this adapter's own
 * formatter.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.SalerSingleLog;
import com.quamenix.webapp.utils.EmptyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 核销记录：一次兑换下的各次核销，每行客户、时间、核销/总数和金额
 */
public class SalerSingleLogAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SalerSingleLog> list;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public SalerSingleLogAdapter(Context context, List<SalerSingleLog> list) {
		this.inflater = LayoutInflater.from(context);
		setData(list);
	}

	public void setData(List<SalerSingleLog> list) {
		// A null list becomes an empty one, so the list shows no rows.
		this.list = list != null ? list : new ArrayList<SalerSingleLog>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SalerSingleLog getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_saler_log, parent, false);
			h.tvName = (TextView) convertView.findViewById(R.id.tv_saler_log_name);
			h.tvCount = (TextView) convertView.findViewById(R.id.tv_saler_log_count);
			h.tvTime = (TextView) convertView.findViewById(R.id.tv_saler_log_time);
			h.tvPayment = (TextView) convertView.findViewById(R.id.tv_saler_log_payment);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		// Every field is set on every bind, so a recycled row shows none of its previous entry.
		SalerSingleLog log = getItem(position);
		h.tvName.setText(log.getCustomname());
		// With exchangecount 2 and totalcount 5, this shows "核销：2/5". The values are joined as
		// text, with no arithmetic.
		h.tvCount.setText("核销：" + log.getExchangecount() + "/" + log.getTotalcount());
		// The payment is shown exactly as the entity returns it, with no number formatting.
		h.tvPayment.setText("金额：" + log.getPayment());
		// createtime is epoch milliseconds as digits
		h.tvTime.setText(EmptyUtils.isEmptyString(log.getCreatetime()) ? ""
				: sdf.format(Long.parseLong(log.getCreatetime())));
		// Before this, a blank createtime gives an empty time, and non-digit text makes
		// Long.parseLong throw.
		return convertView;
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvCount;
		TextView tvTime;
		TextView tvPayment;
	}
}

/*
 * Lists orders, each row showing the order number, a name, the creation time and a status word.
 * Pages are appended through addOrders, and a cancelled order can be put at the top. getName picks
 * the name column. The merchant's order adapter overrides getName and also inserts into the
 * protected orders list directly.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Order;

import java.util.ArrayList;

/**
 * 我的订单：每行订单号、商铺名、创建时间和状态。
 * Holds its own list: the screen's per-page buffers are copied in, not kept.
 */
public class OrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Protected so that subclasses can insert at the top themselves. The list is never replaced,
	 * so it keeps every page added so far.
	 */
	protected ArrayList<Order> orders = new ArrayList<Order>();

	public OrderAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	// 添加一页订单
	public void addOrders(ArrayList<Order> datas) {
		// datas must not be null; the entries are copied into this adapter's own list.
		orders.addAll(datas);
		notifyDataSetChanged();
	}

	// 刚取消的订单排在最前，状态改为已取消
	public void addCancelOrder(Order order) {
		// Status 2 is the value getView shows as cancelled, so the row reads as cancelled at once.
		order.setStatus(2);
		// Index 0 puts the order ahead of every row from the pages already loaded.
		orders.add(0, order);
		notifyDataSetChanged();
	}

	public void removeItem(Order order) {
		// Removes the first entry for which equals matches order; if none matches, the list is
		// unchanged and the view is still redrawn.
		orders.remove(order);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Order getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 行中显示的名称：商铺名 */
	protected String getName(Order order) {
		return order.getShopName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order, parent, false);
			h.tvNo = (TextView) convertView.findViewById(R.id.tv_order_no);
			h.tvName = (TextView) convertView.findViewById(R.id.tv_order_name);
			h.tvTime = (TextView) convertView.findViewById(R.id.tv_order_time);
			h.tvStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		Order order = getItem(position);
		h.tvNo.setText("订单号：" + order.getOrderNo());
		h.tvName.setText(getName(order));
		h.tvTime.setText(order.getCreatetime());
		// Status codes: 0 is in progress and shown in red, 1 is completed, 2 is cancelled, and any
		// other value (for example 3 or -1) falls through to expired. Every status but 0 is grey.
		int status = order.getStatus();
		h.tvStatus.setText(status == 0 ? "进行中" : status == 1 ? "已完成" : status == 2 ? "已取消" : "已过期");
		h.tvStatus.setTextColor(context.getResources().getColor(status == 0 ? R.color.red : R.color.gray));
		return convertView;
	}

	private class ViewHolder {
		TextView tvNo;
		TextView tvName;
		TextView tvTime;
		TextView tvStatus;
	}
}

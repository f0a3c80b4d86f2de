/*
 * The merchant's order list: rows are the same as in OrderAdapter, but the name column shows the
 * contact person, and addOrder puts a just-confirmed order first.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;

import com.quamenix.webapp.entity.Order;

/**
 * 订单管理（商家）：行与我的订单相同，名称一栏是联系人
 */
public class OrderManagerAdapter extends OrderAdapter {

	public OrderManagerAdapter(Context context) {
		super(context);
	}

	// 刚确认的订单排在最前，状态改为已完成
	public void addOrder(Order order) {
		// Status 1 is what the parent's getView renders as completed.
		order.setStatus(1);
		orders.add(0, order);
		notifyDataSetChanged();
	}

	@Override
	protected String getName(Order order) {
		return order.getLinkman();
	}
}

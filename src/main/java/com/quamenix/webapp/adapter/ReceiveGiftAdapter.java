/*
 * Lists the gifts an activity offers, with rows built exactly as in GiftLogDetailAdapter.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;

import com.quamenix.webapp.entity.Gift;

import java.util.List;

/**
 * 领取礼品：活动可领的礼品，行与领取记录详情相同
 */
public class ReceiveGiftAdapter extends GiftLogDetailAdapter {

	public ReceiveGiftAdapter(Context ctx, List<Gift> gifts) {
		super(ctx, gifts);
	}
}

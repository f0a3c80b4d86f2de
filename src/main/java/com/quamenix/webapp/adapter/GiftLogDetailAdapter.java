/*
 * Lists an activity's gifts, each row showing the gift name and the quantity given per send. Each
 * row's two text views are looked up once and kept in a holder on the row's tag. The
 * gift-receiving adapter reuses this class unchanged.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Gift;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取记录详情：活动中的礼品，每行礼品名与数量
 */
public class GiftLogDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts as an empty list, so passing null to the constructor leaves the adapter with zero
	 * rows.
	 */
	private List<Gift> gifts = new ArrayList<Gift>();

	public GiftLogDetailAdapter(Context ctx, List<Gift> gifts) {
		inflater = LayoutInflater.from(ctx);
		if (gifts != null) {
			this.gifts = gifts;
		}
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Gift getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its holder stored as the tag. A recycled row brings its holder
		// back through getTag, so findViewById is skipped.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_gift, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.txt_gift_name);
			holder.num = (TextView) convertView.findViewById(R.id.txt_gift_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Gift gift = getItem(position);
		// Appending an empty string turns a null name into the text "null" instead of failing.
		holder.name.setText(gift.getName() + "");
		// The quantity is prefixed with a multiplication sign, so a quantity of 3 shows as "×3".
		holder.num.setText("×" + gift.getGiftOnesendnum());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView num;
	}
}

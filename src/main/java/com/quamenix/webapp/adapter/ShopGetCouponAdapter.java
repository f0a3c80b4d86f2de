/*
 * Lists a shop's coupons, each row with the title, face value and validity range. The start and
 * end dates arrive as millisecond strings and are turned into day-only dates by date(). Each row's
 * views are kept in a holder on the row's tag.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.CouponShop;
import com.quamenix.webapp.utils.EmptyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 商家优惠券领取：每行券名、面额和有效期，点行即领取。
 * set() does not notify: the screen notifies on the main thread afterwards.
 */
public class ShopGetCouponAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CouponShop> list;
	/**
	 * A day-only pattern in the default locale; the time of day is dropped.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	public ShopGetCouponAdapter(Context context, List<CouponShop> list) {
		this.inflater = LayoutInflater.from(context);
		set(list);
	}

	public void set(List<CouponShop> list) {
		// A null list becomes an empty one, so the list shows no rows.
		this.list = list != null ? list : new ArrayList<CouponShop>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CouponShop getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_shop_coupon, parent, false);
			h.tvName = (TextView) convertView.findViewById(R.id.tv_shop_coupon_name);
			h.tvPrice = (TextView) convertView.findViewById(R.id.tv_shop_coupon_price);
			h.tvDate = (TextView) convertView.findViewById(R.id.tv_shop_coupon_date);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		CouponShop coupon = getItem(position);
		h.tvName.setText(coupon.getTitle());
		h.tvPrice.setText("面额：" + coupon.getGiftprice());
		// With both dates set, this gives "有效期：start 到 end". A missing date leaves its side blank,
		// for example "有效期： 到 end".
		h.tvDate.setText("有效期：" + date(coupon.getStartdate()) + " 到 " + date(coupon.getEnddate()));
		return convertView;
	}

	// 毫秒转日期
	private String date(String millis) {
		// An empty string gives "". Any other text must be digits, or Long.parseLong throws and
		// the row fails to bind.
		return EmptyUtils.isEmptyString(millis) ? "" : sdf.format(Long.parseLong(millis));
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvPrice;
		TextView tvDate;
	}
}

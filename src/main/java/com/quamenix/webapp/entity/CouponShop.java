/*
 * Read-only coupon offer of a shop, linking a per-shop coupon id to its activity id. Face value
 * and the start and end times stay strings for the reader to parse.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 店铺可领取的一种优惠券.
 */
public class CouponShop implements Serializable {

	private static final long serialVersionUID = 1L;
	private String shopcouponid;
	private String couponactivityid;
	private String title;
	private String giftprice;// 面额
	private String startdate;// 毫秒
	private String enddate;// 毫秒

	public String getShopcouponid() {
		return shopcouponid;
	}

	public String getCouponactivityid() {
		return couponactivityid;
	}

	public String getTitle() {
		return title;
	}

	public String getGiftprice() {
		return giftprice;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getEnddate() {
		return enddate;
	}

}

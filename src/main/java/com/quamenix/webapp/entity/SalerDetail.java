package com.quamenix.webapp.entity;

/**
 * 商家一次兑换中核销的券: 同是 detailListForSaler.do 的一行.
 */
public class SalerDetail extends CouponRecord {

	private static final long serialVersionUID = 1L;
}

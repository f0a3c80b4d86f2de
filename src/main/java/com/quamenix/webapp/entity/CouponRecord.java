/*
 * Read-only record of one coupon redeemed in an exchange. Amounts and time stay strings, and
 * SalerDetail reuses the same fields by extending this class.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 一次兑换中核销的券.
 */
public class CouponRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	private String memberusername;
	private String code;// 券码
	private String createtime;// 毫秒
	private String freecount;
	private String subcount;

	public String getMemberusername() {
		return memberusername;
	}

	public String getCode() {
		return code;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getFreecount() {
		return freecount;
	}

	public String getSubcount() {
		return subcount;
	}

}

/*
 * Read-only branch entry pairing a branch id and name with the coupon activity id to draw in, all
 * as strings.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 可抽奖的网点.
 */
public class LotteryBankVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String deptid;// 网点编号
	private String deptname;
	private String couponactivityid;

	public String getDeptid() {
		return deptid;
	}

	public String getDeptname() {
		return deptname;
	}

	public String getCouponactivityid() {
		return couponactivityid;
	}

}

package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 商家的一条兑换记录.
 */
public class CouponExchangeVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String customname;// 顾客
	private String createtime;// 毫秒
	private String totalcount;
	private String exchangecount;
	private String payment;

	public String getId() {
		return id;
	}

	public String getCustomname() {
		return customname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public String getExchangecount() {
		return exchangecount;
	}

	public String getPayment() {
		return payment;
	}

}

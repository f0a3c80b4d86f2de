/*
 * Read-only row of a buyer's exchange history; all money and time values stay strings, so any
 * parsing or formatting falls to the reader.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 买家的一条兑换记录.
 */
public class BuyerExchangeLog implements Serializable {

	private static final long serialVersionUID = 1L;
	private String shopname;
	private String createtime;// 兑换时间(毫秒)
	private String totalcount;// 总金额
	private String exchangecount;// 兑换金额
	/**
	 * Kept as its own value rather than derived from the other two amounts here.
	 */
	private String payment;// 实付金额

	public String getShopname() {
		return shopname;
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

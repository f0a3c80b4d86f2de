/*
 * Read-only exchange row that CouponExchangeVo and SalerSingleLog both extend, so a field added
 * here appears in all three row types; amounts and time stay strings.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 活动下的一条兑换记录.
 */
public class ExchangeRecordVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String customid;
	private String customname;
	private String createtime;// 毫秒
	private String totalcount;
	private String exchangecount;
	/**
	 * Amount actually paid, held apart from totalcount and exchangecount with no derivation
	 * between them.
	 */
	private String payment;

	public String getId() {
		return id;
	}

	public String getCustomid() {
		return customid;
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

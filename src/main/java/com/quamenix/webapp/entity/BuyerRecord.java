/*
 * Adds two read-only int flags to the inherited coupon detail fields; both stay 0 if never filled.
 */
package com.quamenix.webapp.entity;

/**
 * 买家领取的一张券在服务器列表(recordListForBuyer.do)中的一行: 券的详情加上核销与活动已满的标记.
 */
public class BuyerRecord extends BuyerRecordDetail {

	private int ischeck;
	private int ischeckmax;// 1 为活动已满

	public int getIscheck() {
		return ischeck;
	}

	public int getIscheckmax() {
		return ischeckmax;
	}

}

/*
 * Adds no fields; it only gives the inherited exchange row its own type name.
 */
package com.quamenix.webapp.entity;

/**
 * 商家的一条兑换记录: 与活动下的兑换记录同是一行 (allexchangeListForSaler.do).
 */
public class CouponExchangeVo extends ExchangeRecordVo {

	private static final long serialVersionUID = 1L;
}

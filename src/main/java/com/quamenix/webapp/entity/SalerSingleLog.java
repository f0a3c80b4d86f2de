package com.quamenix.webapp.entity;

/**
 * 商家一条汇总兑换下的单次兑换: 与活动下的兑换记录同是 exchangeListForSaler.do 的一行.
 */
public class SalerSingleLog extends ExchangeRecordVo {

	private static final long serialVersionUID = 1L;
}

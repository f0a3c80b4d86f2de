/*
 * Read-only activity statistics for a merchant. Counts and money are kept as strings while the two
 * type flags are longs, so any arithmetic across fields needs parsing first.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 商家查看的活动详情与统计.
 */
public class CouponDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String giftname;
	private String info;
	private String remark;
	private String startdate;// 毫秒
	private String enddate;// 毫秒
	private String giftprice;// 面额
	private String validatenum;// 投放数量
	private String sendnum;// 已领取
	private String usednum;// 已使用
	private String checknum;// 已核销
	/**
	 * Stored as sent rather than computed from the issued, received and used counts, so nothing
	 * here makes it equal their difference.
	 */
	private String nousednum;// 未使用
	private String usedValue;// 使用金额
	private String leaveusedvalue;// 待核销金额
	/**
	 * The money fields are independent strings; nothing here checks that they add up to any total.
	 */
	private String leaveunusedvalue;// 未使用金额
	private String exchangeValue;// 兑换金额
	private long isnew;// 1 为融点通
	/**
	 * Long flag with no setter; any value other than 2 is held as given.
	 */
	private long configtype;// 2 为改价

	public String getTitle() {
		return title;
	}

	public String getGiftname() {
		return giftname;
	}

	public String getInfo() {
		return info;
	}

	public String getRemark() {
		return remark;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public String getGiftprice() {
		return giftprice;
	}

	public String getValidatenum() {
		return validatenum;
	}

	public String getSendnum() {
		return sendnum;
	}

	public String getUsednum() {
		return usednum;
	}

	public String getChecknum() {
		return checknum;
	}

	public String getNousednum() {
		return nousednum;
	}

	public String getUsedValue() {
		return usedValue;
	}

	public String getLeaveusedvalue() {
		return leaveusedvalue;
	}

	public String getLeaveunusedvalue() {
		return leaveunusedvalue;
	}

	public String getExchangeValue() {
		return exchangeValue;
	}

	public long getIsnew() {
		return isnew;
	}

	public long getConfigtype() {
		return configtype;
	}

}

/*
 * Read-only draw outcome with every value as a string; result must be compared as text, e.g. "0"
 * against "false", to pick the case.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 一次抽奖的结果.
 */
public class LotteryResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private String result;// 0 无结果, false 失败, 其他为中奖
	private String msg;
	private String giftname;
	private String giftcount;
	private String drawsendnum;
	/**
	 * Milliseconds as a string, so it needs long parsing before any date formatting.
	 */
	private String lastupdatetime;// 毫秒
	private String giftprice;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getGiftname() {
		return giftname;
	}

	public String getGiftcount() {
		return giftcount;
	}

	public String getDrawsendnum() {
		return drawsendnum;
	}

	public String getLastupdatetime() {
		return lastupdatetime;
	}

	public String getGiftprice() {
		return giftprice;
	}

}

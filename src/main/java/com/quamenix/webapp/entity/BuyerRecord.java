package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 买家领取的一张券(服务器上的记录).
 */
public class BuyerRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String code;// 券码
	private String shopname;
	private String value;// 面额
	private String activitystartdate;// 活动开始(毫秒)
	private String activityenddate;// 活动结束(毫秒)
	private String info;
	private long isnew;// 1 为融点通
	private long configtype;// 2 为改价
	private int ischeck;
	private int ischeckmax;// 1 为活动已满

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getShopname() {
		return shopname;
	}

	public String getValue() {
		return value;
	}

	public String getActivitystartdate() {
		return activitystartdate;
	}

	public String getActivityenddate() {
		return activityenddate;
	}

	public String getInfo() {
		return info;
	}

	public long getIsnew() {
		return isnew;
	}

	public long getConfigtype() {
		return configtype;
	}

	public int getIscheck() {
		return ischeck;
	}

	public int getIscheckmax() {
		return ischeckmax;
	}

}

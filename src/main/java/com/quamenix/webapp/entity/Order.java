/*
 * Mutable appointment order: every field has a setter, and all but id and shopid can be read back.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 一张预约订单.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id;// 会员编号
	/**
	 * Order number as a long; values above 2147483647 still fit, which an int could not hold.
	 */
	private long orderNo;
	private long shopid;
	private String shopName;
	private String linkman;
	private String phone;
	private String message;
	private String remark;
	/**
	 * Money stays a string, so a value such as "12.50" keeps its exact text instead of passing
	 * through a floating point type.
	 */
	private String money;
	private String createtime;
	/**
	 * Plain int with no range check; a value outside 0 to 3 is stored as given.
	 */
	private int status;// 0 进行中, 1 已完成, 2 已取消, 3 已过期

	public void setId(long id) {
		this.id = id;
	}

	public long getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(long orderNo) {
		this.orderNo = orderNo;
	}

	public void setShopid(long shopid) {
		this.shopid = shopid;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}

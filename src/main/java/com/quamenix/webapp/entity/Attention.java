/*
 * Mutable record of one shop the member follows. Every field has a setter, but only id, logo, shop
 * name, favour title, refid and status can be read back.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 我的关注: 一条对店铺的关注记录.
 */
public class Attention implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int memberid;
	private String createtime;
	/**
	 * Shop id as a string; refid also names the followed shop, and the two are set separately, so
	 * nothing here keeps them equal.
	 */
	private String shopid;
	private String logo;// 店铺logo完整地址
	private String shopName;
	private String favour;// 优惠标题
	private String remark;
	private String refid;// 关注对象(店铺)编号
	/**
	 * Plain int with no range check; any value other than 1 or 2 is stored as given.
	 */
	private int status;// 1 关注中, 2 已取消
	private String label;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMemberid(int memberid) {
		this.memberid = memberid;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getFavour() {
		return favour;
	}

	public void setFavour(String favour) {
		this.favour = favour;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRefid() {
		return refid;
	}

	public void setRefid(String refid) {
		this.refid = refid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}

/*
 * Serializable product record with ids, text fields and a linked Proclass, set and returned as
 * given; getInfo alone transforms its value.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

public class Product implements Serializable {

	/**
	 * Fixed version 4L keeps serialized instances compatible as long as it stays the same.
	 */
	private static final long serialVersionUID = 4L;
	private long id;
	private String name;
	private long status;
	private String info;
	private String photo;
	private String remark;
	private String sort;
	/**
	 * classid and proclass are set separately, and nothing here keeps them in agreement.
	 */
	private long classid;
	private long shopid;
	private Proclass proclass;
	private String shareUrl;
	private String icon;

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Product() {

	}

	public Product(long id) {
		this.id = id;
	}

	public void setId(long value) {
		this.id = value;
	}

	public long getId() {
		return this.id;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getName() {
		return this.name;
	}

	public void setStatus(long value) {
		this.status = value;
	}

	public long getStatus() {
		return this.status;
	}

	public void setInfo(String value) {
		this.info = value;
	}

	/**
	 * Turns the literal text "null" into an empty string and returns anything else unchanged:
	 * setInfo("null") gives "", while setInfo(null) gives null. Calling equals on the constant
	 * avoids a NullPointerException when info is null.
	 */
	public String getInfo() {
		return "null".equals(this.info)?"":this.info;
	}

	public void setPhoto(String value) {
		this.photo = value;
	}

	public String getPhoto() {
		return this.photo;
	}

	public void setRemark(String value) {
		this.remark = value;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setSort(String value) {
		this.sort = value;
	}

	public String getSort() {
		return this.sort;
	}

	public void setClassid(long value) {
		this.classid = value;
	}

	public long getClassid() {
		return this.classid;
	}

	public void setShopid(long value) {
		this.shopid = value;
	}

	public long getShopid() {
		return this.shopid;
	}

	public Proclass getProclass() {
		return proclass;
	}

	public void setProclass(Proclass proclass) {
		this.proclass = proclass;
	}
}

/*
 * Mutable promotion of a shop. The id and shop id are write-only longs, while title, content, the
 * three times and remark each have a getter and a setter.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 店铺的优惠信息.
 */
public class Favour implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * long rather than the int used for Shop ids, so an int shop id widens into it without loss.
	 */
	private long id;
	private long shopid;
	private String title;
	private String content;
	/**
	 * The three times stay strings with no format check, so comparing start and stop needs parsing
	 * by the reader.
	 */
	private String createtime;
	private String starttime;
	private String stoptime;
	private String remark;

	public void setId(long id) {
		this.id = id;
	}

	public void setShopid(long shopid) {
		this.shopid = shopid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getStoptime() {
		return stoptime;
	}

	public void setStoptime(String stoptime) {
		this.stoptime = stoptime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}

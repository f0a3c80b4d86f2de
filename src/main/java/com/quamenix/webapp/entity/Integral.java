/*
 * Mutable member points entry. Every field has a setter, and all but id and memberid can be read
 * back; times, state and point are strings with no format or range check.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 一笔会员积分.
 */
public class Integral implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id;
	private long memberid;
	private String createtime;
	private String lastUpdateTime;
	/**
	 * Nothing here checks that beginTime comes before endTime.
	 */
	private String beginTime;
	private String endTime;
	/**
	 * A string, so any value outside 1, 2 and 0, or one with stray spaces, is stored as given.
	 */
	private String state;// 1 可用, 2 将过期, 0 已过期
	/**
	 * Point amount as a string; summing entries needs parsing each, e.g. "10" and "5" give 15 only
	 * after integer parsing, while joining the strings would give "105".
	 */
	private String point;
	private String remark;
	private String pointClassid;// 积分来源

	public void setId(long id) {
		this.id = id;
	}

	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPointClassid() {
		return pointClassid;
	}

	public void setPointClassid(String pointClassid) {
		this.pointClassid = pointClassid;
	}

}

/*
 * Mutable notice for a member, with id, member id, time, content, remark, reference, label and
 * status fields behind plain accessors.
 */
package com.quamenix.webapp.entity;

public class Notice {

	/**
	 * Primitive ids read 0 until set, so an unset id cannot be told apart from a real id of 0.
	 */
	private long id;
	private long memberid;
	/**
	 * Time is kept as text with no parsing.
	 */
	private String createtime;
	private String content;
	private String remark;
	private String refid;
	private String label;
	/**
	 * Status code; 0 when unset.
	 */
	private int status;

	public void setId(long value) {
		this.id = value;
	}

	public long getId() {
		return this.id;
	}

	public void setMemberid(long value) {
		this.memberid = value;
	}

	public long getMemberid() {
		return this.memberid;
	}

	public void setCreatetime(String value) {
		this.createtime = value;
	}

	public String getCreatetime() {
		return this.createtime;
	}

	public void setContent(String value) {
		this.content = value;
	}

	public String getContent() {
		return this.content;
	}

	public void setRemark(String value) {
		this.remark = value;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setRefid(String value) {
		this.refid = value;
	}

	public String getRefid() {
		return this.refid;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public String getLabel() {
		return this.label;
	}

	public void setStatus(int value) {
		this.status = value;
	}

	public int getStatus() {
		return this.status;
	}
}

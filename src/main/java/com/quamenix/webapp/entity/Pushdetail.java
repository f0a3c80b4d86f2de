/*
 * Mutable push record linking a member, a push main id and an advert order detail, with both the
 * detail's id and the detail object stored.
 */
package com.quamenix.webapp.entity;

public class Pushdetail {

	/**
	 * Primitive ids and status read 0 until set.
	 */
	private long id;
	private long memberid;
	private long pushmainid;
	/**
	 * Date stays as text, with no parsing or format check.
	 */
	private String createdate;
	/**
	 * Held apart from advertorderdetail; setting either one leaves the other unchanged, so callers
	 * keep the two consistent.
	 */
	private long advertorderdetailid;
	private Advertorderdetail advertorderdetail;
	private long status;

	public Pushdetail() {

	}

	public Pushdetail(long id) {
		this.id = id;
	}

	public void setId(long value) {
		this.id = value;
	}

	public long getId() {
		return this.id;
	}

	public void setPushmainid(long value) {
		this.pushmainid = value;
	}

	public long getPushmainid() {
		return this.pushmainid;
	}

	public void setAdvertorderdetailid(long value) {
		this.advertorderdetailid = value;
	}

	public long getAdvertorderdetailid() {
		return this.advertorderdetailid;
	}

	public void setStatus(long value) {
		this.status = value;
	}

	public long getStatus() {
		return this.status;
	}

	public long getMemberid() {
		return memberid;
	}

	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public Advertorderdetail getAdvertorderdetail() {
		return advertorderdetail;
	}

	public void setAdvertorderdetail(Advertorderdetail advertorderdetail) {
		this.advertorderdetail = advertorderdetail;
	}
}

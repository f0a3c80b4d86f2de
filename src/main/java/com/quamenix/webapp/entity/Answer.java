/*
 * Serializable record of one filled-in questionnaire: paper, department and member ids, client IP,
 * answer time, a custom text, a phone, a score, the per-question Answerdetail list and two
 * separate Quespaper references. It only stores values, and object links are set independently of
 * the matching ids.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Answer implements Serializable 
{

	// Fields    
	private long id;
	private long paperid;
	private long deptid;
	private long memberid;
	private String ip;
	private Date answertime;
	private String custom;
	private String phone;

	private long examscore;
	/**
	 * Starts as an empty list, and getDetailList returns this same list, so callers can add to it.
	 * setDetailList swaps the reference, and Answerdetail.setAnswer does not add anything here.
	 */
	private List<Answerdetail> detailList = new ArrayList<Answerdetail>();
	private Quespaper quespaper;
	/**
	 * Separate from quespaper: each has its own getter and setter, and neither copies the other.
	 */
	private Quespaper paper;

	public long getPaperid() {
		return paperid;
	}

	public void setPaperid(long paperid) {
		this.paperid = paperid;
	}

	public long getMemberid() {
		return memberid;
	}

	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}

	// Constructors
	/** default constructor */
	public Answer() {
	}

	/**
	 * Sets only the id.
	 */
	public Answer(long id) {
		this.id = id;
	}
	
	// Property accessors
	public void setId(long value) {
		this.id = value;
	}

	public long getId() {
		return this.id;
	}

	public void setDeptid(long value) {
		this.deptid = value;
	}

	public long getDeptid() {
		return this.deptid;
	}

	public void setIp(String value) {
		this.ip = value;
	}

	public String getIp() {
		return this.ip;
	}

	public void setAnswertime(Date value) {
		this.answertime = value;
	}

	public Date getAnswertime() {
		return this.answertime;
	}

	public void setCustom(String value) {
		this.custom = value;
	}

	public String getCustom() {
		return this.custom;
	}

	public void setPhone(String value) {
		this.phone = value;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setExamscore(long value) {
		this.examscore = value;
	}

	
	public Quespaper getQuespaper() {
		return quespaper;
	}

	public void setQuespaper(Quespaper quespaper) {
		this.quespaper = quespaper;
	}

	public long getExamscore() {
		return this.examscore;
	}

	/** * 关联的问卷详细信息 */
	public Quespaper getPaper() {
		return paper;
	}

	public void setPaper(Quespaper paper) {
		this.paper = paper;
	}

	public List<Answerdetail> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<Answerdetail> detailList) {
		this.detailList = detailList;
	}

}

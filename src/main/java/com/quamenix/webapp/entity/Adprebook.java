/*
 * Serializable booking record: a person's name and phone, a department, two addresses, visit and
 * creation times, a booking number, a referrer's name and phone, a remark and an integer type. It
 * only stores values; no getter or setter checks or converts anything, and times are kept as plain
 * strings.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

public class Adprebook implements Serializable{

	/**
	 * Serialization matches classes by this fixed number instead of a computed one; changing it
	 * makes existing serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String realname;
	private String tellnum;
	private String dept;
	private String address;
	private String visittime;
	private String prebooknum;
	private String createtime;
	private String recomname;
	private String recomtell;
	private String remark;
	private String maddress;
	/**
	 * Stays 0 until setType is called.
	 */
	private int type;
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getTellnum() {
		return tellnum;
	}
	public void setTellnum(String tellnum) {
		this.tellnum = tellnum;
	}
	public String getDept() {
		return dept;
	}
	public void setDept(String dept) {
		this.dept = dept;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPrebooknum() {
		return prebooknum;
	}
	public void setPrebooknum(String prebooknum) {
		this.prebooknum = prebooknum;
	}
	public String getVisittime() {
		return visittime;
	}
	public void setVisittime(String visittime) {
		this.visittime = visittime;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getRecomname() {
		return recomname;
	}
	public void setRecomname(String recomname) {
		this.recomname = recomname;
	}
	public String getRecomtell() {
		return recomtell;
	}
	public void setRecomtell(String recomtell) {
		this.recomtell = recomtell;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getMaddress() {
		return maddress;
	}
	public void setMaddress(String maddress) {
		this.maddress = maddress;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
}

/*
 * Serializable holder for values tied to a QR code: the code, a record value, count and ids, a
 * total, a pay count, a discount, a new flag, a config type, a message and info text. It stores
 * values only, and every amount is kept as a string; only isnew and configtype are longs.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

public class CheckBycode implements Serializable{

	/**
	 * Serialization matches classes by this fixed number instead of a computed one, so changing it
	 * breaks existing serialized copies.
	 */
	private static final long serialVersionUID = 1L;
	private String qrcode;
	private String recordvalue;
	private String recordnum;
	private String allvalue;
	private String paycount;
	private String discount;
	private long isnew;
	private String msg;
	private String recordid;
	private String recordids;
	private String info;
	private long configtype;
	
	
	public String getRecordid() {
		return recordid;
	}
	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}
	public String getRecordids() {
		return recordids;
	}
	public void setRecordids(String recordids) {
		this.recordids = recordids;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getQrcode() {
		return qrcode;
	}
	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}
	public String getRecordvalue() {
		return recordvalue;
	}
	public void setRecordvalue(String recordvalue) {
		this.recordvalue = recordvalue;
	}
	public String getRecordnum() {
		return recordnum;
	}
	public void setRecordnum(String recordnum) {
		this.recordnum = recordnum;
	}
	public String getAllvalue() {
		return allvalue;
	}
	public void setAllvalue(String allvalue) {
		this.allvalue = allvalue;
	}
	public String getPaycount() {
		return paycount;
	}
	public void setPaycount(String paycount) {
		this.paycount = paycount;
	}
	public long getIsnew() {
		return isnew;
	}
	public void setIsnew(long isnew) {
		this.isnew = isnew;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public long getConfigtype() {
		return configtype;
	}
	public void setConfigtype(long configtype) {
		this.configtype = configtype;
	}
	/**
	 * Prints only qrcode, recordvalue, recordnum, allvalue, discount, msg and recordid, and leaves
	 * out paycount, recordids, isnew, info and configtype. A null field prints as the text null
	 * inside quotes. For example, qrcode "A" with the rest unset gives CheckBycode{qrcode='A',
	 * recordvalue='null', ...}.
	 */
	@Override
	public String toString() {
		return "CheckBycode{" +
				"qrcode='" + qrcode + '\'' +
				", recordvalue='" + recordvalue + '\'' +
				", recordnum='" + recordnum + '\'' +
				", allvalue='" + allvalue + '\'' +
				", discount='" + discount + '\'' +
				", msg='" + msg + '\'' +
				", recordid='" + recordid + '\'' +
				'}';
	}
}

/*
 * Plain response holder for a coupon exchange result: a message, a result and six figures, each
 * stored as a String through a matching getter and setter with no parsing or checks, so whatever
 * text or null a caller sets is returned unchanged.
 */
package com.quamenix.webapp.entity;

//响应消息实体

public class CouponExchange {
    /**
     * Fixed public key string; nothing in this class reads it.
     */
    public static final String Key="CouponExchangeKey";
    private String msg;
    private String result;
    /**
     * All counts and amounts below are text rather than numbers, so callers must parse them and
     * handle null or non-numeric values themselves.
     */
    private String allusednum;
    private String allsubtract;
    private String leaveusednum;
    private String allleavevalue;
    private String totalcount;
    private String needpaymoney;
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getAllusednum() {
        return allusednum;
    }

    public void setAllusednum(String allusednum) {
        this.allusednum = allusednum;
    }

    public String getAllsubtract() {
        return allsubtract;
    }

    public void setAllsubtract(String allsubtract) {
        this.allsubtract = allsubtract;
    }

    public String getLeaveusednum() {
        return leaveusednum;
    }

    public void setLeaveusednum(String leaveusednum) {
        this.leaveusednum = leaveusednum;
    }

    public String getAllleavevalue() {
        return allleavevalue;
    }

    public void setAllleavevalue(String allleavevalue) {
        this.allleavevalue = allleavevalue;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public String getNeedpaymoney() {
        return needpaymoney;
    }

    public void setNeedpaymoney(String needpaymoney) {
        this.needpaymoney = needpaymoney;
    }
}

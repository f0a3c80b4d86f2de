/*
 * Serializable log record of one lottery draw and its gift, mostly plain String accessors. The
 * result and fulfil getters return display labels in place of the stored codes.
 */
package com.quamenix.webapp.entity;

import com.quamenix.webapp.utils.EmptyUtils;

import java.io.Serializable;

public class LotteryLogVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String recordid;//抽奖记录ID  recordid
    private String status;  //抽奖状态
    private String result;  //抽奖结果
    private String fulfil;  //是否已兑现状态，1-已兑现，0-未兑现
    private String fulfiltime;//兑现时间
    private String giftid;//礼品ID
    private String giftname;//礼品名称
    private String classname;//礼品分类名称
    private String giftinfo;//礼品描述
    private String giftprice;//礼品价值

    private String giftcount;//礼品份数
    private String activityid; //活动Id
    private String activitytitle; //活动标题


    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Maps the stored code to a label: "1" gives "抽中", while "0", null and any other text give
     * "抽不中", because the switch has no default branch and desc keeps its starting value.
     */
    public String getResult() {
        String desc="抽不中";
        // Switching on a null String throws NullPointerException, so null skips the switch.
        if(result != null){
            // The label is not a code: calling setResult with "抽中" stores text that matches no
            // case and reads back as "抽不中".
            switch (result){
                case "0":
                    desc="抽不中";
                    break;
                case "1":
                    desc="抽中";
                    break;

            }
        }
        return desc;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * "1" gives "已兑", while "0" and any other text give "未兑"; when EmptyUtils.isEmptyString
     * reports the value as empty, the switch is skipped and "未兑" is returned.
     */
    public String getFulfil() {
        String desc="未兑";
        if(!EmptyUtils.isEmptyString(fulfil)){
            switch (fulfil){
                case "0":
                    desc="未兑";
                    break;
                case "1":
                    desc="已兑";
                    break;
                // Unknown codes, such as "2", read as "未兑".
                default:
                    desc="未兑";
            }
        }

        return desc;
    }

    public void setFulfil(String fulfil) {
        this.fulfil = fulfil;
    }

    public String getFulfiltime() {
        return fulfiltime;
    }

    public void setFulfiltime(String fulfiltime) {
        this.fulfiltime = fulfiltime;
    }

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getGiftinfo() {
        return giftinfo;
    }

    public void setGiftinfo(String giftinfo) {
        this.giftinfo = giftinfo;
    }

    public String getGiftprice() {
        return giftprice;
    }

    public void setGiftprice(String giftprice) {
        this.giftprice = giftprice;
    }

    public String getGiftcount() {
        return giftcount;
    }

    public void setGiftcount(String giftcount) {
        this.giftcount = giftcount;
    }

    public String getActivityid() {
        return activityid;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    public String getActivitytitle() {
        return activitytitle;
    }

    public void setActivitytitle(String activitytitle) {
        this.activitytitle = activitytitle;
    }
}

/*
 * Serializable record of one activity entry, with accessors named differently from the fields they
 * read and write.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

//我的中奖记录
public class GiftLogVo implements Serializable {
    private String promotionactivityid;//返回: promotionactivityid
    private String activityTitle;  //返回: 营销活动title
    private String receiveTime;    //返回：领取时间
    /**
     * getTime/setTime read and write receiveTime.
     */
    public String getTime() {
        return receiveTime;
    }

    public void setTime(String time) {
        this.receiveTime = time;
    }

    /**
     * getTitle/setTitle read and write activityTitle.
     */
    public String getTitle() {
        return activityTitle;
    }

    public void setTitle(String title) {
        this.activityTitle = title;
    }

    /**
     * getId/setId read and write promotionactivityid.
     */
    public String getId() {
        return promotionactivityid;
    }

    public void setId(String id) {
        this.promotionactivityid = id;
    }
}

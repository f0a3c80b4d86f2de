/*
 * Serializable holder of one lottery activity's id, title, description and start and end times,
 * each kept as a String and returned exactly as set.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

//抽奖详情
public class LotteryDetailVo implements Serializable {
    /**
     * Constant key; this class never reads it.
     */
    public static final String key = "LotteryDetailVoKey";
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as this
     * value stays unchanged, even if fields are added later.
     */
    private static final long serialVersionUID = -2580682114211384331L;
    private String activityid; //活动ID
    private String activitytitle; //活动标题
    private String activityinfo; //活动描述
    /**
     * Dates are text with no parsing, so the start and end times are never compared or checked for
     * order here.
     */
    private String activitystartdate; //活动开始时间
    private String activityenddate; //活动结束时间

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

    public String getActivityinfo() {
        return activityinfo;
    }

    public void setActivityinfo(String activityinfo) {
        this.activityinfo = activityinfo;
    }

    public String getActivitystartdate() {
        return activitystartdate;
    }

    public void setActivitystartdate(String activitystartdate) {
        this.activitystartdate = activitystartdate;
    }

    public String getActivityenddate() {
        return activityenddate;
    }

    public void setActivityenddate(String activityenddate) {
        this.activityenddate = activityenddate;
    }
}

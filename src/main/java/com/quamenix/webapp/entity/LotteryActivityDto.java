/*
 * Serializable lottery activity holder whose accessors return stored strings unchanged, except the
 * record status, which is kept as an int and read back as a text label.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

//抽奖活动
public class LotteryActivityDto implements Serializable{
    /**
     * Constant key; nothing in this class reads it.
     */
    public static final String key = "LotteryActivityDtoKey";
    private static final long serialVersionUID = 5560622316449534947L;
    private String activityid;
    private String activitytitle; //活动标题
    private String activitystartdate;
    private String activityenddate;
    private String recordid;
    /**
     * Raw int code; 0 when unset.
     */
    private int recordstatus; //记录抽奖状态
    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getActivityid() {
        return activityid;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    /**
     * Returns a String label, not the int that setRecordstatus takes: 1 gives "已抽", while 0 and
     * every other value give "未抽". For example, after setRecordstatus(2) this returns "未抽" through
     * the default branch.
     */
    public String getRecordstatus() {
        // Holds the fallback label before the switch runs.
        String desc="未抽";
        switch (recordstatus){

            case 0:
                desc="未抽";
                break;
            case 1:
                desc="已抽";
                break;
            default:
                desc="未抽";

        }

        return desc;
    }

    public void setRecordstatus(int recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getActivitytitle() {
        return activitytitle;
    }

    public void setActivitytitle(String activitytitle) {
        this.activitytitle = activitytitle;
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

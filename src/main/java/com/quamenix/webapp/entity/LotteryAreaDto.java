/*
 * Serializable bundle of a record id, a step marker, a step id and a list of LotteryAreaVo
 * entries, all set and returned as given.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

//地区信息
public class LotteryAreaDto implements Serializable {
    /**
     * Constant key; this class never reads it.
     */
    public static final String key = "LotteryAreaDtokey";
    private static final long serialVersionUID = 1L;
    private String recordid;  //抽奖记录ID
    private String frontstep; //前一个步骤
    private String drawandcouponid; //红包领取类型步骤Id
    /**
     * Null until set; the getter returns the stored list itself, so any change a caller makes to
     * it shows up here.
     */
    private ArrayList<LotteryAreaVo> depts;

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getFrontstep() {
        return frontstep;
    }

    public void setFrontstep(String frontstep) {
        this.frontstep = frontstep;
    }

    public String getDrawandcouponid() {
        return drawandcouponid;
    }

    public void setDrawandcouponid(String drawandcouponid) {
        this.drawandcouponid = drawandcouponid;
    }

    public ArrayList<LotteryAreaVo> getDepts() {
        return depts;
    }

    public void setDepts(ArrayList<LotteryAreaVo> depts) {
        this.depts = depts;
    }
}

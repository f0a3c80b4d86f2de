/*
 * Serializable bundle of a record id and a list of LotteryBankVo entries.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

//银行列表信息
public class LotteryBankDto implements Serializable {
    /**
     * Constant key; nothing in this class reads it.
     */
    public static final String key = "LotteryBankDtokey";
    private static final long serialVersionUID = 1L;
    private String recordid;  //抽奖记录Id
    /**
     * Null until set; the same list reference goes in and comes out.
     */
    private ArrayList<LotteryBankVo> depts;

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public ArrayList<LotteryBankVo> getDepts() {
        return depts;
    }

    public void setDepts(ArrayList<LotteryBankVo> depts) {
        this.depts = depts;
    }
}

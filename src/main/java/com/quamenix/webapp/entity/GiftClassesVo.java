/*
 * Serializable entry for one gift class tied to a record, holding six String ids, names and inputs
 * with plain accessors and no checks.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

//礼品种类信息
public class GiftClassesVo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * GiftClassDto holds its own recordid too, and neither class copies the value into the other.
     */
    private String recordid;  //抽奖记录Id
    /**
     * Ids stay as text, so they pass through unchanged whatever their format.
     */
    private String drawandgiftclassid;
    private String giftclassid;
    private String giftclassname;
    private String inputcardno; //编号
    private String inputtell;

    /**
     * Leaves every field null until its setter is called.
     */
    public GiftClassesVo() {
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getDrawandgiftclassid() {
        return drawandgiftclassid;
    }

    public void setDrawandgiftclassid(String drawandgiftclassid) {
        this.drawandgiftclassid = drawandgiftclassid;
    }

    public String getGiftclassid() {
        return giftclassid;
    }

    public void setGiftclassid(String giftclassid) {
        this.giftclassid = giftclassid;
    }

    public String getGiftclassname() {
        return giftclassname;
    }

    public void setGiftclassname(String giftclassname) {
        this.giftclassname = giftclassname;
    }

    public String getInputcardno() {
        return inputcardno;
    }

    public void setInputcardno(String inputcardno) {
        this.inputcardno = inputcardno;
    }

    public String getInputtell() {
        return inputtell;
    }

    public void setInputtell(String inputtell) {
        this.inputtell = inputtell;
    }
}

/*
 * Serializable bundle of one record id and a list of GiftClassesVo entries, with a public key
 * string for callers to store or find it by.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

//礼品种类和地址信息
public class GiftClassDto implements Serializable {
    /**
     * Constant key; this class never reads it.
     */
    public static final String key="GiftClassDtokey";
    private static final long serialVersionUID = 1L;
    private String recordid;  //抽奖记录Id
    /**
     * Null until set; the getter returns this same list reference, so changes to the returned list
     * change this object.
     */
    private ArrayList<GiftClassesVo> giftclasses;

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public ArrayList<GiftClassesVo> getGiftclasses() {
        return giftclasses;
    }

    public void setGiftclasses(ArrayList<GiftClassesVo> giftclasses) {
        this.giftclasses = giftclasses;
    }
}

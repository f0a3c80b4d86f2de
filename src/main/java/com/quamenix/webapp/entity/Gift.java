/*
 * Serializable gift record with an id, a name and a per-send maximum, reached through setId/getId
 * and setName/getName rather than the field names.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

public class Gift implements Serializable {


    private long giftid;
    private String giftname;
    private int giftOnesendnum;//单笔背篓最大可送个数
    private Shop shop;

    public Gift() {

    }

    /**
     * Sets only the id; the name stays null and the per-send maximum stays 0.
     */
    public Gift(long id) {
        this.giftid = id;
    }

    public void setId(long value) {
        this.giftid = value;
    }

    public long getId() {
        return this.giftid;
    }


    public void setName(String value) {
        this.giftname = value;
    }

    public String getName() {
        return this.giftname;
    }

    public int getGiftOnesendnum() {
        return giftOnesendnum;
    }

    public void setGiftOnesendnum(int giftOnesendnum) {
        this.giftOnesendnum = giftOnesendnum;
    }
}

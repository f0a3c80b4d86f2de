/*
 * Serializable gift class holding an id, a name and a list of Gift objects.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;
import java.util.List;

public class Giftclass implements Serializable {
    private long giftclassid;
    private String giftclassname;
    private List<Gift> gift;

    /**
     * getGifts/setGifts work on the field named gift and hand back the same list reference.
     */
    public List<Gift> getGifts() {
        return gift;
    }

    public void setGifts(List<Gift> gift) {
        this.gift = gift;
    }

    public Giftclass() {

    }

    public Giftclass(long id) {
        this.giftclassid = id;
    }

    public void setId(long value) {
        this.giftclassid = value;
    }

    public long getId() {
        return this.giftclassid;
    }

    /**
     * setgiftclassname/getgiftclassname, in lower case, read and write giftclassname.
     */
    public void setgiftclassname(String value) {
        this.giftclassname = value;
    }

    public String getgiftclassname() {
        return this.giftclassname;
    }

}

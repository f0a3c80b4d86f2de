/*
 * Serializable bean for one comment on a shop, made of plain get/set pairs. It holds the shop
 * twice, as the numeric shopid and as an optional Shop object. No setter keeps the two in step, so
 * setting one leaves the other unchanged. createtime is kept as a String and is never parsed here.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * ShopComment
 */
public class ShopComment implements Serializable {
    /**
     * Fixed at 2L; changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Stays null until setShop is called; neither constructor fills it, even when shopid is set.
     */
    private Shop shop;

    private long id;
    private long memberid;
    private long shopid;
    private String name;
    private String createtime;
    private String content;
    private int score;
    private String remark;

    public ShopComment() {

    }

    /**
     * Sets only id; score and the other numbers start at 0, the strings at null.
     */
    public ShopComment(long id) {
        this.id = id;
    }

    public void setId(long value) {
        this.id = value;
    }

    public long getId() {
        return this.id;
    }

    public void setMemberid(long value) {
        this.memberid = value;
    }

    public long getMemberid() {
        return this.memberid;
    }

    public void setShopid(long value) {
        this.shopid = value;
    }

    public long getShopid() {
        return this.shopid;
    }

    public void setCreatetime(String value) {
        this.createtime = value;
    }

    public String getCreatetime() {
        return this.createtime;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getContent() {
        return this.content;
    }

    public void setScore(int value) {
        this.score = value;
    }

    public int getScore() {
        return this.score;
    }

    public void setRemark(String value) {
        this.remark = value;
    }

    public String getRemark() {
        return this.remark;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}

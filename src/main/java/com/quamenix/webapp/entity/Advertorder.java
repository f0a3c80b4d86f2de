/*
 * Plain holder for an ad order: id, ad type, an amount as a long, an address, a customer id, a
 * placement type, start and end as strings, a linked User, and a set of detail records. Getters
 * return the stored references directly, so a caller that changes the returned Set changes this
 * order.
 */
package com.quamenix.webapp.entity;

import java.util.HashSet;
import java.util.Set;

public class Advertorder 
{

	private long id;
    private String adverttype;
    private long money;
    private String adress;
    private long customerid;
    private String toufangtype;
    private String startdata;
    private String enddata;
    private User member;
    /**
     * A raw, untyped Set that starts empty. setAdvertorderdetail replaces the reference, so after
     * a null is set the getter returns null.
     */
    private Set advertorderdetail = new HashSet(0);

    // Constructors
	/** default constructor */
    public Advertorder() {
    }

    
    /**
     * Sets only the id; every other field keeps its default.
     */
    public Advertorder(long id) {
        this.id = id;
    }

    
    // Property accessors
    public void setId(long value) {
        this.id = value;
    }
    
    public long getId() {
        return this.id;
    }
    
    public void setAdverttype(String value) {
        this.adverttype = value;
    }
    
    public String getAdverttype() {
        return this.adverttype;
    }
    
    public void setMoney(long value) {
        this.money = value;
    }
    
    public long getMoney() {
        return this.money;
    }
    
    public void setAdress(String value) {
        this.adress = value;
    }
    
    public String getAdress() {
        return this.adress;
    }
    
    public void setCustomerid(long value) {
        this.customerid = value;
    }
    
    public long getCustomerid() {
        return this.customerid;
    }
    
    public void setToufangtype(String value) {
        this.toufangtype = value;
    }
    
    public String getToufangtype() {
        return this.toufangtype;
    }
    
    public void setStartdata(String value) {
        this.startdata = value;
    }
    
    public String getStartdata() {
        return this.startdata;
    }
    
    public void setEnddata(String value) {
        this.enddata = value;
    }
    
    public String getEnddata() {
        return this.enddata;
    }
    
    /** * 关联的广告详细信息 */
    public void setAdvertorderdetail(Set advertorderdetail) {
        this.advertorderdetail = advertorderdetail;
    }
    public Set getAdvertorderdetail() {
        return advertorderdetail;
    }


	/**
	 * Reads the member field; together with seUser, these are the only accessors for the linked
	 * User.
	 */
	public User geUser() {
		return member;
	}


	public void seUser(User user) {
		this.member = user;
	}

}

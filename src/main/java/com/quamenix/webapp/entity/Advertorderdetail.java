/*
 * One detail line of an ad order: description, content, date, title and link. It holds both the
 * parent Advertorder object and the parent's numeric id, and these are set separately and not kept
 * in step.
 */
package com.quamenix.webapp.entity;

public class Advertorderdetail 
{

	private long id;

    private Advertorder advertorder;
    
    private String describe;
    private String content;
	private String date;
	private String title;
    private String link;
    private long advertorderid;

    // Constructors

    /** default constructor */
    public Advertorderdetail() {
    }

    
    /**
     * Sets only the id.
     */
    public Advertorderdetail(long id) {
        this.id = id;
    }

    
    // Property accessors

    public void setId(long value) {
        this.id = value;
    }
    
    public long getId() {
        return this.id;
    }
    
    public void setDescribe(String value) {
        this.describe = value;
    }
    
    public String getDescribe() {
        return this.describe;
    }
    
    public void setContent(String value) {
        this.content = value;
    }
    
    public String getContent() {
        return this.content;
    }
    
    public void setLink(String value) {
        this.link = value;
    }
    
    public String getLink() {
        return this.link;
    }
    
    
    /** * 广告表cid */
    public void setAdvertorderid(long value) {
        this.advertorderid = value;
    }
    public long getAdvertorderid() {
        return this.advertorderid;
    }


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public Advertorder getAdvertorder() {
		return advertorder;
	}


	public void setAdvertorder(Advertorder advertorder) {
		this.advertorder = advertorder;
	}


	/**
	 * Every instance hashes to 1 while equals stays the inherited identity test. A HashSet
	 * therefore still keeps distinct instances apart, but it places them all in one bucket, so a
	 * lookup compares against each element.
	 */
	@Override
	public int hashCode() {
		return 1;
	}


	public String getDate() {
		return date;
	}


	public void setDate(String date) {
		this.date = date;
	}

}

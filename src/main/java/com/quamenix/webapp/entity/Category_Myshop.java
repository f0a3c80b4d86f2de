/*
 * Serializable named category with an id and a parent kept twice, as a numeric parentid and as a
 * Category object; each setter writes only its own field, so the two can disagree.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

public class Category_Myshop implements Serializable
{


	private long id;


	private String name;

	private Category parentCategory;

	public Category_Myshop() {
	}

	/**
	 * Sets only the id.
	 */
	public Category_Myshop(long id) {
		this.id = id;
	}


	public void setId(long value) {
		this.id = value;
	}

	public long getId() {
		return this.id;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getName() {
		return this.name;
	}

	public long getParentid() {
		return parentid;
	}

	public void setParentid(long parentid) {
		this.parentid = parentid;
	}

	private long parentid;

	
	public Category getParentCategory() {
		return parentCategory;
	}

	public void setParentCategory(Category parentCategory) {
		this.parentCategory = parentCategory;
	}

}

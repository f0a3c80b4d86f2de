/*
 * Serializable named area with an id and a parent given twice, as a numeric parentid and as an
 * Area object; each setter stores only its own field, so either one can be set without the other.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

public class Area_MyShop implements Serializable
{


	private long id;


	private String name;

	private Area parentArea;


	public Area_MyShop() {
	}

	public Area_MyShop(long id) {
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

	
	public Area getParentArea() {
		return parentArea;
	}

	public void setParentArea(Area parentArea) {
		this.parentArea = parentArea;
	}

}

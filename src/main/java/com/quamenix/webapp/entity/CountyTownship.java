/*
 * County or township node built from an id and a name; the constructor leaves sub null, so callers
 * must check it before iterating.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 县区与乡镇, 县区的 sub 列出它的乡镇.
 */
public class CountyTownship implements Serializable {

	private static final long serialVersionUID = 1L;
	private String areaid;
	private String areaname;
	private List<CountyTownship> sub;// 县区下的乡镇

	public CountyTownship(String areaid, String areaname) {
		this.areaid = areaid;
		this.areaname = areaname;
	}

	public String getAreaid() {
		return areaid;
	}

	public String getAreaname() {
		return areaname;
	}

	public List<CountyTownship> getSub() {
		return sub;
	}

}

/*
 * Plain id and name pair for an area. The no-argument constructor and setters fill it field by
 * field, while the two-argument constructor builds it in one step.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 区域(城市/县区/乡镇), 由 androidxml.do 的 city 节点或登录返回的 area 填入.
 */
public class Area implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;

	public Area() {
	}

	public Area(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}

/*
 * Product category with write-only id and name; neither value can be read back through this class.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 产品分类.
 */
public class Proclass implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

}

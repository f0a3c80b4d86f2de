/*
 * Immutable menu entry for the personal center: id, label and icon resource are set once by the
 * constructor and only read afterwards.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 个人中心的一个入口.
 */
public class Personal implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int img;// 图标资源

	public Personal(int id, String name, int img) {
		this.id = id;
		this.name = name;
		this.img = img;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getImg() {
		return img;
	}

}

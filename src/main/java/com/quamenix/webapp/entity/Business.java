/*
 * Write-mostly holder for a recommended shop: name, url and logo have setters only, and id is the
 * one value that can be read back.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 首页推荐商家, 由 youzhenxml.do 的 shop 节点填入.
 */
public class Business implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String url;
	private String logo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

}

/*
 * Read-only link to a related news item: its id as a string and its title, both filled from
 * outside.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 资讯详情末尾的相关资讯.
 */
public class CorrelationNew implements Serializable {

	private static final long serialVersionUID = 1L;
	private String linkid;// 相关资讯编号
	private String linktitle;

	public String getLinkid() {
		return linkid;
	}

	public String getLinktitle() {
		return linktitle;
	}

}

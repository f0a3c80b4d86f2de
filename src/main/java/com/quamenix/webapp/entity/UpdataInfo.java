/*
 * Version entry with a boxed Integer, so getVersion can return null, and unboxing that into an int
 * throws a NullPointerException.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 服务器版本文件中的版本(版本号 versionCode)与下载地址.
 */
public class UpdataInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer version;
	private String url;// 安装包地址

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}

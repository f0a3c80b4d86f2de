/*
 * Album photo whose only setter is for createtime, a long of milliseconds, so the time can be
 * replaced after loading while the other fields stay read-only.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 我的店铺相册中的一张照片.
 */
public class MyShopPhoto implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id;
	private String filepath;// upload 下的文件名
	private long createtime;// 毫秒
	private String shoplogo;
	private String shopname;

	public long getId() {
		return id;
	}

	public String getFilepath() {
		return filepath;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public String getShopname() {
		return shopname;
	}

}

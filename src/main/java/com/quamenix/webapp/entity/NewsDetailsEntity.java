/*
 * Read-only section of a news detail page. The layout type picks how it is shown, and the same
 * object also carries share data, a picture list and related news links.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 资讯详情的一段, layoutType 决定它的显示方式.
 */
public class NewsDetailsEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * An int code with no check here; the view side decides what each value means.
	 */
	private int layoutType;// 布局类型
	private String title;
	private String summary;
	private String content;// 正文 html
	private String source;// 来源
	private String publishtime;
	private String views;// 浏览量
	private String icon;// 分享图标
	private String shareurl;
	/**
	 * Both lists are returned by reference and stay null unless filled, so callers should check
	 * before iterating.
	 */
	private ArrayList<NewsPicEntity> picList;// 图列表
	private ArrayList<CorrelationNew> correlationNews;// 相关资讯

	public int getLayoutType() {
		return layoutType;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getContent() {
		return content;
	}

	public String getSource() {
		return source;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public String getViews() {
		return views;
	}

	public String getIcon() {
		return icon;
	}

	public String getShareurl() {
		return shareurl;
	}

	public ArrayList<NewsPicEntity> getPicList() {
		return picList;
	}

	public ArrayList<CorrelationNew> getCorrelationNews() {
		return correlationNews;
	}

}

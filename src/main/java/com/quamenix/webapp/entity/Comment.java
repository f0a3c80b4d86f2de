/*
 * Read-only news comment with no setters and no constructor arguments, so its fields are filled
 * from outside the accessors; authorId is kept alongside the display name and face URL.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 资讯的一条评论.
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int authorId;
	private String author;
	private String face;// 头像地址
	private String content;
	private String pubDate;
	private String msg;// 不可评论时的提示

	public int getId() {
		return id;
	}

	public int getAuthorId() {
		return authorId;
	}

	public String getAuthor() {
		return author;
	}

	public String getFace() {
		return face;
	}

	public String getContent() {
		return content;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getMsg() {
		return msg;
	}

}

/*
 * Read-only reply to a comment submission; result is text, so success is found by string
 * comparison.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 提交评论的应答.
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;
	private String result;// "true" 为成功
	private String msg;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

}

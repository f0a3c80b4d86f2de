package com.quamenix.webapp.entity;

/**
 * 资讯列表中的一条, 详情页按 NewsEntity 读取.
 */
public class InfoList extends NewsEntity {

	private static final long serialVersionUID = 1L;
}

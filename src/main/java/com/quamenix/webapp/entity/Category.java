/*
 * Industry category with an icon URL and a parent id, so a flat list can encode a tree; the class
 * is also its own Comparator, so any instance can sort a list of categories.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 行业分类, 由 catexml.do 的 cate 节点填入.
 */
public class Category implements Serializable, Comparator<Category> {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String icon;// 图标地址
	private int parentId;// 上级分类编号, 0 为顶级

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	/**
	 * 按编号从小到大排序.
	 */
	@Override
	public int compare(Category lhs, Category rhs) {
		// Integer.compare avoids the overflow that subtraction would hit, e.g. 2147483647 minus -1
		// wraps to a negative result and would sort the larger id first.
		return Integer.compare(lhs.id, rhs.id);
	}

}

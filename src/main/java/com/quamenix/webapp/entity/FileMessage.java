/*
 * Process-wide holder reached through getInstance, which creates the one object lazily. Each
 * setter swaps in a whole list and each getter hands back that same list, so all callers share it,
 * and a list stays null until its setter runs.
 */
package com.quamenix.webapp.entity;

import java.util.ArrayList;

/**
 * 启动时下载的区域、分类、推荐商家, 首页店铺列表与搜索历史, 在内存中全程共用一份.
 */
public class FileMessage {

	private static FileMessage instance;
	private ArrayList<Area> areas;
	private ArrayList<Category> cate;
	private ArrayList<Business> busi;
	private ArrayList<Shop> shops;
	private ArrayList<String> history;// 搜索历史

	private FileMessage() {
	}

	/**
	 * synchronized stops two threads from each building an instance on the first call; the getters
	 * and setters take no lock.
	 */
	public static synchronized FileMessage getInstance() {
		if (instance == null) {
			instance = new FileMessage();
		}
		return instance;
	}

	public ArrayList<Area> getAreas() {
		return areas;
	}

	public void setAreas(ArrayList<Area> areas) {
		this.areas = areas;
	}

	public ArrayList<Category> getCategory() {
		return cate;
	}

	public void setCate(ArrayList<Category> cate) {
		this.cate = cate;
	}

	public ArrayList<Business> getBusi() {
		return busi;
	}

	public void setBusiness(ArrayList<Business> busi) {
		this.busi = busi;
	}

	public ArrayList<Shop> getShops() {
		return shops;
	}

	public void setShops(ArrayList<Shop> shops) {
		this.shops = shops;
	}

	public ArrayList<String> getHistory() {
		return history;
	}

	public void setHistory(ArrayList<String> history) {
		this.history = history;
	}
}

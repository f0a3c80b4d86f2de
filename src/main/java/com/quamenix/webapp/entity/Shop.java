/*
 * Mutable shop model whose comment and promotion lists are attached on top of the basic fields.
 * Several fields have setters only, namely square, slogan, qq, createTime, remark, status, areaid,
 * categoryid and userid, so they cannot be read back here. cateName has a getter but no setter,
 * and url has neither.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 店铺. 列表与搜索只填基本信息, 店铺页另外填评论与优惠.
 */
public class Shop implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String telephone;
	/**
	 * url has no accessor and is set only by the six-argument constructor.
	 */
	private String url;
	private String logoPath;// logo 地址
	private String adress;// 地址
	/**
	 * float keeps about seven significant digits, so a coordinate such as 116.397128 is held only
	 * to about 0.00001.
	 */
	private float latitude;// 纬度, 0 为没有位置
	private float longitude;// 经度
	private String landMark;// 地标
	private String square;// 面积
	private String slogan;
	private String qq;
	private String info;// 简介
	private String createTime;
	private String remark;
	private int status;
	private String areaid;
	private String categoryid;
	private String cateName;// 分类名称
	private int userid;// 店主会员编号
	/**
	 * false until setIsCouponShop is called, since a boolean field defaults to false.
	 */
	private boolean isCouponShop;// 是否可领优惠券
	/**
	 * Both lists are null until their setters run, as the constructors never create them; the
	 * getters return the same list, so edits by callers change this shop.
	 */
	private ArrayList<ShopComment> comments;// 网友评论
	private ArrayList<Favour> favour;// 优惠

	public Shop() {
	}

	/**
	 * Builds a list row from the six basic values; every argument after id is a String, so
	 * swapping two of them, such as logoPath and name, compiles but mixes up the fields.
	 */
	public Shop(int id, String telephone, String url, String logoPath, String name, String adress) {
		this.id = id;
		this.telephone = telephone;
		this.url = url;
		this.logoPath = logoPath;
		this.name = name;
		this.adress = adress;
	}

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

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public String getLandMark() {
		return landMark;
	}

	public void setLandMark(String landMark) {
		this.landMark = landMark;
	}

	public void setSquare(String square) {
		this.square = square;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getCateName() {
		return cateName;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public boolean getIsCouponShop() {
		return isCouponShop;
	}

	public void setIsCouponShop(boolean isCouponShop) {
		this.isCouponShop = isCouponShop;
	}

	public ArrayList<ShopComment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<ShopComment> comments) {
		this.comments = comments;
	}

	public ArrayList<Favour> getFavour() {
		return favour;
	}

	public void setFavour(ArrayList<Favour> favour) {
		this.favour = favour;
	}

}

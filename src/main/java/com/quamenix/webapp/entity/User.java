/*
 * Member account model holding profile, device identifiers and registration fields. The
 * eight-argument constructor fills the login values, and the fourteen-argument one delegates to it
 * before adding registration-only values, so both share one assignment path. Most profile fields
 * also have setters, while pwd, areaid, random, smsValidateCode and the device values can be set
 * only through the constructors.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 会员. 登录后保存在 BaseApplication 中.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String userName;
	private String nickname;
	/**
	 * Password as given, with a getter but no setter, so it cannot be changed on this object after
	 * construction.
	 */
	private String pwd;
	private String realName;
	private String sex;
	private String email;
	private String telephone;
	private String address;
	private String iccard;// 身份证号
	private String cardN;// 会员卡号
	private String logo;// 头像
	/**
	 * Login count as a string, so it needs parsing before any arithmetic.
	 */
	private String lognum;// 登录次数
	private int status;
	private int type;// 会员类型, 2 为商家
	private int shopId;// 商家的店铺编号
	private Area area;
	/**
	 * Held apart from area; nothing here checks that it really is area's parent.
	 */
	private Area parentarea;// 上级区域
	private String areaid;// 注册时选的区域
	/**
	 * random and the device values are set only by the constructors; a User built with the
	 * no-argument constructor keeps them null.
	 */
	private String random;
	private String smsValidateCode;// 短信验证码
	private String imeiAndmac;
	private String mobilemac;
	private String imei;
	private String deviceid;

	/**
	 * Leaves every field at null or 0, for filling through setters.
	 */
	public User() {
	}

	/**
	 * 登录用.
	 */
	public User(int id, String userName, String pwd, String email, String telephone, String mobilemac, String imei,
			String deviceid) {
		this.id = id;
		this.userName = userName;
		this.pwd = pwd;
		this.email = email;
		this.telephone = telephone;
		this.mobilemac = mobilemac;
		this.imei = imei;
		this.deviceid = deviceid;
	}

	/**
	 * 注册用. pushInfo(推送别名信息)不随注册提交, 不保存.
	 */
	public User(int id, String userName, String nickname, String pwd, String email, String telephone, String random,
			String imeiAndmac, String mobilemac, String imei, String deviceid, String pushInfo, String areaid,
			String smsValidateCode) {
		// Delegating first lets the login constructor set the shared fields once; the lines after
		// it only add what registration needs.
		this(id, userName, pwd, email, telephone, mobilemac, imei, deviceid);
		this.nickname = nickname;
		this.random = random;
		this.imeiAndmac = imeiAndmac;
		this.areaid = areaid;
		this.smsValidateCode = smsValidateCode;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPwd() {
		return pwd;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIccard() {
		return iccard;
	}

	public void setIccard(String iccard) {
		this.iccard = iccard;
	}

	public String getCardN() {
		return cardN;
	}

	public void setCardN(String cardN) {
		this.cardN = cardN;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLognum() {
		return lognum;
	}

	public void setLognum(String lognum) {
		this.lognum = lognum;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public Area getParentarea() {
		return parentarea;
	}

	public void setParentarea(Area parentarea) {
		this.parentarea = parentarea;
	}

	public String getAreaid() {
		return areaid;
	}

	public String getRandom() {
		return random;
	}

	public String getSmsValidateCode() {
		return smsValidateCode;
	}

	public String getImeiAndmac() {
		return imeiAndmac;
	}

	public String getMobilemac() {
		return mobilemac;
	}

	public String getImei() {
		return imei;
	}

	public String getDeviceid() {
		return deviceid;
	}

}

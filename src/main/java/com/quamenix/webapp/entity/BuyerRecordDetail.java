/*
 * Parcelable record holding a code entry's id, member, code, remark, times, use status, result and
 * value. It also carries copies of the linked activity, gift and shop details, plus a config type,
 * a new flag, info text and a code path. Fields are filled through setters or rebuilt from a
 * Parcel. writeToParcel and the Parcel constructor list the fields in one fixed order, and CREATOR
 * relies on that order when Android recreates an object.
 */
package com.quamenix.webapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyerRecordDetail implements Parcelable {
	/**
	 * A constant string, not a field of the record; it is never written to or read from the
	 * Parcel.
	 */
	public static final String Item = "BuyerRecordDetailItem";// 只是回传的字段
	/**
	 * Android calls createFromParcel to rebuild an instance through the Parcel constructor, and
	 * newArray to allocate typed arrays. Both are needed to pass this type through Intents or
	 * Bundles.
	 */
	public static final Creator<BuyerRecordDetail> CREATOR = new Creator<BuyerRecordDetail>() {

		// Returns an array of nulls of the requested size, which the platform then fills.
		public BuyerRecordDetail[] newArray(int size) {
			return new BuyerRecordDetail[size];
		}

		@Override
		public BuyerRecordDetail createFromParcel(Parcel source) {

			return new BuyerRecordDetail(source);
		}
	};
	/**
	 * Every field from here up to shoptell is a String. Parcel.writeString and readString carry
	 * null as null, so unset strings survive a round trip.
	 */
	private String id;
	private String memberid;
	private String code;
	private String remark;
	private String createtime;
	private String isused;
	private String result;
	private String checktime;
	private String value;
	//活动
	private String activityid;
	private String activitytitle;
	private String activityinfo;
	private String activitystartdate;
	private String activityenddate;
	//商品
	private String giftid;
	private String giftname;
	private String giftprice;
	private String giftinfo;
	private String giftremark;
	//门店
	private String shopid;
	private String shopname;
	private String shopaddress;
	private String shopinfo;
	private String shoptell;
	/**
	 * configtype and isnew are longs that default to 0, and they travel as longs between the
	 * strings and info.
	 */
	private long configtype;
	private long isnew;
	private String info;
	private String codepath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodepath() {
		return codepath;
	}

	public void setCodepath(String codepath) {
		this.codepath = codepath;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getIsused() {
		return isused;
	}

	public void setIsused(String isused) {
		this.isused = isused;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getChecktime() {
		return checktime;
	}

	public void setChecktime(String checktime) {
		this.checktime = checktime;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public String getActivitytitle() {
		return activitytitle;
	}

	public void setActivitytitle(String activitytitle) {
		this.activitytitle = activitytitle;
	}

	public String getActivityinfo() {
		return activityinfo;
	}

	public void setActivityinfo(String activityinfo) {
		this.activityinfo = activityinfo;
	}

	public String getActivitystartdate() {
		return activitystartdate;
	}

	public void setActivitystartdate(String activitystartdate) {
		this.activitystartdate = activitystartdate;
	}

	public String getActivityenddate() {
		return activityenddate;
	}

	public void setActivityenddate(String activityenddate) {
		this.activityenddate = activityenddate;
	}

	public String getGiftid() {
		return giftid;
	}

	public void setGiftid(String giftid) {
		this.giftid = giftid;
	}

	public String getGiftname() {
		return giftname;
	}

	public void setGiftname(String giftname) {
		this.giftname = giftname;
	}

	public String getGiftprice() {
		return giftprice;
	}

	public void setGiftprice(String giftprice) {
		this.giftprice = giftprice;
	}

	public String getGiftinfo() {
		return giftinfo;
	}

	public void setGiftinfo(String giftinfo) {
		this.giftinfo = giftinfo;
	}

	public String getGiftremark() {
		return giftremark;
	}

	public void setGiftremark(String giftremark) {
		this.giftremark = giftremark;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShopaddress() {
		return shopaddress;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	public String getShopinfo() {
		return shopinfo;
	}

	public void setShopinfo(String shopinfo) {
		this.shopinfo = shopinfo;
	}

	public String getShoptell() {
		return shoptell;
	}

	public void setShoptell(String shoptell) {
		this.shoptell = shoptell;
	}

	/**
	 * 0 means the flattened form holds no file descriptors, which matches what is written here:
	 * only strings and longs.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public long getIsnew() {
		return isnew;
	}

	public void setIsnew(long isnew) {
		this.isnew = isnew;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public long getConfigtype() {
		return configtype;
	}

	public void setConfigtype(long configtype) {
		this.configtype = configtype;
	}

	/**
	 * The order of writes is the wire format. It is 24 strings, then configtype and isnew as
	 * longs, then info and codepath. The Parcel constructor must read in this same order, since a Parcel
	 * carries no field names. For example, moving one write by a single place shifts every read
	 * after it.
	 */
	@Override
	public void writeToParcel(Parcel out, int flage) {
		// This first write must stay id, to match the first read in the Parcel constructor.
		out.writeString(id);
		out.writeString(memberid);
		out.writeString(code);
		out.writeString(remark);
		out.writeString(createtime);
		out.writeString(isused);
		out.writeString(result);
		out.writeString(checktime);
		out.writeString(value);
		out.writeString(activityid);
		out.writeString(activitytitle);
		out.writeString(activityinfo);
		out.writeString(activitystartdate);
		out.writeString(activityenddate);
		out.writeString(giftid);
		out.writeString(giftname);
		out.writeString(giftprice);
		out.writeString(giftinfo);
		out.writeString(giftremark);
		out.writeString(shopid);
		out.writeString(shopname);
		out.writeString(shopaddress);
		out.writeString(shopinfo);
		out.writeString(shoptell);
		out.writeLong(configtype);
		out.writeLong(isnew);
		// Written after the longs, so it must also be read after them.
		out.writeString(info);
		out.writeString(codepath);

	}

	/**
	 * Leaves every String null and both longs at 0 until setters run.
	 */
	public BuyerRecordDetail() {
	}

	/**
	 * Called from CREATOR. Each read takes the next value from the Parcel's current position, so
	 * this sequence mirrors writeToParcel exactly. Adding a field means adding its write and its
	 * read at the same position in both methods.
	 */
	public BuyerRecordDetail(Parcel in) {
		id = in.readString();
		memberid = in.readString();
		code = in.readString();
		remark = in.readString();
		createtime = in.readString();
		isused = in.readString();
		result = in.readString();
		checktime = in.readString();
		value = in.readString();
		activityid = in.readString();
		activitytitle = in.readString();
		activityinfo = in.readString();
		activitystartdate = in.readString();
		activityenddate = in.readString();
		giftid = in.readString();
		giftname = in.readString();
		giftprice = in.readString();
		giftinfo = in.readString();
		giftremark = in.readString();
		shopid = in.readString();
		shopname = in.readString();
		shopaddress = in.readString();
		shopinfo = in.readString();
		shoptell = in.readString();
		// readLong pairs with writeLong at this position. Reading these two as strings would not
		// match the written data and would misalign info and codepath.
		configtype = in.readLong();
		isnew = in.readLong();
		info = in.readString();
		// The last value in the Parcel, matching the final writeString in writeToParcel.
		codepath = in.readString();
	}

}

/*
 * Coupon activity passed between Android screens as a Parcelable: writeToParcel writes five
 * strings and then one int, the Parcel constructor reads them back, and CREATOR is what Android
 * calls to rebuild it.
 */
package com.quamenix.webapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 融点通、现金券活动. 列表页以 Parcelable 传给详情页.
 */
public class CouponActivity implements Parcelable {
	/**
	 * Android finds this field by its exact name CREATOR through reflection, so it must stay
	 * public static.
	 */
	public static final Creator<CouponActivity> CREATOR = new Creator<CouponActivity>() {

		public CouponActivity[] newArray(int size) {
			return new CouponActivity[size];
		}

		@Override
		public CouponActivity createFromParcel(Parcel source) {
			return new CouponActivity(source);
		}
	};
	private String id;
	private String title;
	private String startdate;// 毫秒
	private String enddate;// 毫秒
	private String step;// 3 进行中, 4 已结束
	private int ischeckmax;// 1 为已满

	public CouponActivity() {
	}

	/**
	 * 读的顺序与 writeToParcel 写的顺序相同.
	 */
	public CouponActivity(Parcel in) {
		id = in.readString();
		title = in.readString();
		startdate = in.readString();
		enddate = in.readString();
		step = in.readString();
		// A new field needs a write and a read at the same position in both methods, or every
		// later value is read into the wrong field.
		ischeckmax = in.readInt();
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public String getStep() {
		return step;
	}

	public int getIscheckmax() {
		return ischeckmax;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are among the parcelled values.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(title);
		out.writeString(startdate);
		out.writeString(enddate);
		out.writeString(step);
		out.writeInt(ischeckmax);
	}
}

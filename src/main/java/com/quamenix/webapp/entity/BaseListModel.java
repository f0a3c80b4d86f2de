package com.quamenix.webapp.entity;

import android.os.Parcelable;

import java.util.List;

public abstract class BaseListModel<I, L> implements Parcelable{

	public int total_number = 0;
	public String previous_cursor = "0";
	public String next_cursor = "0";

	public abstract List<? extends I> getList();

	public abstract void addAll(boolean isInsertHead, L list);

	public abstract I get(int location);

	public abstract int getSize();

	/**
	 * Makes a new L by reflection on the runtime class and fills it through addAll(false, this).
	 * Any exception, such as the class having no accessible no-argument constructor, makes it
	 * return null.
	 */
	@Override
	public L clone() {
		L list = null;
		try {
			list = (L) getClass().newInstance();
			((BaseListModel<I, L>) list).addAll(false, (L) this);
		} catch (Exception e) {
			list = null;
		}
		return list;
	}
}

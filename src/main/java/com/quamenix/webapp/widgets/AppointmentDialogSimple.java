/*
 * Fills an appointment detail dialog with three rows, name, phone and address, each added through
 * the inherited addRow in that order.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;

/**
 * 简要预约详情框：只有姓名、电话和地址。
 */
public class AppointmentDialogSimple extends AppointmentDialogBuilder {

	private AppointmentDialogSimple(Context context) {
		super(context);
	}

	public static AppointmentDialogSimple getInstance(Context context) {
		return new AppointmentDialogSimple(context);
	}

	/**
	 * Does not call the inherited seven-argument setContentView, so no other booking fields
	 * appear.
	 */
	public void setContentView(String realname, String tellnum, String address) {
		addRow("预约人姓名", realname);
		addRow("联系电话", tellnum);
		addRow("地址", address);
	}
}

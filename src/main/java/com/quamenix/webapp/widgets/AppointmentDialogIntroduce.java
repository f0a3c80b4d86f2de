/*
 * Fills an appointment detail dialog for a referred booking. The seven booking fields go through
 * the inherited seven-argument setContentView. Then four referrer fields are added with addRow, so
 * they come after the booking rows.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;

/**
 * 引荐预约详情框：预约单内容之后再列出引荐人的姓名、电话、备注和客源地。
 */
public class AppointmentDialogIntroduce extends AppointmentDialogBuilder {

	/**
	 * Private, so instances come only from getInstance.
	 */
	private AppointmentDialogIntroduce(Context context) {
		super(context);
	}

	public static AppointmentDialogIntroduce getInstance(Context context) {
		return new AppointmentDialogIntroduce(context);
	}

	public void setContentView(String realname, String tellnum, String prebooknum, String dept,
			String address, String visittime, String createtime, String recomname,
			String recomtell, String remark, String maddress) {
		// Must run before the addRow calls below so the booking fields come first.
		setContentView(realname, tellnum, prebooknum, dept, address, visittime, createtime);
		addRow("引荐人姓名", recomname);
		addRow("引荐人电话", recomtell);
		addRow("引荐人备注", remark);
		addRow("引荐人客源地", maddress);
	}
}

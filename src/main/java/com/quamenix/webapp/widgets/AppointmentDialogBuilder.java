/*
 * Dialog subclass that inflates dialog_appointment at 85% of the screen width and adds one
 * TextView row per field into a LinearLayout. setContentView(seven strings) appends rows on every
 * call, and it reads the create-time flag at that moment.
 */
package com.quamenix.webapp.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamenix.webapp.R;

/**
 * 预约单详情框：逐行显示一份预约的内容，底部一个按钮。填写预约时用来确认提交，预约列表里用来查看。
 * 创建时间一行默认不显示，由 setContentView 之前的 isShowCreateTimeLayout(true) 打开。
 */
public class AppointmentDialogBuilder extends Dialog {
	private TextView mTitle;
	private LinearLayout mContent;
	private Button mButton1;
	private boolean isShowCreateTime = false;

	/**
	 * Instances come from getInstance, which returns a new dialog each time.
	 */
	protected AppointmentDialogBuilder(Context context) {
		super(context, R.style.dialog);
		View view = View.inflate(context, R.layout.dialog_appointment, null);
		mTitle = (TextView) view.findViewById(R.id.appointment_dialog_title);
		mContent = (LinearLayout) view.findViewById(R.id.appointment_dialog_content);
		mButton1 = (Button) view.findViewById(R.id.appointment_dialog_button1);
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public static AppointmentDialogBuilder getInstance(Context context) {
		return new AppointmentDialogBuilder(context);
	}

	public void setDialogTitle(String title) {
		mTitle.setText(title);
	}

	public void isShowCreateTimeLayout(boolean isShow) {
		// Affects only later setContentView calls; rows already added stay.
		isShowCreateTime = isShow;
	}

	public void setButton1Text(String text) {
		mButton1.setText(text);
	}

	/**
	 * Returns this for chaining, unlike the other setters; the listener replaces any earlier one
	 * and does not dismiss the dialog by itself.
	 */
	public AppointmentDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	/** 预约人姓名、电话、意向购买金额、所属网点、详细地址、预约上门时间、创建时间 */
	public void setContentView(String realname, String tellnum, String prebooknum, String dept,
			String address, String visittime, String createtime) {
		addRow("预约人姓名", realname);
		addRow("联系电话", tellnum);
		addRow("意向购买金额", prebooknum);
		addRow("所属网点", dept);
		addRow("详细地址", address);
		addRow("预约上门时间", visittime);
		if (isShowCreateTime) {
			addRow("创建时间", createtime);
		}
	}

	/** 加一行“名称：内容” */
	protected void addRow(String label, String value) {
		TextView row = new TextView(getContext());
		// A null value shows as the label and "：" with nothing after it.
		row.setText(label + "：" + (value == null ? "" : value));
		row.setTextColor(getContext().getResources().getColor(R.color.comment_text_1));
		row.setTextSize(15);
		// Padding is 6 pixels above and below; text size 15 is in sp.
		row.setPadding(0, 6, 0, 6);
		mContent.addView(row);
	}
}

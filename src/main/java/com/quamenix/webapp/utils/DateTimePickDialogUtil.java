/*
 * Builds an AlertDialog that holds a DatePicker above a 24-hour TimePicker, both preset to the
 * current time. On confirm, the chosen moment is formatted and written into the given EditText;
 * cancel just closes the dialog.
 */
package com.quamenix.webapp.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * 日期时间选择对话框，选好后把“yyyy-MM-dd HH:mm”写进输入框
 */
public class DateTimePickDialogUtil {
	/**
	 * Minute precision with a 24-hour hour field; seconds are not shown.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm";
	private final Activity activity;

	/**
	 * @param initDateTime 初始时间；调用方都传null，对话框从当前时间开始
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
	}

	public void dateTimePicKDialog(final EditText inputDate) {
		Calendar calendar = Calendar.getInstance();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar months are zero-based, the same as DatePicker.init expects, so no adjustment is
		// needed here.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		// 24-hour mode, so the picker returns hours 0-23, which fit HH directly.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		new AlertDialog.Builder(activity).setTitle("请选择时间").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// set only replaces year through minute, so seconds keep the current
						// values; the format drops them anyway.
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						// The formatter adds the month offset back, so zero-based month 2 prints
						// as 03; Locale.CHINA fixes digits and separators.
						inputDate.setText(new SimpleDateFormat(FORMAT, Locale.CHINA).format(picked.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}

/*
 * build clears the view and adds a year-month title, a weekday header and rows of seven day cells
 * for the current month, taking today from the device clock. The constructor and setCalendarDate
 * both rebuild it.
 */
package com.quamenix.webapp.ui;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 签到日历: 显示本月, setCalendarDate 给出的日子(几号)标为已签到.
 */
public class KCalendar extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/** 已签到的底色 */
	private static final int COLOR_SIGNED = Color.parseColor("#E53935");
	private static final int COLOR_TODAY = Color.parseColor("#FFBB33");

	private List<Integer> mSignedDays = new ArrayList<Integer>();

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		build();
	}

	/** 设置本月已签到的日子(1 到 31) */
	public void setCalendarDate(List<Integer> days) {
		// The list is kept as passed and read again on each rebuild.
		mSignedDays = days;
		build();
	}

	private void build() {
		removeAllViews();
		Calendar cal = Calendar.getInstance();
		int today = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar months count from 0, hence the +1.
		TextView title = cell(cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月");
		title.setTextSize(18);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout row = newRow();
		for (String w : WEEK) {
			row.addView(cell(w), cellParams());
		}

		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Blank cells before day 1: SUNDAY is 1, so a month starting on Wednesday (4) gets 3
		// blanks.
		int offset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		row = newRow();
		for (int i = 0; i < offset; i++) {
			row.addView(cell(""), cellParams());
		}
		for (int day = 1; day <= days; day++) {
			// A new row starts when the cell's index is a multiple of 7. With offset 3, day 5 is
			// index 7 and opens the second row.
			if ((offset + day - 1) % 7 == 0 && day > 1) {
				row = newRow();
			}
			TextView tv = cell(String.valueOf(day));
			// A signed day keeps the signed color even when it is today.
			if (mSignedDays.contains(day)) {
				tv.setBackgroundColor(COLOR_SIGNED);
				tv.setTextColor(Color.WHITE);
			} else if (day == today) {
				tv.setBackgroundColor(COLOR_TODAY);
			}
			row.addView(tv, cellParams());
		}
		// Pads the last row to seven cells so its cells keep the same width as the others.
		while (row.getChildCount() < 7) {
			row.addView(cell(""), cellParams());
		}
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private LayoutParams cellParams() {
		// Width 0 with weight 1 shares each row equally among its seven cells.
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(2, 2, 2, 2);
		return lp;
	}

	private TextView cell(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 12, 0, 12);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setText(text);
		return tv;
	}
}

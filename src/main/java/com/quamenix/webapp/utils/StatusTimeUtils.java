/*
 * Turns a post's timestamp into a relative display string: just now, N minutes, today, yesterday
 * or the day before with a clock time, a month-day date, or a full date. The localized labels are
 * static fields filled only when instance() first builds the singleton. instance(context) must
 * therefore run before buildTimeString, or the labels stay null. parseTimeString reads the "EEE
 * MMM dd HH:mm:ss Z yyyy" form into epoch millis, and buildTimeString(String) chains it into the
 * long overload. The methods are synchronized because the SimpleDateFormat and Calendar objects
 * are static and reused on every call.
 */
package com.quamenix.webapp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.quamenix.webapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StatusTimeUtils {

	private static final String TAG = StatusTimeUtils.class.getSimpleName();
	private static StatusTimeUtils mInstance;

	/**
	 * Set only by the private constructor, so every label is null until the first instance() call.
	 */
	private static String JUST_NOW, MIN, HOUR, DAY, MONTH, YEAR, YESTERDAY, TODAY, THE_DAY_BEFORE_YESTERDAY;
	private static SimpleDateFormat day_format = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat date_format = new SimpleDateFormat("M-d HH:mm");
	private static SimpleDateFormat year_format = new SimpleDateFormat("yyyy-M-d HH:mm");
	private static SimpleDateFormat orig_format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
	private static SimpleDateFormat rfc822_format = new SimpleDateFormat("MMM dd HH:mm:ss Z yyyy", Locale.US);
	private static final long MILLIS_MIN = 60 * 1000;
	private static final long MILLIS_HOUR = 60 * MILLIS_MIN;

	/**
	 * Scratch calendars reused by buildTimeString. sCal1 holds the message time and sCal2 the
	 * current time.
	 */
	private static Calendar sCal1 = Calendar.getInstance();
	private static Calendar sCal2 = Calendar.getInstance();

	private StatusTimeUtils(Context context) {
		Resources res = context.getResources();

		JUST_NOW = res.getString(R.string.just_now);
		MIN = res.getString(R.string.min);
		HOUR = res.getString(R.string.hour);
		DAY = res.getString(R.string.day);
		MONTH = res.getString(R.string.month);
		YEAR = res.getString(R.string.year);
		YESTERDAY = res.getString(R.string.yesterday);
		THE_DAY_BEFORE_YESTERDAY = res.getString(R.string.the_day_before_yesterday);
		TODAY = res.getString(R.string.today);

	}

	public static StatusTimeUtils instance(Context context) {
		if (mInstance == null) {
			mInstance = new StatusTimeUtils(context);
		}
		return mInstance;
	}

	/**
	 * Compares day-of-year only, so the same date a year apart also matches; buildTimeString pairs
	 * it with difhour < 24 to avoid that.
	 */
	private boolean isSameDay(Calendar now, Calendar msg) {
		int m = now.get(Calendar.DAY_OF_YEAR);
		int n = msg.get(Calendar.DAY_OF_YEAR);
		return m == n;
	}

	/**
	 * Works on a clone so sCal1 is not shifted. Adding one day rolls the year, so a Dec 31 message
	 * matches when now is Jan 1.
	 */
	private boolean isYesterDay(Calendar now, Calendar msg) {
		Calendar next = (Calendar) msg.clone();
		next.add(Calendar.DAY_OF_YEAR, 1);
		int m = now.get(Calendar.DAY_OF_YEAR);
		int n = next.get(Calendar.DAY_OF_YEAR);
		return m == n && now.get(Calendar.YEAR) == next.get(Calendar.YEAR);
	}

	/**
	 * Plain day-of-year arithmetic: a message on day 100 matches when now is day 102.
	 */
	private boolean isTheDayBeforeYesterday(Calendar now, Calendar msg) {
		int m = now.get(Calendar.DAY_OF_YEAR);
		int n = msg.get(Calendar.DAY_OF_YEAR);
		return m == n + 2;
	}

	private boolean isSameYear(Calendar now, Calendar msg) {
		int m = now.get(Calendar.YEAR);
		int n = msg.get(Calendar.YEAR);
		return m == n;
	}

	/**
	 * Formats the current time in the US-locale "MMM dd HH:mm:ss Z yyyy" pattern, and returns ""
	 * if formatting throws.
	 */
	public static synchronized String getTimeString() {
		String s = "";
		try {
			s = rfc822_format.format(new Date());
		} catch (Exception e) {
		}
		return s;
	}

	public synchronized long parseTimeString(String created_at) {
		long time;
		try {
			Date date = orig_format.parse(created_at);
			time = date.getTime();
		} catch (Exception e) {
			Log.e(TAG, "Failed parsing time: " + created_at);
			// -1 marks an unparseable string; buildTimeString(String) passes it on as if it were a
			// real millisecond value.
			time = -1;
		}

		return time;
	}

	public synchronized String buildTimeString(String created_at) {
		return buildTimeString(parseTimeString(created_at));
	}

	public synchronized String buildTimeString(long millis) {
		String s;

		Calendar cal = sCal1;
		cal.setTimeInMillis(millis);

		long msg = cal.getTimeInMillis();
		long now = System.currentTimeMillis();
		Calendar nowCalendar = sCal2;
		sCal2.setTimeInMillis(now);

		long difsec = (now - msg) / 1000;
		// A future timestamp gives a negative difference and also lands here as just now.
		if (difsec < 60) {
			s = JUST_NOW;
		} else {
			long difmin = difsec / 60;
			if (difmin < 60) {
				// Example: 150 seconds ago gives difsec 150 and difmin 2, so the result is "2"
				// followed by the MIN label.
				s = String.valueOf(difmin) + MIN;
			} else {
				long difhour = difmin / 60;
				// Five hours ago on the same calendar day gives TODAY plus "HH:mm". Five hours ago
				// but before midnight fails isSameDay, giving difday 0, and falls to the yesterday
				// check.
				if (difhour < 24 && isSameDay(nowCalendar, cal)) {
					s = TODAY + " " + day_format.format(cal.getTime());
				} else {
					long difday = difhour / 24;
					if (difday < 31) {
						if (isYesterDay(nowCalendar, cal)) {
							s = YESTERDAY + " " + day_format.format(cal.getTime());
						} else if (isTheDayBeforeYesterday(nowCalendar, cal)) {
							s = THE_DAY_BEFORE_YESTERDAY + " " + day_format.format(cal.getTime());
						} else {
							s = date_format.format(cal.getTime());
						}
					} else {
						// Months are counted as 31-day blocks: 40 days gives difmonth 1, shown as
						// "M-d HH:mm" if still in the same year, otherwise with the year.
						long difmonth = difday / 31;
						if ((difmonth < 12) && isSameYear(nowCalendar, cal)) {
							s = date_format.format(cal.getTime());

						} else {
							s = year_format.format(cal.getTime());
						}
					}
				}

			}

		}

		return s;
	}
}

/*
 * Shows a date picker dialog for an EditText, starting from the date already in the field or from
 * today, and writes the chosen date back as zero-padded year-month-day text. showDatePickerDialog
 * builds the dialog with a listener from mOnDateSetListener. That listener's callback passes the
 * text to disabledSelection along with the original touch event.
 */
package com.quamenix.webapp.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarDialog {
	/**
	 * Holds the most recently created dialog; each call replaces it.
	 */
	static DatePickerDialog dpd;


	public static  void showDatePickerDialog(Context mContext,String dialogTitle,final View v,final MotionEvent motionEvent) throws ParseException {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTime(new Date());
		
		// The view must be an EditText. A non-empty field must match yyyy-MM-dd, or parse throws
		// ParseException to the caller before any dialog is shown.
		EditText eText=(EditText)v;
		if(TextUtils.isEmpty(eText.getText().toString())){
			dpd = new DatePickerDialog(mContext,mOnDateSetListener(v, motionEvent),
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}else{
			SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			calendar.setTime(simDateFormat.parse(eText.getText().toString()));
			dpd = new DatePickerDialog(mContext,mOnDateSetListener(v, motionEvent),
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}
		dpd.setTitle(dialogTitle);
		dpd.show();
	}


	public static DatePickerDialog.OnDateSetListener mOnDateSetListener(final View v,final MotionEvent motionEvent) {
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				StringBuffer sb = new StringBuffer();
				// DatePicker months are zero-based, so one is added, and %02d pads each part:
				// month index 2 and day 5 become 03 and 05.
				sb.append(String.format("%d-%02d-%02d", view.getYear(),
						view.getMonth() + 1,
						view.getDayOfMonth()));
				if (v != null) {
					EditText editText=(EditText) v;
					disabledSelection(editText,motionEvent,sb);
				}
			}
		};
		return dateListener;
	}

	// Passes the touch to the EditText with input disabled so no soft keyboard opens, then sets the date text
	private static void disabledSelection(EditText v,MotionEvent motionEvent,StringBuffer sb){
		int inType = v.getInputType(); 
		v.setFocusable(false);
		v.setInputType(InputType.TYPE_NULL);
		v.onTouchEvent(motionEvent); 
		v.setInputType(inType);
		// The selection moves to the end of the old text before setText replaces it.
		v.setSelection(v.getText().length());
		v.setText(sb);
	}
	/**
	 * Depth-first search of a view tree that returns the first DatePicker found. It returns null
	 * for a null group or when no DatePicker exists.
	 */
	private static DatePicker findDatePicker(ViewGroup group){
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}
}

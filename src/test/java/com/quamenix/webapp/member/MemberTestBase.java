package com.quamenix.webapp.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamenix.webapp.PortalTestBase;

import org.robolectric.shadows.ShadowDialog;

/** Steps the member tests share: finding and tapping what is shown. */
abstract class MemberTestBase extends PortalTestBase {

	/** The first view shown under root whose text is text, or null. */
	static TextView shown(View root, String text) {
		if (!root.isShown()) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = shown(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view showing text, or the row or cell that holds it. */
	static void tap(View root, String text) {
		View v = shown(root, text);
		if (v == null) {
			throw new AssertionError(text + " not shown in " + visibleTexts(root));
		}
		while (!v.isClickable() && v.getParent() instanceof View
				&& !(v.getParent() instanceof android.widget.AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
	}

	/** The short class name (or the action) of the screen the activity started. */
	static String started(Activity a) {
		Intent next = nextStarted(a);
		return next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName().replace(".ui.", "");
	}

	/** The root view of the dialog shown last. */
	static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? null : d.getWindow().getDecorView();
	}
}

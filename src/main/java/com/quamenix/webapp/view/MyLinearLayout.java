/*
 * Dims to 60% opacity while pressed and returns to full opacity when released, on top of the
 * normal pressed-state handling.
 */
package com.quamenix.webapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 当按钮用的一行：按下时变淡，松开恢复。
 */
public class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		setAlpha(pressed ? 0.6f : 1f);
	}
}

/*
 * Text field that shows a clear icon in the right compound drawable slot while it has focus and
 * holds text, and clears the text when a tap lands on that icon. Visibility is recomputed on every
 * focus change and text change. Touch handling checks whether the right slot currently holds a
 * drawable, so a hidden icon cannot be tapped.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 输入框：有焦点且有内容时右边出现清除图标，点图标清空内容。
 */
public class AutoClearEditText extends EditText {
	private Drawable mClearDrawable;

	public AutoClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable. A right drawable set in the layout is reused as the icon;
		// otherwise the platform clear icon is used.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// The icon is a square 1.2 times the text size, e.g. 40px text gives a 48px icon.
		int size = (int) (getTextSize() * 1.2f);
		mClearDrawable.setBounds(0, 0, size, size);
		// Starts hidden until the field gains focus while holding text.
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right slot.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap counts only on release, and only inside the right padding strip that the drawable
		// occupies: left of the inner right padding and right of the total right padding edge.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setClearIconVisible(hasFocus() && text.length() > 0);
	}
}

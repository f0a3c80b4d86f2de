/*
 * Plain ScrollView subclass; it adds no behaviour beyond the two-argument constructor that layout
 * inflation calls.
 */
package com.quamenix.webapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 装着 InnerListView 的滚动页面；里面的列表按下时通过 requestDisallowInterceptTouchEvent 决定由谁滚动。
 */
public class BottomScrollView extends ScrollView {

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

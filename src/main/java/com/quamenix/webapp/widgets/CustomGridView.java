/*
 * Grid that adds nothing to MyGridView. It only passes its constructor arguments through, so all
 * its behavior comes from MyGridView.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.quamenix.webapp.view.MyGridView;

/**
 * 翻页分类里每页的网格：与 MyGridView 相同，不自己滚动，按全部内容的高度测量。
 */
public class CustomGridView extends MyGridView {

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

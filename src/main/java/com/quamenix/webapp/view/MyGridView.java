/*
 * Measures with an unlimited AT_MOST height, so the grid reports its full content height to the
 * scroll view around it.
 */
package com.quamenix.webapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动页面里的网格：不自己滚动，按全部内容的高度测量，每一格都显示出来。
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高位两位留给 MeasureSpec 的模式
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

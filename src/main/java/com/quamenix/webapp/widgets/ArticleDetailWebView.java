/*
 * A WebView with both scroll bars turned off when it is built, for pages whose scrolling is
 * handled by an enclosing list.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;
import android.webkit.WebView;

/**
 * 文章详情列表里的一行网页：高度随内容，自己不显示滚动条，由外面的列表滚动。
 */
public class ArticleDetailWebView extends WebView {

	public ArticleDetailWebView(Context context) {
		super(context);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}
}

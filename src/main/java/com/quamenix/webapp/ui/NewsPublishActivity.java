/*
 * NewPostActivity's publish screen, unchanged except for the title bar text.
 */
package com.quamenix.webapp.ui;

/**
 * 新闻发布(个人中心进入): 与发帖相同, 只是标题不同
 */
public class NewsPublishActivity extends NewPostActivity {

	@Override
	protected String getScreenTitle() {
		return "新闻发布";
	}
}

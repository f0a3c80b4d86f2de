package com.quamenix.webapp.ui;

/**
 * 头条新闻视图，暂无实现
 */
public class HeaderNewsView {
}

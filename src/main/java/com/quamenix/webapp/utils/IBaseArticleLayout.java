/*
 * Contract for a layout that reports whether scrolling reached the bottom, can set that flag, and
 * can toggle scrolling.
 */
package com.quamenix.webapp.utils;

public interface IBaseArticleLayout {

	public abstract boolean isScrollBottom();

	public abstract void setIsScroll(boolean flag);

	public abstract void setLastViewBottom(boolean flag);

}

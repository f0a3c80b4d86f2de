/*
 * Contract for a layout that reports whether its first item sits at the top and can toggle
 * scrolling.
 */
package com.quamenix.webapp.utils;

public interface IBaseCommentLayout {

	public abstract boolean isFirstViewTop();

	public abstract void setIsScroll(boolean flag);

}

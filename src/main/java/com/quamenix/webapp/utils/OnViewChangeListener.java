/*
 * Declares a single callback method that takes one int argument.
 */
package com.quamenix.webapp.utils;

public interface OnViewChangeListener {

	public void OnViewChange(int view);

}

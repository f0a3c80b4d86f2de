/*
 * Single-method callback that receives a finished load's result as an untyped Object.
 */
package com.quamenix.webapp.callback;

public interface LoadFinishCallBack {
	void loadFinish(Object result);
}

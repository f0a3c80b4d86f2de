package com.quamenix.webapp.utils.okhttp;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callbacks of one OkHttpRequest, all run on the main thread: onBefore, then onResponse or
 * onError, then onAfter. T is read from the subclass's generic superclass: String hands over the
 * raw body (or, for a download, the saved file's path); any other type is parsed from the body
 * with Gson.
 */
public abstract class ResultCallback<T> {
	final Type mType;

	public ResultCallback() {
		mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public void onBefore(Request request) {
	}

	public void onAfter() {
	}

	public abstract void onError(Request request, Exception e);

	public abstract void onResponse(T response);
}

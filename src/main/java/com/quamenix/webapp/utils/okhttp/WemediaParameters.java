package com.quamenix.webapp.utils.okhttp;

import java.util.LinkedHashMap;

/**
 * Request parameters by name, kept in the order they were put.
 */
public class WemediaParameters extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;
}

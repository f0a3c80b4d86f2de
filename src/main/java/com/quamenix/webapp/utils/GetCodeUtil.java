/*
 * Holds one eagerly created instance, returned by getInstance; the private constructor stops other
 * instances.
 */
package com.quamenix.webapp.utils;

/**
 * 短信验证码工具(单例)。注册页只取它的实例，不用别的成员
 */
public class GetCodeUtil {
	private static final GetCodeUtil instance = new GetCodeUtil();

	private GetCodeUtil() {
	}

	public static GetCodeUtil getInstance() {
		return instance;
	}
}

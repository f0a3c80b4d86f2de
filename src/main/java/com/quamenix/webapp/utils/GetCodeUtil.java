package com.quamenix.webapp.utils;

/**
 * 获取短信验证码的工具(单例)
 */
public class GetCodeUtil {
	private static GetCodeUtil instance;

	private GetCodeUtil() {
	}

	public static synchronized GetCodeUtil getInstance() {
		if (instance == null) {
			instance = new GetCodeUtil();
		}
		return instance;
	}
}

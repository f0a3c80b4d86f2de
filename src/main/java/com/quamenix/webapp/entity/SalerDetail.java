package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 商家一次兑换中核销的券.
 */
public class SalerDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private String memberusername;
	private String code;// 券码
	private String createtime;// 毫秒

	public String getMemberusername() {
		return memberusername;
	}

	public String getCode() {
		return code;
	}

	public String getCreatetime() {
		return createtime;
	}

}

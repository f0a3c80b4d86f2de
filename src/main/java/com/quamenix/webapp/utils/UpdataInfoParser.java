/*
 * Reads the version number and the download URL from the update XML and packs them into
 * UpdataInfo.
 */
package com.quamenix.webapp.utils;

import java.io.InputStream;

import com.quamenix.webapp.bll.DataXmlParser;
import com.quamenix.webapp.entity.UpdataInfo;

/**
 * 服务器上的版本文件(&lt;update&gt;&lt;version/&gt;&lt;url/&gt;&lt;/update&gt;，由 DataXmlParser.parseVersion 读)转成 UpdataInfo
 */
public class UpdataInfoParser {
	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
		String[] version = DataXmlParser.getInstance().parseVersion(is);
		UpdataInfo info = new UpdataInfo();
		// The version text is trimmed and then parsed as an integer; text that is not a number
		// throws NumberFormatException.
		info.setVersion(Integer.valueOf(version[0].trim()));
		info.setUrl(version[1]);
		return info;
	}
}

package com.quamenix.webapp.utils;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

import com.quamenix.webapp.entity.UpdataInfo;

/**
 * 解析服务器上的版本文件：&lt;update&gt;&lt;version&gt;..&lt;/version&gt;&lt;url&gt;..&lt;/url&gt;&lt;/update&gt;
 */
public class UpdataInfoParser {
	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		UpdataInfo info = new UpdataInfo();
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				if ("version".equals(parser.getName())) {
					info.setVersion(Integer.valueOf(parser.nextText().trim()));
				} else if ("url".equals(parser.getName())) {
					info.setUrl(parser.nextText());
				}
			}
			type = parser.next();
		}
		return info;
	}
}

/*
 * Turns XML streams into lists of Area, Category and Business records, or a two-element version
 * array, using an XmlPull parser. Each list method walks the document event by event. The record's
 * own start tag creates a fresh object, known child tags fill it through nextText, and the
 * record's end tag appends it to the list made at document start. getInstance hands out one shared
 * instance, and every call builds its own parser and locals, so calls keep no state between them.
 */
package com.quamenix.webapp.bll;

import com.quamenix.webapp.entity.Area;
import com.quamenix.webapp.entity.Business;
import com.quamenix.webapp.entity.Category;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DataXmlParser {

	private static DataXmlParser instance;
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static final synchronized DataXmlParser getInstance() {
		if(instance == null) {
			instance = new DataXmlParser();
		}
		return instance;
	}

	public ArrayList<Area> parseArea(InputStream content)
			throws XmlPullParserException, IOException {
		ArrayList<Area> areas = null;
		Area area = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		// Bytes are decoded with the platform default charset, not with any encoding the XML
		// declaration names.
		parser.setInput(new InputStreamReader(content));
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The parser starts at START_DOCUMENT, so the list exists before any tag is
				// handled.
				areas = new ArrayList<Area>();
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("city".equals(name)) {
					// The id and name tags are expected only inside a city element, since they
					// write into the Area made here; tags are matched by name at any depth.
					area = new Area();
				} else if ("id".equals(name)) {
					// nextText moves the parser to the child's end tag, so the next call to next
					// continues after it; non-numeric text makes Integer.valueOf throw
					// NumberFormatException.
					area.setId(Integer.valueOf(parser.nextText()));
				} else if ("name".equals(name)) {
					area.setName(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				String end = parser.getName();
				if ("city".equals(end)) {
					// An Area is added only at its closing city tag, so records appear in the list
					// in document order.
					areas.add(area);
				}
				break;
			}
			eventType = parser.next();
		}
		return areas;
	}
	
	public ArrayList<Category> parseCate(InputStream content)
			throws XmlPullParserException, IOException {
		ArrayList<Category> cates = null;
		Category cate = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new InputStreamReader(content));
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				cates = new ArrayList<Category>();
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("cate".equals(name)) {
					cate = new Category();
				} else if ("id".equals(name)) {
					cate.setId(Integer.valueOf(parser.nextText()));
				} else if ("name".equals(name)) {
					cate.setName(parser.nextText());
				}else if("icon".equals(name)){
					cate.setIcon(parser.nextText());
				}else if("pid".equals(name)){
					// pid is read as an integer parent id, and the same NumberFormatException rule
					// as for id applies.
					cate.setParentId(Integer.valueOf(parser.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				String end = parser.getName();
				if ("cate".equals(end)) {
					cates.add(cate);
				}
				break;
			}
			eventType = parser.next();
		}
		return cates;
	}
	
	public ArrayList<Business> parseBusi(InputStream content)
			throws XmlPullParserException, IOException {
		ArrayList<Business> busis = null;
		Business busi = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new InputStreamReader(content));
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				busis = new ArrayList<Business>();
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// This is the same walk as parseCate, keyed on shop elements, with url and logo
				// kept as plain text.
				if ("shop".equals(name)) {
					busi = new Business();
				} else if ("id".equals(name)) {
					busi.setId(Integer.valueOf(parser.nextText()));
				} else if ("name".equals(name)) {
					busi.setName(parser.nextText());
				}else if("url".equals(name)){
					busi.setUrl(parser.nextText());
				}else if("logo".equals(name)){
					busi.setLogo(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				String end = parser.getName();
				if ("shop".equals(end)) {
					busis.add(busi);
				}
				break;
			}
			eventType = parser.next();
		}
		return busis;
	}
	
	public String[] parseVersion(InputStream content)
			throws XmlPullParserException, IOException {
		// Stays null unless an update element appears, so callers must handle a null result.
		String[] version = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new InputStreamReader(content));
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("update".equals(name)) {
					// A later update element replaces the array, so the last one wins; version and
					// url tags are expected inside it.
					version = new String[2];
				} else if ("version".equals(name)) {
					// Slot 0 takes the version text and slot 1 takes the url text.
					version[0] = parser.nextText();
				} else if ("url".equals(name)) {
					version[1] = parser.nextText();
				}
				break;
			}
			eventType = parser.next();
		}
		return version;
	}
}

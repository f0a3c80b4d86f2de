/*
 * Fetches remote data through HttpUtils and passes the response stream to the shared
 * DataXmlParser, returning parsed Area, Category, Business or version results. getNetHostPort
 * instead returns the raw body as text, and getNewsClasses returns the entity unparsed for the
 * caller to read.
 */
package com.quamenix.webapp.bll;

import com.quamenix.webapp.entity.Area;
import com.quamenix.webapp.entity.Business;
import com.quamenix.webapp.entity.Category;
import com.quamenix.webapp.utils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlPullParserException;

public class GetDataBiz {

	private DataXmlParser parser;
	
	public GetDataBiz(){
		parser = DataXmlParser.getInstance();
	}
	
	public String[] getVersion(String uri) throws IOException, XmlPullParserException{
		HttpEntity entity = HttpUtils.getEntity(uri, null, 1);
    	InputStream is = HttpUtils.getStream(entity);
    	return parser.parseVersion(is);
	}
	
	public String getNetHostPort(String uri) throws Exception{
		int i;  
	    ByteArrayOutputStream output = new ByteArrayOutputStream(); 
		HttpEntity entity = HttpUtils.getEntity(uri, null, 2);
		// A null entity or stream leaves the buffer empty, so the result is an empty string rather
		// than an exception.
		if (entity != null) {
			InputStream is = HttpUtils.getStream(entity);
			if(is != null){					
				// Reads one byte at a time until the stream reports -1 at its end.
				while ((i = is.read()) != -1) {  
					output.write(i);  
					}  				
			}				
		}		
		// ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
		return output.toString();
	}
	
	public ArrayList<Area> getAreas(String uri) throws IOException, XmlPullParserException{
		HttpEntity entity = HttpUtils.getEntity(uri, null, 1);
    	InputStream is = HttpUtils.getStream(entity);
    	return parser.parseArea(is);
	}
	
	public ArrayList<Category> getCates(String uri) throws IOException, XmlPullParserException{
		HttpEntity entity = HttpUtils.getEntity(uri, null, 1);
    	InputStream is = HttpUtils.getStream(entity);
    	return parser.parseCate(is);
	}
	
	public ArrayList<Business> getBusis(String uri) throws IOException, XmlPullParserException{
		HttpEntity entity = HttpUtils.getEntity(uri, null, 1);
    	InputStream is = HttpUtils.getStream(entity);
    	return parser.parseBusi(is);
	}
	public HttpEntity getNewsClasses(String uri) 
			throws IOException, XmlPullParserException{
		HttpEntity entity = HttpUtils.getEntity(uri, null, 1);
		// The body is left unread, so the caller is responsible for consuming it.
		return entity;		
	}
}

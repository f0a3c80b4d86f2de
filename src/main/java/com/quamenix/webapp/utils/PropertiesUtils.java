/*
 * Loads code.properties from the app's assets into a static Properties object and returns values
 * by key. initConfigProerties must run before getProperties. getProperties returns an empty string
 * for a key that is missing or has an empty value.
 */
package com.quamenix.webapp.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {
	private static Properties configProerties;
	private static InputStream in;
	public static final String codeKey="code";

	public static void initConfigProerties(Context context) {
		// Replaced on every call, so a null context or a failed read leaves an empty set, and
		// every lookup then returns "".
		configProerties=new Properties();
		if (context != null) {
			AssetManager assets = context.getAssets();
			try {
				in = assets.open("code.properties");
				if (in != null) {
					configProerties.load(in);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static String getProperties(String pKey) {
		return EmptyUtils.isEmptyString(configProerties
				.getProperty(pKey)) ? ""
				: configProerties.getProperty(pKey);
	}

}

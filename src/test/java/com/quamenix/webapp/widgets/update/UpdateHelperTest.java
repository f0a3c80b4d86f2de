package com.quamenix.webapp.widgets.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.quamenix.webapp.widgets.update.pojo.UpdateInfo;

import org.junit.Test;

/** The server's versionCode decides; without one, the version names are compared part by part. */
public class UpdateHelperTest {

	private static boolean newer(String json, int code, String name) {
		PackageInfo installed = new PackageInfo();
		installed.versionCode = code;
		installed.versionName = name;
		return UpdateHelper.isNewer(new Gson().fromJson(json, UpdateInfo.class), installed);
	}

	@Test
	public void comparesVersionCodeElseVersionName() {
		assertTrue(newer("{\"versionCode\":2,\"versionName\":\"1.0\"}", 1, "1.0"));
		assertFalse(newer("{\"versionCode\":1,\"versionName\":\"9.0\"}", 1, "1.0"));
		assertTrue(newer("{\"versionName\":\"1.10\"}", 1, "1.9"));
		assertFalse(newer("{\"versionName\":\"1.0\"}", 1, "1.0.0"));
		assertFalse(newer("{\"versionName\":\"1.2\"}", 1, "1.10"));
	}
}

/*
 * Image viewer built on AbsImageActivity that takes picture URLs and captions from the intent
 * extras picsImages and picsInfos, assigning them before super.onCreate runs. doDownload turns a
 * request into a local file path through getLargePic, which tries the pics_large file cache first,
 * then downloads into it, and returns the cached file's path or null.
 */
package com.quamenix.webapp.ui;

import android.os.Bundle;
import android.view.Window;

import com.quamenix.webapp.cache.FileCacheManager;
import com.quamenix.webapp.utils.EmptyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WemediaMultiplePictures extends AbsImageActivity{
	private FileCacheManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mManager = FileCacheManager.instance(this);
		pics = getIntent().getStringArrayListExtra("picsImages");
		mInfos = getIntent().getStringArrayListExtra("picsInfos");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Object[] doDownload(Object[] params) {
		// params[1] is the picture index, parsed through toString; params[0] is returned unchanged
		// so the caller can match the result to its request.
		int id = Integer.parseInt(params[1].toString());
		Object img = getLargePic(pics, id, (MyCallback)params[2]);
		// The slot is marked loaded whether or not a path was found.
		mLoaded[id] = true; 
		return new Object[]{params[0], img};
	}
	
	@Override
	protected int getCount() {
		return pics == null ? 0 : pics.size();
	}
	
	public Object getLargePic(ArrayList<String> pics,int id,FileCacheManager.ProgressCallback callback) {
		Object result = null;
		if (!EmptyUtils.isEmptyList(pics)) {
			String url = pics.get(id);
			if (url != null) {
				// The file name is the text after the last '/': ".../a/b.jpg" gives "b.jpg", and a
				// URL with no slash is used whole, since lastIndexOf returns -1.
				String name = url.substring(url.lastIndexOf("/") + 1, url.length());
				InputStream is = null;
				try {
					is = mManager.getCache("pics_large", name);
				} catch (Exception e) {}
				if (is == null) {
					is = null;
					try {
						is = mManager.createLargeCacheFromNetwork("pics_large", name,
								url, callback);
					} catch (Exception e) {}
				}
				// The stream only shows that the file exists; it is closed, and the cached file's
				// path is returned instead.
				if (is != null) {
					try { is.close(); } catch (IOException e) {}
					result = mManager.getCachePath("pics_large", name);
				}
			}
		}
		return result;
	}
	
}

/*
 * Supplies the picture list and the download step for an image viewer built on AbsImageActivity.
 * onCreate fills the inherited pics and mInfos from the intent before calling super.onCreate.
 * doDownload resolves one index to a local file path through getLargePic, which reads the
 * "pics_large" cache first, downloads on a miss, and marks that index loaded.
 */
package com.quamenix.webapp.ui;

import android.os.Bundle;
import android.view.Window;

import com.quamenix.webapp.cache.FileCacheManager;
import com.quamenix.webapp.utils.EmptyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ShowMyShopPictures extends AbsImageActivity {
	private FileCacheManager mManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mManager = FileCacheManager.instance(this);
		pics = getIntent().getStringArrayListExtra("picsImages");
		mInfos = getIntent().getStringArrayListExtra("picsInfos");
		super.onCreate(savedInstanceState);
	}

	/**
	 * 下载图片
	 */
	@Override
	protected Object[] doDownload(Object[] params) {
		// params[0] is passed back unchanged, params[1] is the index as text and params[2] the
		// progress callback; "3" selects pics.get(3).
		int id = Integer.parseInt(params[1].toString());
		Object img = getLargePic(pics,id, (MyCallback) params[2]);
		mLoaded[id] = true;
		return new Object[] { params[0], img };
	}

	

	/**
	 * 获取列表的总数
	 */
	@Override
	protected int getCount() {
		return pics == null ? 0 : pics.size();
	}

	/**
	 * 获得大图的本地路径
	 * 
	 * @param pics
	 * @param id
	 * @param cb
	 */
	public Object getLargePic(ArrayList<String> pics, int id, FileCacheManager.ProgressCallback cb) {
		if (!EmptyUtils.isEmptyList(pics)) {
			
			final String url = pics.get(id);
			if (url == null) {
				return null;
			}

			// Keeps the text after the last slash, so ".../a/b.jpg" becomes "b.jpg"; URLs ending
			// in the same name share one cache entry.
			String name = url.substring(url.lastIndexOf("/") + 1, url.length());
			InputStream in = null;
			try {
				in = mManager.getCache("pics_large", name);
			} catch (Exception e) {
			}

			if (in == null) {
				in = null;
				try {
					in = mManager.createLargeCacheFromNetwork("pics_large", name, url, cb);
				} catch (Exception e) {
				}
			}

			// The stream serves only as proof the file exists, so it is closed and the cached path
			// returned.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
				return mManager.getCachePath("pics_large", name);

			} else {
				return null;
			}
		}
		
		return null;
	}
}

package com.quamenix.webapp.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * The Volley ImageLoader of the app's network images, on RequestManager's queue, with its
 * bitmaps kept in a cache of the given type.
 */
public class ImageCacheManager {

	public enum CacheType {
		/** Bitmaps kept in memory, at most cacheSize bytes; the name, format and quality are not used. */
		MEMORY
	}

	private static ImageCacheManager mInstance = new ImageCacheManager();

	private ImageLoader mImageLoader;

	public static ImageCacheManager getInstance() {
		return mInstance;
	}

	public void init(Context context, String uniqueName, int cacheSize, CompressFormat compressFormat,
			int quality, CacheType type) {
		mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), new BitmapLruImageCache(cacheSize));
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	private static class BitmapLruImageCache extends LruCache<String, Bitmap> implements ImageCache {

		BitmapLruImageCache(int maxBytes) {
			super(maxBytes);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}

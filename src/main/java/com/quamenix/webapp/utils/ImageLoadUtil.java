/*
 * Holds one lazily created instance with three Universal Image Loader option sets, and hands each
 * ImageView load to the library's shared ImageLoader with the chosen set. All three sets cache in
 * memory and on disk and downsample by powers of two; they differ only in placeholder images and
 * pixel format.
 */
package com.quamenix.webapp.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quamenix.webapp.R;

public class ImageLoadUtil {
	private static ImageLoadUtil instance;
	private DisplayImageOptions optionsNormal = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo)
			.showImageForEmptyUri(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	private DisplayImageOptions optionsLogo = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.brand_default_head).showImageOnFail(R.drawable.brand_default_head)
			.showImageForEmptyUri(R.drawable.brand_default_head).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	/**
	 * RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving bitmap memory but dropping
	 * transparency; an empty uri shows no_photo, while loading and failure show
	 * brand_default_head.
	 */
	private DisplayImageOptions optionsPhoto = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.brand_default_head).showImageOnFail(R.drawable.brand_default_head)
			.showImageForEmptyUri(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static final synchronized ImageLoadUtil getInstance() {
		if (instance == null) {
			instance = new ImageLoadUtil();
		}
		return instance;
	}

	private ImageLoadUtil() {
	}

	public void loadImage(ImageView imageView, String path) {
		ImageLoader.getInstance().displayImage(path, imageView, optionsNormal);
	}

	public void loadLogo(ImageView imageView, String path) {
		ImageLoader.getInstance().displayImage(path, imageView, optionsLogo);
	}

	public void loadPhoto(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView, optionsPhoto);
	}

}

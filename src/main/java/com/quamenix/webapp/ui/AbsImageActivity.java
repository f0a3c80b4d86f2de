/*
 * Each page the pager creates starts a DownloadTask that calls the subclass's doDownload off the
 * main thread, with a MyCallback that writes the page's percentage text. onPostExecute decodes the
 * returned file path and puts the bitmap into the page's TouchImageView, or leaves a failure
 * message. Page changes update the index and caption labels through showInfo, and setPrimaryItem
 * tells the pager which image is current.
 */
package com.quamenix.webapp.ui;

import java.util.ArrayList;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.cache.FileCacheManager;
import com.quamenix.webapp.widgets.ImageShowViewPager;
import com.quamenix.webapp.widgets.TouchImageView;

/**
 * 多图浏览: 子类在 super.onCreate 之前填好 pics(图片地址) 与 mInfos(说明), 每页在后台用
 * doDownload 取得大图的本地路径后显示. "defaultId" 为打开时的页.
 */
public abstract class AbsImageActivity extends Activity {

	protected ArrayList<String> pics;
	/**
	 * Read by showInfo at the shown position, so it needs an entry for every page that getCount
	 * reports.
	 */
	protected ArrayList<String> mInfos;
	/** 每页是否已下载过 */
	protected boolean[] mLoaded;

	private ImageShowViewPager mPager;
	private TextView mTvIndex;
	private TextView mTvInfo;

	/**
	 * 后台下载一页: params[0] 该页的视图, params[1] 页号(文本), params[2] MyCallback.
	 * 返回 { params[0], 图片本地路径或 null }.
	 */
	protected abstract Object[] doDownload(Object[] params);

	/**
	 * Sizes mLoaded and the pager; zero makes showInfo show the no-picture text.
	 */
	protected abstract int getCount();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abs_image_activity);
		mLoaded = new boolean[getCount()];
		mPager = (ImageShowViewPager) findViewById(R.id.image_pager);
		mTvIndex = (TextView) findViewById(R.id.image_index);
		mTvInfo = (TextView) findViewById(R.id.image_info);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showInfo(position);
			}
		});
		int defaultId = getIntent().getIntExtra("defaultId", 0);
		mPager.setCurrentItem(defaultId);
		// When defaultId is 0 the pager is already on that page and no selection callback fires,
		// so the labels are filled directly.
		showInfo(defaultId);
	}

	private void showInfo(int position) {
		if (getCount() == 0) {
			mTvIndex.setText("");
			mTvInfo.setText("暂无图片");
			return;
		}
		// Example: position 0 of 5 pictures shows "1/5".
		mTvIndex.setText((position + 1) + "/" + getCount());
		mTvInfo.setText(mInfos.get(position));
	}

	/** 返回按钮 */
	public void finishActivity(View v) {
		finish();
	}

	/** 把下载进度显示在该页的进度文字上 */
	public class MyCallback implements FileCacheManager.ProgressCallback {
		private final TextView mProgress;

		public MyCallback(TextView progress) {
			mProgress = progress;
		}

		@Override
		public void onProgress(final long current, final long total) {
			// onProgress is called from wherever doDownload reports, which may be the background
			// thread, so the text change is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (total > 0) {
						// Integer percentage: 512 of 2048 bytes gives 25. An unknown or zero total
						// leaves the text as it is.
						mProgress.setText("加载中 " + (current * 100 / total) + "%");
					}
				}
			});
		}
	}

	private class DownloadTask extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object... params) {
			return doDownload(params);
		}

		@Override
		protected void onPostExecute(Object[] result) {
			View page = (View) result[0];
			TextView progress = (TextView) page.findViewById(R.id.image_progress);
			// A null path and a file that cannot be decoded both end in the failure text.
			Bitmap bitmap = result[1] == null ? null : BitmapFactory.decodeFile(result[1].toString());
			if (bitmap == null) {
				progress.setText("图片加载失败");
				return;
			}
			progress.setVisibility(View.GONE);
			((TouchImageView) page.findViewById(R.id.image_view)).setImageBitmap(bitmap);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return AbsImageActivity.this.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(AbsImageActivity.this).inflate(R.layout.abs_image_item, container, false);
			container.addView(page);
			TextView progress = (TextView) page.findViewById(R.id.image_progress);
			// A new download starts every time a page is instantiated, including when the pager
			// rebuilds a page it destroyed. The position travels as text, as doDownload expects.
			new DownloadTask().execute(page, String.valueOf(position), new MyCallback(progress));
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// Keeps the pager's mCurrentView on the image of the page now shown.
			mPager.mCurrentView = (TouchImageView) ((View) object).findViewById(R.id.image_view);
		}
	}
}

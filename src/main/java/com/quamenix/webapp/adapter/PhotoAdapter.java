/*
 * Shows device images from a MediaStore cursor, with one extra camera tile in front of them. Slot
 * 0 is the camera item, and each later slot maps to cursor row position minus 1. getView stores
 * the slot's type and position in fields, then calls newView for a fresh view and bindView, and
 * both of those read the fields rather than their cursor argument, so they depend on that call
 * order. Photo thumbnails are loaded by content URI through ImageLoadUtil.
 */
package com.quamenix.webapp.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quamenix.webapp.R;
import com.quamenix.webapp.utils.ImageLoadUtil;

public class PhotoAdapter extends CursorAdapter {
	
	/**
	 * View type values returned by getItemViewType: slot 0 is the camera tile, and every other
	 * slot is a photo.
	 */
	private static final int ITEM_CAMERA = 1;
	private static final int ITEM_PHOTO = 2;
	/**
	 * type and currentPosition are set by getView just before newView and bindView read them.
	 */
	private int type;
	private Context context;
	private LayoutInflater inflater;
	private Cursor mCursor;
	private ImageLoadUtil imageLoader;
	private int currentPosition;
	
	private static final int IMAGE_ID_COLUMN = 0;
	private int mRowIDColumn;
	private int mImageWidth;

	@SuppressWarnings("deprecation")
	public PhotoAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		this.context = context;
		inflater = LayoutInflater.from(context);
		mCursor = c;
		imageLoader = ImageLoadUtil.getInstance();
		// Throws if the cursor has no _ID column. getItemId reads this column.
		mRowIDColumn = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		init(context);
	}
	public PhotoAdapter(Context context, Cursor c) {
		super(context, c, true);
		this.context = context;
		inflater = LayoutInflater.from(context);
		mCursor = c;
		imageLoader = ImageLoadUtil.getInstance();
		mRowIDColumn = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		init(context);
	}


	private void init(Context ctx) {
		Resources rs = ctx.getResources();
		DisplayMetrics metrics = rs.getDisplayMetrics();
		// Photo tiles are a third of the screen width, so a 1080 px wide screen gives 360 px
		// square photos.
		mImageWidth = metrics.widthPixels / 3;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		switch (type) {
		case ITEM_PHOTO:
			// getItem moves the shared cursor to row currentPosition minus 1, so slot 3 reads row
			// 2. Column 0 is taken as the image id and appended to the external images URI.
			Cursor c = (Cursor) getItem(currentPosition);
			int index = c.getInt(IMAGE_ID_COLUMN);
			Uri uri = ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, index);
			imageLoader.loadImage(holder.ivPhoto, uri.toString());
			break;
		default:
			break;
		}
	}

	@Override
	public int getCount() {
		// One more than the number of cursor rows, to hold the camera tile at slot 0.
		return mCursor.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Shifts past the camera slot, so slot 0 asks for row -1, which is before the first row.
		int i = position - 1;
		if (i >= getCount()) {
			i = getCount();
		}

		if (mCursor != null) {
			mCursor.moveToPosition(i);
			return mCursor;
		}

		return null;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return ITEM_CAMERA;
		} else {
			return ITEM_PHOTO;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Both type values, 1 and 2, must stay below this count.
		return 3;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = null;
		switch (type) {
		case ITEM_CAMERA:
			v = inflater.inflate(R.layout.item_camera, null);
			break;

		case ITEM_PHOTO:
			ViewHolder holder = new ViewHolder();
			v = inflater.inflate(R.layout.item_photo_selecte, null);
			holder.ivPhoto = (ImageView) v
					.findViewById(R.id.iv_photo);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mImageWidth,
					mImageWidth);
			holder.ivPhoto.setLayoutParams(params);
			holder.ivPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
			v.setTag(holder);
			break;
		}

		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		type = getItemViewType(position);
		View v = (convertView == null) ? newView(context, mCursor, parent)
				: convertView;
		currentPosition = position;
		bindView(v, context, mCursor);
		return v;
	}

	@Override
	public long getItemId(int position) {
		// Slot 0 maps to row -1, where moveToPosition fails, so the camera tile gets id 0.
		if (mCursor != null && mCursor.moveToPosition(position - 1)) {
			return mCursor.getLong(mRowIDColumn);
		} else {
			return 0;
		}
	}

	private class ViewHolder {
		ImageView ivPhoto;
	}

}

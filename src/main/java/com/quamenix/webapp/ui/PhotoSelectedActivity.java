/*
 * Lets the user pick an image from the device's media store or take a new one with the camera,
 * then returns a content Uri to the caller through setResult and closes. A cursor loader queries
 * external images and feeds the grid adapter. Tapping position 0 starts the camera, which writes
 * to file f under the app's external cache. Tapping any other position returns that row's image
 * Uri at once. f survives recreation through the saved state, and when the camera reports success
 * the file is inserted into the media store and the new Uri is returned.
 */
package com.quamenix.webapp.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.PhotoAdapter;
import com.quamenix.webapp.utils.CommonTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Random;

/**
 * 从系统相册选择图片的Activity
 */
public class PhotoSelectedActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>{
	/**
	 * Projection for the loader: the row id used to build content Uris and the file path column.
	 */
	private static final String[] STORE_IMAGES = { MediaStore.Images.Media._ID, // ID
		MediaStore.Images.Media.DATA, // 图片在sdcard的路径
	};  
	
	private GridView gridView;
	private TextView tvTitle;
	private PhotoAdapter adapter;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Restores the camera target file, so onActivityResult still knows f if the activity was
		// recreated while the camera was open.
		if (savedInstanceState != null) {
			String path = savedInstanceState.getString("photoFile");
			if (path != null)
				f = new File(path);
		}
		setContentView(R.layout.activity_photo_selected);

		findViewById();
		initView();
	}

	protected void findViewById() {
		gridView = (GridView) findViewById(R.id.gridview);
		tvTitle = (TextView) findViewById(R.id.index_top_title);
	}

	protected void initView() {
		tvTitle.setText("选择头像");
		// Loader id 0 with this activity as callbacks; onLoadFinished then installs the adapter.
		getSupportLoaderManager().initLoader(0, null, this);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, final long id) {
				
				loadingDialog = CommonTools.createLoadingDialog(PhotoSelectedActivity.this);
				loadingDialog.show();
				
				// Position 0 is treated as the camera entry; every other position is an existing
				// image.
				if (position == 0) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						try {
							File dir = new File(getExternalCacheDir() + File.separator + "logo");
							if (!dir.exists())
								dir.mkdirs();
							
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// Seeding Random with the row id gives the same number for the same
							// id, so a repeated capture writes to the same file name.
							f = new File(dir, "myLogo" + new Random(id).nextInt() + ".jpg");
							Uri u = Uri.fromFile(f);

							intent.putExtra("orientation", 0);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
							// The request code is not checked in onActivityResult, so any
							// successful result is read as a capture into f.
							startActivityForResult(intent, 0);

						} catch (ActivityNotFoundException e) {
							Toast.makeText(PhotoSelectedActivity.this, "没有找到储存目录",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(PhotoSelectedActivity.this, "没有储存卡",
								Toast.LENGTH_LONG).show();
					}
				} else {
					// The content Uri is the external images Uri with the tapped row's id
					// appended.
					Uri uri = ContentUris.withAppendedId(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
					Intent intent = new Intent();
					intent.setData(uri);
					setResult(RESULT_OK, intent);
					finish();
				}
				// Dismissed straight away on every branch, including right after the camera is
				// launched.
				loadingDialog.dismiss();
			}

		});
	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cursorLoader = new CursorLoader(this,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
				null, null, null);
		return cursorLoader;
	}
	
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter = new PhotoAdapter(this, cursor);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor so the loader can close it.
		adapter.swapCursor(null);
		
	}
	
	
	private File f;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (f != null)
			outState.putString("photoFile", f.getAbsolutePath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture returns with no result set and the activity stays open.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		try {
			// insertImage copies the file into the media store and returns the new entry's Uri as
			// a string; a missing file throws FileNotFoundException, which is printed, and the
			// activity stays open.
			Uri u = Uri.parse(MediaStore.Images.Media.insertImage(
					getContentResolver(), f.getAbsolutePath(), null, null));
			Intent intent = new Intent();
			intent.setData(u);
			setResult(RESULT_OK, intent);
			finish();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



}

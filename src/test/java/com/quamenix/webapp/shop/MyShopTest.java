/*
 * Walks a shop owner through the my-shop screens: the shop's details and the map toast, the photo
 * album and its viewer, then adding a gallery picture and uploading it. Gallery serves as the
 * media content provider, so the picker's query sees one picture, and that picture's id ends the
 * picked URI. That URI is then backed with bytes of a picture already on the test server. The send
 * screen is given the picker's result by hand. The upload must land as a new album file of the
 * same length, and a reopened album must show one more row.
 */
package com.quamenix.webapp.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.GaoDeMapForMyShop;
import com.quamenix.webapp.ui.MyShopActivity;
import com.quamenix.webapp.ui.MyShop_Basic;
import com.quamenix.webapp.ui.MyShop_Photos;
import com.quamenix.webapp.ui.PhotoSelectedActivity;
import com.quamenix.webapp.ui.SendMyShopPhotosActivity;
import com.quamenix.webapp.ui.ShowMyShopPictures;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

public class MyShopTest extends ShopTestBase {

	/** The phone's gallery: one picture. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection as its columns, so the two values below fit
			// only a two-column projection; MatrixCursor.addRow throws IllegalArgumentException
			// for any other count. Every query returns this same row whatever the uri or
			// selection.
			MatrixCursor c = new MatrixCursor(projection);
			// Id 7 is what the picked URI must end with in the test below.
			c.addRow(new Object[] { 7, "/sdcard/DCIM/shop.png" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps a view of row i of the album. */
	static void tapRow(RecyclerView album, int i, int id) {
		// A view holder exists only once the RecyclerView has laid that position out; clicking
		// earlier would fail on null.
		waitFor(() -> album.findViewHolderForAdapterPosition(i) != null);
		album.findViewHolderForAdapterPosition(i).itemView.findViewById(id).performClick();
	}

	@Test
	public void ownerSeesTheShopItsPlaceAndAlbumAndAddsAPhoto() {
		loggedIn("lisi", "654321");
		MyShopActivity menu = open(MyShopActivity.class, new Intent());
		menu.findViewById(R.id.my_shop_basic).performClick();
		MyShop_Basic basic = open(MyShop_Basic.class, nextStarted(menu));
		waitFor(() -> text(basic, R.id.my_shop_basic_name).equals("客家人家酒楼"));
		assertEquals("梅县区程江镇新城路3号", text(basic, R.id.my_shop_basic_address));
		basic.findViewById(R.id.my_shop_basic_address).performClick();
		open(GaoDeMapForMyShop.class, nextStarted(basic));
		// The null check comes first because no toast may have been shown yet.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("北纬24.26"));

		menu.findViewById(R.id.my_shop_second_photo).performClick();
		MyShop_Photos photos = open(MyShop_Photos.class, nextStarted(menu));
		RecyclerView album = photos.findViewById(R.id.recycler_view);
		// The header, the row to add photos, then the photos, newest first.
		waitFor(() -> album.getAdapter().getItemCount() == 4);
		// Position 2 is the newest photo, after the header at 0 and the add row at 1.
		tapRow(album, 2, R.id.my_shop_img);
		Intent show = nextStarted(photos);
		assertEquals(Arrays.asList(server.url() + "upload/album_1502.png", server.url() + "upload/album_1501.png"),
				show.getStringArrayListExtra("picsImages"));
		assertTrue(shows(open(ShowMyShopPictures.class, show), "1/2"));

		// Position 1 is the row that adds photos.
		tapRow(album, 1, R.id.my_shop_img);
		SendMyShopPhotosActivity send = open(SendMyShopPhotosActivity.class, nextStarted(photos));
		send.findViewById(R.id.send_photos_add).performClick();
		Intent pick = nextStarted(send);
		// MediaStore's authority is media, so registering here, before the picker opens, routes
		// its image queries to Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		PhotoSelectedActivity gallery = open(PhotoSelectedActivity.class, pick);
		GridView grid = gallery.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		tap(grid, 1);
		Intent picked = shadowOf(gallery).getResultIntent();
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), picked.getData());
		byte[] png = server.data.file("album_1501.png");
		// The picked URI names no real file, so reads of it are given the bytes of an album
		// picture the server already holds.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(picked.getData(), () -> new ByteArrayInputStream(png));
		// The send screen is handed the picker's result as if the picker had returned it.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, picked);
		send.findViewById(R.id.send_photos_send).performClick();
		waitFor(send::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// Only lengths are compared, since the upload is stored under the next album number with a
		// jpg name.
		assertEquals(png.length, server.data.file("album_1503.jpg").length);
		RecyclerView again = open(MyShop_Photos.class, new Intent()).findViewById(R.id.recycler_view);
		// Five rows: the header, the add row and now three photos.
		waitFor(() -> again.getAdapter().getItemCount() == 5);
	}
}

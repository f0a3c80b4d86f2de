/*
 * Collects shop photos one pick at a time and uploads them all in a single multipart request to
 * the shop album endpoint. Each pick adds a Uri to pics and a 96dp thumbnail. SendTask builds a
 * form with the shop id and one imgFile part per photo, posts it, and reads the first object of
 * the JSON array reply. The task returns null on success or the text to toast, and a successful
 * upload closes the screen.
 */
package com.quamenix.webapp.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;

/**
 * 上传照片到我的店铺相册: 用 PhotoSelectedActivity 逐张选择, 一次上传到 mobile/shop/uploadshopalbum.do
 * (参数 id 为店铺编号, 每张一个 imgFile). 应答与相册列表一样是数组, 首个对象的 result 为 "false" 时 msg 为原因.
 */
public class SendMyShopPhotosActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_PHOTO = 1;

	private LinearLayout picsLayout;
	private Button btnAdd, btnSend;

	private ArrayList<Uri> pics = new ArrayList<Uri>();
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_my_shop_photos);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		picsLayout = (LinearLayout) findViewById(R.id.send_photos_list);
		btnAdd = (Button) findViewById(R.id.send_photos_add);
		btnSend = (Button) findViewById(R.id.send_photos_send);
	}

	@Override
	protected void initView() {
		btnAdd.setOnClickListener(this);
		btnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_photos_add:
			startActivityForResult(new Intent(this, PhotoSelectedActivity.class), REQUEST_PHOTO);
			break;
		case R.id.send_photos_send:
			// Sending with no photos is refused locally; this screen sets no upper limit on the
			// count.
			if (pics.isEmpty()) {
				CommonTools.showShortToast(this, "请先选择照片");
			} else {
				new SendTask().execute();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			pics.add(data.getData());
			addThumbnail(picsLayout, data.getData(), 96);
		}
	}

	/** 返回 null 为成功, 否则为失败提示 */
	private class SendTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			// Stays disabled until onPostExecute, so a second tap cannot send the same photos
			// twice.
			btnSend.setEnabled(false);
			loadingDialog = CommonTools.createLoadingDialog(SendMyShopPhotosActivity.this);
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			User user = BaseApplication.getInstance().getUser_2();
			try {
				MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM)
						.addFormDataPart("id", String.valueOf(user.getShopId()));
				// Every part is named imgFile, and file names differ by index, e.g. photo0.jpg and
				// photo1.jpg for two photos. Each image is read fully into memory before the
				// request is sent.
				for (int i = 0; i < pics.size(); i++) {
					builder.addFormDataPart("imgFile", "photo" + i + ".jpg",
							RequestBody.create(MediaType.parse("image/jpeg"), readPicture(pics.get(i))));
				}
				Request request = new Request.Builder().url(Constants.URL + "/mobile/shop/uploadshopalbum.do")
						.post(builder.build()).build();
				Response response = new OkHttpClient().newCall(request).execute();
				// A non-2xx status closes the body to free the connection, then reports a network
				// failure.
				if (!response.isSuccessful()) {
					response.body().close();
					return "上传失败,网络不好";
				}
				// Only an explicit "false" in the first object is a refusal; a missing or other
				// result counts as success. An empty array makes getJSONObject(0) throw, and that
				// is reported as a network failure.
				JSONObject json = new JSONArray(response.body().string()).getJSONObject(0);
				if ("false".equals(json.optString("result"))) {
					return json.optString("msg", "上传失败");
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return "上传失败,网络不好";
			}
		}

		@Override
		protected void onPostExecute(String error) {
			// The dialog and button are restored on both outcomes; only success finishes the
			// screen.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			btnSend.setEnabled(true);
			if (error == null) {
				CommonTools.showShortToast(SendMyShopPhotosActivity.this, "上传成功");
				finish();
			} else {
				CommonTools.showShortToast(SendMyShopPhotosActivity.this, error);
			}
		}
	}
}

/*
 * Lets a logged-in user write a post with a title, text and up to nine pictures, then publish it.
 * Each picture picked through PhotoSelectedActivity is kept as a Uri in pics and shown as a
 * thumbnail. On publish, PublishTask uploads the pictures one at a time to Constants.UPLOAD_PIC,
 * joins the returned addresses with commas, and sends them with the title and text to
 * Constants.UPLOAD_URL_TEXT. The task returns null on success or a message to show, and
 * onPostExecute either closes the screen or toasts that message. getScreenTitle is the hook
 * NewsPublishActivity overrides to reuse this screen.
 */
package com.quamenix.webapp.ui;

import java.util.ArrayList;

import org.json.JSONObject;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.quamenix.webapp.utils.BaseApi;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.utils.okhttp.WemediaParameters;

/**
 * 发帖(自媒体): 先把选中的图片逐张传到 Constants.UPLOAD_PIC, 再把标题、正文和图片地址提交到
 * Constants.UPLOAD_URL_TEXT.
 */
public class NewPostActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_PHOTO = 1;
	/**
	 * Checked only when the add button is tapped, before the picker opens. At eight pictures one
	 * more pick is allowed; at nine the picker no longer opens.
	 */
	private static final int MAX_PICS = 9;

	private TextView tvTitle;
	private EditText etTitle, etContent;
	private LinearLayout picsLayout;
	private Button btnAddPic, btnPublish;

	private ArrayList<Uri> pics = new ArrayList<Uri>();
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_post);
		// A guest is sent to login and the screen finishes before any views are looked up, so
		// nothing else in onCreate runs for them.
		if (BaseApplication.getInstance().getUser_2() == null) {
			CommonTools.showShortToast(this, "请登录");
			openActivity(LoginActivity.class);
			finish();
			return;
		}
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.new_post_title);
		etTitle = (EditText) findViewById(R.id.new_post_et_title);
		etContent = (EditText) findViewById(R.id.new_post_et_content);
		picsLayout = (LinearLayout) findViewById(R.id.new_post_pics);
		btnAddPic = (Button) findViewById(R.id.new_post_add_pic);
		btnPublish = (Button) findViewById(R.id.new_post_publish);
	}

	@Override
	protected void initView() {
		tvTitle.setText(getScreenTitle());
		btnAddPic.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
	}

	/** 标题栏文字 */
	protected String getScreenTitle() {
		return "发帖";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_post_add_pic:
			if (pics.size() >= MAX_PICS) {
				CommonTools.showShortToast(this, "最多" + MAX_PICS + "张图片");
			} else {
				startActivityForResult(new Intent(this, PhotoSelectedActivity.class), REQUEST_PHOTO);
			}
			break;
		case R.id.new_post_publish:
			String title = etTitle.getText().toString().trim();
			String content = etContent.getText().toString().trim();
			// A title is required. Text and pictures are each optional, but not both missing, so a
			// post with only pictures is accepted.
			if (TextUtils.isEmpty(title)) {
				CommonTools.showShortToast(this, "请输入标题");
			} else if (TextUtils.isEmpty(content) && pics.isEmpty()) {
				CommonTools.showShortToast(this, "请输入内容或添加图片");
			} else {
				// The trimmed title and content are passed as params[0] and params[1], the order
				// doInBackground reads them in.
				new PublishTask().execute(title, content);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick that carries a Uri is kept; a cancelled picker leaves pics
		// unchanged.
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			pics.add(data.getData());
			addThumbnail(picsLayout, data.getData(), 72);
		}
	}

	/** 上传一张图片, 返回其地址 */
	private String uploadPic(OkHttpClient client, User user, Uri uri) throws Exception {
		// Each picture goes as its own multipart form with the member id. The whole file is read
		// into memory and sent under the fixed name pic.jpg.
		RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
				.addFormDataPart("memberid", String.valueOf(user.getId()))
				.addFormDataPart("imgFile", "pic.jpg", RequestBody.create(MediaType.parse("image/jpeg"), readPicture(uri)))
				.build();
		Response response = client.newCall(new Request.Builder().url(Constants.UPLOAD_PIC).post(body).build()).execute();
		// A non-2xx status closes the body to release the connection, then throws a plain
		// Exception, which PublishTask reports as a network failure.
		if (!response.isSuccessful()) {
			response.body().close();
			throw new Exception("HTTP " + response.code());
		}
		JSONObject json = new JSONObject(response.body().string());
		// Only the string "true" in result counts as accepted; anything else raises
		// RefusedException with the server's msg. A reply without a url key makes getString throw
		// a JSONException instead, which is reported as a network failure.
		if (!"true".equals(json.optString("result"))) {
			throw new RefusedException(json.optString("msg", "图片上传失败"));
		}
		return json.getString("url");
	}

	/** 服务器拒绝, 带着它的提示 */
	private static class RefusedException extends Exception {
		/**
		 * A separate type so that doInBackground can tell a server refusal, whose message is
		 * shown, from a transport or parse error.
		 */
		RefusedException(String msg) {
			super(msg);
		}
	}

	/**
	 * Calls BaseApi's request helper to POST the post fields to Constants.UPLOAD_URL_TEXT.
	 */
	private static class WemediaApi extends BaseApi {
		static JSONObject create(WemediaParameters params) throws Exception {
			return request(Constants.UPLOAD_URL_TEXT, params, "POST");
		}
	}

	/** 返回 null 为成功, 否则为失败提示 */
	private class PublishTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// Stays disabled until onPostExecute, so a second tap cannot start a parallel publish.
			btnPublish.setEnabled(false);
			loadingDialog = CommonTools.createLoadingDialog(NewPostActivity.this);
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			User user = BaseApplication.getInstance().getUser_2();
			try {
				OkHttpClient client = new OkHttpClient();
				StringBuilder urls = new StringBuilder();
				// Pictures upload one after another in list order, and the first failure aborts
				// the loop, so the text is never posted. If two pictures return a and b, urls
				// becomes "a,b"; with no pictures it stays empty.
				for (Uri uri : pics) {
					if (urls.length() > 0) {
						urls.append(',');
					}
					urls.append(uploadPic(client, user, uri));
				}
				WemediaParameters wp = new WemediaParameters();
				wp.put("memberid", String.valueOf(user.getId()));
				wp.put("title", params[0]);
				wp.put("content", params[1]);
				wp.put("pics", urls.toString());
				wp.put("mac", PhoneInfo.getMacAddressLower());
				JSONObject json = WemediaApi.create(wp);
				// Same rule as for pictures: only result "true" is success; otherwise the server
				// msg is shown, or a generic failure text when it has none.
				return "true".equals(json.optString("result")) ? null : json.optString("msg", "发布失败");
			} catch (RefusedException e) {
				// Caught before the general Exception, so the server's own message is shown
				// instead of the network text.
				return e.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				return "发布失败,网络不好";
			}
		}

		@Override
		protected void onPostExecute(String error) {
			// The dialog is dismissed and the button re-enabled on both outcomes; only success
			// finishes the screen.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			btnPublish.setEnabled(true);
			if (error == null) {
				CommonTools.showShortToast(NewPostActivity.this, "发布成功");
				finish();
			} else {
				CommonTools.showShortToast(NewPostActivity.this, error);
			}
		}
	}
}

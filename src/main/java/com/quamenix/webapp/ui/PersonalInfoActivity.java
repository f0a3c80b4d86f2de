/*
 * Edits the logged-in member's profile. initView fills the fields from the User returned by
 * getUser_2, and save writes them back into that same object. save then calls UserService.saveData
 * on a worker thread, and handler reports the outcome on the main thread. Empty fields travel as
 * the NOT_SET placeholder and show blank again through shown and stored. A newly picked avatar is
 * first copied to a private file and sent as the user's logo path; on success its Uri is returned
 * as the result.
 */
package com.quamenix.webapp.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONObject;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.ImageLoadUtil;

/**
 * 个人资料: 查看并修改会员资料, 经 UserService.saveData 保存. 换了头像时, 保存后把头像的 Uri 作为结果的 data 返回.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

	/** 未设置的资料项在会员信息里记作此值 */
	private static final String NOT_SET = "点击设置";
	private static final int REQUEST_PICK_LOGO = 1;
	private static final int MSG_SAVE_OK = 0;
	private static final int MSG_SAVE_FAIL = 1;

	private ImageView ivLogo;
	private TextView tvUserName;
	private EditText etNickname, etRealName, etTell, etEmail, etAddress, etIccard;
	private RadioButton rbMale, rbFemale;
	private Button btnSave;

	private User user;
	/**
	 * Set only after a picked image has been fully written; null means the avatar is unchanged.
	 */
	private File logoFile;
	private UserService userService = new UserServiceImpl();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Re-enabled first, so the button works again after either outcome, including a
			// failure with no message in obj.
			btnSave.setEnabled(true);
			switch (msg.what) {
			case MSG_SAVE_OK:
				CommonTools.showShortToast(PersonalInfoActivity.this, "保存成功");
				Intent data = new Intent();
				// The caller gets the avatar file Uri only when a new one was picked; otherwise
				// the result intent carries no Uri.
				if (logoFile != null) {
					data.setData(Uri.fromFile(logoFile));
				}
				setResult(RESULT_OK, data);
				finish();
				break;
			case MSG_SAVE_FAIL:
				CommonTools.showShortToast(PersonalInfoActivity.this,
						msg.obj != null ? (String) msg.obj : "保存失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		user = BaseApplication.getInstance().getUser_2();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		ivLogo = (ImageView) findViewById(R.id.info_logo);
		tvUserName = (TextView) findViewById(R.id.info_username);
		etNickname = (EditText) findViewById(R.id.info_nickname);
		etRealName = (EditText) findViewById(R.id.info_realname);
		rbMale = (RadioButton) findViewById(R.id.info_sex_male);
		rbFemale = (RadioButton) findViewById(R.id.info_sex_female);
		etTell = (EditText) findViewById(R.id.info_tell);
		etEmail = (EditText) findViewById(R.id.info_email);
		etAddress = (EditText) findViewById(R.id.info_address);
		etIccard = (EditText) findViewById(R.id.info_iccard);
		btnSave = (Button) findViewById(R.id.info_save);
	}

	@Override
	protected void initView() {
		// initView reads user without a null check, so this screen requires a logged-in member.
		if (!TextUtils.isEmpty(user.getLogo())) {
			ImageLoadUtil.getInstance().loadLogo(ivLogo, user.getLogo());
		}
		tvUserName.setText(user.getUserName());
		etNickname.setText(shown(user.getNickname()));
		etRealName.setText(shown(user.getRealName()));
		// A sex value other than the two known ones leaves both buttons unchecked.
		rbMale.setChecked("男".equals(user.getSex()));
		rbFemale.setChecked("女".equals(user.getSex()));
		etTell.setText(shown(user.getTelephone()));
		etEmail.setText(shown(user.getEmail()));
		etAddress.setText(shown(user.getAddress()));
		etIccard.setText(shown(user.getIccard()));
		ivLogo.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	/**
	 * Maps a stored value to what the field shows: null and the placeholder both become empty, and
	 * anything else is shown as is.
	 */
	private static String shown(String value) {
		return value == null || NOT_SET.equals(value) ? "" : value;
	}

	/**
	 * The inverse of shown: text that trims to nothing becomes the placeholder, so a cleared field
	 * is saved as unset rather than as an empty string.
	 */
	private static String stored(EditText et) {
		String value = et.getText().toString().trim();
		return value.length() == 0 ? NOT_SET : value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_logo:
			startActivityForResult(new Intent(this, PhotoSelectedActivity.class), REQUEST_PICK_LOGO);
			break;
		case R.id.info_save:
			save();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_LOGO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// 选中的图片复制为本地文件, 保存时随资料上传
			File file = new File(getFilesDir(), "logo_" + user.getId() + ".jpg");
			// The file is named only by member id, for example logo_42.jpg, so each new pick
			// overwrites the previous copy.
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(readPicture(data.getData()));
				} finally {
					out.close();
				}
				// Reached only after a complete write. A failure leaves logoFile and the preview
				// as they were.
				logoFile = file;
				ivLogo.setImageURI(Uri.fromFile(file));
			} catch (Exception e) {
				e.printStackTrace();
				CommonTools.showShortToast(this, "无法读取所选图片");
			}
		}
	}

	private void save() {
		// The setters change the user object at once, before the server answers, so after a failed
		// save the object still holds the edited values.
		user.setNickname(stored(etNickname));
		user.setRealName(stored(etRealName));
		// With neither radio button checked, the placeholder is stored, matching how empty text
		// fields are saved.
		user.setSex(rbMale.isChecked() ? "男" : rbFemale.isChecked() ? "女" : NOT_SET);
		user.setTelephone(stored(etTell));
		user.setEmail(stored(etEmail));
		user.setAddress(stored(etAddress));
		user.setIccard(stored(etIccard));
		// The logo is sent as a local absolute path only when it was changed; otherwise the
		// existing logo value is kept.
		if (logoFile != null) {
			user.setLogo(logoFile.getAbsolutePath());
		}
		btnSave.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject result = userService.saveData(user);
					// getString throws when result is missing; that lands in the catch and reports
					// failure with no server message. A reply with no msg also falls back to the
					// generic text.
					if (result != null && "true".equals(result.getString("result"))) {
						handler.sendEmptyMessage(MSG_SAVE_OK);
					} else {
						handler.obtainMessage(MSG_SAVE_FAIL, result == null ? null : result.optString("msg", null))
								.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_SAVE_FAIL);
				}
			}
		}.start();
	}
}

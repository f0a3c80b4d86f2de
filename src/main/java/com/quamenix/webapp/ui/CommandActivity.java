/*
 * Lets the user rate and comment on a shop using a star picker, a text box and a commit button.
 * The shop name and id come from the intent. A click starts a worker thread that reads the rating
 * and text, shows a toast and stops on empty text, or else calls UserService.makeCommand and posts
 * the reply to the Handler. On "ok" the Handler returns RESULT_OK to the caller and closes;
 * StatService is told when the screen resumes and pauses.
 */
package com.quamenix.webapp.ui;

import ademar.phasedseekbar.PhasedSeekBar;
import ademar.phasedseekbar.SimplePhasedAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;

/**  店铺评论界面 */
public class CommandActivity extends BaseActivity {

	private TextView tvTitle;
	private EditText etCommand;
	private Button btnCommit;
	private PhasedSeekBar psbStar;

	private BaseApplication app;
	private Handler handler;

	/**
	 * Carries the makeCommand reply in msg.obj.
	 */
	private final int MSG_COMMAND = 0;
	/**
	 * Sent when any exception is thrown while reading input or calling the service.
	 */
	private final int MSG_COMMAND_FAIL = 1;

	private int shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_command);
		findViewById();
		initView();

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_COMMAND:
					String res = (String) msg.obj;
					// A null or non-"ok" reply is reported with the same failure toast as an
					// exception.
					if (res != null && res.equals("ok")) {
						CommonTools.showShortToast(CommandActivity.this, "评论成功");
						setResult(RESULT_OK);
						finish();
					} else {
						CommonTools.showShortToast(CommandActivity.this, "评论失败");
					}
					break;
				case MSG_COMMAND_FAIL:
					CommonTools.showShortToast(CommandActivity.this, "评论失败");
					break;
				default:
					break;
				}

			}
		};

	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.index_top_title);
		etCommand = (EditText) findViewById(R.id.et_command);
		btnCommit = (Button) findViewById(R.id.btn_command_commit);
		psbStar = (PhasedSeekBar) findViewById(R.id.psb_star);
	}

	@Override
	protected void initView() {
		String name = getIntent().getStringExtra("shopname");
		// shopId defaults to 0 when the extra is missing; a missing name shows as "null" in the
		// title.
		shopId = getIntent().getIntExtra("shopid", 0);
		tvTitle.setText("对“" + name + "”评价");
		app = BaseApplication.getInstance();

		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread() {
					@Override
					public void run() {
						try {
							int rating = psbStar.getCurrentItem();
							final String content = etCommand.getText()
									.toString();
							// Whitespace-only text counts as empty; the toast goes through
							// handler.post because this code runs on the worker thread.
							if (EmptyUtils.isEmptyString(content.trim())) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										CommonTools.showShortToast(
												CommandActivity.this, "说点什么吧!");
									}
								});
							} else {
								UserService service = new UserServiceImpl();

								// getCurrentItem is 0-based over the five star drawables, so
								// adding 1 sends a rating of 1 to 5; the default position 4 sends
								// 5.
								String result = service.makeCommand(
										rating + 1,
										content,
										shopId,
										app.getUser_2()
												.getId());
								Message msg = handler.obtainMessage();
								msg.obj = result;
								msg.what = MSG_COMMAND;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(MSG_COMMAND_FAIL);
							e.printStackTrace();
						}
					}
				}.start();
			}
		});

		psbStar.setAdapter(new SimplePhasedAdapter(getResources(), new int[] {
				R.drawable.btn_star1_selector, R.drawable.btn_star2_selector,
				R.drawable.btn_star3_selector, R.drawable.btn_star4_selector,
				R.drawable.btn_star5_selector }));
		// Starts the picker on the fifth star.
		psbStar.setPosition(4);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page's resume, and in onPause its pause, to the Baidu StatService analytics
		// library.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}

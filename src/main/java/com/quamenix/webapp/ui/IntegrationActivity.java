/*
 * Loads the user's points once on start and buckets them by category, so that a tap can open the
 * detail list. initView starts GetIntegralTask with the stored user's id, and the task fetches off
 * the UI thread behind a loading dialog. handlerData then splits the result into four lists kept
 * in fields. onClick reads those fields and passes the chosen list and its category code to
 * IntegralListActivity.
 */
package com.quamenix.webapp.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.Integral;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;

import java.util.ArrayList;

/**
 * 积分
 * 
 */
public class IntegrationActivity extends BaseActivity {
	private TextView tvTitle;
	private BaseApplication application;

	/**
	 * Per-category buckets that stay null until the task returns a non-null result, so a tap
	 * before then passes a null list.
	 */
	private ArrayList<Integral> postData;
	private ArrayList<Integral> farmData;
	private ArrayList<Integral> webData;
	private ArrayList<Integral> otherData;

	private ArrayList<Integral> integrals;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integration);
		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) this.findViewById(R.id.index_top_title);
	}

	@Override
	protected void initView() {
		tvTitle.setText("积分类型");
		application = BaseApplication.getInstance();

		// The id from the stored user becomes the task's single Integer parameter, read as
		// params[0].
		new GetIntegralTask().execute(application.getUser_2().getId());
	}

	// 列表点击
	public void onClick(View v) {
		Intent intent = new Intent(IntegrationActivity.this,
				IntegralListActivity.class);
		Bundle b = new Bundle();
		// The type code put here selects the title in IntegralListActivity and equals the category
		// id used to fill the list sent with it.
		switch (v.getId()) {
		case R.id.post:
			b.putSerializable("integ", postData);
			b.putInt("type", 1);
			break;
		case R.id.farm:
			b.putSerializable("integ", farmData);
			b.putInt("type", 2);
			break;
		case R.id.web:
			b.putSerializable("integ", webData);
			b.putInt("type", 3);
			break;
		case R.id.other:
			b.putSerializable("integ", otherData);
			b.putInt("type", 4);
			break;
		default:
			break;
		}
		intent.putExtras(b);
		startActivity(intent);
	}

	// 获取积分数据
	class GetIntegralTask extends
			AsyncTask<Integer, Void, ArrayList<Integral>> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = CommonTools.createLoadingDialog(IntegrationActivity.this);
			dialog.show();

		}

		@Override
		protected ArrayList<Integral> doInBackground(Integer... params) {
			// Any failure is printed and turned into null, so onPostExecute still runs and
			// dismisses the dialog, and the buckets keep their old values.
			try {
				UserService service = new UserServiceImpl();
				return service.getIntegral(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Integral> result) {
			// Runs on the UI thread, so the fields read by onClick are written there.
			integrals = result;
			handlerData(integrals);
			dialog.dismiss();
		}
	}

	// 数据转换
	public void handlerData(ArrayList<Integral> result) {
		if (result != null) {
			postData = new ArrayList<Integral>();
			farmData = new ArrayList<Integral>();
			webData = new ArrayList<Integral>();
			otherData = new ArrayList<Integral>();

			// Ids "1" to "4" go to post, farm, web and other. A null id also goes to other, and
			// any other id is dropped.
			for (Integral i : result) {
				if ("1".equals(i.getPointClassid())) {
					postData.add(i);
				} else if ("2".equals(i.getPointClassid())) {
					farmData.add(i);
				} else if ("3".equals(i.getPointClassid())) {
					webData.add(i);
				} else if ("4".equals(i.getPointClassid())) {
					otherData.add(i);
				} else if (i.getPointClassid() == null) {
					// 无类型的积分归入其他积分
					otherData.add(i);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}

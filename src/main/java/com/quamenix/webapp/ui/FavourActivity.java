/*
 * Displays a single offer passed in the launching intent. It shows the offer's title, content,
 * start, stop and creation times and remark, and loads a logo image from a path given in the same
 * intent.
 */
package com.quamenix.webapp.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Favour;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.ImageLoadUtil;

/**
 * 优惠信息界面
 * 
 */
public class FavourActivity extends BaseActivity {
	// 顶部标题
	private TextView tvTitle;
	private ImageView ivLogo;
	private TextView tvContent;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView tvCreateTime;
	private TextView tvRemark;
	private ImageLoadUtil loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favour);
		// The views must be bound first, because initView writes into those fields.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.index_top_title);
		ivLogo = (ImageView) findViewById(R.id.iv_logo);
		tvContent = (TextView) findViewById(R.id.tv_hui_content);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tvRemark = (TextView) findViewById(R.id.tv_hui_remark);
		loader = ImageLoadUtil.getInstance();
	}

	@Override
	protected void initView() {
		// The launching intent must carry a serializable Favour under "favour"; "logo" holds the
		// image path passed to the loader.
		String logoPath = getIntent().getStringExtra("logo");
		Favour f = (Favour) getIntent().getSerializableExtra("favour");
		loader.loadImage(ivLogo, logoPath);
		tvTitle.setText(f.getTitle());
		tvContent.setText(f.getContent());
		tvStartTime.setText(f.getStarttime());
		tvEndTime.setText(f.getStoptime());
		tvCreateTime.setText(f.getCreatetime());
		tvRemark.setText(f.getRemark());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause so the statistics service can time the visit.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

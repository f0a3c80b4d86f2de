/*
 * Reads the record from the intent and adds one text row per field, in a fixed order, into the
 * content layout. A missing record gives a single unlabeled row instead.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.LotteryLogVo;
import com.quamenix.webapp.utils.EmptyUtils;

/**
 * 一条抽奖记录的详情, 记录取自 "vo"
 */
public class LotteryLogDetail extends Activity {

	private LinearLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_log_detail);
		content = (LinearLayout) findViewById(R.id.lottery_log_detail_content);
		findViewById(R.id.lottery_log_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LotteryLogVo vo = (LotteryLogVo) getIntent().getSerializableExtra("vo");
		if (vo == null) {
			// An empty label makes addRow show the value alone.
			addRow("", "没有记录");
			return;
		}
		addRow("活动", vo.getActivitytitle());
		addRow("抽奖结果", vo.getResult());
		addRow("礼品名称", vo.getGiftname());
		addRow("礼品分类", vo.getClassname());
		addRow("礼品价值", vo.getGiftprice());
		addRow("礼品份数", vo.getGiftcount());
		addRow("礼品描述", vo.getGiftinfo());
		addRow("兑现状态", vo.getFulfil());
		addRow("兑现时间", vo.getFulfiltime());
	}

	/** 加一行“名称：内容”; 没有内容的项不显示 */
	private void addRow(String label, String value) {
		if (EmptyUtils.isEmptyString(value)) {
			return;
		}
		TextView row = new TextView(this);
		// Example: label 活动 with value X shows "活动：X", using the full-width colon.
		row.setText(label.length() > 0 ? label + "：" + value : value);
		row.setTextColor(getResources().getColor(R.color.black));
		row.setTextSize(15);
		row.setPadding(0, 12, 0, 12);
		content.addView(row);
	}
}

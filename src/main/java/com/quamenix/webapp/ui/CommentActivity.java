/*
 * initView adds a "load more" footer button, sets the adapter over comments and loads the first
 * page. loadComments disables the button and fetches the current page on a new thread through
 * UserService.getComment. The result or failure goes to handler, which runs on the main thread,
 * appends non-empty pages, advances page, updates the empty label and enables the button again.
 */
package com.quamenix.webapp.ui;

import java.util.ArrayList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.bll.UserService;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.entity.ShopComment;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;

/**
 * 商家的全部网友评论, 商家取自 "shop", 按页读取
 */
public class CommentActivity extends BaseActivity {

	private static final int MSG_COMMENTS = 0;
	private static final int MSG_FAIL = 1;

	private TextView tvTitle, tvEmpty;
	private ListView listView;
	private Button btnMore;

	private Shop shop;
	private int page = 1;
	private ArrayList<ShopComment> comments = new ArrayList<ShopComment>();
	private CommentAdapter adapter;
	private UserService userService = new UserServiceImpl();

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch the adapter and views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COMMENTS:
				ArrayList<ShopComment> result = (ArrayList<ShopComment>) msg.obj;
				// page only advances on a non-empty result. Example: page 1 with 10 comments moves
				// page to 2; if page 2 comes back empty the toast shows, page stays 2 and the next
				// tap asks for page 2 again.
				if (!EmptyUtils.isEmptyList(result)) {
					comments.addAll(result);
					page++;
					adapter.notifyDataSetChanged();
				} else if (page > 1) {
					CommonTools.showShortToast(CommentActivity.this, "没有更多评论了");
				}
				break;
			case MSG_FAIL:
				CommonTools.showShortToast(CommentActivity.this, "获取评论失败");
				break;
			}
			// Runs after both messages, so the button is enabled again even after a failure.
			tvEmpty.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
			btnMore.setEnabled(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		shop = (Shop) getIntent().getSerializableExtra("shop");
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.comment_title);
		tvEmpty = (TextView) findViewById(R.id.comment_empty);
		listView = (ListView) findViewById(R.id.comment_list);
	}

	@Override
	protected void initView() {
		// Without a shop, btnMore is never created and nothing is loaded.
		if (shop == null) {
			tvEmpty.setVisibility(View.VISIBLE);
			return;
		}
		tvTitle.setText(shop.getName() + " 的评论");
		btnMore = new Button(this);
		btnMore.setText("加载更多");
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadComments();
			}
		});
		// The footer is added before setAdapter, which older platform versions require.
		listView.addFooterView(btnMore);
		adapter = new CommentAdapter();
		listView.setAdapter(adapter);
		loadComments();
	}

	private void loadComments() {
		// Stays disabled until handler answers, so a second request for the same page cannot start
		// in the meantime.
		btnMore.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				try {
					handler.obtainMessage(MSG_COMMENTS, userService.getComment(shop.getId(), page)).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// On failure page is unchanged, so the next tap retries the same page.
					handler.sendEmptyMessage(MSG_FAIL);
				}
			}
		}.start();
	}

	private class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. Every field, including the remark's visibility, is set on each
			// call so no stale text is left.
			if (convertView == null) {
				convertView = LayoutInflater.from(CommentActivity.this).inflate(R.layout.comment_item, parent, false);
			}
			ShopComment comment = comments.get(position);
			((RatingBar) convertView.findViewById(R.id.comment_item_score)).setRating(comment.getScore());
			((TextView) convertView.findViewById(R.id.comment_item_name)).setText(comment.getName());
			((TextView) convertView.findViewById(R.id.comment_item_date)).setText(comment.getCreatetime());
			((TextView) convertView.findViewById(R.id.comment_item_content)).setText(comment.getContent());
			TextView remark = (TextView) convertView.findViewById(R.id.comment_item_remark);
			remark.setText("商家回复: " + comment.getRemark());
			remark.setVisibility(EmptyUtils.isEmptyString(comment.getRemark()) ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}

/*
 * Shows one news item, passed in the intent as a NewsEntity under "InfoListKey". The article and
 * its comments are two child layouts of one ArticleDetailsViewGroup. The share button hands the
 * share fields held by the article layout to OnekeyShare. The bottom box posts a comment on a
 * background thread, and the Result comes back through handler on the main thread. After a
 * successful comment, or a reply sent through UIHelper, reloadComments swaps in a new comment
 * layout so the new entry appears.
 */
package com.quamenix.webapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.NewsEntity;
import com.quamenix.webapp.entity.Result;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.ui.base.UIHelper;
import com.quamenix.webapp.utils.ArticleDetailsViewGroup;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.utils.okhttp.OkHttpCommon;
import com.quamenix.webapp.widgets.ArticleCommentLayout;
import com.quamenix.webapp.widgets.ArticleDetailsLayout;

/**
 * 资讯详情: 上为正文(ArticleDetailsLayout), 上拉为评论(ArticleCommentLayout), 资讯取自 "InfoListKey".
 * 底部可发表评论, 标题栏可分享.
 */
public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener {

	private static final int MSG_COMMENT = 1;

	private ArticleDetailsViewGroup mViewGroup;
	private ArticleDetailsLayout mArticleLayout;
	private ArticleCommentLayout mCommentLayout;
	private TextView tvShare;
	private EditText etComment;
	private Button btnSend;

	private NewsEntity mSelectItem;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. A null Result in obj means the request threw.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_COMMENT) {
				Result result = (Result) msg.obj;
				// Only result "true" counts as posted; that clears the box and reloads the
				// comments. A failure shows the server msg when present. The send button is
				// re-enabled either way.
				if (result != null && "true".equals(result.getResult())) {
					etComment.setText("");
					CommonTools.showShortToast(NewsDetailsActivity.this, "评论成功");
					reloadComments();
				} else {
					CommonTools.showShortToast(NewsDetailsActivity.this,
							result != null && result.getMsg() != null ? result.getMsg() : "评论失败");
				}
				btnSend.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		mSelectItem = (NewsEntity) getIntent().getSerializableExtra("InfoListKey");
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mViewGroup = (ArticleDetailsViewGroup) findViewById(R.id.article_details_group);
		tvShare = (TextView) findViewById(R.id.news_details_share);
		etComment = (EditText) findViewById(R.id.news_details_comment_edit);
		btnSend = (Button) findViewById(R.id.news_details_comment_send);
	}

	@Override
	protected void initView() {
		// The article layout is added before the comment layout, and that addView order sets their
		// order in the group.
		mArticleLayout = new ArticleDetailsLayout(this, mViewGroup);
		mCommentLayout = new ArticleCommentLayout(this, mViewGroup);
		mViewGroup.addView(mArticleLayout);
		mViewGroup.addView(mCommentLayout);
		tvShare.setOnClickListener(this);
		btnSend.setOnClickListener(this);
	}

	/** 重新读取评论, 刚发表或回复的评论随之显示 */
	public void reloadComments() {
		// A new ArticleCommentLayout replaces the old one at the end of the group, the same place
		// initView put it.
		mViewGroup.removeView(mCommentLayout);
		mCommentLayout = new ArticleCommentLayout(this, mViewGroup);
		mViewGroup.addView(mCommentLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_details_share:
			showShare();
			break;
		case R.id.news_details_comment_send:
			sendComment();
			break;
		}
	}

	private void showShare() {
		// Sharing needs a non-empty shareurl on the article layout; until then only a toast is
		// shown.
		if (!TextUtils.isEmpty(mArticleLayout.shareurl)) {
			OnekeyShare oks = new OnekeyShare();
			oks.setTitle(mArticleLayout.shareTitle);
			oks.setTitleUrl(mArticleLayout.shareurl);
			oks.setText(mArticleLayout.shareTitle);
			oks.setUrl(mArticleLayout.shareurl);
			oks.setImageUrl(mArticleLayout.shareIconUrl);
			oks.show(this);
		} else {
			UIHelper.showToast(this, "没有获取到分享的内容");
		}
	}

	/** 发表评论; 未登录先去登录 */
	private void sendComment() {
		final User user = BaseApplication.getInstance().getUser_2();
		// A guest is sent to login while this screen stays open underneath, so the typed comment
		// is still in the box on return.
		if (user == null) {
			CommonTools.showShortToast(this, "请先登录");
			openActivity(LoginActivity.class);
			return;
		}
		final String content = etComment.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			CommonTools.showShortToast(this, "请输入评论内容");
			return;
		}
		// Disabled before the thread starts and re-enabled only by handler, so no duplicate
		// comment can be sent while one is in flight.
		btnSend.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				// Stays null when pubComment throws, and handler reports that as a failure.
				Result result = null;
				try {
					result = OkHttpCommon.pubComment(NewsDetailsActivity.this, PhoneInfo.getMacAddressLower(),
							mSelectItem.getId(), String.valueOf(user.getId()), content);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.obtainMessage(MSG_COMMENT, result).sendToTarget();
			}
		}.start();
	}
}

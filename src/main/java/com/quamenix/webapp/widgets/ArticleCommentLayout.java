/*
 * Shows the comment list of one news item inside an article detail screen: it reads the selected
 * item from the hosting Activity's intent, fetches its comments over HTTP and renders them under a
 * header view. The network callback packs the result into a Message, and a Handler created in
 * initCommentData merges it into lvCommentData according to the action in arg1. The list adapter
 * reads lvCommentData directly, so the list changes only after notifyDataSetChanged. Item taps
 * open a reply screen for the tapped comment, but only once the parent ArticleDetailsViewGroup has
 * finished scrolling.
 */
package com.quamenix.webapp.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.ListViewCommentAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.Comment;
import com.quamenix.webapp.entity.NewsEntity;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.base.UIHelper;
import com.quamenix.webapp.utils.ArticleDetailsViewGroup;
import com.quamenix.webapp.utils.CommentListView;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.IBaseCommentLayout;
import com.quamenix.webapp.utils.PhoneInfo;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleCommentLayout extends LinearLayout implements View.OnClickListener, IBaseCommentLayout,
		CommentListView.IsLoadingListener {

	protected CommentListView mPullToRefreshListView;

	private ArticleAdapter mArticleAdapter;

	/**
	 * Backing list for ArticleAdapter; nothing in this class adds to it.
	 */
	private List<String> mArticleComments = new ArrayList<String>();

	private TextView mArticleEmptytextview;

	private ProgressBar mArticleLoading;

	private Context mContext;

	private ListViewCommentAdapter lvCommentAdapter;
	/**
	 * This is the same list the adapter holds, so the handler, addDataByIndex and setDataByIndex
	 * all change what is shown.
	 */
	private List<Comment> lvCommentData = new ArrayList<Comment>();
	private View lvComment_footer;
	private int lvSumData;
	/**
	 * Set by the comment handler: 3 when fewer than 20 was reported, 1 for exactly 20 or an error,
	 * 4 when no comments remain.
	 */
	private int curLvDataState;
	private NewsEntity mSelectItem;
	private String mErrorMsg;
	/**
	 * Bound to the looper of the thread that constructs this layout; onLoad posts its refresh
	 * through it.
	 */
	private Handler handler = new Handler();
	private int curCatalog;
	private int curLvPosition;
	private int curId;
	private TextView msgView;
	private ArticleDetailsViewGroup articleDetailsViewGroup;
	
	private Handler mCommentHandler;

	/**
	 * The order matters: msgView must exist before a load can attach it as a footer, and
	 * afterViews must inflate the loading and empty views before afterBundle shows or hides them.
	 */
	public ArticleCommentLayout(Context context,ArticleDetailsViewGroup articleDetailsViewGroup) {
		super(context);
		mContext = context;
		this.articleDetailsViewGroup = articleDetailsViewGroup;
		initMsgview();
		afterViews();
		afterBundle();
	}
	
	private void afterBundle() {
		if(this.mContext!=null){
			// The context must be an Activity, or this cast throws.
			Activity act = (Activity) mContext;
			Intent intent = act.getIntent();
			mSelectItem = (NewsEntity) intent.getSerializableExtra("InfoListKey");
			// Without an item id there is nothing to request, so the list stays empty and no
			// loader is shown.
			if (mSelectItem == null || TextUtils.isEmpty(mSelectItem.getId())) {
				return;
			}
			initCommentData(); 
		}
	}
	
	public void afterViews() {
		LayoutInflater.from(mContext).inflate(R.layout.fragment_article_comment, this,true);
		mArticleLoading = (ProgressBar) findViewById(R.id.article_loading);
		mArticleEmptytextview = (TextView) findViewById(R.id.article_emptytextview);
		mArticleEmptytextview.setTypeface(FontCustom.setFont(mContext));
		// The empty text turns into a retry prompt on network error; tapping it reads the intent
		// again and starts a fresh load with a new handler.
		mArticleEmptytextview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				afterBundle();
			}
		});
		
		mPullToRefreshListView = (CommentListView) findViewById(R.id.articleListView);
		mPullToRefreshListView.setDivider(null);
		
		mPullToRefreshListView.setOverScrollMode(OVER_SCROLL_NEVER);
		
		// The adapter gets lvCommentData by reference, so later edits to that list show up after a
		// notify.
		lvCommentAdapter = new ListViewCommentAdapter(mContext, lvCommentData, R.layout.comment_listitem);
		
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View mTopView = LayoutInflater.from(mContext).inflate(R.layout.comment_top, null);
		mTopView.setLayoutParams(layoutParams);
		
		// The header is added before setAdapter, which ListView requires on older platform
		// versions; it takes position 0, so comment rows start at 1.
		mPullToRefreshListView.addHeaderView(mTopView);
		mPullToRefreshListView.setAdapter(lvCommentAdapter);
		mPullToRefreshListView.setOnLoadingListener(this);
		mPullToRefreshListView.setOverScrollMode(OVER_SCROLL_NEVER);
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps during the parent's scroll animation are ignored, so a fling does not open
				// a reply.
				if (!articleDetailsViewGroup.isScrollerFinished()) {
					return;
				}
				// 跳过头部视图和底部视图
				if (position == 0 || view == lvComment_footer)
					return;

				Comment com = null;
				// Plain TextView rows carry the Comment as their own tag; other rows carry it on
				// the user face image, and rows with no tag are skipped.
				if (view instanceof TextView) {
					com = (Comment) view.getTag();
				} else {
					ImageView img = (ImageView) view.findViewById(R.id.comment_listitem_userface);
					com = (Comment) img.getTag();
				}

				if (com == null)
					return;
				UIHelper.showCommentReply((Activity) mContext, mSelectItem.getId(), curCatalog, com.getId(), com.getAuthorId(), com.getAuthor(),
						com.getContent(), PhoneInfo.getMacAddressLower());
			}
		});
	}

	@Override
	public boolean isFirstViewTop() {
		return mPullToRefreshListView.isFirstViewTop();
	}

	@Override
	public void setIsScroll(boolean isScroll) {
		mPullToRefreshListView.setIsScroll(isScroll);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Binds each string to R.id.textView, reusing convertView when the list hands one back.
	 */
	class ArticleAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			return mArticleComments.size();
		}

		@Override
		public Object getItem(int position) {

			return mArticleComments.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_article, null);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.textView);
			textView.setText(mArticleComments.get(position));

			return convertView;
		}
	}

	@Override
	public void onLoad() {
		// Only re-notifies the adapter, posted so it runs on the handler's thread rather than
		// inside the listener callback.
		handler.post(new Runnable() {
			@Override
			public void run() {
				lvCommentAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void notifyDataSetChanged() {
		// The no-comments footer is dropped once there is data, so it does not sit below real
		// comments.
		if (mPullToRefreshListView != null&&!EmptyUtils.isEmptyList(lvCommentData)) {
			mPullToRefreshListView.removeFooterView(msgView);
		}
		if (lvCommentAdapter != null) {
			lvCommentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setSelection(int position) {

		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.setSelection(position);
			// Scrolling to the top also sets the list's first-view-top flag, which isFirstViewTop
			// then reports.
			if (position == 0) {
				mPullToRefreshListView.setFirstViewTop(true);
			}
		}
	}

	@Override
	public void addDataByIndex(int position, Comment object) {
		if (lvCommentData != null) {
			// Neither this nor setDataByIndex refreshes the view; call notifyDataSetChanged
			// afterwards. An index outside the list throws IndexOutOfBoundsException.
			lvCommentData.add(position, object);
		}
	}

	@Override
	public void setDataByIndex(int position, Comment object) {
		if (lvCommentData != null) {
			lvCommentData.set(position, object);
		}
	}

	/**
	 * Builds the centred no-comments footer once, so the handler can attach this same view and
	 * notifyDataSetChanged can remove it.
	 */
	private void initMsgview() {
		if(mContext!=null){
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			msgView = new TextView(mContext);
			msgView.setGravity(Gravity.CENTER);
			msgView.setTypeface(FontCustom.setFont(mContext));
			msgView.setText("暂无评论");
			msgView.setTextColor(mContext.getResources().getColor(R.color.comment_text_1));
			msgView.setTextSize(18);
			msgView.setPadding(0, 50, 0, 50);
			msgView.setLayoutParams(params);
			msgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
	}
	/**
	 * 加载评论列表
	 */
	private void initCommentData() {
		// The empty text is cleared so an earlier retry prompt is hidden while loading.
		mArticleLoading.setVisibility(View.VISIBLE);
		mArticleEmptytextview.setText("");
		mCommentHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// A negative what marks failure; onResponse leaves what at its default 0, so a
				// normal response takes this branch.
				if (msg.what >= 0) {
					List<Comment> list = (List<Comment>) msg.obj;

					// arg1 carries the action passed to loadLvCommentData: 1 or 2 replace the
					// list, 3 appends to it.
					switch (msg.arg1) {
					case 1:
					case 2:
						lvSumData = msg.what;
						lvCommentData.clear();// 先清除原有数据

						for (Comment comment : list) {
							// A comment whose msg equals the cannot-comment text makes the whole
							// response count as empty, and that text is shown as a footer instead.
							if (comment != null && comment.getMsg() != null && comment.getMsg().equals("该资讯无法评论")) {
								// With list now null, the else branch below also runs, so the
								// no-comments footer can be added after this one when isReview is
								// true.
								list = null;
								if (mPullToRefreshListView != null) {
									AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
									TextView msgView = new TextView(mContext);
									msgView.setGravity(Gravity.CENTER);
									msgView.setTypeface(FontCustom.setFont(mContext));
									msgView.setText(comment.getMsg());
									msgView.setTextSize(18);
									msgView.setPadding(0, 50, 0, 50);
									msgView.setLayoutParams(params);
									mPullToRefreshListView.addFooterView(msgView);
									mPullToRefreshListView.setDivider(null);
								}
								break;
							}
						}
						mArticleLoading.setVisibility(View.GONE);
						if (!EmptyUtils.isEmptyList(list)) {
							lvCommentData.addAll(list);
						} else {
							// The no-comments footer appears only when the item's isReview flag is
							// true, not on every empty response.
							if(mSelectItem!=null&&mSelectItem.getIsReview()!=null&&mSelectItem.getIsReview()){
								mPullToRefreshListView.addFooterView(msgView);
								mPullToRefreshListView.setDivider(null);
							}
						}
						break;
					case 3:
						lvSumData += msg.what;
						if (lvCommentData.size() > 0) {
							// 只追加尚未存在的评论
							for (Comment com1 : list) {
								boolean b = false;
								for (Comment com2 : lvCommentData) {
									if (com1.getId() == com2.getId() && com1.getAuthorId() == com2.getAuthorId()) {
										b = true;
										break;
									}
								}
								if (!b){
									lvCommentData.add(com1);
								}
							}
						} else {
							lvCommentData.addAll(list);
						}
						break;
					}

					if (msg.what < 20) {
						curLvDataState = 3;
						lvCommentAdapter.notifyDataSetChanged();
					} else if (msg.what == 20) {
						curLvDataState = 1;
						lvCommentAdapter.notifyDataSetChanged();
					}
				} else if (msg.what == -1) {
					curLvDataState = 1;
					CommonTools.showShortToast(mContext, "获取评论数据失败或异常", Toast.LENGTH_LONG);
				}
				// An empty list sets state 4 whatever branch ran above.
				if (lvCommentData.size() == 0) {
					curLvDataState = 4;
				}
			}
		};

		// Action 1 makes the handler replace any existing comments with the first result.
		this.loadLvCommentData(0, 0, 0, mCommentHandler, 1);
	}

	/**
	 * 加载评论数据
	 * @param id
	 * @param catalog
	 * @param pageIndex
	 * @param handler
	 * @param action
	 */
	private void loadLvCommentData(final int id, final int catalog, final int pageIndex, final Handler handler, final int action) {
		// The member id is added only for a logged-in user; the MAC parameter is always sent.
		User mUser = BaseApplication.getInstance().getUser_2();
		
		String url = Constants.URL + "/mobile/getReview.do?infoid=" + mSelectItem.getId();
		if (mUser != null) {
			url = url +"&memberid=" + mUser.getId()  ;
		}
		url = url +"&mac=" + PhoneInfo.getMacAddressLower();
		Map<String, String> params = new HashMap<>();
		new OkHttpRequest.Builder().url(url).params(params).get(new ResultCallback<List<Comment>>() {
			@Override
			public void onError(Request request, Exception e) {
				// On failure the handler is never called, so the list keeps its old contents and
				// only the retry prompt changes.
				mArticleLoading.setVisibility(View.GONE);
				mArticleEmptytextview.setText("连接超时,点击重试");
				
			}

			@Override
			public void onResponse(List<Comment> response) {
				Message msg = new Message();
				try {
					msg.obj = response;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// The action travels back in arg1 so the shared handler knows whether to replace
				// or append.
				msg.arg1 = action;// 告知handler当前action
				handler.sendMessage(msg);
			}
		});

	}

}

/*
 * Shows an article's detail list inside a scrolling parent view. The constructor inflates the
 * layout, looks up the loading and message views, reads the selected NewsEntity from the hosting
 * Activity's intent and starts RefreshAsyncTask with its id. The task fetches JSON over HTTP in
 * the background and parses it into NewsDetailsEntity items. Back on the main thread it either
 * posts message 100 to the handler, which picks share data and binds the list, or shows the stored
 * error text, which can be tapped to retry. The scroll-state calls from IBaseArticleLayout are
 * passed straight to the list view.
 */
package com.quamenix.webapp.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.NewsDetailsAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.NewsDetailsEntity;
import com.quamenix.webapp.entity.NewsEntity;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.utils.ArticleDetailsListView;
import com.quamenix.webapp.utils.ArticleDetailsViewGroup;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.HttpUtils;
import com.quamenix.webapp.utils.IBaseArticleLayout;
import com.quamenix.webapp.utils.PhoneInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

public class ArticleDetailsLayout extends LinearLayout implements
		IBaseArticleLayout {
	private Context mContext;
	private NewsDetailsAdapter mArticleAdapter;
	private TextView mEmptyView;

	private ViewGroup mArticleDetailsLayout;

	private ProgressBar mArticleLoading;
	private TextView mArticleEmptytextview;
	private ArticleDetailWebView mArticleDetailWebView;

	private ArticleDetailsListView mArticleDetailsList;

	/**
	 * Shared backing list: onPostExecute replaces its contents in place, and the handler hands
	 * this same instance to NewsDetailsAdapter.
	 */
	private ArrayList<NewsDetailsEntity> newsDetailList = new ArrayList<NewsDetailsEntity>();
	private Gson gson = new Gson();
	/**
	 * Error text written by getRequestData on the background thread and cleared in onPreExecute;
	 * it is shown in the retry text view when a load ends with no data.
	 */
	private String mErrorMsg;
	private NewsEntity mSelectItem = null;
	private ArticleDetailsViewGroup articleDetailsViewGroup;

	public ArticleDetailsLayout(Context context,
			ArticleDetailsViewGroup articleDetailsViewGroup) {
		super(context);
		mContext = context;
		this.articleDetailsViewGroup = articleDetailsViewGroup;
		// Inflating with attachToRoot true makes this LinearLayout the parent, so the findViewById
		// calls below search the inflated content.
		LayoutInflater.from(mContext).inflate(
				R.layout.fragment_details_article, ArticleDetailsLayout.this,
				true);
		// Order matters: afterBundle may start the task, and its onPreExecute runs at once on this
		// thread and touches the loading and message views that afterEmptyView looks up. The list
		// view is needed only later, when the handler message is processed.
		afterEmptyView();
		afterBundle();
		afterViews();
	}

	private void afterBundle() {

		if (mContext != null) {
			// The context is taken to be an Activity. The selected item travels as a Serializable
			// intent extra under InfoListKey, and no request is made when it is missing or its id
			// is empty.
			Activity act = (Activity) mContext;
			mSelectItem = (NewsEntity) act.getIntent().getSerializableExtra(
					"InfoListKey");
			if (mSelectItem != null
					&& !TextUtils.isEmpty(mSelectItem.getId()))
				new RefreshAsyncTask().execute(mSelectItem.getId());
		}

	}

	private void afterViews() {
		mArticleDetailsList = (ArticleDetailsListView) findViewById(R.id.articleDetailsList);
		mArticleDetailsList.setDivider(null);
		mArticleDetailsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Item taps only show a Toast, and only while the parent view group reports its scroller
		// as finished.
		mArticleDetailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(articleDetailsViewGroup.isScrollerFinished()){
					Toast.makeText(mContext,"无法解析错误的数据,请稍后再试",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void afterEmptyView() {
		mArticleLoading = (ProgressBar) findViewById(R.id.article_loading);
		mArticleEmptytextview = (TextView) findViewById(R.id.article_emptytextview);
		mArticleEmptytextview.setTypeface(FontCustom.setFont(mContext));
		// Tapping the message view reruns afterBundle, which rereads the intent and starts a new
		// load.
		mArticleEmptytextview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				afterBundle();
			}
		});
		if (mContext != null) {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT);
			mEmptyView = new TextView(mContext);
			mEmptyView.setGravity(Gravity.CENTER);
			mEmptyView.setTypeface(FontCustom.setFont(mContext));
			mEmptyView.setText(mErrorMsg);
			mEmptyView.setTextSize(18);
			mEmptyView.setPadding(0, 50, 0, 50);
			mEmptyView.setLayoutParams(params);
			mEmptyView.setTextColor(mContext.getResources().getColor(R.color.comment_text_1));
			mEmptyView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * Runs on the background thread. It builds the detail URL from the id, the logged-in user's id
	 * when there is one, and the lowercase MAC address, then fetches it and parses the body as a
	 * JSON array. It returns an empty list for an empty body and null on any exception, leaving a
	 * matching retry message in mErrorMsg.
	 */
	private ArrayList<NewsDetailsEntity> getRequestData(String infoid) {
		User mUser=BaseApplication.getInstance().getUser_2();
		ArrayList<NewsDetailsEntity> newsDetailList = null;
		String url = Constants.URL + "/mobile/Infodetail.do?infoid="
				+ infoid;
	    
		if (mUser!=null) {
	    	url +="&memberid="+mUser.getId();
		}
		
		
		// The += also extends url, so s and url end up holding the same string.
		String s = url+="&mac=" + PhoneInfo.getMacAddressLower();
		
		try {
			HttpEntity httpEntity = HttpUtils.getEntity(s, null, 1);
			String returnString = EntityUtils.toString(httpEntity);
			if (!EmptyUtils.isEmptyString(returnString)) {
				newsDetailList = gson.fromJson(returnString,
						new TypeToken<List<NewsDetailsEntity>>() {
						}.getType());
			} else {
				newsDetailList = new ArrayList<NewsDetailsEntity>();
			}
		} catch (ConnectTimeoutException cte) {
			cte.printStackTrace();
			mErrorMsg = "连接超时,点击刷新";
		} catch (IOException e) {
			e.printStackTrace();
			mErrorMsg = "IO异常,点击刷新";
		} catch (Exception e) {
			e.printStackTrace();
			mErrorMsg = "接口异常,点击刷新";
		}

		return newsDetailList;
	}

	// Caches child views in a SparseArray kept in the parent view's tag
	private <T extends View> T getAdapterView(View convertView, int id) {
		SparseArray<T> viewHolder = (SparseArray<T>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<T>();
			convertView.setTag(viewHolder);
		}
		// A null lookup result is stored but treated as missing, so an absent id is searched again
		// on every call.
		T chilView = viewHolder.get(id);
		if (chilView == null) {
			chilView = (T) convertView.findViewById(id);
			viewHolder.put(id, chilView);
		}
		return chilView;
	}

	/**
	 * These IBaseArticleLayout methods forward to the list view, which must already have been set
	 * up by afterViews.
	 */
	@Override
	public void setIsScroll(boolean isScroll) {
		mArticleDetailsList.setIsScroll(isScroll);
	}

	@Override
	public void setLastViewBottom(boolean isLastViewBottom) {
		mArticleDetailsList.setLastViewBottom(isLastViewBottom);
	}

	@Override
	public boolean isScrollBottom() {
		return mArticleDetailsList.isLastViewBottom();
	}

	private class RefreshAsyncTask extends
			AsyncTask<String, Void, ArrayList<NewsDetailsEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing the message before showing the spinner keeps an earlier error from staying
			// visible during a retry.
			mErrorMsg = "";
			mArticleLoading.setVisibility(View.VISIBLE);
			mArticleEmptytextview.setText(mErrorMsg);
		}

		@Override
		protected ArrayList<NewsDetailsEntity> doInBackground(String... parmas) {
			ArrayList<NewsDetailsEntity> refreshData = getRequestData(parmas[0]);
			return refreshData;
		}

		@Override
		protected void onPostExecute(ArrayList<NewsDetailsEntity> result) {
			// A null or empty result leaves the previous items untouched. After one successful
			// load, a failed retry therefore rebinds the old list instead of showing the error.
			if (!EmptyUtils.isEmptyList(result)) {
				newsDetailList.clear();
				newsDetailList.addAll(result);
			}
			if (!EmptyUtils.isEmptyList(newsDetailList)) {
				hander.obtainMessage(100).sendToTarget();
			} else {
				mArticleLoading.setVisibility(View.GONE);
				mArticleEmptytextview.setText(mErrorMsg);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Share info is filled from the first item with layout type 1 when data is bound. It keeps
	 * these initial values until such an item arrives.
	 */
	public String  shareurl=null;
	public String  shareTitle="";
	public String  shareIconUrl=null;

	
	
	/**
	 * A Handler created without a Looper binds to the thread that constructs this view, so
	 * handleMessage runs there and may touch views.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Data loaded: take share info from the first item of layout type 1, then bind the list
				mArticleLoading.setVisibility(View.GONE);
				mArticleEmptytextview.setText("");
				for (NewsDetailsEntity details : newsDetailList) {
					if (details.getLayoutType()==1) {
						shareurl=details.getShareurl();
						// Concatenating with an empty string turns a null title into the text
						// "null" rather than leaving the field null.
						shareTitle=details.getTitle()+"";
						shareIconUrl=details.getIcon();
						break;
					}
				}
				// The adapter is built once; later loads call setAdapter again with the same
				// adapter.
				if (mArticleAdapter == null) {
					mArticleAdapter = new NewsDetailsAdapter((Activity) mContext,newsDetailList);
				}
				mArticleDetailsList.setAdapter(mArticleAdapter);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * List adapter over newsDetailList whose rows are web views.
	 */
	class ArticleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newsDetailList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsDetailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call creates a new web view, ignores convertView and stores the latest view in
			// mArticleDetailWebView. Links clicked in a page are loaded through the view in that
			// field rather than handed to another app.
			mArticleDetailWebView = new ArticleDetailWebView(mContext);
			mArticleDetailWebView.loadUrl("http://www.baidu.com/");
			mArticleDetailWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					mArticleDetailWebView.loadUrl(url);
					return true;
				}

			});
			return mArticleDetailWebView;

		}

	}

}

/*
 * Shows a paged, pull-to-refresh list of posts. onCreateView wires the list and calls
 * loadData(true). Pulling down reloads from page 1, pulling up appends the next page, and a tap on
 * the hint text retries. Each loadData callback fills newsDataList, which the NewsAdapter shows,
 * and showHint then ends the spinner and the refresh. Taps on multi-picture posts open a picture
 * viewer, and other taps go to the adapter.
 */
package com.quamenix.webapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.quamenix.webapp.R;
import com.quamenix.webapp.adapter.NewsAdapter;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.NewsEntity;
import com.quamenix.webapp.entity.NewsPicEntity;
import com.quamenix.webapp.ui.NewsInfoActivity;
import com.quamenix.webapp.ui.WemediaMultiplePictures;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.okhttp.OkHttpRequest;
import com.quamenix.webapp.utils.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 自媒体列表: 按页读取 Constants.SHORT_URL_WEMEDIA_LIST, 行与资讯列表相同(NewsAdapter).
 * 多图的帖子(layoutType 2)用 WemediaMultiplePictures 打开, 其余交给 NewsAdapter.
 */
public class HomeTimeLineFragment extends Fragment {
	/**
	 * Kept from onAttach; used for inflating the view, building the adapter and starting the
	 * picture viewer.
	 */
	Activity activity;

	PullToRefreshListView mPullRefreshListView;
	ListView mPullListView;
	ProgressBar detail_loading;
	TextView item_textview;

	NewsAdapter newsAdapter;
	ArrayList<NewsEntity> newsDataList = new ArrayList<NewsEntity>();
	/**
	 * Next page to request. It is reset to 1 on reload and raised only after a non-empty page, so
	 * a page that came back empty is asked for again on the next pull up.
	 */
	int page = 1;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(activity).inflate(R.layout.news_fragment, container, false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// BOTH lets the list be pulled down, which reloads, and pulled up, which loads the next
		// page (see the listener below).
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullListView = mPullRefreshListView.getRefreshableView();
		detail_loading = (ProgressBar) view.findViewById(R.id.detail_loading);
		item_textview = (TextView) view.findViewById(R.id.item_textview);
		item_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(true);
			}
		});
		newsAdapter = new NewsAdapter(activity, newsDataList);
		mPullListView.setAdapter(newsAdapter);
		mPullListView.setOnScrollListener(newsAdapter);
		mPullListView.setOnItemClickListener(itemClick);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}
		});
		loadData(true);
		return view;
	}

	/** 自媒体栏目可见时显示发帖按钮 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		showPostButton();
	}

	@Override
	public void onResume() {
		super.onResume();
		showPostButton();
	}

	private void showPostButton() {
		// Only when this page is visible to the user and hosted by a NewsInfoActivity.
		// setUserVisibleHint can run before the fragment is attached; getActivity() is then null
		// and the instanceof test is false.
		if (getUserVisibleHint() && getActivity() instanceof NewsInfoActivity) {
			((NewsInfoActivity) getActivity()).showFAB();
		}
	}

	/**
	 * 读取一页; reload 为 true 时从第一页重新读取并替换列表
	 */
	private void loadData(final boolean reload) {
		if (reload) {
			page = 1;
			// The full-screen spinner only shows when nothing is listed yet; a pull over existing
			// rows relies on the pull indicator instead.
			if (newsDataList.isEmpty()) {
				detail_loading.setVisibility(View.VISIBLE);
			}
		}
		item_textview.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		new OkHttpRequest.Builder().url(Constants.SHORT_URL_WEMEDIA_LIST).params(params)
				.get(new ResultCallback<ArrayList<NewsEntity>>() {
					@Override
					public void onError(Request request, Exception e) {
						// A failed load keeps the rows already shown; the retry hint only appears
						// when the list is empty.
						showHint(newsDataList.isEmpty() ? "点击屏幕 重新加载" : null);
					}

					@Override
					public void onResponse(ArrayList<NewsEntity> response) {
						if (reload) {
							// Old rows are cleared only once the new page arrives, so a failed
							// reload leaves them in place.
							newsDataList.clear();
						}
						if (!EmptyUtils.isEmptyList(response)) {
							newsDataList.addAll(response);
							// Example: a reload gets 10 posts and page goes from 1 to 2; a pull up
							// then asks for page 2, and if that comes back empty page stays 2.
							page++;
						}
						// NewsAdapter keeps a list of its own while it was made over an empty one
						newsAdapter.setData(newsDataList);
						showHint(newsDataList.isEmpty() ? "暂时没有数据。" : null);
					}
				});
	}

	private void showHint(String hint) {
		detail_loading.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
		if (hint != null) {
			item_textview.setVisibility(View.VISIBLE);
			item_textview.setHint(hint);
		}
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			NewsEntity obj = (NewsEntity) parent.getAdapter().getItem(position);
			// Only a non-video post with layoutType 2 and at least one picture goes to the viewer.
			// The item is read from the adapter the list view reports, at the clicked position.
			if (obj != null && !obj.isVideo() && obj.getLayoutType() == 2 && !EmptyUtils.isEmptyList(obj.getPicList())) {
				ArrayList<String> picsImages = new ArrayList<String>();
				ArrayList<String> picsInfos = new ArrayList<String>();
				// Builds two parallel lists, so index i of picsInfos is the intro of the picture
				// at index i of picsImages.
				for (NewsPicEntity pic : obj.getPicList()) {
					picsImages.add(pic.getPic());
					picsInfos.add(pic.getIntro());
				}
				Intent mIntent = new Intent(activity, WemediaMultiplePictures.class);
				mIntent.putStringArrayListExtra("picsImages", picsImages);
				mIntent.putStringArrayListExtra("picsInfos", picsInfos);
				activity.startActivity(mIntent);
			} else {
				newsAdapter.onItemClick(parent, view, position, id);
			}
		}
	};
}

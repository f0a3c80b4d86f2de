/*
 * Turns a list of NewsDetailsEntity objects into list rows, picking a row type from each entity's
 * layout type: a web article, an image banner pager, a plain comment layout, or up to three
 * related-news buttons, with a placeholder text row for any other value. Web rows load HTML from
 * getWebViewBody into a video-capable WebView. Network images stay blocked until the page reports
 * full progress, and the window's fullscreen flags switch as video enters or leaves fullscreen.
 * Tapping a banner image either opens its video URL or starts GetDetailToMoreTask, which fetches
 * advert JSON by id off the main thread and then starts a screen chosen by the returned
 * layoutType. Several adapter fields (mWebView, the three link ids, mLayoutType, dialog) are
 * shared across rows and tasks, and each new row or task overwrites them.
 */
package com.quamenix.webapp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.quamenix.webapp.R;
import com.quamenix.webapp.cache.ImageCacheManager;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.CorrelationNew;
import com.quamenix.webapp.entity.NewsDetailsEntity;
import com.quamenix.webapp.entity.NewsEntity;
import com.quamenix.webapp.entity.NewsPicEntity;
import com.quamenix.webapp.ui.AdContentActivity;
import com.quamenix.webapp.ui.AppointmentFillActivity;
import com.quamenix.webapp.ui.JumpDetailToMoresActivity;
import com.quamenix.webapp.ui.NewsDetailsActivity;
import com.quamenix.webapp.ui.OpenUrlActivity;
import com.quamenix.webapp.ui.ShopActivity;
import com.quamenix.webapp.ui.ViewPagerAdapter;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.HttpUtils;
import com.quamenix.webapp.utils.URLAvailability;
import com.quamenix.webapp.widgets.FontCustom;
import com.quamenix.webapp.widgets.VideoEnabledWebChromeClient;
import com.quamenix.webapp.widgets.VideoEnabledWebView;
import com.quamenix.webapp.widgets.WrapContentHeightViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data arrives through the constructor, setData, refreshData or addData, and each of the three
 * setters calls notifyDataSetChanged so the list rebuilds; the scroll and item-click callbacks
 * have empty bodies.
 */
public class NewsDetailsAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/**
	 * getView compares these codes with NewsDetailsEntity.getLayoutType(); any other value falls
	 * through to the default placeholder row.
	 */
	public static final int LAYOUT_TYPE_WEB = 1;
	public static final int LAYOUT_TYPE_ADV_IMAGE = 2;
	public static final int LAYOUT_TYPE_COMMENT = 3;
	public static final int LAYOUT_TYPE_CORRELATION = 4;
	/**
	 * getWebViewBody puts this link at the front of every article body, so pages use the bundled
	 * common.css from the app assets.
	 */
	public static final String WEB_STYLE = "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/common.css\">";

	/**
	 * Stores the result of getAllImgSrc(document.body.innerHTML) in allImgUrls; the script only
	 * runs if the loaded page defines that function.
	 */
	public static final String WEB_LOAD_IMAGES = "<script type=\"text/javascript\"> "
			+ "var allImgUrls = getAllImgSrc(document.body.innerHTML);" + "</script>";
	LayoutInflater mInflater;
	/** 滚动布局的内容适配器 */
	ViewPagerAdapter mLargerAdapter;
	/**
	 * Rewritten at the start of every getView call, so it only reflects the row built most
	 * recently.
	 */
	int mLayoutType;
	ArrayList<NewsDetailsEntity> mData;

	/** 滚动的图片集合 */
	List<View> mViews;
	Activity mActivity;
	/**
	 * Holds the web view of the most recently built web row; the chrome client's progress callback
	 * unblocks images on this field, not on a per-row reference.
	 */
	VideoEnabledWebView mWebView;
	/**
	 * Shared by GetShopsOrAdTask: a dialog that is still showing is dismissed before a new one is
	 * created, so at most one of its loading dialogs is open at a time.
	 */
	Dialog dialog;
	RadioButton news1;
	RadioButton news2;
	RadioButton news3;
	/**
	 * Filled by the correlation row in getView and read when a button is tapped, so taps use the
	 * ids from the last correlation row built; they stay empty strings until then.
	 */
	String linkId1 = "";
	String linkId2 = "";
	String linkId3 = "";
	/**
	 * True while the current web view blocks network images; getView sets it, and
	 * onProgressChanged clears it at 100% so the unblock happens once per load.
	 */
	boolean blockLoadingNetworkImage = false;
	String encoding = "UTF-8";
	String mimeType = "text/html";
	String mIsShops = "1";
	String mIsAd = "2";

	/**
	 * A null or empty list is replaced by a new ArrayList so getCount never sees null; a non-empty
	 * list is kept by reference, so addData appends to the caller's own list.
	 */
	public NewsDetailsAdapter(Activity mActivity, ArrayList<NewsDetailsEntity> mData) {
		mInflater = LayoutInflater.from(mActivity);
		this.mActivity = mActivity;
		this.mData = mData;
		if (EmptyUtils.isEmptyList(mData)) {
			this.mData = new ArrayList<NewsDetailsEntity>();
		}
	}

	/**
	 * 设置数据
	 */
	public void setData(ArrayList<NewsDetailsEntity> mData) {
		// A null argument becomes an empty list, which shows zero rows.
		if (mData != null) {
			this.mData = mData;
		} else {
			this.mData = new ArrayList<NewsDetailsEntity>();
		}
		notifyDataSetChanged();
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(ArrayList<NewsDetailsEntity> mData) {
		// Unlike setData, the list is stored as given with no null check, so callers must pass a
		// non-null list before the next getCount or getView.
		this.mData = mData;
		notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 */
	public void addData(ArrayList<NewsDetailsEntity> mData) {
		// The argument must be non-null, because addAll throws NullPointerException on null;
		// duplicates are appended as-is.
		if (this.mData == null) {
			this.mData = new ArrayList<NewsDetailsEntity>();
		}
		this.mData.addAll(mData);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {

		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the position, so it changes whenever rows are inserted or removed.
		return arg0;
	}

	private void setFontByView(TextView tView) {
		tView.setTypeface(FontCustom.setFont(tView.getContext()));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup root) {
		// Each call inflates a new view and never reuses convertView, so every row's children and
		// listeners are rebuilt each time the row scrolls back into view.
		mLayoutType = mData.get(position).getLayoutType();
		View view = null;
		switch (mLayoutType) {
		case LAYOUT_TYPE_WEB:
			view = mInflater.inflate(R.layout.news_list_detail_webview, root, false);
			TextView mNdImageTitle = getAdapterView(view, R.id.nd_image_title);
			TextView mNdPublishtime = getAdapterView(view, R.id.nd_publishtime);
			TextView mNdSource = getAdapterView(view, R.id.nd_from);
			TextView mNViews = getAdapterView(view, R.id.nd_views);
			TextView mNdSummary = getAdapterView(view, R.id.tvSummary);
			mWebView = (VideoEnabledWebView) getAdapterView(view, R.id.webView);
			View mNonVideoLayout = getAdapterView(view, R.id.nonVideoLayout);
			ViewGroup mVideoLayout = (ViewGroup) getAdapterView(view, R.id.videoLayout);
			View loadingView = mInflater.inflate(R.layout.view_loading_video, null);
			setFontByView(mNdImageTitle);
			setFontByView(mNdPublishtime);
			setFontByView(mNdSource);
			setFontByView(mNdSummary);
			setFontByView(mNViews);
			mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			// Blocking network images first lets the text render before image downloads start; the
			// chrome client lifts the block once progress reaches 100.
			mWebView.getSettings().setBlockNetworkImage(true);
			blockLoadingNetworkImage = true;
			mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
			VideoEnabledWebChromeClient mWebChromeClient = new VideoEnabledWebChromeClient(mNonVideoLayout,
					mVideoLayout, loadingView, mWebView)
			{

				@Override
				public void onProgressChanged(WebView view, int progress) {
					if (mActivity != null) {
						// Activity.setProgress takes 0 to 10000 while WebView progress runs 0 to
						// 100, so 50% becomes 5000.
						mActivity.setProgress(progress * 100);
					}
					// 页面加载完成后再加载网络图片
					if (progress >= 100 && blockLoadingNetworkImage) {
						// The flag check makes this run only on the first 100% callback after the
						// block was set; later 100% reports do nothing.
						mWebView.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;

					}
				}
			};
			mWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
				@Override
				public void toggledFullscreen(boolean fullscreen) {
					if (fullscreen) {
						// Entering fullscreen hides the status bar and keeps the screen on during
						// video; on API 14 and up the system bars are also dimmed with
						// LOW_PROFILE.
						WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
						attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
						attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
						mActivity.getWindow().setAttributes(attrs);
						if (Build.VERSION.SDK_INT >= 14) {
							// noinspection all
							mActivity.getWindow().getDecorView()
									.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
						}
					} else {
						// Each flag is cleared with AND-NOT, so other window flags keep their
						// values; on API 14 and up the system UI goes back to visible.
						WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
						attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
						attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
						mActivity.getWindow().setAttributes(attrs);
						if (Build.VERSION.SDK_INT >= 14) {
							// noinspection all
							mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
						}
					}

				}
			});
			mWebView.setWebChromeClient(mWebChromeClient);

			// Links tapped in the article load inside this same view (see InsideWebViewClient).
			mWebView.setWebViewClient(new InsideWebViewClient());

			// Title, publish time and summary are set only when non-empty; otherwise the layout's
			// own text stays.
			if (!EmptyUtils.isEmptyString(mData.get(position).getTitle())) {
				mNdImageTitle.setText(mData.get(position).getTitle());
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getPublishtime())) {
				mNdPublishtime.setText(mData.get(position).getPublishtime());
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getSource())) {
				// Source and view count go into the hint, not the text, with fallbacks for missing
				// values; for example, views "123" becomes the hint 浏览量：123.
				mNdSource.setHint("来源：" + mData.get(position).getSource());
			} else {
				mNdSource.setHint("来源：未知");
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getViews())) {
				String views = String.format("浏览量：%s", mData.get(position).getViews());
				mNViews.setHint(views);
			} else {
				mNViews.setHint("浏览量：0");
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getSummary())) {
				mNdSummary.setText(mData.get(position).getSummary());
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getContent())) {
				// Both the base URL and the history URL are empty strings. With empty content
				// nothing is loaded and the web view stays blank.
				mWebView.loadDataWithBaseURL("", getWebViewBody(mData.get(position)), mimeType, encoding, "");
			}
			break;
		case LAYOUT_TYPE_ADV_IMAGE:
			// Builds one NetworkImageView per picture whose URL passes
			// URLAvailability.isConnectlive; pictures that fail are skipped, so the pager can end
			// up with fewer pages than picList, or none.
			view = mInflater.inflate(R.layout.news_list_detail_large_adv_image, root, false);
			WrapContentHeightViewPager mViewPager = getAdapterView(view, R.id.headerPager);
			TextView mSubtitle = getAdapterView(view, R.id.large_title);
			if (!EmptyUtils.isEmptyString(mData.get(position).getTitle())) {
				mSubtitle.setHint(mData.get(position).getTitle());
			}
			if (!EmptyUtils.isEmptyList(mData.get(position).getPicList())) {
				List<NewsPicEntity> picList = mData.get(position).getPicList();
				mViews = new ArrayList<View>();

				for (int i = 0; i < picList.size(); i++) {
					if (URLAvailability.isConnectlive(picList.get(i).getPicUrl())) {
						NetworkImageView ivImage = new NetworkImageView(mActivity, null);
						ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
						ivImage.setImageUrl(picList.get(i).getPicUrl(), ImageCacheManager.getInstance()
								.getImageLoader());
						// isVideo is compared with the string "true". A video item with an empty
						// video URL gets no click listener; other items carry their NewsPicEntity
						// as the tag for showDetailClickListsener.
						if (picList.get(i).getIsVideo().equals("true")) {
							String videoUrl = picList.get(i).getVideoView();
							if (!TextUtils.isEmpty(videoUrl)) {
								ivImage.setTag(videoUrl);
								ivImage.setOnClickListener(showVideoClickListsener);
							}
						} else {
							ivImage.setTag(picList.get(i));
							ivImage.setOnClickListener(showDetailClickListsener);

						}
						mViews.add(ivImage);
					}
				}
				// A new ViewPagerAdapter is created and assigned to a shared field for every
				// banner row, replacing the previous one.
				mLargerAdapter = new ViewPagerAdapter(mViews);
				if (mViewPager != null) {
					mViewPager.setAdapter(mLargerAdapter);
				} else {
					// When the first inflation yields no pager, the layout is inflated again, the
					// adapter goes to the pager found in that second view, and that view becomes
					// the row returned.
					view = mInflater.inflate(R.layout.news_list_detail_large_adv_image, root, false);
					WrapContentHeightViewPager mViewPager1 = getAdapterView(view, R.id.headerPager);
					getAdapterView(view, R.id.large_title);
					mViewPager1.setAdapter(mLargerAdapter);
				}
			}
			break;
		default:
			// Fallback row for unknown layout types: a centered hint text, 200 raw pixels high and
			// as wide as the list.
			TextView errorView = new TextView(mActivity);
			view = errorView;
			errorView.setHint("错误的数据");
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200);
			errorView.setLayoutParams(params);
			errorView.setGravity(Gravity.CENTER);
			break;
		case LAYOUT_TYPE_COMMENT:
			// The comment row is only inflated; no data is bound to it.
			view = mInflater.inflate(R.layout.news_list_detail_comment, root, false);
			break;
		case LAYOUT_TYPE_CORRELATION:
			view = mInflater.inflate(R.layout.correlation_news, root, false);
			news1 = getAdapterView(view, R.id.correlation_news1);
			news2 = getAdapterView(view, R.id.correlation_news2);
			news3 = getAdapterView(view, R.id.correlation_news3);
			// Any exception while binding the related links is caught and ignored, so the row is
			// still returned, possibly with buttons only partly filled.
			try {

				if (!EmptyUtils.isEmptyList(mData.get(position).getCorrelationNews())) {
					List<CorrelationNew> linkinfo = mData.get(position).getCorrelationNews();
					if (linkinfo != null) {
						// The list size decides how many buttons show. Lists longer than three hit
						// the default branch, which sets no text, ids or visibility, so the
						// buttons keep their layout state.
						switch (linkinfo.size()) {
						case 0:
							news1.setVisibility(View.GONE);
							news2.setVisibility(View.GONE);
							news3.setVisibility(View.GONE);
							break;
						case 1:
							news1.setVisibility(View.VISIBLE);
							news2.setVisibility(View.GONE);
							news3.setVisibility(View.GONE);
							// StringBuilder.append writes "null" for a null value, so a missing
							// title or id becomes the literal text "null" rather than an empty
							// string.
							news1.setText(new StringBuilder().append(linkinfo.get(0).getLinktitle()).toString());
							linkId1 = new StringBuilder().append(linkinfo.get(0).getLinkid()).toString();
							break;
						case 2:
							news1.setVisibility(View.VISIBLE);
							news2.setVisibility(View.VISIBLE);
							news3.setVisibility(View.GONE);
							news1.setText(new StringBuilder().append(linkinfo.get(0).getLinktitle()).toString());
							news2.setText(new StringBuilder().append(linkinfo.get(1).getLinktitle()).toString());
							linkId1 = new StringBuilder().append(linkinfo.get(0).getLinkid()).toString();
							linkId2 = new StringBuilder().append(linkinfo.get(1).getLinkid()).toString();
							break;
						case 3:
							news1.setVisibility(View.VISIBLE);
							news2.setVisibility(View.VISIBLE);
							news3.setVisibility(View.VISIBLE);
							news1.setText(new StringBuilder().append(linkinfo.get(0).getLinktitle()).toString());
							news2.setText(new StringBuilder().append(linkinfo.get(1).getLinktitle()).toString());
							news3.setText(new StringBuilder().append(linkinfo.get(2).getLinktitle()).toString());
							linkId1 = new StringBuilder().append(linkinfo.get(0).getLinkid()).toString();
							linkId2 = new StringBuilder().append(linkinfo.get(1).getLinkid()).toString();
							linkId3 = new StringBuilder().append(linkinfo.get(2).getLinkid()).toString();
							break;

						default:
							break;
						}

					}
					// Each tap opens NewsDetailsActivity with a NewsEntity that carries only the
					// link id under "InfoListKey", then finishes the current activity so the new
					// detail screen replaces it.
					news1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NewsEntity obj1 = new NewsEntity();
							obj1.setId(linkId1);
							Intent intent1 = new Intent(mActivity, NewsDetailsActivity.class);
							Bundle bundle1 = new Bundle();
							bundle1.putSerializable("InfoListKey", obj1);
							intent1.putExtras(bundle1);
							mActivity.startActivity(intent1);
							mActivity.finish();

						}
					});
					news2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NewsEntity obj2 = new NewsEntity();
							obj2.setId(linkId2);
							Intent intent2 = new Intent(mActivity, NewsDetailsActivity.class);
							Bundle bundle2 = new Bundle();
							bundle2.putSerializable("InfoListKey", obj2);
							intent2.putExtras(bundle2);
							mActivity.startActivity(intent2);
							mActivity.finish();

						}
					});
					news3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NewsEntity obj3 = new NewsEntity();
							obj3.setId(linkId3);
							Intent intent3 = new Intent(mActivity, NewsDetailsActivity.class);
							Bundle bundle3 = new Bundle();
							bundle3.putSerializable("InfoListKey", obj3);
							intent3.putExtras(bundle3);
							mActivity.startActivity(intent3);
							mActivity.finish();

						}
					});
				}
			} catch (Exception e) {

			}
		}

		return view;
	}

	/**
	 * Caches child views in a SparseArray stored as the row's tag: the first lookup of an id uses
	 * findViewById, and later lookups come from the cache. A missing id caches null, so it is
	 * searched again next time. The tag must be null or this SparseArray, or the cast fails. The
	 * unchecked generic cast means the caller's declared type must match the real view class.
	 */
	private static <T extends View> T getAdapterView(View convertView, int id) {

		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

	class AdvHodler {
		WrapContentHeightViewPager mViewPager;
		TextView subtitle;
		TextView title;
	}

	class WebHodler {

		TextView mNdImageTitle;// 新闻主题
		TextView mNdPublishtime;// 发布时间
		TextView mNdSource;// 新闻来源
		TextView mNdSummary;// 新闻摘要
		VideoEnabledWebView mWebView;
		VideoEnabledWebChromeClient webChromeClient;

	}

	class CommentHodler {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * 点击滚动图片后显示详细信息
	 */
	private View.OnClickListener showDetailClickListsener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the NewsPicEntity set in getView; its id is sent to GetDetailToMoreTask
			// as the advert id, and a missing entity or id shows a toast instead.
			NewsPicEntity obj = (NewsPicEntity) v.getTag();
			if (obj != null && !EmptyUtils.isEmptyString(obj.getId())) {
				new GetDetailToMoreTask().execute(new String[] { obj.getId() });
			} else {
				CommonTools.showShortToast(mActivity, "没有数据");
			}
		}
	};

	/**
	 * Shows a loading dialog, fetches advert JSON for an integer id in the background, then
	 * dismisses the dialog and routes: 1 to ShopActivity, 2 to AdContentActivity, 3 to
	 * AppointmentFillActivity.
	 */
	private class GetShopsOrAdTask extends AsyncTask<String, Void, String> {

		int adid;
		String mContent;
		String mLayoutType;
		int mShopId;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = CommonTools.createLoadingDialog(mActivity);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			if (!EmptyUtils.isEmptyString(params[0])) {
				// A blank id leaves adid at 0, so the request asks for adid=0; a non-numeric id
				// throws NumberFormatException, which the catch below does not cover.
				adid = Integer.parseInt(params[0]);
			}

			String s = Constants.URL + "mobile/Advert.do?adid=" + adid;
			try {

				HttpEntity httpEntity = HttpUtils.getEntity(s, null, 1);
				if (httpEntity == null) {
					return result;
				}
				String json = EntityUtils.toString(httpEntity);
				JSONArray jsarray = new JSONArray(json);
				for (int i = 0; i < jsarray.length(); i++) {
					JSONObject jobj = jsarray.getJSONObject(i);
					// Only objects in which both "result" and "msg" are null or absent count as
					// data, and a later matching object overwrites the fields of an earlier one.
					if (jobj.isNull("result") && jobj.isNull("msg")) {
						mLayoutType = jobj.getString("layoutType");
						if (!EmptyUtils.isEmptyString(mLayoutType)) {
							result = mLayoutType;
							switch (Integer.parseInt(result)) {
							case 1:
								// shopId is read only for layout type 1 and content only for type
								// 2; getInt also accepts a numeric string such as "12".
								if (!jobj.isNull("shopId") && !jobj.get("shopId").equals("")) {
									mShopId = jobj.getInt("shopId");
								}

								break;
							case 2:
								if (!jobj.isNull("content") && !jobj.get("content").equals("")) {
									mContent = jobj.getString("content");
								}
								break;
							default:
								break;
							}

						}
					}
				}
			} catch (IOException | JSONException e) {

				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before routing. Type 3 reuses the adid parsed from the
			// request, because the response supplies no extra field for it.
			dialog.dismiss();
			if (!EmptyUtils.isEmptyString(result)) {
				// layoutType must be numeric, or parseInt throws here on the main thread.
				int key = Integer.parseInt(result);
				switch (key) {
				case 1:// 跳转到商家页面
					Intent intent = new Intent(mActivity, ShopActivity.class);
					intent.putExtra("shopid", mShopId);
					mActivity.startActivity(intent);

					break;
				case 2:// 跳转到详情页面

					intent = new Intent(mActivity, AdContentActivity.class);
					intent.putExtra("mWebViewContent", mContent);
					mActivity.startActivity(intent);
					break;
				case 3:// 下单

					intent = new Intent(mActivity, AppointmentFillActivity.class);
					intent.putExtra("adid", adid);
					mActivity.startActivity(intent);
					break;
				default:
					break;
				}

			}
		}

	}

	/**
	 * Same advert request as GetShopsOrAdTask, but with no loading dialog; the id is kept as a
	 * string, and every optional field is read whatever the layoutType is.
	 */
	private class GetDetailToMoreTask extends AsyncTask<String, Void, String> {

		String mShopId;
		String mContent;
		String mLayoutType;
		String adid;
		String paperid;
		String openUrl;

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			if (!EmptyUtils.isEmptyString(params[0])) {
				adid = params[0];
			}

			String s = Constants.URL + "mobile/Advert.do?adid=" + adid;
			try {

				HttpEntity httpEntity = HttpUtils.getEntity(s, null, 1);
				if (httpEntity == null) {
					return result;
				}
				String json = EntityUtils.toString(httpEntity);
				JSONArray jsarray = new JSONArray(json);
				for (int i = 0; i < jsarray.length(); i++) {
					JSONObject jobj = jsarray.getJSONObject(i);
					if (jobj.isNull("result") && jobj.isNull("msg")) {
						mLayoutType = jobj.getString("layoutType");
						if (!EmptyUtils.isEmptyString(mLayoutType)) {
							result = mLayoutType;

							// Each field is stored only when present and not an empty string, so
							// fields missing from the response stay null when passed on as extras.
							if (!jobj.isNull("shopId") && !jobj.get("shopId").equals("")) {
								mShopId = jobj.getString("shopId");
							}
							if (!jobj.isNull("content") && !jobj.get("content").equals("")) {
								mContent = jobj.getString("content");
							}
							if (!jobj.isNull("paperid") && !jobj.get("paperid").equals("")) {
								paperid = jobj.getString("paperid");
							}
							if (!jobj.isNull("url") && !jobj.get("url").equals("")) {
								openUrl = jobj.getString("url");
							}

						}

					}
				}
			} catch (IOException | JSONException e) {

				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!EmptyUtils.isEmptyString(result)) {
				// Routing: 1 opens ShopActivity, 2 opens AdContentActivity, 3, 4, 5, 7 and 8 pass
				// every collected field plus the raw layoutType to JumpDetailToMoresActivity, 6
				// opens a URL, and any other number does nothing.
				int key = Integer.parseInt(result);
				Intent intent;
				Bundle bundle;
				switch (key) {
				case 1:
					intent = new Intent(mActivity, ShopActivity.class);
					if (!TextUtils.isEmpty(mShopId)) {
						// shopid is added only when present, and it must be numeric or parseInt
						// throws.
						intent.putExtra("shopid", Integer.parseInt(mShopId));
					}
					mActivity.startActivity(intent);

					break;
				case 2:

					intent = new Intent(mActivity, AdContentActivity.class);
					intent.putExtra("mWebViewContent", mContent);
					mActivity.startActivity(intent);
					break;
				case 3:
				case 4:
				case 5:
				case 7:
				case 8:
					bundle = new Bundle();
					intent = new Intent(mActivity, JumpDetailToMoresActivity.class);
					intent.putExtra("adid", adid);
					intent.putExtra("shopid", mShopId);
					intent.putExtra("paperid", paperid);
					intent.putExtra("layoutType", result);
					intent.putExtra("mWebViewContent", mContent);
					mActivity.startActivity(intent);
					break;
				case 6:
					if (!TextUtils.isEmpty(openUrl)) {
						if (openUrl.indexOf("http") == -1) {
							openUrl = "http://" + openUrl;
						}
						intent = new Intent(mActivity, OpenUrlActivity.class);
						intent.putExtra("url", openUrl);
						mActivity.startActivity(intent);
					}
					break;
				default:
					break;
				}

			} else {
				// Reached when no layoutType was found, which covers a null HTTP entity, an IO or
				// JSON error, or no matching data object.
				CommonTools.showShortToast(mActivity, "没有数据");
			}
		}

	}

	/**
	 * 设置滚动banner中视频的点击事件
	 */
	private View.OnClickListener showVideoClickListsener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the video URL string set in getView; the activity starts from the view's
			// own context with NEW_TASK and CLEAR_TOP flags.
			String obj = (String) v.getTag();
			if (!EmptyUtils.isEmptyString(obj)) {
				String mVideoUrl = (String) v.getTag();

				Intent mIntent = new Intent(mActivity, OpenUrlActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("url", mVideoUrl);
				v.getContext().startActivity(mIntent);
			} else {
				CommonTools.showShortToast(mActivity, "没有视频");
			}
		}
	};

	/**
	 * 在图片最外层的线性布局中生成页面指示点
	 */
	private void initViewGroup(final ViewPager viewPager, final int sumNum, final ViewGroup viewGroup) {
		// Replaces any existing children with sumNum dots, each 7dp square with 2dp side margins,
		// marking the first as selected. The page-change listener then moves the selection, so
		// sumNum must equal the pager's page count or indexing past the array throws.
		int groupCount = viewGroup.getChildCount();
		if (groupCount != 0) {
			viewGroup.removeAllViews();
		}
		final ImageView[] imageViews = new ImageView[sumNum];
		ImageView image;

		for (int i = 0; i < sumNum; i++) {
			image = new ImageView(mActivity);
			imageViews[i] = image;

			if (i == 0) {
				image.setImageResource(R.drawable.biz_vote_indicator_dot_selected); // 选中第一图片
			} else {
				image.setImageResource(R.drawable.biz_vote_indicator_dot_normal); // 其他页的图片
			}

			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(dp2Px(mActivity, 7),
					dp2Px(mActivity, 7));

			layoutParam.setMargins(dp2Px(mActivity, 2), 0, dp2Px(mActivity, 2), 0);
			viewGroup.addView(image, layoutParam);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				for (int i = 0; i < imageViews.length; i++) {
					// With three dots and page 1 selected, dot 1 gets the selected image and dots
					// 0 and 2 get the normal one.
					imageViews[arg0].setImageResource(R.drawable.biz_vote_indicator_dot_selected);
					if (arg0 != i) {
						imageViews[i].setImageResource(R.drawable.biz_vote_indicator_dot_normal);
					}
				}
			}
		});
	}

	public static int dp2Px(Context context, int dpValue) {
		// density is used as a float, so at 1.5 7dp gives 11px. At 3.0, 7dp gives 21px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5); // 根据密度把dp值转成px值
	}

	/**
	 * Wraps the content in the stylesheet link, a body div with id article_body and a trailing
	 * line break; image width and height attributes are stripped first, so the content must be
	 * non-null.
	 */
	private String getWebViewBody(NewsDetailsEntity mDetail) {
		StringBuffer mBody = new StringBuffer();

		mBody.append(WEB_STYLE);
		mBody.append("<body><div class='contentstyple' id='article_body'>");
		mBody.append(setHtmlCotentSupportImagePreview(mDetail.getContent()));
		mBody.append("<br/>");
		mBody.append("</div></body>");
		return mBody.toString();
	}

	/**
	 * 去掉h5内容中图片的宽高属性，使图片适应手机屏幕
	 * 
	 * @param body
	 */
	public static String setHtmlCotentSupportImagePreview(final String body) {
		// Removes width= and height= attributes inside img tags so images fit the screen; each
		// pass strips at most one such attribute per tag, and the value runs up to the next
		// whitespace or '>'. Example: <img width="300" height="200" src="a.png"> becomes <img
		// src="a.png">. body must be non-null; getView calls this only after the empty-content
		// check.
		return body.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>]+", "$1").replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>]+", "$1");

	}

	// Prevent Android from opening its own browser
	private class InsideWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells WebView the app handled the navigation; the loadUrl call keeps
			// the page in this same view, so back history stays inside it.
			view.loadUrl(url);
			return true;
		}

	}

}

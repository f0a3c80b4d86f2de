/*
 * Binds a SparseArray of NewsDetailsEntity items into a RecyclerView as one of three kinds of row,
 * chosen by each item's layout type. The kinds are an article header with an HTML body in a
 * video-capable WebView, a pager of network images, and up to three related-news links; any other
 * type gets a centered placeholder text row. onCreateViewHolder picks the holder from the type,
 * and onBindViewHolder fills it from the item stored under the same key as the position. Tapping a
 * pager image either opens its video URL or starts GetDetailToMoreTask, which fetches advert JSON
 * in the background and then opens a screen chosen by the returned layoutType.
 */
package com.quamenix.webapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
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
import com.quamenix.webapp.ui.JumpDetailToMoresActivity;
import com.quamenix.webapp.ui.NewsDetailsActivity;
import com.quamenix.webapp.ui.OpenUrlActivity;
import com.quamenix.webapp.ui.ShopActivity;
import com.quamenix.webapp.ui.ViewPagerAdapter;
import com.quamenix.webapp.utils.CommonTools;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.HttpUtils;
import com.quamenix.webapp.utils.URLAvailability;
import com.quamenix.webapp.utils.Utility;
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

public class PairDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * These values are compared with NewsDetailsEntity.getLayoutType(); type 3 has no branch in
	 * onCreateViewHolder, so it gets the placeholder row.
	 */
	final int TYPE_WEB = 1;
	final int TYPE_LARGE_IMAGE = 2;
	final int TYPE_COMMENT = 3;
	final int TYPE_OTHERNEWS = 4;
	Activity mActivity;
	SparseArray<NewsDetailsEntity> mDatas;
	String encoding="UTF-8";
	String mimeType = "text/html";
	/**
	 * Written by each WebHolder's pre-draw listener, so it holds the measured WebView height from
	 * whichever web row drew last.
	 */
	int itemHeight;
	int type;
	int	number;
	/**
	 * Shared by the whole adapter rather than kept per holder; the related-news click listeners
	 * read them at click time, so a click uses the ids from the most recent bind.
	 */
	String linkId1="";
	String linkId2="";
	String linkId3="";
	public PairDetailsAdapter(Activity activity,SparseArray<NewsDetailsEntity> datas)
	{
		mActivity = activity;
		mDatas = datas;
	}
	public int getItemHeight()
	{
		return itemHeight;
	}

	class ErrorHolder extends RecyclerView.ViewHolder {
		public ErrorHolder(View itemView) {
			super(itemView);
		}
	}
	/**
	 * Positions are used as SparseArray keys, so keys are expected to run from 0 to size-1; a
	 * missing key returns null and getLayoutType would then throw.
	 */
	@Override
	public int getItemViewType(int position) {
		return mDatas.get(position).getLayoutType();
	}

	@Override
	public int getItemCount()
	{
		// A null data array shows no rows instead of failing in size().
		return mDatas==null?0:mDatas.size();
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (holder instanceof WebHolder)
		{
			WebHolder mWebHolder = (WebHolder)holder;
			// Only non-empty fields are written, so an empty title, time or summary leaves
			// whatever text the view already held.
			if(!EmptyUtils.isEmptyString(mDatas.get(position).getTitle()))
			{
				mWebHolder.mNdImageTitle.setText(mDatas.get(position).getTitle());
			}
			if(!EmptyUtils.isEmptyString(mDatas.get(position).getPublishtime()))
			{
				mWebHolder.mNdPublishtime.setText(mDatas.get(position).getPublishtime());
		
			}
			if(!EmptyUtils.isEmptyString(mDatas.get(position).getSource()))
			{
				// The source is shown as a hint, prefixed with the label, and falls back to the
				// unknown label when empty.
				mWebHolder.mNdSource.setHint("来源："+mDatas.get(position).getSource());
			}
			else
			{
				mWebHolder.mNdSource.setHint("来源：未知");
			}
			if(!EmptyUtils.isEmptyString(mDatas.get(position).getSummary()))
			{
				mWebHolder.mNdSummary.setText(mDatas.get(position).getSummary());
			}
			if(!EmptyUtils.isEmptyString(mDatas.get(position).getContent()))
			{
				// getWebViewBody is only called for non-empty content, which
				// setHtmlCotentSupportImagePreview needs because it calls replaceAll on the body.
				mWebHolder.mWebView.loadDataWithBaseURL("", getWebViewBody(mDatas.get(position)), mimeType, encoding,"");
			}
		}
		else if (holder instanceof LargeImageHolder)
		{
			LargeImageHolder mLargeImageHolder = (LargeImageHolder)holder;
			
			if(!EmptyUtils.isEmptyString(mDatas.get(position).getTitle())){
				mLargeImageHolder.mSubtitle.setHint(mDatas.get(position).getTitle());
			}
			if(!EmptyUtils.isEmptyList(mDatas.get(position).getPicList()))
			{
			List<NewsPicEntity> picList=mDatas.get(position).getPicList();
			// The page list and pager adapter are rebuilt on every bind, so recycled holders never
			// keep pages from a previous item.
			mLargeImageHolder.mViews = new ArrayList<View>();
			for(int i=0;i<picList.size();i++)
			{
				// Pictures whose URL fails URLAvailability.isConnectlive are left out, so the
				// pager can hold fewer pages than picList has entries.
				if(!URLAvailability.isConnectlive(picList.get(i).getPicUrl())){
					continue;
				}
				NetworkImageView ivImage=new NetworkImageView(mActivity, null);
				ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
				ivImage.setImageUrl(picList.get(i).getPicUrl(), ImageCacheManager.getInstance().getImageLoader());
				// The video flag is a string compared with "true"; a video with an empty URL gets
				// neither tag nor listener, while a picture is tagged with its own entity so the
				// detail listener can read its id.
				if(picList.get(i).getIsVideo().equals("true")){
					String videoUrl=picList.get(i).getVideoView();
					if(!TextUtils.isEmpty(videoUrl)){
						ivImage.setTag(videoUrl);
						ivImage.setOnClickListener(showVideoClickListsener);
					}
				}else{
					ivImage.setTag(picList.get(i));
					ivImage.setOnClickListener(showDetailClickListsener);
				}
				mLargeImageHolder.mViews.add(ivImage);
			}
			
			mLargeImageHolder.mLargerAdapter = new ViewPagerAdapter(mLargeImageHolder.mViews);
			if(mLargeImageHolder.mViewPager != null)
			mLargeImageHolder.mViewPager.setAdapter(mLargeImageHolder.mLargerAdapter);
			}
		}
		else if (holder instanceof OtherNewsHolder)
		{
			final OtherNewsHolder otherHolder = (OtherNewsHolder)holder;
			try {
				// Any exception thrown while binding this row is caught and dropped, leaving the
				// row as far as binding got.
				if(!EmptyUtils.isEmptyList(mDatas.get(position).getCorrelationNews())){
				List<CorrelationNew> linkinfo=mDatas.get(position).getCorrelationNews();
				
				if(linkinfo!=null)
				{
				// The count picks how many links show; for example, two links make news1 and news2
				// visible, hide news3 and set linkId1 and linkId2, while linkId3 keeps its earlier
				// value. Four or more hit the default branch, which changes nothing.
				switch(linkinfo.size()){
				case 0:
					otherHolder.news1.setVisibility(View.GONE);
					otherHolder.news2.setVisibility(View.GONE);
					otherHolder.news3.setVisibility(View.GONE);
				break;
				case 1:
					
					otherHolder.news1.setVisibility(View.VISIBLE);
					otherHolder.news2.setVisibility(View.GONE);
					otherHolder.news3.setVisibility(View.GONE);
					// Appending "" converts the value to a String, so a null title shows as the
					// text "null".
					otherHolder.news1.setText(linkinfo.get(0).getLinktitle()+"");
					linkId1 =linkinfo.get(0).getLinkid()+"";
				break;
				case 2:
					otherHolder.news1.setVisibility(View.VISIBLE);
					otherHolder.news2.setVisibility(View.VISIBLE);
					otherHolder.news3.setVisibility(View.GONE);
					otherHolder.news1.setText(linkinfo.get(0).getLinktitle()+"");
					otherHolder.news2.setText(linkinfo.get(1).getLinktitle()+"");
					linkId1 =linkinfo.get(0).getLinkid()+"";
					linkId2 =linkinfo.get(1).getLinkid()+"";
				break;
				case 3:
					otherHolder.news1.setVisibility(View.VISIBLE);
					otherHolder.news2.setVisibility(View.VISIBLE);
					otherHolder.news3.setVisibility(View.VISIBLE);
					otherHolder.news1.setText(linkinfo.get(0).getLinktitle()+"");
					otherHolder.news2.setText(linkinfo.get(1).getLinktitle()+"");
					otherHolder.news3.setText(linkinfo.get(2).getLinktitle()+"");
					linkId1 =linkinfo.get(0).getLinkid()+"";
					linkId2 =linkinfo.get(1).getLinkid()+"";
					linkId3 =linkinfo.get(2).getLinkid()+"";
				break;
				default:
				break;
				}
				}
				// Each click builds a NewsEntity with only its id set, passes it as a Serializable
				// under "InfoListKey", and finishes the current activity so the opened detail
				// screen replaces it.
				otherHolder.news1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NewsEntity obj = new NewsEntity();
						obj.setId(linkId1);
						Intent intent = new Intent(mActivity, NewsDetailsActivity.class);							
						Bundle bundle = new Bundle();
						bundle.putSerializable("InfoListKey", obj);
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
						mActivity.finish();
					}
				});
				otherHolder.news2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						NewsEntity obj = new NewsEntity();
						obj.setId(linkId2);
						Intent intent = new Intent(mActivity, NewsDetailsActivity.class);		
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("InfoListKey", obj);
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
						mActivity.finish();
					}
				});
				otherHolder.news3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NewsEntity obj = new NewsEntity();
						obj.setId(linkId3);
						Intent intent = new Intent(mActivity, NewsDetailsActivity.class);							
						Bundle bundle = new Bundle();
						bundle.putSerializable("InfoListKey", obj);
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
						mActivity.finish();
					}
				});
			}
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Holds the header text views and the WebView for one article row, and wires the WebView's
	 * chrome client so that video full-screen toggles the window flags of the hosting activity.
	 */
	public class WebHolder extends RecyclerView.ViewHolder
	{	
		TextView mNdImageTitle;
		TextView mNdPublishtime;
		TextView mNdSource;
		TextView mNdSummary;
		
		VideoEnabledWebView mWebView;
		
		public WebHolder(View itemView) {
			super(itemView);
			
			mNdImageTitle = Utility.findViewById(itemView, R.id.nd_image_title);
			mNdPublishtime = Utility.findViewById(itemView, R.id.nd_publishtime);
			mNdSource = Utility.findViewById(itemView, R.id.nd_from);
			mNdSummary = Utility.findViewById(itemView, R.id.tvSummary);
			mWebView = Utility.findViewById(itemView, R.id.webView);
			// Returning true lets every draw go ahead; the listener only copies the WebView's
			// measured height into the adapter on each pre-draw.
			itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	            @Override
	            public boolean onPreDraw() {
	            	itemHeight = mWebView.getMeasuredHeight();
	                return true;
	            }
	        });
			View mNonVideoLayout = Utility.findViewById(itemView, R.id.nonVideoLayout);
			ViewGroup mVideoLayout =  Utility.findViewById(itemView, R.id.videoLayout);
			// The loading view is inflated without a parent and given to the chrome client, which
			// shows it while video loads.
			View loadingView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.view_loading_video, null);
			setFontByView(mNdImageTitle);
			setFontByView(mNdPublishtime);
			setFontByView(mNdSource);
			setFontByView(mNdSummary);
			mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
			VideoEnabledWebChromeClient mWebChromeClient = new VideoEnabledWebChromeClient(mNonVideoLayout, mVideoLayout, loadingView, mWebView) 
			{
				

				// Overridden with an empty body, so page-load progress is ignored.
				@Override
				public void onProgressChanged(WebView view, int progress) {
				}
			};
	        mWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
	        {
	            @Override
	            public void toggledFullscreen(boolean fullscreen)
	            {
	                if (fullscreen)
	                {
	                    WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
	                    // OR-ing adds the full-screen and keep-screen-on flags without touching
	                    // the other window flags; the matching AND with the complement below
	                    // clears only those two.
	                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
	                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	                    mActivity.getWindow().setAttributes(attrs);
	                    // SYSTEM_UI_FLAG_LOW_PROFILE and setSystemUiVisibility exist from API 14,
	                    // so older devices only get the window flags.
	                    if (Build.VERSION.SDK_INT >= 14)
	                    {
	                        //noinspection all
	                    	mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	                    }
	                }
	                else
	                {
	                    WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
	                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
	                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	                    mActivity.getWindow().setAttributes(attrs);
	                    if (Build.VERSION.SDK_INT >= 14)
	                    {
	                        //noinspection all
	                    	mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	                    }
	                }

	            }
	        });
	        mWebView.setWebChromeClient(mWebChromeClient);	
		}
		
	}
	/**
	 * The pager, its page views and its adapter are filled at bind time; the constructor only
	 * finds the pager and subtitle views.
	 */
	class LargeImageHolder extends RecyclerView.ViewHolder
	{ 
		WrapContentHeightViewPager mViewPager;
		List<View> mViews ;
		ViewPagerAdapter mLargerAdapter;
		TextView mSubtitle;
		public LargeImageHolder(View itemView) {
			super(itemView);
			mViewPager = Utility.findViewById(itemView, R.id.headerPager);
			mSubtitle = Utility.findViewById(itemView, R.id.large_title);	
		}	
	}
	class OneLargeImageHolder extends RecyclerView.ViewHolder
	{ 
		
		public OneLargeImageHolder(View itemView) {
			super(itemView);
			
		}
		
	}
	/**
	 * The three buttons show up to three related-news titles, and their click listeners are set on
	 * each bind.
	 */
	class OtherNewsHolder extends RecyclerView.ViewHolder
	{ 
		
		RadioButton news1;
		RadioButton news2;
		RadioButton news3;
		public OtherNewsHolder(View itemView) {
			super(itemView);
			news1 = Utility.findViewById(itemView, R.id.correlation_news1);
			news2 =	Utility.findViewById(itemView, R.id.correlation_news2);
			news3 = Utility.findViewById(itemView, R.id.correlation_news3);	
		}
		
		
	}

	/**
	 * Views are inflated with the parent for correct layout params but not attached, because
	 * RecyclerView attaches them itself.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = null;
		RecyclerView.ViewHolder holder;
		if(viewType == TYPE_WEB)
		{
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_detail_webview,parent,false);
			holder = new WebHolder(view);
		}
		else if(viewType == TYPE_LARGE_IMAGE)
		{
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_detail_large_adv_image,parent,false);
			holder = new LargeImageHolder(view);
		}
		else if(viewType == TYPE_OTHERNEWS)
		{
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.correlation_news,parent,false);
			holder = new OtherNewsHolder(view);
		}
		else
		{
			// Unknown layout type: show a placeholder text
			TextView emptyView = new TextView(parent.getContext());
			emptyView.setHint("错误的数据");
			emptyView.setTextSize(18);
			// The placeholder spans the full width and is 200 pixels tall, since this constructor
			// takes raw pixel sizes.
			AbsListView.LayoutParams params =new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200);
			emptyView.setLayoutParams(params);
			emptyView.setGravity(Gravity.CENTER);
			holder = new ErrorHolder(emptyView);
		}
		return holder; 
	}
	
	
	/**
	 * 给View设置字体样式
	 * @param tView
	 */
	private void setFontByView(TextView tView){
		tView.setTypeface(FontCustom.setFont(tView.getContext()));
	}
	
	/**
	 * Wraps the cleaned article HTML in a body and div; no head or stylesheet is added here.
	 */
	private String getWebViewBody(NewsDetailsEntity mDetail) {
		StringBuffer mBody = new StringBuffer();
		mBody.append("<body><div class='contentstyple' id='article_body'>");
		mBody.append(setHtmlCotentSupportImagePreview(mDetail.getContent()));
		mBody.append("<br/>");
		mBody.append("</div></body>");
		return mBody.toString();
	}
	/**
	 * Strips width and height attributes from img tags. For example, an img tag with src,
	 * width="600" and height="400" keeps its src, loses width on the first pass and height on the
	 * second, ending as an img tag with src only. The leading \s+ stops attributes such as
	 * data-width from matching.
	 */
	public static String setHtmlCotentSupportImagePreview(String body) {
		// [^\s>]+ takes the attribute value up to the next whitespace or the tag's closing bracket.
		String regEx = "(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>]+";
		String regEx1 = "(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>]+";
		return body.replaceAll(regEx, "$1").replaceAll(regEx1, "$1");
	}
	/**
	 * Reads the NewsPicEntity stored as the view tag; with a non-empty id it fetches the advert
	 * details, otherwise it shows a no-data toast.
	 */
	private View.OnClickListener showDetailClickListsener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			NewsPicEntity obj =(NewsPicEntity) v.getTag();
			if(obj!=null&&!EmptyUtils.isEmptyString(obj.getId()))
			{
				
				new GetDetailToMoreTask().execute(obj.getId());
			}
			else
			{
				CommonTools.showShortToast(mActivity, "没有数据");
			}
		}
	};
	/**
	 * The tag holds the video URL; CLEAR_TOP with NEW_TASK opens OpenUrlActivity from the view's
	 * context.
	 */
	private View.OnClickListener showVideoClickListsener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String obj=(String) v.getTag();
			if(!EmptyUtils.isEmptyString(obj)){
				String mVideoUrl = (String) v.getTag();
				Intent mIntent = new Intent(mActivity, OpenUrlActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("url", mVideoUrl);
				v.getContext().startActivity(mIntent);
			}else
			{
				CommonTools.showShortToast(mActivity, "没有视频");
			}
		}
	};
	/**
	 * Fetches advert details for one id off the main thread. doInBackground stores the id and
	 * parsed fields in this task's own fields and returns the layoutType, which onPostExecute on
	 * the main thread turns into the screen to open. Each click creates a new task, so these
	 * fields are never shared between requests.
	 */
	private class GetDetailToMoreTask extends AsyncTask<String, Void, String>
	{
		String adid,mLayoutType,openUrl;
		String mContent;
		String mShopId;
		String paperid;
		@Override
		protected String doInBackground(String... params)
		{
			String result=null;
			// showDetailClickListsener only starts the task with a non-empty id, so adid is set
			// before the URL is built.
			if (!EmptyUtils.isEmptyString(params[0]))
			{
				 adid=params[0];
			}
			
			String url = Constants.URL+"mobile/Advert.do?adid="+adid;
			HttpEntity httpEntity;
			try
			{
				httpEntity = HttpUtils.getEntity(url,null, 1);
				if (httpEntity == null)
				{
					return result;
				}
				String json = EntityUtils.toString(httpEntity);
				// The response must be a JSON array; only objects whose result and msg are both
				// null are read, and a later matching object overwrites the fields of an earlier
				// one.
				JSONArray jsarray=new JSONArray(json);
			
				for (int i = 0; i < jsarray.length(); i++)
				{
					JSONObject jobj=jsarray.getJSONObject(i);
					if(jobj.isNull("result")&&jobj.isNull("msg"))
					{	
					// getString throws when layoutType is missing; the catch below then returns
					// whatever result earlier objects had already set.
					mLayoutType=jobj.getString("layoutType");
					if(!EmptyUtils.isEmptyString(mLayoutType)){
						result=mLayoutType;
						// The raw value is compared with "" so that an empty string does not
						// replace the field.
						if(!jobj.isNull("shopId")&&!jobj.get("shopId").equals(""))
						{
							mShopId=jobj.getString("shopId");
						}
						if(!jobj.isNull("content")&&!jobj.get("content").equals(""))
						{
							mContent=jobj.getString("content");
						}
						if(!jobj.isNull("paperid")&&!jobj.get("paperid").equals(""))
						{
							paperid=jobj.getString("paperid");
						}
						if(!jobj.isNull("url")&&!jobj.get("url").equals(""))
						{
							openUrl=jobj.getString("url");
						}
					}
					}
				}
				
				return result;
			}
			catch (IOException | JSONException e)
			{
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if(!EmptyUtils.isEmptyString(result)){
				// layoutType must be numeric; a non-numeric value makes parseInt throw
				// NumberFormatException on the main thread.
				int key=Integer.parseInt(result);
				switch(key){
				case 1:
					Intent intent = new Intent(mActivity, ShopActivity.class);
					if(!TextUtils.isEmpty(mShopId))
					{
						// ShopActivity receives shopid as an int, while JumpDetailToMoresActivity
						// below receives it as the String.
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
					Bundle bundle = new Bundle();
					intent = new Intent(mActivity, JumpDetailToMoresActivity.class);
					intent.putExtra("adid", adid);
					intent.putExtra("shopid", mShopId);
					intent.putExtra("paperid", paperid);
					intent.putExtra("layoutType", result);
					intent.putExtra("mWebViewContent", mContent);
					mActivity.startActivity(intent);
				break;
				case 6:
					if(!TextUtils.isEmpty(openUrl)){
						if(openUrl.indexOf("http")==-1){
						openUrl="http://"+openUrl;
						}
						intent = new Intent(mActivity, OpenUrlActivity.class);				
						intent.putExtra("url", openUrl);
						mActivity.startActivity(intent);
					}
				
				break;
				// Unlisted layout numbers open nothing and show no toast.
				default:
				break;
				}
			}
			else
			{
				CommonTools.showShortToast(mActivity, "没有数据");
			}

		}
	}
}

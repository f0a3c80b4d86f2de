/*
 * Shows a shop's photo album as a list with a header, a fixed "today" tile and server photos
 * loaded page by page. Pull-to-refresh calls loadFirst, and the recycler view's load-more callback
 * calls loadNextPage. Both set page and call loadDataByNetworkType, which fetches one page on a
 * background thread and posts the parsed list to handler. On the main thread, handler replaces the
 * adapter's list for page 1 or appends later pages, then stops the spinners through onSuccess or
 * onError. A long press starts a delete mode that shows checkboxes and collects photo ids in
 * deleteList; Back or finishActivity leaves it and clears the selection.
 */
package com.quamenix.webapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cache.ACache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.callback.LoadFinishCallBack;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.callback.LoadMoreListener;
import com.quamenix.webapp.callback.LoadResultCallBack;
import com.quamenix.webapp.entity.MyShopPhoto;
import com.quamenix.webapp.ui.base.BaseActivity;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.view.AutoLoadRecyclerView;
import com.quamenix.webapp.view.RotateLoading;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own LoadResultCallBack: handler calls onSuccess or onError after each
 * request to stop the loading indicators and keep page in step with what has loaded.
 */
public class MyShop_Photos extends BaseActivity implements LoadResultCallBack{

	private LoadFinishCallBack mLoadFinisCallBack;
	private DisplayImageOptions options;
	private ACache mCache;
	/**
	 * Set and read by the handler on the main thread. It holds only the
	 * most recent page.
	 */
	List<MyShopPhoto> responsepPhotoList;
	private BaseApplication application;
	private OkHttpClient client;
	private ImageLoader imageLoader;
	private ImageView deleteBtn;
	private static final int GET_DATA_SUCCESS = 0;
	private static final int GET_DATA_FAIL = 1;
	private static final int NETWORK_EXCEPTION_GET = -1;
	private FreshNewsAdapter mAdapter;
	/**
	 * Used as a set of selected photo ids: each key maps to itself, and membership decides whether
	 * a row's checkbox is shown checked.
	 */
	Map<Long,Long> deleteList;
	Gson gson;
	/**
	 * One-based number of the last page requested; requests and errors move it.
	 */
	private int page = 1;
	/**
	 * Delete mode flag: when true, every photo row shows its checkbox and taps toggle selection
	 * instead of opening the viewer.
	 */
	boolean cbIsShowing = false; 
	RotateLoading loading;
	SwipeRefreshLayout mSwipeRefreshLayout;
	AutoLoadRecyclerView mRecyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shop_photos);
		findViewById();
		initView();
		mCache = ACache.get(this);
		deleteList = new HashMap<Long, Long>();
		application = BaseApplication.getInstance();
		client = new OkHttpClient();
		gson = new Gson();
		mRecyclerView.setHasFixedSize(false);
		mRecyclerView.setLoadMoreListener(new LoadMoreListener() {
			@Override
			public void loadMore() {
				loadNextPage();
			}
		});
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadFirst();
			}
		});
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		imageLoader = ImageLoader.getInstance();
		mRecyclerView.setOnPauseListenerParams(imageLoader, false, true);
		int loadingResource = R.drawable.ico_logo;
		// resetViewBeforeLoading clears a recycled view so it does not show the previous row's
		// image while the new one loads; the logo is shown in its place.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).showImageOnLoading(loadingResource).build();
		mAdapter = new FreshNewsAdapter();
		// The adapter was just built, so its list is empty and the placeholder is always added
		// here; at index 0 it becomes the "today" tile at adapter position 1.
		if (mAdapter.photoList.size() == 0) {
			MyShopPhoto firstPhoto = new MyShopPhoto();
			firstPhoto.setCreatetime(System.currentTimeMillis());
			mAdapter.photoList.add(firstPhoto);
		}
		mRecyclerView.setAdapter(mAdapter);
		// The first page replaces the list and re-adds the placeholder, so the adapter shows the
		// header and tile before any data arrives.
		loadFirst();
		loading.start();
	}

	@Override
	protected void findViewById() {
		deleteBtn = (ImageView) findViewById(R.id.my_shop_photo_delete);
		loading = (RotateLoading)findViewById(R.id.loading);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mRecyclerView = (AutoLoadRecyclerView) findViewById(R.id.recycler_view);
	}

	@Override
	protected void initView() {
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Called after a page is shown; hides the spinner and ends a pull-to-refresh if one is
	 * running.
	 */
	@Override
	public void onSuccess(int result, Object object) {
		loading.stop();
		if(mSwipeRefreshLayout.isRefreshing()){
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onError(int code, String msg) {
		// Undoes the increment from loadNextPage so the next load-more asks for the same page
		// again; for example, a failed page 3 leaves page at 2, and the next load-more requests 3.
		// Page 1 is never decremented.
		if(page > 1){
			page--;
		}
		loading.stop();
		if(mSwipeRefreshLayout.isRefreshing()){
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}
	/**
	 * Resets to page 1, whose result handler uses to replace the list rather than append to it.
	 */
	public void loadFirst(){
		page = 1;
		loadDataByNetworkType();
	}
	
	/**
	 * Advances page before the request; onError moves it back if the request fails.
	 */
	public void loadNextPage() {
		page += 1;
		loadDataByNetworkType();
	}
	/**
	 * OkHttp's execute blocks, so the request runs on a new thread. Results return through handler
	 * so views are touched only on the main thread. page is read when the call starts, and sent
	 * back with the result.
	 */
	private void loadDataByNetworkType() {
		final int requestPage = page;
		new Thread() {
			@Override
			public void run() {
					try {
						StringBuffer url = new StringBuffer(Constants.URL + "mobile/shop/toshowshopalbumlist.do?");
						// 店铺相册
						url.append("id=" + application.getUser_2().getShopId());
						url.append("&page=" + requestPage);
						Request request = new Request.Builder().url(url.toString()).build();
						Response response = client.newCall(request).execute();
						String temp = response.body().string();
						if (response.isSuccessful()) {
							// The reply is a JSON array whose first object carries "result" and
							// "msg"; on success "msg" is read as text and Gson turns it into the
							// photo list.
							JSONObject JsonObject = new JSONArray(temp).getJSONObject(0);
							if (!JsonObject.isNull("result")) {
								// A "false" result is a server-side refusal; its "msg" text is
								// forwarded for a toast.
								if (JsonObject.getString("result").equals("false")) {
									Message msg = new Message();
									msg.what = GET_DATA_FAIL;
									Bundle bundle = new Bundle();
									bundle.putString("msg", JsonObject.getString("msg") + "");
									msg.setData(bundle);
									handler.sendMessage(msg);
								} else {
									String data = JsonObject.getString("msg");
									List<MyShopPhoto> list = gson.fromJson(data, new TypeToken<List<MyShopPhoto>>() {}.getType());
									// arg1 carries the requested page so handler can decide
									// between replacing and appending without reading the field,
									// which may have changed since.
									handler.sendMessage(handler.obtainMessage(GET_DATA_SUCCESS, requestPage, 0, list));
								}
							}
						} else {
							// A non-2xx response takes the same path as a thrown exception.
							handler.sendEmptyMessage(NETWORK_EXCEPTION_GET);
						}
					} catch (Exception e) {
						Log.i("数据error", e.toString());
						handler.sendEmptyMessage(NETWORK_EXCEPTION_GET);
					}
			}
		}.start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so its messages run there
	 * and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_EXCEPTION_GET:
				// onError stops the spinners and rolls back page; loadFinish tells the recycler
				// view the load attempt is over.
				onError(1003,"temp");
				mRecyclerView.loadFinish(null);
				break;
			case GET_DATA_SUCCESS:
				responsepPhotoList = (List<MyShopPhoto>) msg.obj;
				// Page 1 rebuilds the list as placeholder plus results, so a refresh drops earlier
				// pages and the "today" tile stays first.
				if (msg.arg1 == 1) {
					mAdapter.photoList.clear();
					MyShopPhoto firstPhoto = new MyShopPhoto();
					firstPhoto.setCreatetime(System.currentTimeMillis());
					mAdapter.photoList.add(firstPhoto);
					if (responsepPhotoList != null) {
						mAdapter.photoList.addAll(responsepPhotoList);
					}
				} else {
					if (responsepPhotoList != null) {
						mAdapter.photoList.addAll(responsepPhotoList);
					}
				}
				// A full rebind is needed because the header also reads the first server photo for
				// its background and name.
				mAdapter.notifyDataSetChanged();
				onSuccess(1001,null);
				mRecyclerView.loadFinish(null);
				break;
			case GET_DATA_FAIL:
				String tishi = msg.getData().getString("msg") + "";
				Toast.makeText(MyShop_Photos.this, tishi, Toast.LENGTH_SHORT).show();
				onError(1003,"temp");
				mRecyclerView.loadFinish(null);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Position 0 is the header; position n ≥ 1 shows photoList[n-1], so position 1 is the
	 * placeholder tile and positions from 2 are server photos.
	 */
	public class FreshNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * Position of the row that started delete mode by a long press; -1 until then.
		 */
		int longClickNum = -1;
		final int TYPE_1 = 0; // header只出现一次，做一个标记
		final int TYPE_2 = 1; // 中间Item
		/**
		 * Highest position animated so far; it only grows, so rows scrolled back into view are not
		 * animated again.
		 */
		private int lastPosition = -1;
		private ArrayList<MyShopPhoto> photoList = new ArrayList<MyShopPhoto>();

		/**
		 * Plays the slide-in only for positions beyond any seen before; for example, after
		 * positions 0 to 5 have shown, rebinding 3 does nothing, while 6 animates.
		 */
		private void setAnimation(View viewToAnimate, int position) {
			if (position > lastPosition) {// 如果当前位置大于最后一个出现的位置，添加显现动画
				Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_bottom_in);
				viewToAnimate.startAnimation(animation);
				lastPosition = position;
			}
		}

		/**
		 * Stops a running slide-in when a row leaves the screen so a recycled view does not carry
		 * the animation into its next position.
		 */
		@Override
		public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
			super.onViewDetachedFromWindow(holder);
			boolean isHead = holder instanceof ViewHolder_Head;
			if(!isHead){
				((ViewHolder)holder).card.clearAnimation();
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder;
			View v;
            if (viewType == TYPE_1) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_shop_photos_img_item_head, parent, false);
                holder = new ViewHolder_Head(v);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_shop_photos_img_item, parent, false);
                holder = new ViewHolder(v);
            }
            return holder;
		}

		@Override
		public int getItemCount() {
			// The extra item is the header, which has no entry in photoList.
			return photoList.size() + 1;
		}

		// 返回handlerType
		@Override
		public int getItemViewType(int position) {
			return position == 0 ? TYPE_1 : TYPE_2;
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			final int pos = position;
			if (holder instanceof ViewHolder_Head) {
				// The logo cached from an earlier bind fills the background at once, before any
				// page has loaded.
				String myshoplogo = mCache.getAsString("myshoplogo");
				if (!EmptyUtils.isEmptyString(myshoplogo)) {
					imageLoader.displayImage(myshoplogo, ((ViewHolder_Head) holder).imgBg, options);
				}
				imageLoader.displayImage(application.getUser_2().getLogo(), ((ViewHolder_Head) holder).imgHead, options);
				// Index 1 is the first server photo (index 0 is the placeholder); its shop logo
				// replaces the background and is cached for the next open.
				if (photoList != null && photoList.size() > 1) {
					imageLoader.displayImage(photoList.get(1).getShoplogo(), ((ViewHolder_Head) holder).imgBg, options);
					mCache.put("myshoplogo", photoList.get(1).getShoplogo());
					((ViewHolder_Head) holder).name.setText(photoList.get(1).getShopname() + "");
				}
			} else {
				// Shifts past the header; position 1 yields the placeholder.
				final MyShopPhoto photo = photoList.get(position - 1);
				// The placeholder row shows a default image and the "today" label in place of a
				// date, and never shows a checkbox.
				if(position == 1 ){
					((ViewHolder) holder).img.setImageDrawable(getResources().getDrawable(R.drawable.my_shop_item_img_default));
					((ViewHolder) holder).tv.setVisibility(View.GONE);
					((ViewHolder) holder).layout.setBackgroundDrawable(null);
					((ViewHolder) holder).today.setVisibility(View.VISIBLE);
					((ViewHolder) holder).month.setVisibility(View.INVISIBLE);
					((ViewHolder) holder).day.setVisibility(View.INVISIBLE);
					((ViewHolder) holder).cb.setVisibility(View.GONE);
				}else{
					// Photo files are served under the "upload/" path of the base URL.
					String url = Constants.URL + "upload/" + photo.getFilepath();
					imageLoader.displayImage(url, ((ViewHolder) holder).img,options);
					((ViewHolder) holder).tv.setText("再见，科比 !! " + photo.getId());
					((ViewHolder) holder).tv.setVisibility(View.VISIBLE);
					((ViewHolder) holder).today.setVisibility(View.GONE);
					((ViewHolder) holder).month.setVisibility(View.VISIBLE);
					((ViewHolder) holder).day.setVisibility(View.VISIBLE);
					((ViewHolder) holder).layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_shop_item_selecter));
					// Checkbox state is rebuilt from deleteList on every bind, since recycled
					// holders keep the state of the row they showed before.
					if(deleteList != null){
						if (deleteList.containsKey(photoList.get((pos-1)).getId())) {
							((ViewHolder) holder).cb.setChecked(true);
						} else {
							((ViewHolder) holder).cb.setChecked(false);
						}
					}
					if (cbIsShowing) {
						((ViewHolder) holder).cb.setVisibility(View.VISIBLE);
					} else {
						((ViewHolder) holder).cb.setVisibility(View.GONE);
					}
					if(longClickNum == pos && deleteList.containsKey(photo.getId())){
						((ViewHolder) holder).cb.setChecked(true);
					}
					// A zero createtime is treated as unknown: the date labels stay visible and
					// are not filled in.
					if (photo.getCreatetime() != 0) {
						Date date = new Date(photo.getCreatetime());
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						// Calendar months start at 0, so one is added; values below 10 get a
						// leading zero, so 5 March becomes "03月" and "05".
						int month = (calendar.get(Calendar.MONTH) + 1);
						int day = (calendar.get(Calendar.DAY_OF_MONTH));
						String strMonth;
						String strDay;
						if (month < 10) {
							strMonth = ("0") + month;
						} else {
							strMonth = month + "";
						}
						if (day < 10) {
							strDay = ("0") + day;
						} else {
							strDay = day + "";
						}
						((ViewHolder) holder).month.setText(strMonth + "月");
						((ViewHolder) holder).day.setText(strDay);
						// Compares with photoList[position-2], the item in the row above; for
						// position 2 that is the placeholder, whose createtime was set to the
						// moment it was made.
						if (position >= 2) {
							long timeNext = photoList.get((position - 2)).getCreatetime();
							if (timeNext != 0) {
								Date dateNext = new Date(timeNext);
								Calendar calendarNext = Calendar.getInstance();
								calendarNext.setTime(dateNext);
								int monthNext = (calendarNext.get(Calendar.MONTH) + 1);
								int dayNext = (calendarNext.get(Calendar.DAY_OF_MONTH));
								// Only month and day are compared; when they match the row above,
								// the date and divider are hidden so photos of one day sit under a
								// single date.
								if ((day == dayNext) & (month == monthNext)) {
									((ViewHolder) holder).month.setVisibility(View.INVISIBLE);
									((ViewHolder) holder).day.setVisibility(View.INVISIBLE);
									((ViewHolder) holder).view.setVisibility(View.GONE);
								} else {
									((ViewHolder) holder).month.setVisibility(View.VISIBLE);
									((ViewHolder) holder).day.setVisibility(View.VISIBLE);
									((ViewHolder) holder).view.setVisibility(View.VISIBLE);
								}
							}
						} else {
							((ViewHolder) holder).month.setVisibility(View.VISIBLE);
							((ViewHolder) holder).day.setVisibility(View.VISIBLE);
							((ViewHolder) holder).view.setVisibility(View.VISIBLE);
						}
					} else {
						((ViewHolder) holder).month.setVisibility(View.VISIBLE);
						((ViewHolder) holder).day.setVisibility(View.VISIBLE);
						((ViewHolder) holder).view.setVisibility(View.VISIBLE);
					}
					((ViewHolder) holder).card.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					((ViewHolder) holder).layout.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// Rows 0 and 1 cannot be selected; the long-pressed photo is added to
							// the selection and the rebind shows checkboxes on every photo row.
							if(pos > 1){
								MyShop_Photos.this.deleteBtn.setVisibility(View.VISIBLE);
								MyShop_Photos.this.cbIsShowing = true;
								longClickNum = pos;
								if(!MyShop_Photos.this.deleteList.containsKey(photoList.get((pos-1)).getId())){
									MyShop_Photos.this.deleteList.put(photoList.get((pos-1)).getId(),photoList.get((pos-1)).getId() );
								}
								notifyDataSetChanged();
							}
							// Returning true consumes the long press so no click follows it.
							return true;
						}
					});
					// Only photo rows animate; the placeholder row never reaches this call.
					setAnimation(((ViewHolder) holder).card, position);
				}
				((ViewHolder) holder).img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The placeholder tile opens the upload screen.
						if(pos == 1){
							Intent i = new Intent();
							i.setAction(Intent.ACTION_MAIN);
							i.setClass(MyShop_Photos.this, SendMyShopPhotosActivity.class);
							startActivity(i);
						}else if(pos > 1){
							//展示全部图片
							if (MyShop_Photos.this.cbIsShowing) {
								// The checkbox shows the current selection, so its state decides
								// whether the id is removed or added before it is flipped.
								boolean ischeck = ((ViewHolder) holder).cb.isChecked();
								if (ischeck) {
									if (deleteList.containsKey(photoList.get((pos - 1)).getId())) {
										deleteList.remove(photoList.get((pos - 1)).getId());
									}
								} else {
									if (!deleteList.containsKey(photoList.get((pos - 1)).getId())) {
										deleteList.put(photoList.get((pos - 1)).getId(), photoList.get((pos - 1)).getId());
									}
								}
								((ViewHolder) holder).cb.setChecked(!ischeck);
							} else {
								// Builds URLs for every loaded photo, skipping the placeholder at
								// index 0.
								ArrayList<String> picsImages = new ArrayList<String>();
								ArrayList<String> picsInfos = new ArrayList<String>();
								if (photoList != null) {
									for (int i = 1; i < photoList.size(); i++) {
										picsImages.add(Constants.URL + "upload/" + photoList.get(i).getFilepath());
										picsInfos.add("再见，科比!!");
									}
								}
								Intent mIntent = new Intent();
								mIntent.putStringArrayListExtra("picsImages", picsImages);
								mIntent.putStringArrayListExtra("picsInfos", picsInfos);
								// Index into picsImages: position 2 is photoList[1], which is
								// picsImages[0], so the viewer opens on the tapped photo.
								mIntent.putExtra("defaultId", pos - 2);
								mIntent.setClass(MyShop_Photos.this, ShowMyShopPictures.class);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(mIntent);
							}
						}
					}
				});
				/** 点击删除 需要加载此方法 */
				((ViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//展示全部图片
						if(pos > 1){
							// Tapping anywhere on the row behaves like tapping its image, but only
							// for server photos.
							if (MyShop_Photos.this.cbIsShowing) {
								boolean ischeck = ((ViewHolder) holder).cb.isChecked();
								if (ischeck) {
									if (deleteList.containsKey(photoList.get((pos - 1)).getId())) {
										deleteList.remove(photoList.get((pos - 1)).getId());
									}
								} else {
									if (!deleteList.containsKey(photoList.get((pos - 1)).getId())) {
										deleteList.put(photoList.get((pos - 1)).getId(), photoList.get((pos - 1)).getId());
									}
								}
								((ViewHolder) holder).cb.setChecked(!ischeck);
							} else {
								ArrayList<String> picsImages = new ArrayList<String>();
								ArrayList<String> picsInfos = new ArrayList<String>();
								if (photoList != null) {
									for (int i = 1; i < photoList.size(); i++) {
										picsImages.add(Constants.URL + "upload/" + photoList.get(i).getFilepath());
										picsInfos.add("再见，科比!!");
									}
								}
								Intent mIntent = new Intent();
								mIntent.putStringArrayListExtra("picsImages", picsImages);
								mIntent.putStringArrayListExtra("picsInfos", picsInfos);
								mIntent.putExtra("defaultId", pos - 2);
								mIntent.setClass(MyShop_Photos.this, ShowMyShopPictures.class);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(mIntent);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Holds the header's background image, shop logo and shop name; ll_content is never looked up.
	 */
	public static class ViewHolder_Head extends RecyclerView.ViewHolder {
		private ImageView imgBg;// 头像背景
		private ImageView imgHead;// 头像头像
		private TextView name;// 名字
		private LinearLayout ll_content;

		public ViewHolder_Head(View contentView) {
			super(contentView);
			imgBg = (ImageView) contentView.findViewById(R.id.my_shop_photo_img_bg);
			imgHead = (ImageView) contentView.findViewById(R.id.my_shop_photo_head_img);
			name = (TextView) contentView.findViewById(R.id.my_shop_photo_head_name);
		}
	}

	/** 自定义ViewHolder，得到每个item的的控件对象 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Views of one photo row; the CheckBox is visible only in delete mode, and layout is the
		 * area that takes clicks and long presses.
		 */
		private ImageView img;// 图片
		private TextView tv;
		private CardView card;
		private TextView month;
		private TextView day;
		private TextView today;
		private View view;
		private android.widget.LinearLayout ll_content;
		private CheckBox cb;
		private android.widget.RelativeLayout layout;

		public ViewHolder(View contentView) {
			super(contentView);
			img = (ImageView) contentView.findViewById(R.id.my_shop_img);
			card = (CardView) contentView.findViewById(R.id.card);
			month = (TextView) contentView.findViewById(R.id.my_shop_photo_item_month_txt);
			day = (TextView) contentView.findViewById(R.id.my_shop_photo_item_day_txt);
			view = contentView.findViewById(R.id.my_shop_photo_item_view);
			tv = (TextView) contentView.findViewById(R.id.my_shop_photo_item_txt);
			today = (TextView) contentView.findViewById(R.id.my_shop_photo_item_today);
			cb = (CheckBox) contentView.findViewById(R.id.my_shop_photo_cb);
			layout = (RelativeLayout) contentView.findViewById(R.id.my_shop_item_click_layout);
		}
	}

	/** 退出删除模式，否则关闭页面 */
	@Override
	public void finishActivity(View v) {
		// In delete mode this leaves it and drops every selection; the activity closes only when
		// delete mode is already off.
		if (cbIsShowing) {
			deleteBtn.setVisibility(View.GONE);
			cbIsShowing = false;
			deleteList.clear();// 清空删除集合
			mAdapter.notifyDataSetChanged();
		} else {
			this.finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down in delete mode is handled here: it leaves delete mode, and the event
		// is not passed to super, so the screen stays open.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && cbIsShowing) {
			deleteBtn.setVisibility(View.GONE);
			cbIsShowing = false;
			deleteList.clear();// 清空删除集合
			mAdapter.notifyDataSetChanged();
		} else {
			return super.dispatchKeyEvent(event);
		}
		// Reached only from the delete-mode branch; every other event returns super's result.
		return false;
	}

}

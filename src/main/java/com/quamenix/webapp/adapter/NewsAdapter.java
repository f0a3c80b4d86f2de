/*
 * Turns a list of NewsEntity items into rows of a list view, choosing one of five row layouts per
 * item from its layout type. getView inflates a fresh row and holder on each call, then fills
 * titles, counts and network images from the item at that position. Clicking a row opens a URL
 * screen, a multi-picture screen or a details screen, chosen by the video flag and then the layout
 * type. A PIC_LIST row at position 0 gets a looping, auto-scrolling pager whose dot indicators are
 * built by initViewGroup and updated by MyOnPageChangeListener. mData is the shared backing list:
 * setData and refreshData replace it, addData appends to it, and each calls notifyDataSetChanged
 * so the list redraws.
 */
package com.quamenix.webapp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.quamenix.webapp.R;
import com.quamenix.webapp.cache.ImageCacheManager;
import com.quamenix.webapp.entity.NewsEntity;
import com.quamenix.webapp.entity.NewsPicEntity;
import com.quamenix.webapp.ui.NewsDetailsActivity;
import com.quamenix.webapp.ui.NewsMultiplePictures;
import com.quamenix.webapp.ui.OpenUrlActivity;
import com.quamenix.webapp.ui.ViewPagerAdapter;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.utils.ImagePagerAdapter;
import com.quamenix.webapp.utils.ListUtils;
import com.quamenix.webapp.utils.Utils;
import com.quamenix.webapp.widgets.FontCustom;
import com.quamenix.webapp.widgets.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表的适配器
 * 
 */
public class NewsAdapter extends BaseAdapter implements SectionIndexer,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	Dialog dialog;

	String mIsShops = "1";
	String mIsAd = "2";

	LayoutInflater mInflater;
	Activity mActivity;
	/**
	 * Backing list read by getCount, getItem and getView. The constructor and setData swap an
	 * empty or null argument for a new list, but refreshData stores its argument as given.
	 */
	ArrayList<NewsEntity> mData;

	// 左侧图片或视频的布局
	public static final int LEFT_IMAGE_OR_VIDEO = 0;
	// 右侧图片或视频的布局
	public static final int RIGHT_IMAGE_OR_VIDEO = 1;
	// 一到三张图片的布局
	public static final int PIC_ONE_TO_THR = 2;
	// 多张图片的布局
	public static final int PIC_LIST = 3;
	// 纯文本
	public static final int PLAIN_TEXT = 4;
	// 资讯头部的viewpageAdapter
	ViewPagerAdapter mLargerAdapter;
	/**
	 * Set from the current item at the start of every getView and read again by the fill branches
	 * in the same call. Because it is a field, it keeps the last row's type between calls.
	 */
	int mLayoutType;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param data
	 */
	public NewsAdapter(Activity activity, ArrayList<NewsEntity> data) {
		mInflater = LayoutInflater.from(activity);
		this.mActivity = activity;
		mData = data;
		// A list that EmptyUtils reports as empty is replaced by a new ArrayList, so a later
		// addData appends to a list created here rather than to the argument.
		if (EmptyUtils.isEmptyList(data)) {
			mData = new ArrayList<NewsEntity>();
		}
	}

	/**
	 * 将数据重新赋值
	 * 
	 * @param data
	 *            资讯资源列列表信息
	 */
	public void setData(ArrayList<NewsEntity> data) {
		if (data != null) {
			// The caller's list is kept by reference, so the caller's later changes to it show up
			// on the next redraw.
			mData = data;
		} else {
			mData = new ArrayList<NewsEntity>();
		}
		// Makes the attached list view query getCount and getView again against the new data.
		notifyDataSetChanged();
	}

	/**
	 * 初始化本地数据
	 * 
	 * @param data
	 */
	public void refreshData(ArrayList<NewsEntity> data) {
		// Unlike setData, a null argument is stored as null; getCount then reports zero rows and
		// addData creates a new list before appending.
		this.mData = data;
		notifyDataSetChanged();
	}

	/**
	 * 添加本地数据
	 * 
	 * @param data
	 */
	public void addData(ArrayList<NewsEntity> data) {
		// Covers the null left by refreshData(null). The argument itself must not be null, because
		// ArrayList.addAll throws on a null collection.
		if (mData == null) {
			mData = new ArrayList<NewsEntity>();
		}
		this.mData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view draws nothing instead of failing.
		return mData == null ? 0 : mData.size();
	}

	public Object getItem(int position) {
		// onItemClick reads the entity back through this method via the parent's adapter.
		return mData.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the holder that matches the item's layout type is created. The fill step below
		// selects its branch on the same mLayoutType, so it reads only that holder and never a
		// null one.
		LeftImgHolderView leftImgHolder = null;
		RightImgHolderView rightImgHolder = null;
		OneToThrImgHolderView oneToThrImgHolderView = null;
		LargeImgHolderView largeImgHolderView = null;
		PlainTextHolderView plainTextholderView = null;
		// The layout type must be one of the five constants. Any other value falls to the default
		// case and shows a placeholder row.
		mLayoutType = mData.get(position).getLayoutType();
		// 根据新闻列表中不同的新闻内容、种类加载不同的View。
		switch (mLayoutType) {
		case LEFT_IMAGE_OR_VIDEO:
			leftImgHolder = new LeftImgHolderView();
			// The row is inflated fresh on every call instead of reusing convertView, so no text,
			// images or grid children carry over from an earlier row.
			convertView = mInflater.inflate(R.layout.news_list_item_left_pic,
					parent, false);
			leftImgHolder.icVideo = (ImageView) convertView
					.findViewById(R.id.ic_video);
			leftImgHolder.imgage = (NetworkImageView) convertView
					.findViewById(R.id.item_left_img);
			leftImgHolder.title = (TextView) convertView
					.findViewById(R.id.item_title);
			// Each text view gets the typeface returned by FontCustom.setFont for the row's
			// context.
			leftImgHolder.title.setTypeface(FontCustom.setFont(convertView
					.getContext()));
			leftImgHolder.summary = (TextView) convertView
					.findViewById(R.id.item_summary);
			leftImgHolder.summary.setTypeface(FontCustom.setFont(convertView
					.getContext()));
			leftImgHolder.tvCommentNumber = (TextView) convertView
					.findViewById(R.id.tvReplyNum);
			leftImgHolder.tvCommentNumber.setTypeface(FontCustom
					.setFont(convertView.getContext()));
			leftImgHolder.tvHitsNumber = (TextView) convertView
					.findViewById(R.id.tvViews);
			leftImgHolder.tvHitsNumber.setTypeface(FontCustom.setFont(convertView
					.getContext()));
			// The holder is stored as the row's tag, but the next call does not read it back,
			// because the row is inflated anew.
			convertView.setTag(leftImgHolder);
			break;
		case RIGHT_IMAGE_OR_VIDEO:
			rightImgHolder = new RightImgHolderView();
			convertView = mInflater.inflate(R.layout.news_list_item_right_pic,
					parent, false);
			rightImgHolder.icVideo = (ImageView) convertView
					.findViewById(R.id.ic_video);
			rightImgHolder.imgage = (NetworkImageView) convertView
					.findViewById(R.id.netiv_picture);

			rightImgHolder.title = (TextView) convertView
					.findViewById(R.id.text_title);
			rightImgHolder.title.setTypeface(FontCustom.setFont(convertView
					.getContext()));
			rightImgHolder.subtitle = (TextView) convertView
					.findViewById(R.id.text_subtitle);
			rightImgHolder.subtitle.setTypeface(FontCustom.setFont(convertView
					.getContext()));
			rightImgHolder.summary = (TextView) convertView
					.findViewById(R.id.text_summary);
			rightImgHolder.summary.setTypeface(FontCustom.setFont(convertView
					.getContext()));
			rightImgHolder.comment = (TextView) convertView
					.findViewById(R.id.text_comment);
			rightImgHolder.comment.setTypeface(FontCustom.setFont(convertView
					.getContext()));
			rightImgHolder.tvCommentNumber = (TextView) convertView
					.findViewById(R.id.tvReplyNum);
			rightImgHolder.tvCommentNumber.setTypeface(FontCustom
					.setFont(convertView.getContext()));
			rightImgHolder.tvHitsNumber = (TextView) convertView
					.findViewById(R.id.tvViews);
			rightImgHolder.tvHitsNumber.setTypeface(FontCustom.setFont(convertView
					.getContext()));

			convertView.setTag(rightImgHolder);
			break;
		case PIC_ONE_TO_THR:
			oneToThrImgHolderView = new OneToThrImgHolderView();
			convertView = mInflater.inflate(
					R.layout.news_list_item_one_to_thr_pic, parent, false);
			// The grid starts with whatever the layout defines, and the fill step appends up to
			// three picture views to it.
			oneToThrImgHolderView.gridContainer = (GridLayout) convertView
					.findViewById(R.id.gridContainer);
			oneToThrImgHolderView.title = (TextView) convertView
					.findViewById(R.id.text_pic_title);
			oneToThrImgHolderView.title.setTypeface(FontCustom.setFont(convertView
					.getContext()));
			oneToThrImgHolderView.tvHitsNumber = (TextView) convertView
					.findViewById(R.id.tvViews);

			convertView.setTag(oneToThrImgHolderView);
			break;
		case PIC_LIST:
			largeImgHolderView = new LargeImgHolderView();
			// This case inflates through a new LayoutInflater from the activity instead of
			// mInflater. The layout used is the same either way.
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.news_list_item_large_pic, parent, false);
			largeImgHolderView.mViewPager = (WrapContentHeightViewPager) convertView
					.findViewById(R.id.headerPager);

			largeImgHolderView.subtitle = (TextView) convertView
					.findViewById(R.id.large_title);
			largeImgHolderView.subtitle.setTypeface(FontCustom.setFont(convertView
					.getContext()));
			largeImgHolderView.title = (TextView) convertView
					.findViewById(R.id.tv_large_title);
			largeImgHolderView.title.setTypeface(FontCustom.setFont(convertView
					.getContext()));

			largeImgHolderView.mViewGroup = (ViewGroup) convertView
					.findViewById(R.id.viewGroup);

			// Only rows after the first are shrunk. With a density of 2.0, the pager gets a 200px
			// height and 20px side padding, plus a raw 8px top padding, while row 0 keeps its
			// layout height.
			if (position != 0) {
				ViewGroup.LayoutParams params = largeImgHolderView.mViewPager
						.getLayoutParams();
				int pxHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 100, mActivity
								.getResources().getDisplayMetrics());
				int px10 = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, mActivity
								.getResources().getDisplayMetrics());

				params.height = pxHeight;
				largeImgHolderView.mViewPager.setLayoutParams(params);
				largeImgHolderView.mViewPager.setPadding(px10, 8, px10, 0);

				convertView.findViewById(R.id.line_view).setPadding(px10, 8,
						px10, 0);
				RelativeLayout v = (RelativeLayout) convertView
						.findViewById(R.id.gradient_layout);
				// Rows other than the first hide the gradient overlay by making it fully
				// transparent.
				v.setAlpha(0);
			}
			convertView.setTag(largeImgHolderView);
			break;
		case PLAIN_TEXT:
			plainTextholderView = new PlainTextHolderView();
			convertView = mInflater.inflate(R.layout.news_list_item_plain_text,
					parent, false);
			plainTextholderView.title = (TextView) convertView
					.findViewById(R.id.item_title);
			plainTextholderView.title.setTypeface(FontCustom.setFont(convertView
					.getContext()));
			plainTextholderView.summary = (TextView) convertView
					.findViewById(R.id.item_summary);
			plainTextholderView.summary.setTypeface(FontCustom.setFont(convertView
					.getContext()));
			plainTextholderView.tvCommentNumber = (TextView) convertView
					.findViewById(R.id.tvReplyNum);
			plainTextholderView.tvCommentNumber.setTypeface(FontCustom
					.setFont(convertView.getContext()));
			plainTextholderView.tvHitsNumber = (TextView) convertView
					.findViewById(R.id.tvViews);
			plainTextholderView.tvHitsNumber.setTypeface(FontCustom.setFont(convertView
					.getContext()));
			convertView.setTag(plainTextholderView);
			break;
		default:
			// 未知布局类型时显示错误提示
			TextView view = new TextView(mActivity);
			view.setPadding(100, 100, 100, 100);
			view.setText("错误的模版");
			view.setTypeface(FontCustom.setFont(mActivity));
			view.setTextColor(mActivity.getResources().getColor(R.color.red));
			convertView = view;
			break;
		}

		// Fill step: each branch writes item fields into the holder created above for the same
		// layout type.
		if (mLayoutType == LEFT_IMAGE_OR_VIDEO) {

			// The video icon is shown or hidden explicitly on every call, so its visibility always
			// follows the current item.
			if (mData.get(position).isVideo()) {
				// 显示视频标签
				leftImgHolder.icVideo.setVisibility(View.VISIBLE);
			} else {
				leftImgHolder.icVideo.setVisibility(View.GONE);
			}
			// An empty title leaves whatever text the layout itself defines.
			if (!EmptyUtils.isEmptyString(mData.get(position).getTitle())) {
				leftImgHolder.title.setText(mData.get(position).getTitle());
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getSummary())) {
				leftImgHolder.summary.setText(mData.get(position).getSummary());
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getReplyNum())) {
				// Counts are set as hint text, which a TextView shows only while its text is
				// empty. For example, a reply count of "12" shows "12评论", and an empty count shows
				// "0评论".
				String tvCommentNumber = String.format("%s评论", mData
						.get(position).getReplyNum());
				leftImgHolder.tvCommentNumber.setHint(tvCommentNumber);

			} else {
				leftImgHolder.tvCommentNumber.setHint("0评论");
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getViews())) {
				String tvHitsNumber = String.format("%s浏览", mData
						.get(position).getViews());
				leftImgHolder.tvHitsNumber.setHint(tvHitsNumber);

			} else {
				leftImgHolder.tvHitsNumber.setHint("0浏览");
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getSinglePic())) {
				// NetworkImageView fetches the URL through the shared loader from
				// ImageCacheManager. With no picture URL, the image view keeps its layout default.
				leftImgHolder.imgage.setImageUrl(mData.get(position)
						.getSinglePic(), ImageCacheManager.getInstance()
						.getImageLoader());
			}

		} else if (mLayoutType == RIGHT_IMAGE_OR_VIDEO) {
			if (mData.get(position).isVideo()) {
				// 显示视频标签
				rightImgHolder.icVideo.setVisibility(View.VISIBLE);
			} else {
				rightImgHolder.icVideo.setVisibility(View.GONE);
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getTitle())) {
				rightImgHolder.title.setText(mData.get(position).getTitle());
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getSubTitle())) {
				// The subtitle goes in as hint text, not as text, so it appears only while the
				// view holds no text.
				rightImgHolder.subtitle.setHint(mData.get(position)
						.getSubTitle());
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getReplyNum())) {
				String tvCommentNumber = String.format("%s评论", mData
						.get(position).getReplyNum());
				rightImgHolder.tvCommentNumber.setHint(tvCommentNumber);

			} else {
				rightImgHolder.tvCommentNumber.setHint("0评论");

			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getViews())) {
				String tvHitsNumber = String.format("%s浏览", mData
						.get(position).getViews());
				rightImgHolder.tvHitsNumber.setHint(tvHitsNumber);
			} else {
				rightImgHolder.tvHitsNumber.setHint("0浏览");

			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getSinglePic())) {
				rightImgHolder.imgage.setImageUrl(mData.get(position)
						.getSinglePic(), ImageCacheManager.getInstance()
						.getImageLoader());
			}
		} else if (mLayoutType == PIC_ONE_TO_THR) {
			if (!EmptyUtils.isEmptyString(mData.get(position).getTitle())) {
				oneToThrImgHolderView.title.setText(mData.get(position)
						.getTitle());
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getViews())) {
				String tvHitsNumber = String.format("%s浏览", mData
						.get(position).getViews());
				oneToThrImgHolderView.tvHitsNumber.setHint(tvHitsNumber);
			} else {
				oneToThrImgHolderView.tvHitsNumber.setHint("0浏览");
			}
			// 最多显示前三张图片
			int length = mData.get(position).getPicList().size();
			// With more than three pictures, the loop still runs over the whole list, but the i <
			// 3 check adds only the first three.
			for (int i = 0; i < length; i++) {
				if (i < 3) {
					NewsPicEntity pics = mData.get(position).getPicList()
							.get(i);
					NetworkImageView image = new NetworkImageView(mActivity);
					image.setImageUrl(pics.getPic(), ImageCacheManager
							.getInstance().getImageLoader());
					ViewGroup.LayoutParams params;
					// px30 holds 10dp converted to pixels, which is 30px at a density of 3.0.
					int px30 = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 10, mActivity
									.getResources().getDisplayMetrics());
					int pxHeight = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 90, mActivity
									.getResources().getDisplayMetrics());
					// Each picture is one third of the window width wide and 90dp high. For
					// example, a 1080px window gives 360px-wide cells.
					params = new ViewGroup.LayoutParams(Utils
							.getWindowWidth(mActivity) / 3, pxHeight);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					image.setLayoutParams(params);
					// Padding depends on how many pictures the item has. With three, the first
					// gets 10dp on its right, the middle gets 5px on each side, and the last gets
					// 10dp on its left. With two, the first gets 5px left and 10dp right, and the
					// second gets 10dp left. With one, that picture gets 10dp on its left.
					if (length >= 3) {
						if (i == 0) {
							image.setPadding(0, 0, px30, 0);
						} else if (i == 1) {
							image.setPadding(5, 0, 5, 0);
						} else if (i == 2) {
							image.setPadding(px30, 0, 0, 0);
						}
					} else if (length >= 2) {
						if (i == 0) {
							image.setPadding(5, 0, px30, 0);
						} else if (i == 1) {
							image.setPadding(px30, 0, 0, 0);
						}
					} else if (length == 1) {
						if (i == 0) {
							image.setPadding(px30, 0, 0, 0);
						}
					}

					int gap = oneToThrImgHolderView.gridContainer.getWidth();
					// Each new image is appended after the ones already in the grid.
					oneToThrImgHolderView.gridContainer.addView(image,
							Math.max(0, oneToThrImgHolderView.gridContainer
									.getChildCount()));

				}
			}
		} else if (mLayoutType == PIC_LIST) {
			if (!EmptyUtils.isEmptyString(mData.get(position).getTitle())) {
				largeImgHolderView.title.setText(mData.get(position).getTitle());
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getSubTitle())) {
				largeImgHolderView.subtitle.setHint(mData.get(position)
						.getSubTitle());
			}

			// With no pictures, the pager gets no adapter and its page is not set.
			if (!EmptyUtils.isEmptyList(mData.get(position).getPicList())) {
				List<NewsPicEntity> pics = mData.get(position).getPicList();
				ImagePagerAdapter mLargerImgAdapter;
				// Row 0 gets a looping adapter with auto-scroll, while every other PIC_LIST row
				// gets a plain pager that does not cycle.
				if (position == 0) {
					// 只有资讯列表的头部无限循环并自动滚动
					mLargerImgAdapter = new ImagePagerAdapter(mActivity, pics)
							.setInfiniteLoop(true);
					largeImgHolderView.mViewPager.setAdapter(mLargerImgAdapter);
					largeImgHolderView.mViewPager.setInterval(3000);
				
					// The dots and their page listener are installed before auto-scroll starts, so
					// the first automatic page change already updates the indicator.
					initViewGroup(largeImgHolderView.mViewPager,
							ListUtils.getSize(pics),
							largeImgHolderView.mViewGroup);
					largeImgHolderView.mViewPager.startAutoScroll();
				} else {
					mLargerImgAdapter = new ImagePagerAdapter(mActivity, pics);
					largeImgHolderView.mViewPager.setAdapter(mLargerImgAdapter);
					// Cycling is turned off and auto-scroll is stopped explicitly for these rows.
					largeImgHolderView.mViewPager.setCycle(false);
					largeImgHolderView.mViewPager.stopAutoScroll();
				}
				// Start near the middle of the int range at an exact multiple of the picture
				// count, so the pager can be swiped far either way and page index modulo count is
				// 0, the first picture. With 4 pictures, 1073741823 % 4 is 3, so the start is
				// 1073741820. The empty-list check above keeps the divisor from being zero.
				// Rows that do not loop start at page 0.
				largeImgHolderView.mViewPager
						.setCurrentItem(position != 0 ? 0 : Integer.MAX_VALUE / 2
								- (Integer.MAX_VALUE / 2 % ListUtils.getSize(pics)));

			}
		} else if (mLayoutType == PLAIN_TEXT) {
			// In plain-text rows, the title is set as text but the summary is set as hint text.
			if (!EmptyUtils.isEmptyString(mData.get(position).getTitle())) {
				plainTextholderView.title.setText(mData.get(position).getTitle());
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getSummary())) {
				plainTextholderView.summary.setHint(mData.get(position)
						.getSummary());
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getReplyNum())) {
				String tvCommentNumber = String.format("%s评论", mData
						.get(position).getReplyNum());
				plainTextholderView.tvCommentNumber.setHint(tvCommentNumber);

			} else {
				plainTextholderView.tvCommentNumber.setHint("0评论");
			}
			if (!EmptyUtils.isEmptyString(mData.get(position).getViews())) {
				String tvHitsNumber = String.format("%s浏览", mData
						.get(position).getViews());
				plainTextholderView.tvHitsNumber.setHint(tvHitsNumber);

			} else {
				plainTextholderView.tvHitsNumber.setHint("0浏览");
			}
		}
		// Returns the newly inflated row, or the error placeholder for an unknown type.
		return convertView;
	}

	/**
	 * 显示左侧图片或视频的视图
	 * 
	 *
	 */
	class LeftImgHolderView extends Number {
		/** 视频图标 */
		ImageView icVideo;
		/** 图片 */
		NetworkImageView imgage;
		/** 标题 */
		TextView title;
		/** 摘要 */
		TextView summary;
	}

	/**
	 * 显示右侧图片或视频的视图
	 * 
	 * 
	 */
	class RightImgHolderView extends Number {
		/** 视频图标 */
		ImageView icVideo;
		/** 图片 */
		NetworkImageView imgage;
		/** 标题 */
		TextView title;
		/** 副标题 */
		TextView subtitle;
		/** 回复 */
		TextView comment;
		/** 内容描述 */
		TextView summary;
	}

	/**
	 * 显示一到三张图片
	 * 
	 *
	 */
	class OneToThrImgHolderView extends Number {
		/** 图片区域 */
		GridLayout gridContainer;
		/** 图标1 */
		NetworkImageView item_image_0;
		/** 图标2 */
		NetworkImageView item_image_1;
		/** 图标3 */
		NetworkImageView item_image_2;
		/** 标题 */
		TextView title;
	}

	/**
	 * 显示多张图片
	 * 
	 *
	 */
	class LargeImgHolderView {

		/**
		 * Configured per row in getView: looping with auto-scroll at position 0, plain and shorter
		 * elsewhere.
		 */
		WrapContentHeightViewPager mViewPager;
		TextView title;
		TextView subtitle;

		/**
		 * Holds the indicator dots, which initViewGroup fills only for the row at position 0.
		 */
		ViewGroup mViewGroup;
	}

	/**
	 * 显示没有图片，只有文本的视图
	 * 
	 *
	 */
	class PlainTextHolderView extends Number {
		/** 标题 */
		TextView title;
		/** 内容 */
		TextView summary;

	}

	/**
	 * 评论和浏览信息的公共类
	 *
	 */
	class Number {
		/** 浏览数 */
		TextView tvHitsNumber;
		/** 评论数 */
		TextView tvCommentNumber;
	}

	/**
	 * Scroll callbacks are implemented with empty bodies, so registering this adapter as a scroll
	 * listener has no effect.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Section indexing is not populated: every section maps to position 0, every position maps to
	 * section 0, and getSections returns null.
	 */
	@Override
	public int getPositionForSection(int section) {

		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {

		return 0;
	}

	@Override
	public Object[] getSections() {

		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The intent starts with no target. Each branch below sets the activity to open, and a
		// null item leaves the intent with no target.
		Intent mIntent = new Intent();
		// The entity is read through the parent's adapter, so the position is resolved against
		// whatever adapter the list view actually holds.
		NewsEntity obj = (NewsEntity) parent.getAdapter().getItem(position);
		if (obj != null) {
			// The video check comes first, so a video item of any layout type opens
			// OpenUrlActivity with its video address under "url".
			if (obj.isVideo()) {
				mIntent = new Intent(mActivity, OpenUrlActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("url", obj.getVideoView());
			} else if (obj.getLayoutType() == 2) {
				// Layout type 2 is PIC_ONE_TO_THR. Picture URLs and intros are passed as two
				// parallel lists in the same order and of equal length.
				ArrayList<NewsPicEntity> pics = obj.getPicList();
				ArrayList<String> picsImages = new ArrayList<String>();
				ArrayList<String> picsInfos = new ArrayList<String>();
				for (NewsPicEntity object : pics) {
					picsImages.add(object.getPic());
					picsInfos.add(object.getIntro());
				}
				mIntent.putStringArrayListExtra("picsImages", picsImages);
				mIntent.putStringArrayListExtra("picsInfos", picsInfos);
				mIntent.setClass(mActivity, NewsMultiplePictures.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				// All other items pass the whole entity under "InfoListKey". putSerializable
				// accepts it only because NewsEntity is Serializable.
				mIntent.setClass(mActivity, NewsDetailsActivity.class);
				Bundle pBundle = new Bundle();
				pBundle.putSerializable("InfoListKey", obj);
				mIntent.putExtras(pBundle);
			}
		}
		mActivity.startActivity(mIntent);
	}

	/**
	 * 指示器的监听事件变化
	 * 
	 *
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * One dot per picture, in picture order, as built by initViewGroup.
		 */
		ImageView[] mImgs;

		public MyOnPageChangeListener(ImageView[] imgs) {
			this.mImgs = imgs;
		}

		public void onPageSelected(int position) {
			// The page index modulo the dot count picks the dot, so large looping page numbers
			// still map to a valid dot. With 4 dots, page 1073741821 gives 1, newPosition 2 and
			// index 2, which selects the second dot. The string round trip leaves the value
			// unchanged. initViewGroup runs only for a non-empty picture list, so length is at
			// least 1.
			int newPosition = position % mImgs.length + 1;
			String newPosition2 = "" + newPosition;
			int index = Integer.parseInt(newPosition2);
			for (int i = 0; i < mImgs.length; i++) {
				// The selected dot is set on every pass and every other dot is reset, so exactly
				// one dot shows as selected afterwards.
				mImgs[index - 1]
						.setImageResource(R.drawable.biz_vote_indicator_dot_selected);
				if (index - 1 == i) {
					continue;
				} else {
					mImgs[i].setImageResource(R.drawable.biz_vote_indicator_dot_normal);
				}
			}
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 初始化底部指示点
	 * 
	 * @param viewPager
	 * @param count
	 * @param vGroup
	 */
	private void initViewGroup(ViewPager viewPager, int count, ViewGroup vGroup) {
		// Clears dots left by an earlier call before adding new ones, so the count matches the
		// current picture list.
		int childCount = vGroup.getChildCount();
		if (childCount != 0) {
			vGroup.removeAllViews();
		}
		ImageView[] imgs = new ImageView[count];
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(mActivity);
			// The 8px left padding is in raw pixels, not dp, so the gap between dots depends on
			// screen density.
			imageView.setPadding(8, 0, 0, 0);
			imgs[i] = imageView;
			// The first dot starts selected, which matches the start page that getView picks (page
			// index modulo count is 0).
			if (i == 0) {
				imageView
						.setImageResource(R.drawable.biz_vote_indicator_dot_selected);
			} else {
				imageView
						.setImageResource(R.drawable.biz_vote_indicator_dot_normal);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dp2Px(mActivity, 36), dp2Px(mActivity, 36));
			params.setMargins(dp2Px(mActivity, 36), 0, dp2Px(mActivity, 36), 0);
			vGroup.addView(imageView);
		}
		// Replaces any earlier page listener on this pager with one bound to the new dots.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(imgs));
	}

	public static int dp2Px(Context context, int values) {
		// The density is kept as a float while scaling. With a density of 3.0, 36dp gives 108px.
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
		// example, 10dp at a density of 1.33 gives 13.3 + 0.5 = 13.8, which becomes 13.
		int result = (int) (values * scale + 0.5);
		return result;
	}

}

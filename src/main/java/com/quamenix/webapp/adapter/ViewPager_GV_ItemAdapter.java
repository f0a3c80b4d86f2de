/*
 * Feeds one page of a paged grid of Category entries, each shown as an icon and a name in a custom
 * typeface. The paging constructor copies every item from the page's first index to the end of the
 * source list, and getCount then caps how many of those the grid shows. The plain constructor
 * leaves paging off and shows the whole list. getView first looks for a cached icon bitmap in an
 * ACache directory on external storage. Only on a miss does it load the category's icon URL
 * through Universal Image Loader, or show the default picture.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cache.ACache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Category;
import com.quamenix.webapp.utils.EmptyUtils;
import com.quamenix.webapp.widgets.FontCustom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewPager_GV_ItemAdapter extends BaseAdapter{
	private Context context;
	private List<Category> list_info;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	//缓存文件存放目录  
    private File mdirs;  
    private ACache mCache;  
    private int index;
    private int pageItemCount;
    private int totalSize;
	/**
	 * pageItemCount stays 0 here, which makes getCount return the full list size; the list is cast
	 * unchecked, so a non-Category element fails only when it is read.
	 */
	public ViewPager_GV_ItemAdapter(Context context,List<?> list) {
		super();
		this.context=context;
		this.list_info=(List<Category>) list;
		//缓存文件存放目录  
		mdirs = new File(Environment .getExternalStorageDirectory() + File.separator+"youhuibao"); 
		mCache = ACache.get(mdirs);
		imageLoader = ImageLoader.getInstance();
		int ic_stub = R.drawable.defaultpic;
		// Caches in memory and on disk, clears the view before each load and shows defaultpic
		// while a download runs, so a recycled cell does not keep its old icon during the load.
		options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.resetViewBeforeLoading(true)
					.showImageOnLoading(ic_stub)
					.build();
	}
	
	/**
	 * 
	 * @param context
	 * @param list
	 * @param pageItemCount 页面最可放置条目数
	 * @param index	当前页面编号
	 */
	public ViewPager_GV_ItemAdapter(Context context, List<?> list,int index,int pageItemCount) {
		super();
		this.context=context;
		this.index=index;
		mdirs = new File(Environment .getExternalStorageDirectory() + File.separator+"youhuibao"); 
		mCache = ACache.get(mdirs);
		this.pageItemCount=pageItemCount;
		list_info=new ArrayList<Category>();
		totalSize=list.size();
		// Example: index 1 with pageItemCount 8 starts copying at source item 8, so position 0 of
		// this page is the ninth category.
		int list_index= index * pageItemCount;
		for (int i = list_index; i < list.size(); i++) {
			list_info.add((Category) list.get(i));
		}
		
		imageLoader = ImageLoader.getInstance();
		int ic_stub = R.drawable.defaultpic;
		options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.resetViewBeforeLoading(true)
					.showImageOnLoading(ic_stub)
					.build();
	}
	
	@Override
	public int getCount() {
		// Set only by the paging constructor; zero means no paging.
		if (pageItemCount == 0) {
			return list_info == null ? 0 : list_info.size();
		}
		int size=totalSize / pageItemCount;
		// Pages before the last show a full pageItemCount, and the page whose index equals the
		// quotient shows the remainder: with 20 items and 8 per page, pages 0 and 1 show 8 and
		// page 2 shows 20 - 16 = 4.
		return index == size ? totalSize - pageItemCount*index : pageItemCount;
	}

	@Override
	public Category getItem(int position) {
		return list_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder iv;
		if (convertView == null) {
			iv = new ViewHolder();
			// Inflating against the parent without attaching keeps the layout's own size
			// attributes for the grid cell.
			convertView = LayoutInflater.from(context).inflate(R.layout.shoping_gridview_item, parent,false);// 获取布局
			iv.iv_icon = (ImageView) convertView.findViewById(R.id.iv_gv_item_icon);
			iv.tv_name = (TextView) convertView.findViewById(R.id.tv_gv_item_Name);
			//注册字体
			iv.tv_name.setTypeface(FontCustom.setFont(context));
			convertView.setTag(iv);
		} else {
			iv = (ViewHolder) convertView.getTag();
		}
		
		//第几页的多少个条目的内容
		int ye=index*8+position;
		//先从缓存中获取
		Bitmap b_icon =mCache.getAsBitmap("cateBitmap"+ye);
		// A hit comes from the entry keyed cateBitmap plus index*8+position, so page 2, position 3
		// reads the key cateBitmap19.
		if (b_icon!=null) {
			iv.iv_icon.setImageBitmap(b_icon);
		}else {//缓存不存在时，从网络获取
			if (!EmptyUtils.isEmptyString(list_info.get(position).getIcon())) {//如果URL请求地址不为空
				// The download goes through the shared loader with the caching and placeholder
				// options built in the constructor.
				imageLoader.displayImage(list_info.get(position).getIcon(),iv.iv_icon,options);
			}else {//如果URl请求地址为空
				// Setting the default picture here also replaces any icon left over in a recycled
				// cell.
				iv.iv_icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.defaultpic));
			}
		}
		//商品名字
		iv.tv_name.setText(list_info.get(position).getName());
		return convertView;
		
	}
	class ViewHolder{
		ImageView iv_icon;
		TextView tv_name;
	}
}

/*
 * Binds a growing list of Product records to item_product rows and throttles image loading while
 * the list flings. Callers append pages through addItem, which refreshes the view. getView then
 * fills each row's name and status label, and has the shared ImageFetcher load the photo.
 * Registering the adapter as the widget's scroll listener lets onScrollStateChanged pause that
 * fetcher during a fling and resume it in every other state.
 */
package com.quamenix.webapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Product;

import java.util.ArrayList;

import org.droidparts.net.image.ImageFetcher;

public class StaggeredAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	/**
	 * Supplied by the caller and used by both getView and onScrollStateChanged, so pausing it
	 * stops photo loads for every row at once.
	 */
	private ImageFetcher mImageFetcher;
	/**
	 * Starts empty and grows only through addItem; getList returns this same instance, so edits
	 * made through it are not followed by notifyDataSetChanged unless the caller triggers one.
	 */
	private ArrayList<Product> products = new ArrayList<Product>();

	public StaggeredAdapter(Context context, ImageFetcher imageFetcher) {
		super();
		this.mImageFetcher = imageFetcher;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Product product = products.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			// With a null root, the layout_ attributes on the item layout's root element are not
			// applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_pro_photo);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			// The holder stored as the tag is what the else branch reads back when this view is
			// recycled for another position.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, new or recycled, and fixes the photo at full width and 200 pixels
		// high, so every row gets the same image height.
		holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
		holder.tvName.setText(product.getName());
		// Runs on recycled views as well, handing the fetcher the view again with the current
		// product's photo each time it is rebound.
		mImageFetcher.attachImage(product.getPhoto(), holder.imageView);
		// Only status codes 1 to 4 set a label. Any other value clears the status text.
		if(product.getStatus() == 1L){
			holder.tvStatus.setText("正在销售");
		}else if(product.getStatus() == 2L){
			holder.tvStatus.setText("已经停售");
		}else if(product.getStatus() == 3L){
			holder.tvStatus.setText("已售罄");
		}else if(product.getStatus() == 4L){
			holder.tvStatus.setText("已经下架");
		}else{
			holder.tvStatus.setText("");
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Product getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void addItem(ArrayList<Product> datas) {
		// A null argument makes ArrayList.addAll throw a NullPointerException before the refresh
		// runs.
		products.addAll(datas);
		notifyDataSetChanged();
	}

	public ArrayList<Product> getList() {
		return products;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
		int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 快速滑动时暂停加载图片
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mImageFetcher.pause();
			break;
		default:
			// Both the idle and the touch-scroll states land here, so loading restarts as soon as
			// the fling ends.
			mImageFetcher.resume(true);
			break;
		}		
	}
	class ViewHolder {
		ImageView imageView;
		TextView tvName;
		TextView tvStatus;
	}
}

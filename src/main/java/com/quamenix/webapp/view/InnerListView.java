/*
 * A ListView meant to sit inside a BottomScrollView. onMeasure makes it report its full content
 * height, and touch handling calls requestDisallowInterceptTouchEvent on that parent. It also
 * drives paging: onScroll records the visible range, then onScrollStateChanged or onLoad(int)
 * shows the footer and calls IsLoadingListener.onLoad once. complateLoad then clears the flag and
 * hides the footer. setOnLoadingListener must be called before any load can trigger, since the
 * listener is invoked without a null check.
 */
package com.quamenix.webapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenix.webapp.R;

public class InnerListView extends ListView  implements AbsListView.OnScrollListener {
	String TAG = InnerListView.class.getSimpleName();
	View footView;// 底部布局
	int totalItemCount;// 总数量
	int lastItem;// 最后一个可见的item
	boolean isLoading = false;// 正在加载
	IsLoadingListener isLoadingListener;
	BottomScrollView parentScrollView;

	
	private int maxHeight;
    private static final int MAX_LIST_ITEM_COUNT = 100;
    private static final int MAXIMUM_LIST_ITEMS_VIEWABLE = 99;
	
	public BottomScrollView getParentScrollView() {
		return parentScrollView;
	}

	public void setParentScrollView(BottomScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}
    
	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	private int listViewTouchAction;
    
    public InnerListView(Context context) {
        super(context);
        initView(context);
    }
    
	public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listViewTouchAction = -1;
        initView(context);
    }
    
    public InnerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

	/**
	 * The footer is part of the adapter count, so totalItemCount reported to onScroll includes it.
	 */
	void initView(Context context) {
		footView = LayoutInflater.from(context).inflate(R.layout.foot_layout,
				null);
		addFooterView(footView);
		// INVISIBLE rather than GONE, so the footer keeps its space while hidden.
		footView.findViewById(R.id.foot_layout).setVisibility(View.INVISIBLE);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		Log.e(TAG, String.format("===================onScrollStateChanged :%s",
				System.currentTimeMillis()));
		// Example: 20 rows plus the footer make 21 items. With firstVisibleItem 15 and 6 visible,
		// lastItem is 21, so stopping there starts a load.
		if (lastItem == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
			// The flag blocks repeated onLoad calls until complateLoad resets it.
			if (!isLoading) {
				isLoading = true;
				footView.findViewById(R.id.foot_layout)
						.setVisibility(View.VISIBLE);
				isLoadingListener.onLoad();
			}
		}
	}
	
	/**
	 * Starts a load whatever the scroll position. args is formatted into the foot_loadnumber
	 * string shown in the footer.
	 */
	public void onLoad(int args) {
		if (!isLoading) {
			isLoading = true;
			String footnumber = getResources().getString(
					R.string.foot_loadnumber);
			((TextView) footView.findViewById(R.id.foot_loadnumber))
					.setText(String.format(footnumber, args));
			footView.findViewById(R.id.foot_layout).setVisibility(View.VISIBLE);
			isLoadingListener.onLoad();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		Log.e(TAG,
				String.format("===================onScroll :%s",
						System.currentTimeMillis()));
		// One past the index of the last visible item, so it equals the total only when the footer
		// is on screen.
		lastItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	public void setOnLoadingListener(IsLoadingListener isLoadingListener) {
		this.isLoadingListener = isLoadingListener;
	}

	/**
	 * 加载完成
	 */
	public void complateLoad() {
		// Must be called after each load finishes; otherwise isLoading stays true and no further
		// load fires.
		isLoading = false;
		footView.findViewById(R.id.foot_layout).setVisibility(View.INVISIBLE);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        /* Calculate entire height by providing a very large height hint.
         * But do not use the highest 2 bits of this integer; those are
         * reserved for the MeasureSpec mode.
         */
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                                        MeasureSpec.AT_MOST);
        // The incoming height spec is replaced, so the list measures every row and takes its full
        // height instead of scrolling itself.
        super.onMeasure(widthMeasureSpec, expandSpec);
    } 
	
	public interface IsLoadingListener {
		public void onLoad();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// Each handled action passes false, which leaves the parent BottomScrollView free to
		// intercept touches.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
            setParentScrollAble(false);
			break;
		case MotionEvent.ACTION_CANCEL:  
        case MotionEvent.ACTION_UP: 
        	setParentScrollAble(false);// 当手指松开时，让父ScrollView重新拿到onTouch权限
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	 private void setParentScrollAble(boolean flag) {
		 // With no parent set, touches are only handled by the ListView itself.
		 if (parentScrollView != null) {
			 parentScrollView.requestDisallowInterceptTouchEvent(flag);
		 }
	    }

}

/*
 * The scroll listener added in the constructor drives both behaviours. onScrolled compares the
 * last visible position with the item count and raises isLoadingMore, which only loadFinish
 * clears. onScrollStateChanged pauses or resumes the image loader. A LinearLayoutManager, an
 * adapter, a LoadMoreListener and setOnPauseListenerParams must all be set before scrolling
 * starts, since the listener calls them.
 */
package com.quamenix.webapp.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quamenix.webapp.callback.LoadMoreListener;

/**
 * 滚到最后一项时自动要下一页：调一次 LoadMoreListener.loadMore()，直到 loadFinish() 之前不再要。
 * 按 setOnPauseListenerParams 让图片加载在拖动或快速滑动时暂停，停下后继续。
 */
public class AutoLoadRecyclerView extends RecyclerView {
	private LoadMoreListener loadMoreListener;
	/**
	 * Makes sure loadMore is requested once per page: set in onScrolled, cleared in loadFinish.
	 */
	private boolean isLoadingMore = false;
	private ImageLoader imageLoader;
	private boolean pauseOnScroll;
	private boolean pauseOnFling;

	public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnScrollListener(new AutoLoadScrollListener());
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setOnPauseListenerParams(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
		this.imageLoader = imageLoader;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
	}

	/** 这一页加载完了（成功或失败），可以再要下一页 */
	public void loadFinish(Object obj) {
		isLoadingMore = false;
	}

	private class AutoLoadScrollListener extends OnScrollListener {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Only scrolling toward later items (dy > 0) can trigger a load, and never while a
			// load is pending.
			if (dy <= 0 || isLoadingMore) {
				return;
			}
			int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
			// e.g. with 20 items, reaching position 19 triggers the load; later scrolls do nothing
			// until loadFinish.
			if (last >= getAdapter().getItemCount() - 1) {
				isLoadingMore = true;
				loadMoreListener.loadMore();
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// The idle state always resumes; dragging or flinging pauses only when its matching
			// flag is set.
			boolean pause = (newState == SCROLL_STATE_DRAGGING && pauseOnScroll)
					|| (newState == SCROLL_STATE_SETTLING && pauseOnFling);
			if (pause) {
				imageLoader.pause();
			} else {
				imageLoader.resume();
			}
		}
	}
}

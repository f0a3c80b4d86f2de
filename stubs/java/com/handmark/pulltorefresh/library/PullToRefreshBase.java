// Stand-in for the pull-to-refresh library's PullToRefreshBase (not served by any registry reached here).
// A vertical LinearLayout: a loading bar for the start, the list or grid (with its empty view), a loading bar
// for the end. A finger's drag down while the list is at its top, or up while it is at its end, starts a
// refresh from that end where the mode allows it; setRefreshing() starts one from the start of the list
// (from the end in Mode.PULL_FROM_END) as a pull does, and onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	/** The ends of the list a pull may start a refresh from. */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	/** Called for a refresh from either end. */
	public interface OnRefreshListener<V extends AbsListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called for a refresh from the start (pull down) or the end (pull up). */
	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final FrameLayout frame;
	private final LoadingBar startBar;
	private final LoadingBar endBar;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean refreshing;
	/** The end the running or last refresh came from. */
	private Mode currentMode = Mode.PULL_FROM_START;
	/** Where the finger went down, and whether the drag is a pull (of the list from its start or end). */
	private float downY;
	private boolean pulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The layout's attributes (columns, divider...) are meant for the list; it gets an id of its own.
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(android.R.id.list);
		refreshableView.setVisibility(VISIBLE);
		startBar = new LoadingBar(context);
		endBar = new LoadingBar(context);
		frame = new FrameLayout(context);
		frame.addView(refreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(startBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		addView(endBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Starts a refresh as a pull does: the loading bar shows and the listener is called. */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Shows the loading bar. With doScroll the bar is brought in as a pull brings it, and the listener is
	 * called as for a pull; without it only the refreshing state shows, for a load already under way.
	 */
	public final void setRefreshing(boolean doScroll) {
		refresh(mode == Mode.PULL_FROM_END, doScroll);
	}

	private void refresh(boolean fromEnd, boolean doScroll) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		currentMode = fromEnd ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		(fromEnd ? endBar : startBar).setVisibility(VISIBLE);
		if (!doScroll) {
			return;
		}
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromEnd) {
				onRefreshListener2.onPullUpToRefresh(this);
			} else {
				onRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	/** Takes over a drag that pulls the list from an end the mode allows; the list scrolls by the others. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = ev.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			pulling = dy > slop && mode != Mode.PULL_FROM_END && !refreshableView.canScrollList(-1)
					|| dy < -slop && mode != Mode.PULL_FROM_START && !refreshableView.canScrollList(1);
		}
		return pulling;
	}

	/** A pull let go more than 64dp from where it began starts the refresh from its end. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Nothing under the finger took it (an empty list): watch the drag here.
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				onInterceptTouchEvent(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			if (pulling && Math.abs(dy) > 64 * getResources().getDisplayMetrics().density) {
				refresh(dy < 0, true);
			}
			pulling = false;
			return true;
		default:
			pulling = false;
			return true;
		}
	}

	/** Ends the refresh: the loading bars go. */
	public final void onRefreshComplete() {
		refreshing = false;
		startBar.setVisibility(GONE);
		endBar.setVisibility(GONE);
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** The texts of the start bar, the end bar or both. */
	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				if (includeStart) {
					startBar.setLastUpdatedLabel(label);
				}
				if (includeEnd) {
					endBar.setLastUpdatedLabel(label);
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) {
					startBar.setRefreshingLabel(label);
				}
				if (includeEnd) {
					endBar.setRefreshingLabel(label);
				}
			}
		};
	}

	/** Shows the view in place of the list while the list's adapter is empty. */
	public void setEmptyView(View emptyView) {
		if (emptyView.getParent() instanceof ViewGroup) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		frame.addView(emptyView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		refreshableView.setEmptyView(emptyView);
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	/** A bar with the refreshing text and, below it, when the list was last updated. */
	private static class LoadingBar extends TextView {
		private CharSequence refreshingLabel = "正在加载...";
		private CharSequence lastUpdatedLabel;

		LoadingBar(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			setVisibility(GONE);
			show();
		}

		void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
			show();
		}

		void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
			show();
		}

		private void show() {
			setText(lastUpdatedLabel == null ? refreshingLabel : refreshingLabel + "\n" + lastUpdatedLabel);
		}
	}
}

// Stand-in for the pull-to-refresh library's PullToRefreshListView (not served by any registry reached here).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** A ListView that refreshes; see {@link PullToRefreshBase}. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		// As in the library, the list's first row is the pull-down header: items start at position 1.
		list.addHeaderView(new View(context), null, false);
		return list;
	}
}

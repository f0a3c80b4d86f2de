// Stand-in for the pull-to-refresh library's PullToRefreshGridView (not served by any registry reached here),
// as this app has it: the grid inside is the app's JazzyGridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.quamenix.webapp.widgets.JazzyGridView;

/** A JazzyGridView that refreshes; see {@link PullToRefreshBase}. */
public class PullToRefreshGridView extends PullToRefreshBase<JazzyGridView> {
	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected JazzyGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new JazzyGridView(context, attrs);
	}
}

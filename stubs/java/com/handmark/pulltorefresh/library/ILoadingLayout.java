// Stand-in for the pull-to-refresh library's ILoadingLayout (not served by any registry reached here).
package com.handmark.pulltorefresh.library;

/** The texts of the bar shown at the start or end of the list while it refreshes. */
public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);
}

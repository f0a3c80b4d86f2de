package com.quamenix.webapp.ticket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.R;

import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The lists of the ticket screens. */
public abstract class TicketTestBase extends PortalTestBase {

	protected static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
	}

	/** The rows of a pull-to-refresh list, less its header. */
	protected static int count(ListView list) {
		return list.getCount() - list.getHeaderViewsCount();
	}

	/** Waits for the list to show rows and returns the texts they show. */
	protected static List<String> rows(ListView list, int n) {
		try {
			waitFor(() -> count(list) == n);
		} catch (AssertionError e) {
			throw new AssertionError(count(list) + " rows, not " + n + "; last toast: " + ShadowToast.getTextOfLatestToast());
		}
		shadowOf(list).populateItems();
		return visibleTexts(list);
	}

	/** Taps the row that shows the text. */
	protected static void click(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (visibleTexts(list.getChildAt(i)).contains(text)) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}
}

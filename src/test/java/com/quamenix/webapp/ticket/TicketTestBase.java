package com.quamenix.webapp.ticket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.R;
import com.quamenix.webapp.common.database.utils.DBHelperUtil;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.ui.LoginActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Each test starts logged out, online, with an empty ticket database; logIn goes through the log-in screen. */
public abstract class TicketTestBase extends PortalTestBase {

	@Before
	public void freshStart() throws Exception {
		BaseApplication.getInstance().setUser(null);
		Constants.isOfflineModel = false;
		// DBHelperUtil keeps its helper in statics that outlive a test's application: drop them,
		// then open the database as the app's start does.
		for (String name : new String[] { "instance", "mOpenHelper" }) {
			Field f = DBHelperUtil.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		DBHelperUtil.initializeInstance(RuntimeEnvironment.getApplication());
	}

	protected static void logIn(String username, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loginaccount)).setText(username);
		((EditText) login.findViewById(R.id.loginpassword)).setText(password);
		login.findViewById(R.id.login).performClick();
		waitFor(() -> BaseApplication.getInstance().getUser_2() != null && login.isFinishing());
	}

	/** Opens the screen the activity started, with the intent it started it with. */
	protected static <T extends Activity> T next(Activity from) {
		Intent intent = nextStarted(from);
		return Robolectric.buildActivity(TicketTestBase.<T>classOf(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> Class<T> classOf(Intent intent) {
		try {
			return (Class<T>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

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

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

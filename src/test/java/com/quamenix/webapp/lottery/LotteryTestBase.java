package com.quamenix.webapp.lottery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.entity.User;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Logs zhangsan in as LoginActivity does (and out after), and finds what the screens show. */
abstract class LotteryTestBase extends PortalTestBase {

	@Before
	public void login() throws Exception {
		User user = new UserServiceImpl().login(new User(0, "zhangsan", "123456", null, null, "", "", ""));
		BaseApplication.getInstance().setUser(user);
	}

	@After
	public void logout() {
		BaseApplication.getInstance().setUser(null);
	}

	/** Waits for the screen the activity starts, and opens it. */
	static <T extends Activity> T openNext(Activity from, Class<T> cls) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!cls.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("started " + next[0].getComponent().getClassName());
		}
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The texts of each row a list shows, one string a row. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list), TextView.class)));
		}
		return out;
	}

	/** The texts of the views of a kind under root, shown or not. */
	static List<String> texts(View root, Class<? extends TextView> kind) {
		List<String> out = new ArrayList<>();
		for (TextView v : views(root, kind)) {
			out.add(v.getText().toString());
		}
		return out;
	}

	static <T extends View> List<T> views(View root, Class<T> kind) {
		List<T> out = new ArrayList<>();
		if (kind.isInstance(root)) {
			out.add(kind.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) root).getChildAt(i), kind));
			}
		}
		return out;
	}

	static JsonArray state(String list) {
		return server.data.get("lottery").getAsJsonArray(list);
	}

	static JsonObject find(String list, String key, String value) {
		for (JsonElement e : state(list)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}

package com.quamenix.webapp.lottery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quamenix.webapp.PortalTestBase;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import portal.Data;

/** zhangsan logged in; the texts a lottery screen shows; the lottery's state on the server. */
abstract class LotteryTestBase extends PortalTestBase {

	@Before
	public void zhangsanLoggedIn() {
		loggedIn("zhangsan", "123456");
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

	/** The record of the lottery's list on the server whose key has the value, or null. */
	static JsonObject find(String list, String key, String value) {
		return Data.find(server.data.get("lottery").getAsJsonArray(list), key, value);
	}
}

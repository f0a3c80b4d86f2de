package com.quamenix.webapp.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.LoginActivity;

import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

/** Steps the account tests share: logging in through LoginActivity, typing, the screens started. */
final class Accounts {

	private Accounts() {
	}

	/** Opens LoginActivity as a visitor and taps 登录 with the given name and password. */
	static LoginActivity login(String username, String password) {
		BaseApplication.getInstance().setUser(null);
		BaseApplication.getInstance().setLoginMessage(null);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.loginaccount, username);
		type(a, R.id.loginpassword, password);
		a.findViewById(R.id.login).performClick();
		return a;
	}

	/** Logs in and waits until the log-in screen closes. */
	static void loggedIn(String username, String password) {
		LoginActivity a = login(username, password);
		PortalTestBase.waitFor(a::isFinishing);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The short class names (or actions) of the screens the activity started, once there are count of them. */
	static Set<String> started(Activity a, int count) {
		Set<String> names = new HashSet<>();
		PortalTestBase.waitFor(() -> {
			Intent next;
			while ((next = shadowOf(a).getNextStartedActivity()) != null) {
				names.add(next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName());
			}
			return names.size() >= count;
		});
		return names;
	}
}

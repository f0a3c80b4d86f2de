/*
 * Each test logs in through the real LoginActivity against the portal's seed members and then
 * checks what the app keeps: the member in BaseApplication and the name, id and password in the
 * "account" preferences. The offline test needs that saved account, so it logs in online first.
 */
package com.quamenix.webapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.LoginActivity;
import com.quamenix.webapp.ui.OffLineLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

/** LoginActivity against the portal's androidlogin.do, and OffLineLogin against the saved account. */
public class LoginTest extends PortalTestBase {

	/** The short class names of the screens the activity started, once there are count of them. */
	private static Set<String> started(Activity a, int count) {
		// Drains every queued start on each poll, because both screens may already be queued, and
		// gathers them in a set so their order does not matter.
		Set<String> names = new HashSet<>();
		waitFor(() -> {
			Intent next;
			while ((next = shadowOf(a).getNextStartedActivity()) != null) {
				names.add(next.getComponent().getShortClassName());
			}
			// Waits for at least count names, so one extra screen does not stall the wait until
			// the timeout.
			return names.size() >= count;
		});
		return names;
	}

	@Test
	public void logInKeepsTheMemberAndSavesTheAccount() {
		LoginActivity a = logIn("zhangsan", "123456");
		// Finishing the log-in screen marks a successful log-in, so the kept member can be read
		// after it.
		waitFor(a::isFinishing);
		User u = BaseApplication.getInstance().getUser_2();
		assertEquals("张三", u.getRealName());
		assertEquals("金山街道", u.getArea().getName());
		assertEquals("梅江区", u.getParentarea().getName());
		SharedPreferences saved = a.getSharedPreferences("account", 0);
		// The member's portal id, 1001 for zhangsan, is saved together with the name and password.
		assertEquals("1001", saved.getString("id", null));
		assertEquals("zhangsan", saved.getString("username", null));
		assertEquals("123456", saved.getString("pwd", null));
	}

	@Test
	public void aFirstLogInWithoutAreaChoosesTheAreaAndChangesThePassword() {
		LoginActivity a = logIn("wangfang", "888888");
		// A member without an area is sent to both screens from a single log-in, and the log-in
		// screen closes.
		assertEquals(Set.of(".ui.AreasSelectedActitivity", ".ui.ChangePwdActivity"), started(a, 2));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() {
		LoginActivity a = logIn("zhangsan", "000000");
		waitForToast("密码错误");
		// A refused log-in keeps no member and leaves the screen open for another try.
		assertNull(BaseApplication.getInstance().getUser_2());
		assertFalse(a.isFinishing());
		// An empty password gets its own toast, separate from the server's refusal.
		type(a, R.id.loginpassword, "");
		a.findViewById(R.id.login).performClick();
		waitForToast("用户名或密码不能为空");
		assertFalse(a.isFinishing());
	}

	@Test
	public void offlineLogInChecksTheSavedAccount() {
		loggedIn("zhangsan", "123456");
		OffLineLogin a = Robolectric.buildActivity(OffLineLogin.class).setup().get();
		type(a, R.id.loginaccount, "zhangsan");
		type(a, R.id.loginpassword, "654321");
		a.findViewById(R.id.login).performClick();
		// The saved password does not match, so the screen refuses and stays open.
		waitForToast("用户名或密码不正确");
		type(a, R.id.loginpassword, "123456");
		a.findViewById(R.id.login).performClick();
		waitFor(a::isFinishing);
		// Success ends the screen with RESULT_OK and result=true for the screen that started it.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("result", false));
	}
}

package com.quamenix.webapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.LoginActivity;
import com.quamenix.webapp.ui.OffLineLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/** LoginActivity against the portal's androidlogin.do, and OffLineLogin against the saved account. */
public class LoginTest extends PortalTestBase {

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logInKeepsTheMemberAndSavesTheAccount() {
		LoginActivity a = Accounts.login("zhangsan", "123456");
		waitFor(a::isFinishing);
		User u = BaseApplication.getInstance().getUser_2();
		assertEquals("张三", u.getRealName());
		assertEquals("金山街道", u.getArea().getName());
		assertEquals("梅江区", u.getParentarea().getName());
		SharedPreferences saved = a.getSharedPreferences("account", 0);
		assertEquals("1001", saved.getString("id", null));
		assertEquals("zhangsan", saved.getString("username", null));
		assertEquals("123456", saved.getString("pwd", null));
		assertEquals(13, server.data.get("start").getAsJsonArray("members").get(0).getAsJsonObject().get("lognum").getAsInt());
	}

	@Test
	public void aFirstLogInWithoutAreaChoosesTheAreaAndChangesThePassword() {
		LoginActivity a = Accounts.login("wangfang", "888888");
		assertEquals(Set.of(".ui.AreasSelectedActitivity", ".ui.ChangePwdActivity"), Accounts.started(a, 2));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() {
		LoginActivity a = Accounts.login("zhangsan", "000000");
		waitForToast("密码错误");
		assertNull(BaseApplication.getInstance().getUser_2());
		assertFalse(a.isFinishing());
		Accounts.type(a, R.id.loginpassword, "");
		a.findViewById(R.id.login).performClick();
		waitForToast("用户名或密码不能为空");
		assertFalse(a.isFinishing());
	}

	@Test
	public void offlineLogInChecksTheSavedAccount() {
		Accounts.loggedIn("zhangsan", "123456");
		OffLineLogin a = Robolectric.buildActivity(OffLineLogin.class).setup().get();
		Accounts.type(a, R.id.loginaccount, "zhangsan");
		Accounts.type(a, R.id.loginpassword, "654321");
		a.findViewById(R.id.login).performClick();
		waitForToast("用户名或密码不正确");
		Accounts.type(a, R.id.loginpassword, "123456");
		a.findViewById(R.id.login).performClick();
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("result", false));
	}
}

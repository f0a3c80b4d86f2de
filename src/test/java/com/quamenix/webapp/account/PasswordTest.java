package com.quamenix.webapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.ChangePwdActivity;
import com.quamenix.webapp.ui.ChangePwdActivity1;
import com.quamenix.webapp.ui.FindPassword;
import com.quamenix.webapp.ui.ResetPaasword;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password reset by SMS code (FindPassword, ResetPaasword), and a password changed (ChangePwdActivity, ChangePwdActivity1). */
public class PasswordTest extends PortalTestBase {

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for the code sent to phone and returns the one the portal keeps. */
	private static String code(FindPassword f, String phone) {
		Accounts.type(f, R.id.find_pwd_phone, phone);
		f.findViewById(R.id.find_pwd_get_code).performClick();
		JsonObject codes = server.data.get("account").getAsJsonObject("smsCodes");
		waitFor(() -> codes.has(phone));
		return codes.get(phone).getAsString();
	}

	private static void logInRefused(String username, String password) {
		Accounts.login(username, password);
		waitForToast("密码错误");
	}

	private static Intent nextStartedAfter(FindPassword f) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(f).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void aResetPasswordLogsIn() {
		BaseApplication.getInstance().setUser(null);
		FindPassword f = Robolectric.buildActivity(FindPassword.class).setup().get();
		Accounts.type(f, R.id.find_pwd_code, code(f, "13800001001"));
		f.findViewById(R.id.find_pwd_next_btn).performClick();
		Intent reset = nextStartedAfter(f);
		assertEquals("13800001001", reset.getStringExtra("phone"));
		ResetPaasword r = Robolectric.buildActivity(ResetPaasword.class, reset).setup().get();
		Accounts.type(r, R.id.reset_pwd_pwd1, "zhang2026");
		Accounts.type(r, R.id.reset_pwd_pwd2, "zhang2026");
		r.findViewById(R.id.reset_pwd_complete_btn).performClick();
		waitFor(r::isFinishing);
		assertTrue(f.isFinishing());
		waitForToast("新密码设置成功");
		Accounts.loggedIn("zhangsan", "zhang2026");
		logInRefused("zhangsan", "123456");
	}

	@Test
	public void aWrongCodeOrAnUnknownPhoneIsRefused() {
		FindPassword f = Robolectric.buildActivity(FindPassword.class).setup().get();
		String code = code(f, "13800001001");
		Accounts.type(f, R.id.find_pwd_code, code.equals("000000") ? "111111" : "000000");
		f.findViewById(R.id.find_pwd_next_btn).performClick();
		waitForToast("验证码错误");
		Accounts.type(f, R.id.find_pwd_phone, "13911112222");
		f.findViewById(R.id.find_pwd_get_code).performClick();
		waitForToast("该手机号未注册");
		assertFalse(server.data.get("account").getAsJsonObject("smsCodes").has("13911112222"));
	}

	@Test
	public void aChangedPasswordReplacesTheOld() {
		Accounts.loggedIn("zhangsan", "123456");
		ChangePwdActivity1 c = Robolectric.buildActivity(ChangePwdActivity1.class).setup().get();
		Accounts.type(c, R.id.et_old_pwd, "123456");
		Accounts.type(c, R.id.et_new_pwd, "abc654");
		Accounts.type(c, R.id.et_new_pwd_repeat, "abc654");
		c.findViewById(R.id.btn_edit_pwd_confirm).performClick();
		waitFor(c::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abc654", c.getSharedPreferences("account", 0).getString("pwd", null));
		logInRefused("zhangsan", "123456");
		Accounts.loggedIn("zhangsan", "abc654");
	}

	@Test
	public void theFirstLogInsChangeRefusesAWrongOldPasswordAndKeepsBack() {
		Accounts.loggedIn("lisi", "654321");
		ChangePwdActivity c = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		Accounts.type(c, R.id.et_old_pwd, "111111");
		Accounts.type(c, R.id.et_new_pwd, "abc654");
		Accounts.type(c, R.id.et_new_pwd_repeat, "abc654");
		c.findViewById(R.id.btn_edit_pwd_confirm).performClick();
		waitForToast("原密码错误");
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(c.isFinishing());
		Accounts.type(c, R.id.et_new_pwd_repeat, "abc655");
		c.findViewById(R.id.btn_edit_pwd_confirm).performClick();
		assertEquals("两次输入密码不同，请重新输入", ShadowToast.getTextOfLatestToast());
	}
}

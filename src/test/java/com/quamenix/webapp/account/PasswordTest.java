/*
 * Reads SMS codes directly from the portal's account.smsCodes, keyed by phone, instead of
 * receiving a message. A new password is proved by logging in with it and by seeing the old one
 * refused.
 */
package com.quamenix.webapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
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

	/** Asks for the code sent to phone and returns the one the portal keeps. */
	private static String code(FindPassword f, String phone) {
		type(f, R.id.find_pwd_phone, phone);
		f.findViewById(R.id.find_pwd_get_code).performClick();
		JsonObject codes = server.data.get("account").getAsJsonObject("smsCodes");
		// A code is stored only once the app's request reaches the portal, so the test waits for
		// the phone's key before reading it.
		waitFor(() -> codes.has(phone));
		return codes.get(phone).getAsString();
	}

	private static void logInRefused(String username, String password) {
		// The toast is the only sign of refusal, because the log-in screen stays open.
		logIn(username, password);
		waitForToast("密码错误");
	}

	@Test
	public void aResetPasswordLogsIn() {
		FindPassword f = Robolectric.buildActivity(FindPassword.class).setup().get();
		type(f, R.id.find_pwd_code, code(f, "13800001001"));
		f.findViewById(R.id.find_pwd_next_btn).performClick();
		Intent reset = nextStarted(f);
		// FindPassword passes the checked phone on to ResetPaasword.
		assertEquals("13800001001", reset.getStringExtra("phone"));
		ResetPaasword r = Robolectric.buildActivity(ResetPaasword.class, reset).setup().get();
		type(r, R.id.reset_pwd_pwd1, "zhang2026");
		type(r, R.id.reset_pwd_pwd2, "zhang2026");
		r.findViewById(R.id.reset_pwd_complete_btn).performClick();
		waitFor(r::isFinishing);
		// Finishing the reset also finishes FindPassword, so both screens are gone.
		assertTrue(f.isFinishing());
		waitForToast("新密码设置成功");
		loggedIn("zhangsan", "zhang2026");
		// The old password no longer logs in.
		logInRefused("zhangsan", "123456");
	}

	@Test
	public void aWrongCodeOrAnUnknownPhoneIsRefused() {
		FindPassword f = Robolectric.buildActivity(FindPassword.class).setup().get();
		String code = code(f, "13800001001");
		// Types a code that differs from the real one whatever the portal generated, so the
		// refusal cannot pass by chance.
		type(f, R.id.find_pwd_code, code.equals("000000") ? "111111" : "000000");
		f.findViewById(R.id.find_pwd_next_btn).performClick();
		waitForToast("验证码错误");
		// An unknown phone is refused when it asks for a code.
		type(f, R.id.find_pwd_phone, "13911112222");
		f.findViewById(R.id.find_pwd_get_code).performClick();
		waitForToast("该手机号未注册");
	}

	@Test
	public void aChangedPasswordReplacesTheOld() {
		loggedIn("zhangsan", "123456");
		ChangePwdActivity1 c = Robolectric.buildActivity(ChangePwdActivity1.class).setup().get();
		type(c, R.id.et_old_pwd, "123456");
		type(c, R.id.et_new_pwd, "abc654");
		type(c, R.id.et_new_pwd_repeat, "abc654");
		c.findViewById(R.id.btn_edit_pwd_confirm).performClick();
		waitFor(c::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The change also updates the password saved in the "account" preferences.
		assertEquals("abc654", c.getSharedPreferences("account", 0).getString("pwd", null));
		logInRefused("zhangsan", "123456");
		loggedIn("zhangsan", "abc654");
	}

	@Test
	public void theFirstLogInsChangeRefusesAWrongOldPasswordAndKeepsBack() {
		loggedIn("lisi", "654321");
		ChangePwdActivity c = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		type(c, R.id.et_old_pwd, "111111");
		type(c, R.id.et_new_pwd, "abc654");
		type(c, R.id.et_new_pwd_repeat, "abc654");
		c.findViewById(R.id.btn_edit_pwd_confirm).performClick();
		waitForToast("原密码错误");
		// Back does not leave this screen, so the member cannot skip the change.
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(c.isFinishing());
		type(c, R.id.et_new_pwd_repeat, "abc655");
		c.findViewById(R.id.btn_edit_pwd_confirm).performClick();
		// The toast is read right after the click, with no wait, so mismatched new passwords are
		// refused before anything is sent.
		assertEquals("两次输入密码不同，请重新输入", ShadowToast.getTextOfLatestToast());
	}
}

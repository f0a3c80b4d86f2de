/*
 * Both tests share fill, which picks county position 2 and township position 2, types the form and
 * asks for a code. They differ only in the code they type afterwards.
 */
package com.quamenix.webapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.RegistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import portal.Data;

/** RegistActivity: townships, the SMS code the portal keeps, register, then logged in as the new member. */
public class RegisterTest extends PortalTestBase {

	/**
	 * Not yet registered, so the portal sends a code to it.
	 */
	private static final String PHONE = "13900002222";

	/** Fills the form for zhaoliu in 畲江镇 and asks for the SMS code; returns the code the portal keeps. */
	private static String fill(RegistActivity a) {
		Spinner county = a.findViewById(R.id.areas_spinner);
		waitFor(() -> county.getCount() == 5);
		// County position 2 loads three townships; position 2 among them gives area 140202 under
		// 梅县区, as the first test checks.
		county.setSelection(2);
		Spinner township = a.findViewById(R.id.township_spinner);
		waitFor(() -> township.getCount() == 3);
		township.setSelection(2);
		waitFor(() -> township.getSelectedItemPosition() == 2);
		type(a, R.id.et_account, "zhaoliu");
		type(a, R.id.et_nikename, "老赵");
		type(a, R.id.et_tel, PHONE);
		type(a, R.id.et_pwd, "zhao2026");
		type(a, R.id.et_pwd_comf, "zhao2026");
		a.findViewById(R.id.btn_getcode).performClick();
		JsonObject codes = server.data.get("account").getAsJsonObject("smsCodes");
		// The code exists only once the request reaches the portal, so the test waits for it.
		waitFor(() -> codes.has(PHONE));
		return codes.get(PHONE).getAsString();
	}

	@Test
	public void registerThenLoggedInAsTheNewMember() {
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// fill runs first, and the code it returns is typed into the form.
		type(a, R.id.et_msg_code, fill(a));
		a.findViewById(R.id.btn_register).performClick();
		waitFor(a::isFinishing);
		JsonObject m = Data.find(server.data.get("start").getAsJsonArray("members"), "username", "zhaoliu");
		// The portal's new member record holds the chosen township's id and the nickname.
		assertEquals("140202", m.get("areaid").getAsString());
		assertEquals("老赵", m.get("nickname").getAsString());
		// Registering also logs in: the app keeps the new member and saves the password.
		assertEquals("zhaoliu", BaseApplication.getInstance().getUser_2().getUserName());
		assertEquals("梅县区", BaseApplication.getInstance().getUser_2().getParentarea().getName());
		assertEquals("zhao2026", a.getSharedPreferences("account", 0).getString("pwd", null));
	}

	@Test
	public void aWrongCodeIsRefusedByThePortal() {
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		String code = fill(a);
		// Picks a code that differs from the real one whatever the portal generated.
		type(a, R.id.et_msg_code, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.btn_register).performClick();
		// The toast prefixes the portal's message with 服务器信息:.
		waitForToast("服务器信息:短信验证码错误");
		assertFalse(a.isFinishing());
		// a registered phone gets no code
		type(a, R.id.et_tel, "13800001001");
		a.findViewById(R.id.btn_getcode).performClick();
		waitForToast("该手机号已注册");
	}
}

/*
 * Drives both screens through Robolectric against the portal server and checks what the app shows
 * and what the portal's JSON holds afterwards. Choosing an area is a two-level pick: the county
 * spinner's selection refills the township spinner, and submit is refused until a township is
 * chosen. The settings test ends with log-out, which drops the kept member and blanks the saved
 * password, and then reopens the screen with nobody logged in.
 */
package com.quamenix.webapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.User;
import com.quamenix.webapp.ui.AboutAppActivity;
import com.quamenix.webapp.ui.AreasSelectedActitivity;
import com.quamenix.webapp.ui.SetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import portal.Data;

/** Choosing a home area (AreasSelectedActitivity) and the settings (SetActivity). */
public class AreaSettingsTest extends PortalTestBase {

	@Test
	public void aMemberWithoutAreaChoosesATownship() {
		// wangfang's log-in also opens area choice (see LoginTest), so she starts this screen
		// without an area.
		loggedIn("wangfang", "888888");
		AreasSelectedActitivity a = Robolectric.buildActivity(AreasSelectedActitivity.class).setup().get();
		Spinner county = a.findViewById(R.id.spn_areas);
		// The counties arrive asynchronously, so the test waits for all five before it touches the
		// spinner.
		waitFor(() -> county.getCount() == 5);
		a.findViewById(R.id.btn_submit).performClick();
		// With no township chosen yet, submit is refused with a toast and nothing is sent.
		assertEquals("请选择乡镇", ShadowToast.getTextOfLatestToast());
		// Choosing county position 3 makes the app load that county's townships into the second
		// spinner; the test waits for their three entries.
		county.setSelection(3);
		Spinner township = a.findViewById(R.id.spn_township);
		waitFor(() -> township.getCount() == 3);
		township.setSelection(2);
		waitFor(() -> township.getSelectedItemPosition() == 2);
		Button submit = a.findViewById(R.id.btn_submit);
		submit.performClick();
		// After a successful save the button's text turns to 关闭, and a second click on it finishes
		// the screen, as the last lines check.
		waitFor(() -> "关闭".contentEquals(submit.getText()));
		assertEquals("用户信息已完善", ShadowToast.getTextOfLatestToast());
		// The portal's stored member now carries the chosen township's id: 140302 for township
		// position 2 in county position 3.
		assertEquals("140302", Data.find(server.data.get("start").getAsJsonArray("members"), "username", "wangfang").get("areaid").getAsString());
		// The app's kept user changes too: the county becomes the parent area and the township the
		// area.
		User u = BaseApplication.getInstance().getUser_2();
		assertEquals("兴宁市", u.getParentarea().getName());
		assertEquals("宁新街道", u.getArea().getName());
		submit.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aCountyWithoutTownshipsOffersNoneOfTheCountyChosenBefore() {
		// Empties 大埔县's townships in the portal's data before the app loads anything, so that
		// county has nothing to offer.
		Data.find(server.data.get("start").getAsJsonArray("areas"), "name", "大埔县").add("townships", new JsonArray());
		loggedIn("wangfang", "888888");
		AreasSelectedActitivity a = Robolectric.buildActivity(AreasSelectedActitivity.class).setup().get();
		Spinner county = a.findViewById(R.id.spn_areas);
		waitFor(() -> county.getCount() == 5);
		county.setSelection(3);
		Spinner township = a.findViewById(R.id.spn_township);
		waitFor(() -> township.getCount() == 3);
		// Switching from a county with townships to the empty one must clear the three old entries
		// rather than keep them.
		county.setSelection(4);
		// Waits on the shown county text, because the new county's townships are loaded
		// asynchronously.
		waitFor(() -> county.getSelectedView() != null && "大埔县".contentEquals(((TextView) county.getSelectedView()).getText()));
		assertEquals(0, township.getCount());
		a.findViewById(R.id.btn_submit).performClick();
		// An empty township list still counts as no township chosen.
		assertEquals("请选择乡镇", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsShareAboutChangePasswordAndLogOut() {
		loggedIn("zhangsan", "123456");
		SetActivity s = Robolectric.buildActivity(SetActivity.class).setup().get();
		// All four entries show for a logged-in member; the check at the end shows that 退出登录 is
		// hidden when nobody is logged in.
		assertTrue(visibleTexts(s.getWindow().getDecorView()).containsAll(List.of("分享应用", "修改密码", "关于我们", "退出登录")));
		s.findViewById(R.id.set_share_app).performClick();
		Intent share = nextStarted(s);
		// Sharing goes through the system chooser, and the text rides on the intent wrapped inside
		// it.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("便民服务掌上通"));
		s.findViewById(R.id.set_aboutapp).performClick();
		Intent about = nextStarted(s);
		Activity a = Robolectric.buildActivity(AboutAppActivity.class, about).setup().get();
		// AboutAppActivity is built from the intent SetActivity started and shows the installed
		// version, 1.0 here.
		assertTrue(visibleTexts(a.getWindow().getDecorView()).contains("版本号: 1.0"));
		s.findViewById(R.id.set_change_pwd).performClick();
		// Settings opens ChangePwdActivity1, not the ChangePwdActivity that a first log-in opens.
		assertEquals(".ui.ChangePwdActivity1", nextStarted(s).getComponent().getShortClassName());
		s.findViewById(R.id.set_app_exit).performClick();
		// Log-out asks first, and the dialog's positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(s::isFinishing);
		assertNull(BaseApplication.getInstance().getUser_2());
		// The saved password is blanked to an empty string rather than removed, so getString
		// returns "" and not the null default.
		assertEquals("", s.getSharedPreferences("account", 0).getString("pwd", null));
		assertEquals(".ui.LoginActivity", nextStarted(s).getComponent().getShortClassName());
		// a visitor has nothing to log out of
		SetActivity visitor = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals(View.GONE, visitor.findViewById(R.id.set_app_exit).getVisibility());
	}
}

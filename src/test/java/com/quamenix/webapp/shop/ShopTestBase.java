package com.quamenix.webapp.shop;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.bll.GetDataBiz;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.FileMessage;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.entity.User;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app as its start leaves it (areas, categories, featured shops loaded), nobody logged in. */
abstract class ShopTestBase extends PortalTestBase {

	@Before
	public void startApp() throws Exception {
		logOut();
		FileMessage fm = FileMessage.getInstance();
		GetDataBiz data = new GetDataBiz();
		fm.setAreas(data.getAreas(Constants.URL + "androidxml.do?datatype=area"));
		fm.setCate(data.getCates(Constants.URL + "catexml.do?isAll=1"));
		fm.setBusiness(data.getBusis(Constants.URL + "youzhenxml.do"));
		fm.setShops(null);
		fm.setHistory(null);
	}

	/** Nobody logged in, no area chosen, no place known: as the app starts, and as other tests expect. */
	@After
	public void logOut() {
		BaseApplication app = BaseApplication.getInstance();
		app.setUser(null);
		app.setAreaId(0);
		app.setLocationCenter(null);
	}

	/** Logs in as LoginActivity does: the portal checks the password, the app keeps the member. */
	static User login(String username, String password) throws Exception {
		User user = new UserServiceImpl().login(new User(0, username, password, null, null, "", "", ""));
		assertNotNull(username + " not logged in", user);
		BaseApplication.getInstance().setUser(user);
		return user;
	}

	/** The names of the shops a list shows, in order. */
	static List<String> shopNames(AdapterView<?> list) {
		List<String> names = new ArrayList<>();
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof Shop) {
				names.add(((Shop) a.getItem(i)).getName());
			}
		}
		return names;
	}

	/** Taps row i of a list as a person does. */
	static void tap(AdapterView<?> list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether the screen shows all the texts. */
	static boolean shows(Activity a, String... texts) {
		return visibleTexts(a.getWindow().getDecorView()).containsAll(Arrays.asList(texts));
	}

	static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}

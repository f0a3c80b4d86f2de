package com.quamenix.webapp.shop;

import static org.junit.Assert.assertNotNull;

import android.widget.Adapter;
import android.widget.AdapterView;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.bll.GetDataBiz;
import com.quamenix.webapp.bll.impl.UserServiceImpl;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.FileMessage;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.entity.User;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** The app as its start leaves it (areas, categories, featured shops loaded), nobody logged in. */
abstract class ShopTestBase extends PortalTestBase {

	@Before
	public void startApp() throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		app.setUser(null);
		app.setAreaId(0);
		app.setLocationCenter(null);
		FileMessage fm = FileMessage.getInstance();
		GetDataBiz data = new GetDataBiz();
		fm.setAreas(data.getAreas(Constants.URL + "androidxml.do?datatype=area"));
		fm.setCate(data.getCates(Constants.URL + "catexml.do?isAll=1"));
		fm.setBusiness(data.getBusis(Constants.URL + "youzhenxml.do"));
		fm.setShops(null);
		fm.setHistory(null);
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
}

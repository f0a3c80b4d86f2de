package com.quamenix.webapp.shop;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.bll.GetDataBiz;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.FileMessage;
import com.quamenix.webapp.entity.Shop;

import org.junit.Before;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app as its start leaves it: areas, categories, featured shops loaded. */
abstract class ShopTestBase extends PortalTestBase {

	@Before
	public void startApp() throws Exception {
		FileMessage fm = FileMessage.getInstance();
		GetDataBiz data = new GetDataBiz();
		fm.setAreas(data.getAreas(Constants.URL + "androidxml.do?datatype=area"));
		fm.setCate(data.getCates(Constants.URL + "catexml.do?isAll=1"));
		fm.setBusiness(data.getBusis(Constants.URL + "youzhenxml.do"));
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

	/** Whether the screen shows all the texts. */
	static boolean shows(Activity a, String... texts) {
		return visibleTexts(a.getWindow().getDecorView()).containsAll(Arrays.asList(texts));
	}
}

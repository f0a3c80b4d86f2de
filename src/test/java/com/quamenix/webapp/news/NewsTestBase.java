package com.quamenix.webapp.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.entity.NewsClasses;

import java.util.ArrayList;
import java.util.List;

/** What the news tests share: the news classes handed to NewsInfoActivity, list rows. */
abstract class NewsTestBase extends PortalTestBase {

	/** NewsInfoActivity's intent with start.json's news classes, as TabNewsActivity hands them on. */
	public static Intent newsClasses(String... idNames) {
		ArrayList<NewsClasses> list = new ArrayList<>();
		for (int i = 0; i < idNames.length; i += 2) {
			NewsClasses c = new NewsClasses();
			c.setInfoclassid(idNames[i]);
			c.setInfoclassname(idNames[i + 1]);
			list.add(c);
		}
		Bundle b = new Bundle();
		b.putSerializable(NewsClasses.KEY, list);
		return new Intent().putExtras(b);
	}

	/** The list's rows (between its header and footer views) as the adapter makes them. */
	static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<>();
		int end = list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
		for (int i = list.getHeaderViewsCount(); i < end; i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String hint(View row, int id) {
		return String.valueOf(((TextView) row.findViewById(id)).getHint());
	}

	/** The row whose view of the given id shows the text. */
	static int position(ListView list, int id, String text) {
		List<View> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			View v = rows.get(i).findViewById(id);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return i + list.getHeaderViewsCount();
			}
		}
		throw new AssertionError(text + " not in the list");
	}

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}

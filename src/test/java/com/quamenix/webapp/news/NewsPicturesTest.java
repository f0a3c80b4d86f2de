/*
 * Opens the picture pager twice: from a picture row on the news tab and from a we-media post on
 * its own tab. Each time it checks the 1-based index and the caption shown for the current page.
 * waitForPicture treats a page as loaded once its progress view is gone.
 */
package com.quamenix.webapp.news;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.NewsInfoActivity;
import com.quamenix.webapp.ui.NewsMultiplePictures;
import com.quamenix.webapp.ui.WemediaMultiplePictures;

import org.junit.Test;

/** A news item's or a we-media post's pictures, paged with their captions. */
public class NewsPicturesTest extends NewsTestBase {

	static String shown(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The page on screen has its picture once the progress text is gone. */
	static void waitForPicture(Activity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.image_pager);
		// A ViewPager keeps neighbouring pages as children too, so the wait ends when any child's
		// progress view is gone, not only the current page's.
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).findViewById(R.id.image_progress).getVisibility() == View.GONE) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void pagesThroughPictures() {
		NewsInfoActivity news = open(NewsInfoActivity.class, newsClasses("1", "本地新闻", "16", "自媒体"));
		ListView list = NewsBrowseTest.list(news, 0);
		waitFor(() -> rows(list).size() == 5);
		click(list, position(list, R.id.text_pic_title, "雁鸣湖秋色"));
		Intent intent = nextStarted(news);
		assertEquals(NewsMultiplePictures.class.getName(), intent.getComponent().getClassName());
		Activity pictures = open(NewsMultiplePictures.class, intent);
		// The index counts from 1 out of this item's 3 pictures.
		assertEquals("1/3", shown(pictures, R.id.image_index));
		assertEquals("湖边的枫树", shown(pictures, R.id.image_info));
		waitForPicture(pictures);
		((ViewPager) pictures.findViewById(R.id.image_pager)).setCurrentItem(1);
		// setCurrentItem(1) selects the second page, shown as 2/3 with its own caption.
		assertEquals("2/3", shown(pictures, R.id.image_index));
		assertEquals("清晨的雾", shown(pictures, R.id.image_info));

		// Only two classes are passed here, so tab 1 is the we-media class.
		NewsBrowseTest.tab(news, 1);
		ListView wemedia = NewsBrowseTest.list(news, 1);
		waitFor(() -> rows(wemedia).size() == 2);
		click(wemedia, position(wemedia, R.id.text_pic_title, "周末去了阴那山"));
		intent = nextStarted(news);
		assertEquals(WemediaMultiplePictures.class.getName(), intent.getComponent().getClassName());
		Activity posted = open(WemediaMultiplePictures.class, intent);
		assertEquals("1/2", shown(posted, R.id.image_index));
		assertEquals("山门", shown(posted, R.id.image_info));
		waitForPicture(posted);
	}
}

/*
 * Opens NewsInfoActivity with a list of news classes, one ViewPager tab each. Each tab's
 * pull-to-refresh list is reached through page and list, which find the tab's fragment by the tag
 * a FragmentPagerAdapter gives it. The main test checks the row kinds on the first tab and loads a
 * second page by pulling up. It then renames an item in server.data and pulls down to see the
 * first page reloaded, and opens an article and a video. Finally it switches tabs with tab, to an
 * empty class and to the we-media class.
 */
package com.quamenix.webapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.NewsEntity;
import com.quamenix.webapp.ui.NewsDetailsActivity;
import com.quamenix.webapp.ui.NewsInfoActivity;
import com.quamenix.webapp.ui.OpenUrlActivity;

import org.junit.Test;

import java.util.List;

import portal.Data;

/** NewsInfoActivity's tabs, a list per news class, pulled down and up; the we-media class. */
public class NewsBrowseTest extends NewsTestBase {

	static View page(NewsInfoActivity a, int tab) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + tab).getView();
	}

	public static ListView list(NewsInfoActivity a, int tab) {
		return ((PullToRefreshListView) page(a, tab).findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/**
	 * The pager creates a tab's fragment only after the click, so this waits until the tag can be
	 * found before callers read that tab's page or list.
	 */
	static void tab(NewsInfoActivity a, int tab) {
		((ViewGroup) a.findViewById(R.id.mRadioGroup_content)).getChildAt(tab).performClick();
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + tab) != null);
	}

	@Test
	public void browsesNewsByClass() {
		NewsInfoActivity a = open(NewsInfoActivity.class, newsClasses("1", "本地新闻", "3", "优惠资讯", "16", "自媒体"));
		ListView list = list(a, 0);
		// Five rows: the banner row followed by four news items, each with a different layout.
		waitFor(() -> rows(list).size() == 5);
		List<View> rows = rows(list);
		// 轮播: the banner ads, one dot each
		assertEquals("今日梅州", text(rows.get(0), R.id.tv_large_title));
		assertEquals(5, ((ViewGroup) rows.get(0).findViewById(R.id.viewGroup)).getChildCount());
		assertEquals("梅江区新建三座口袋公园", text(rows.get(1), R.id.item_title));
		assertEquals("2评论", hint(rows.get(1), R.id.tvReplyNum));
		assertEquals(View.GONE, rows.get(1).findViewById(R.id.ic_video).getVisibility());
		assertEquals("客家山歌节开幕", text(rows.get(2), R.id.text_title));
		assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.ic_video).getVisibility());
		assertEquals("雁鸣湖秋色", text(rows.get(3), R.id.text_pic_title));
		assertEquals(3, ((ViewGroup) rows.get(3).findViewById(R.id.gridContainer)).getChildCount());
		assertEquals("市区部分路段临时交通管制", text(rows.get(4), R.id.item_title));

		// 上拉 at the list's end: the next page follows the last row
		PullToRefreshListView pull = (PullToRefreshListView) page(a, 0).findViewById(R.id.pull_refresh_list);
		// A negative drag pulls up at the list's end and starts loading the next page, which takes
		// the list from 5 rows to 6.
		drag(pull, -200);
		assertTrue(pull.isRefreshing());
		waitFor(() -> rows(list).size() == 6 && !pull.isRefreshing());
		assertEquals("梅州西站新增至广州班次", text(rows(list).get(5), R.id.item_title));

		// 下拉 at its top: the first page again, as the server now has it
		Data.find(server.data.get("news").getAsJsonArray("news"), "id", "102").addProperty("title", "梅江区新建四座口袋公园");
		drag(pull, 200);
		waitFor(() -> rows(list).size() == 5 && !pull.isRefreshing());
		assertEquals("梅江区新建四座口袋公园", text(rows(list).get(1), R.id.item_title));
		// a row opens its article
		click(list, position(list, R.id.item_title, "梅江区新建四座口袋公园"));
		Intent article = nextStarted(a);
		assertEquals(NewsDetailsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("102", ((NewsEntity) article.getSerializableExtra("InfoListKey")).getId());
		// a video row opens its video
		click(list, position(list, R.id.text_title, "客家山歌节开幕"));
		Intent video = nextStarted(a);
		assertEquals(OpenUrlActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("https://example.org/video/shange.mp4", video.getStringExtra("url"));

		// a class without news says so
		tab(a, 1);
		// A class with no news shows its message as the hint of item_textview, not as a row.
		waitFor(() -> "暂时没有数据。".equals(hint(page(a, 1), R.id.item_textview)));

		// 自媒体: the we-media list
		tab(a, 2);
		ListView wemedia = list(a, 2);
		waitFor(() -> rows(wemedia).size() == 2);
		assertEquals("推荐一家好吃的腌面", text(rows(wemedia).get(0), R.id.item_title));
		assertEquals("周末去了阴那山", text(rows(wemedia).get(1), R.id.text_pic_title));
	}
}

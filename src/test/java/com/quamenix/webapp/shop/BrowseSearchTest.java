/*
 * Drives the shop side of the app through Robolectric. It covers the shops tab of IndexActivity
 * with its area picker and category grid, HomeFragment on its own, the keyword and history search
 * of SearchActivity, and the filtered search of SearchActivity1. Each result screen is built from
 * the intent the previous screen started. The area chosen on the shops tab is stored on
 * BaseApplication and carries into the category results.
 */
package com.quamenix.webapp.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.FileMessage;
import com.quamenix.webapp.fragments.HomeFragment;
import com.quamenix.webapp.ui.IndexActivity;
import com.quamenix.webapp.ui.SearchActivity;
import com.quamenix.webapp.ui.SearchActivity1;
import com.quamenix.webapp.ui.SearcherResultActivity;
import com.quamenix.webapp.ui.ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class BrowseSearchTest extends ShopTestBase {

	@Test
	public void shopsTabListsTheAreaWhereThePhoneIsThenMoreOnPullAndAnotherArea() {
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		PullToRefreshListView pull = a.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		Button area = a.findViewById(R.id.btn_city);
		// The location stand-in puts the phone in 梅江区: its first page of shops.
		waitFor(() -> shopNames(list).equals(Arrays.asList("金山茶饮", "梅江烧腊店", "江南服饰城", "星光KTV", "丽人美发")));
		assertEquals("梅江区", area.getText().toString());
		// The area found from the location is also stored on the application, with 1401 as its
		// area id.
		assertEquals(1401, BaseApplication.getInstance().getAreaId());
		// A pull up at the list's end brings the next page.
		drag(pull, -200);
		// The pull up adds one shop, giving six names after the first page's five.
		waitFor(() -> shopNames(list).size() == 6);
		assertEquals("客家擂茶馆", shopNames(list).get(5));
		// A row opens its shop.
		tap(list, 3);
		// Position 3 is an adapter position, which counts the rows above the shops, so it is not
		// an index into shopNames.
		Intent shop = nextStarted(a);
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(202, shop.getIntExtra("shopid", 0));
		// The area picker (梅州 for all, then the counties): 兴宁市.
		area.performClick();
		// The area picker is a PopupWindow, found as the application's latest one.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = pop.getContentView().findViewById(R.id.gridview);
		tap(grid, 3);
		// Picking another area reloads the list with only that area's shops and renames the area
		// button.
		waitFor(() -> shopNames(list).equals(Arrays.asList("兴宁时尚服饰")));
		assertEquals("兴宁市", area.getText().toString());
	}

	private static ListView results(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
	}

	/**
	 * This always reads from the most recent popup, so it must follow the click that opens the
	 * wanted one.
	 */
	private static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void theHomeFragmentListsShopsOnAPull() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its views can be found on the next
		// line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
		PullToRefreshListView pull = host.findViewById(R.id.pull_refresh_list);
		drag(pull, 200);
		// Here the list is only checked for being non-empty after a pull down.
		waitFor(() -> !shopNames(pull.getRefreshableView()).isEmpty());
	}

	@Test
	public void keywordSearchShowsTheMatchingShopsAndIsKeptInTheHistory() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) a.findViewById(R.id.search_edit)).setText("茶");
		a.findViewById(R.id.search_button).performClick();
		// A one-slot array lets the waitFor lambda store the started intent, since a lambda cannot
		// assign a local variable.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals("茶", next[0].getStringExtra("key"));
		SearcherResultActivity r = Robolectric.buildActivity(SearcherResultActivity.class, next[0]).setup().get();
		waitFor(() -> shopNames(results(r)).equals(Arrays.asList("金山茶饮", "客家擂茶馆")));
		// The keyword is in the history (group 2); a tap searches it again.
		ExpandableListView groups = a.findViewById(R.id.list_type);
		assertEquals(Arrays.asList("茶"), FileMessage.getInstance().getHistory());
		// The history is group 2, and its child 0 is turned into the flat list position that tap
		// takes.
		tap(groups, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)));
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals("茶", next[0].getStringExtra("key"));
		// A category (group 0; the results screen put 全部分类 first: then 美食) lists its shops and those of
		// its sub-categories.
		groups.expandGroup(0);
		// This flat position is valid only once group 0 is expanded, which is why expandGroup
		// comes first.
		tap(groups, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)));
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		SearcherResultActivity c = Robolectric.buildActivity(SearcherResultActivity.class, next[0]).setup().get();
		waitFor(() -> shopNames(results(c)).equals(Arrays.asList("客家人家酒楼", "金山茶饮", "梅江烧腊店", "客家擂茶馆")));
	}

	@Test
	public void searchNarrowsByCategoryAndAreaAndSortsByDistance() {
		SearchActivity1 a = Robolectric.buildActivity(SearchActivity1.class).setup().get();
		ListView list = results(a);
		((EditText) a.findViewById(R.id.search_search_edit)).setText("客家");
		a.findViewById(R.id.search_btn_search).performClick();
		waitFor(() -> shopNames(list).equals(Arrays.asList("客家人家酒楼", "客家擂茶馆")));
		// Nearest first, from where the phone is (梅江区).
		BaseApplication.getInstance().setLocationCenter(new LatLng(24.2886, 116.1226));
		a.findViewById(R.id.search_choose_sort_layout).performClick();
		popup(R.id.search_sort_near).performClick();
		waitFor(() -> shopNames(list).equals(Arrays.asList("客家擂茶馆", "客家人家酒楼")));
		// 美食 (after 全部分类), then its sub-category 茶饮甜品 (after 全部, 客家菜).
		a.findViewById(R.id.search_choose_category_layout).performClick();
		tap((AdapterView<?>) popup(R.id.search_choose_category_lv_parent), 1);
		tap((AdapterView<?>) popup(R.id.search_choose_category_lv_child), 2);
		// Parent 1 and child 2 pick 茶饮甜品, which leaves only one of the two keyword matches.
		waitFor(() -> shopNames(list).equals(Arrays.asList("客家擂茶馆")));
		assertEquals("茶饮甜品", ((TextView) a.findViewById(R.id.search_choose_category_txt)).getText().toString());
		// 梅县区 (after 梅州, 梅江区) has none.
		a.findViewById(R.id.search_choose_area_layout).performClick();
		tap((AdapterView<?>) popup(R.id.search_choose_area_gv), 2);
		waitFor(() -> shopNames(list).isEmpty());
		// An empty result clears the list and shows a toast.
		assertEquals("抱歉，没有相关结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryGridOpensTheCategorysShops() {
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The first row of the shop list is the category grid; its first cell is 美食.
		ViewPager pager = list.getAdapter().getView(1, null, list).findViewById(R.id.vp_shopingconter);
		tap((AdapterView<?>) pager.getAdapter().instantiateItem(pager, 0), 0);
		SearcherResultActivity r = Robolectric.buildActivity(SearcherResultActivity.class, nextStarted(a)).setup().get();
		// In the area the shops tab chose (梅江区).
		waitFor(() -> shopNames(results(r)).equals(Arrays.asList("金山茶饮", "梅江烧腊店", "客家擂茶馆")));
		assertEquals("美食", ((TextView) r.findViewById(R.id.search_result_choose_category_txt)).getText().toString());
		assertEquals("梅江区", ((TextView) r.findViewById(R.id.search_result_choose_area_txt)).getText().toString());
	}
}

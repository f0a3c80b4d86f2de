/*
 * Drives the public shop page and the screens it leads to against the test server: calling, the
 * map, an offer, following, reading and writing rated comments, claiming coupons, paging and
 * sharing products, booking, and the list of followed shops. openShop opens a page and waits for
 * its comment count, so later checks read loaded data. all collects views of one type depth-first,
 * and orders uses it to read Order items from the first list on a screen. Most tests log in as a
 * member or as the owner first, and one changes the server data before refreshing a screen.
 */
package com.quamenix.webapp.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Attention;
import com.quamenix.webapp.entity.Order;
import com.quamenix.webapp.ui.AddressMapActivity;
import com.quamenix.webapp.ui.AttentionActivity;
import com.quamenix.webapp.ui.BuyerNonActivationActivity;
import com.quamenix.webapp.ui.CommandActivity;
import com.quamenix.webapp.ui.CommentActivity;
import com.quamenix.webapp.ui.FavourActivity;
import com.quamenix.webapp.ui.LoginActivity;
import com.quamenix.webapp.ui.MakeAppointActivity;
import com.quamenix.webapp.ui.OrderActivity;
import com.quamenix.webapp.ui.OrderManagerActivity;
import com.quamenix.webapp.ui.ProductActivity;
import com.quamenix.webapp.ui.ProductDertailActivity;
import com.quamenix.webapp.ui.ShopActivity;
import com.quamenix.webapp.ui.ShopGetCouponActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ademar.phasedseekbar.PhasedSeekBar;
import portal.Data;

public class ShopPageTest extends ShopTestBase {

	static ShopActivity openShop(int id) {
		ShopActivity a = open(ShopActivity.class, new Intent().putExtra("shopid", id));
		// Waiting here for the comment header's prefix lets callers assert on the page without
		// waiting again.
		waitFor(() -> ((TextView) a.findViewById(R.id.comment_web_comment_tv)).getText().toString().startsWith("网友评论("));
		return a;
	}

	@Test
	public void shopPageCallsShowsPlaceAndOfferFollowsAndTakesARatedComment() {
		loggedIn("zhangsan", "123456");
		ShopActivity a = openShop(201);
		assertTrue(shows(a, "客家人家酒楼", "网友评论(2)", "wangfang", "酿豆腐好吃，周末人多要等位。", "工作日午市八八折", "0753-2180001"));
		a.findViewById(R.id.ib_telephone).performClick();
		Intent dial = nextStarted(a);
		// The phone button asks for the dialler with the shop's number rather than placing a call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0753-2180001", dial.getDataString());
		a.findViewById(R.id.ib_address).performClick();
		Intent map = nextStarted(a);
		// Coordinates go as float extras; the default of 0 makes a missing extra fail, and 1e-4
		// allows for float rounding.
		assertEquals(24.2688f, map.getFloatExtra("lat", 0), 1e-4);
		assertEquals(116.0832f, map.getFloatExtra("long", 0), 1e-4);
		assertTrue(shows(open(AddressMapActivity.class, map), "位置详情"));
		a.findViewById(R.id.hui1).performClick();
		assertTrue(shows(open(FavourActivity.class, nextStarted(a)), "工作日午市八八折", "周一至周五午市堂食全单八八折，酒水除外。"));
		// Follow; a second follow is refused.
		a.findViewById(R.id.btn_attention).performClick();
		waitForToast("关注成功");
		a.findViewById(R.id.btn_attention).performClick();
		waitForToast("您已关注过该店铺");
		// All comments.
		a.findViewById(R.id.comment_web_comment_title).performClick();
		CommentActivity all = open(CommentActivity.class, nextStarted(a));
		waitFor(() -> shows(all, "盐焗鸡很地道，服务也好。", "三哥"));
		// Rate three stars and comment: the shop shows it first.
		a.findViewById(R.id.tv_comment).performClick();
		Intent command = nextStarted(a);
		CommandActivity c = open(CommandActivity.class, command);
		((PhasedSeekBar) c.findViewById(R.id.psb_star)).setPosition(2);
		((EditText) c.findViewById(R.id.et_command)).setText("包间宽敞，上菜快。");
		// The seek bar position is zero-based: position 2 is the third step, which the shop page
		// shows below as a rating of 3.
		c.findViewById(R.id.btn_command_commit).performClick();
		waitFor(c::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Handing the comment screen's OK result back is what leads the page to show the new
		// count, 2 becoming 3.
		shadowOf(a).receiveResult(command, Activity.RESULT_OK, null);
		waitFor(() -> text(a, R.id.comment_web_comment_tv).equals("网友评论(3)"));
		// The newest comment fills the first slot.
		assertEquals("包间宽敞，上菜快。", text(a, R.id.tv_content1));
		assertEquals("三哥", text(a, R.id.tv_name1));
		assertEquals(3f, ((RatingBar) a.findViewById(R.id.rb_level1)).getRating(), 0);
	}

	@Test
	public void anUnknownShopClosesAndAGuestIsSentToLogIn() {
		// Shop 999 is not on the server, so the page closes itself with a toast.
		ShopActivity gone = open(ShopActivity.class, new Intent().putExtra("shopid", 999));
		waitFor(gone::isFinishing);
		assertEquals("没有该店铺相关信息", ShadowToast.getTextOfLatestToast());
		ShopActivity a = openShop(202);
		a.findViewById(R.id.btn_attention).performClick();
		// A guest's follow tap is refused with a toast and the login screen is started.
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void claimedCouponJoinsTheMembersCashTicketsOnce() {
		loggedIn("zhangsan", "123456");
		ShopActivity shop = openShop(201);
		shop.findViewById(R.id.btn_acquire).performClick();
		ShopGetCouponActivity a = open(ShopGetCouponActivity.class, nextStarted(shop));
		PullToRefreshListView pull = a.findViewById(R.id.pullToRefreshListView);
		ListView list = pull.getRefreshableView();
		waitFor(() -> shows(a, "客家人家酒楼10元代金券", "客家人家酒楼国庆10元券"));
		// The list takes a pull from its start only: up does nothing, down reloads.
		drag(pull, -200);
		assertFalse(pull.isRefreshing());
		drag(pull, 200);
		assertTrue(pull.isRefreshing());
		tap(list, 1);
		waitForToast("领取成功");
		// The claimed coupon now shows among the member's unused cash tickets.
		BuyerNonActivationActivity tickets = open(BuyerNonActivationActivity.class, new Intent());
		waitFor(() -> shows(tickets, "满50元可用"));
		tap(list, 1);
		waitForToast("您已领取过该优惠券");
	}

	@Test
	public void theFirstCommentHidesTheNoCommentsLabel() {
		loggedIn("zhangsan", "123456");
		ShopActivity a = openShop(203);
		// Shop 203 starts with no comments, so the label is shown; the first comment makes the
		// count 1 and hides it.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_none_comment).getVisibility());
		a.findViewById(R.id.tv_comment).performClick();
		Intent command = nextStarted(a);
		CommandActivity c = open(CommandActivity.class, command);
		((EditText) c.findViewById(R.id.et_command)).setText("款式新，价钱实在。");
		c.findViewById(R.id.btn_command_commit).performClick();
		waitFor(c::isFinishing);
		shadowOf(a).receiveResult(command, Activity.RESULT_OK, null);
		waitFor(() -> text(a, R.id.comment_web_comment_tv).equals("网友评论(1)"));
		assertEquals("款式新，价钱实在。", text(a, R.id.tv_content1));
		assertEquals(View.GONE, a.findViewById(R.id.tv_none_comment).getVisibility());
	}

	@Test
	public void aRefreshEndsAndDropsCouponsNoLongerOffered() {
		loggedIn("zhangsan", "123456");
		// This screen is opened directly, with the shop id as a String under shopId, unlike the
		// int shopid the shop page takes.
		ShopGetCouponActivity a = open(ShopGetCouponActivity.class, new Intent().putExtra("shopId", "201"));
		PullToRefreshListView pull = a.findViewById(R.id.pullToRefreshListView);
		waitFor(() -> shows(a, "客家人家酒楼10元代金券"));
		// Gson's add replaces the existing coupons member, so the next load gets an empty list.
		server.data.get("shop").add("coupons", new JsonArray());
		drag(pull, 200);
		// The refresh must finish even though it brings back no coupons.
		waitFor(() -> !pull.isRefreshing());
		assertFalse(shows(a, "客家人家酒楼10元代金券"));
	}

	@Test
	public void productsPageThroughAndShare() {
		ProductActivity a = open(ProductActivity.class, new Intent().putExtra("shopid", 201));
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.gv_product)).getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// Cell 1 is the second of the three products; the paging below moves through the same
		// three.
		tap(grid, 1);
		ProductDertailActivity d = open(ProductDertailActivity.class, nextStarted(a));
		assertTrue(shows(d, "酿豆腐", "正在销售"));
		d.findViewById(R.id.product_share).performClick();
		// Sharing starts a chooser, so the send intent itself sits in its EXTRA_INTENT extra.
		Intent send = nextStarted(d).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/upload/pro_1202.png"));
		d.findViewById(R.id.pagedown_btn).performClick();
		assertTrue(shows(d, "艾粄", "已售罄"));
		// The second page down stays on the last product: index 1 to 2, then no further.
		d.findViewById(R.id.pagedown_btn).performClick();
		assertTrue(shows(d, "艾粄"));
		// It has no picture to share.
		d.findViewById(R.id.product_share).performClick();
		assertEquals("没有获取到分享的内容", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.pageup_btn).performClick();
		// Two pages up from the last product reach the first.
		d.findViewById(R.id.pageup_btn).performClick();
		assertTrue(shows(d, "盐焗鸡"));
	}

	/** The views of a type in a screen, in order. */
	static <T extends View> List<T> all(View v, Class<T> type) {
		// Walks the tree depth-first, adding a matching view before its children; the loop's
		// instanceof test means a plain view adds no children, and an empty list comes back when
		// nothing matches.
		List<T> out = new ArrayList<>();
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(all(((ViewGroup) v).getChildAt(i), type));
		}
		return out;
	}

	/** The orders the first tab of an orders screen lists. */
	static List<Order> orders(Activity a) {
		List<Order> out = new ArrayList<>();
		// The first ListView found counts as the first tab; get(0) throws
		// IndexOutOfBoundsException if the screen has none.
		Adapter adapter = all(a.getWindow().getDecorView(), ListView.class).get(0).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items that are not Order are skipped.
			if (adapter.getItem(i) instanceof Order) {
				out.add((Order) adapter.getItem(i));
			}
		}
		return out;
	}

	@Test
	public void bookingShowsInTheMembersAndTheShopsOrders() {
		loggedIn("zhangsan", "123456");
		ShopActivity shop = openShop(201);
		shop.findViewById(R.id.btn_make_appoint).performClick();
		MakeAppointActivity a = open(MakeAppointActivity.class, nextStarted(shop));
		// The booking form comes filled in with the logged-in member's name and phone.
		assertEquals("张三", text(a, R.id.et_user_name));
		assertEquals("13800001001", text(a, R.id.et_telephone));
		((EditText) a.findViewById(R.id.et_message)).setText("周日晚六位");
		a.findViewById(R.id.btn_make_appoint).performClick();
		waitFor(a::isFinishing);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		OrderActivity mine = open(OrderActivity.class, new Intent());
		// Two orders, the new booking and one already held, with the new one first.
		waitFor(() -> orders(mine).size() == 2);
		assertEquals("周日晚六位", orders(mine).get(0).getMessage());
		// The shop's owner sees it too; their own shop they cannot book.
		loggedIn("lisi", "654321");
		OrderManagerActivity theirs = open(OrderManagerActivity.class, new Intent());
		waitFor(() -> !orders(theirs).isEmpty());
		assertEquals("周日晚六位", orders(theirs).get(0).getMessage());
		// The owner gets a refusal toast when booking their own shop.
		openShop(201).findViewById(R.id.btn_make_appoint).performClick();
		assertEquals("不能预约自己的店铺", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followedShopsOpenAndUnfollow() {
		loggedIn("zhangsan", "123456");
		AttentionActivity a = open(AttentionActivity.class, new Intent());
		List<ListView> tabs = new ArrayList<>();
		// ArrayList.addAll returns true only when it added views, and each poll appends the scan
		// again; the first two entries stay the first scan's lists, following then cancelled.
		waitFor(() -> (tabs.addAll(all(a.getWindow().getDecorView(), ListView.class))) && tabs.get(0).getAdapter().getCount() == 2);
		ListView following = tabs.get(0), cancelled = tabs.get(1);
		assertEquals("兴宁时尚服饰", ((Attention) cancelled.getAdapter().getItem(1)).getShopName());
		tap(following, 1);
		// Row 1 of the following tab opens shop 202.
		assertEquals(202, nextStarted(a).getIntExtra("shopid", 0));
		// A pull up asks for page 2, which is empty; the row tapped is still the one unfollowed.
		PullToRefreshListView pull = (PullToRefreshListView) following.getParent().getParent();
		drag(pull, -200);
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
		// getView builds row 1 afresh, and its follow button unfollows that shop.
		following.getAdapter().getView(1, null, following).findViewById(R.id.btn_attention).performClick();
		waitForToast("取消成功");
		assertEquals(1, following.getAdapter().getCount());
		assertEquals("金山茶饮", ((Attention) cancelled.getAdapter().getItem(2)).getShopName());
		// On the server the follow with id 1401 now has status 2.
		assertEquals(2, Data.find(server.data.get("shop").getAsJsonArray("attentions"), "id", "1401").get("status").getAsInt());
	}
}

/*
 * Drives the me tab of both activities under Robolectric and checks which screen each shown
 * feature starts when nobody, a buyer or a seller is logged in. features walks the four grids,
 * then the four fixed buttons of PersonalActivity_1, then every ItemButton row in view-tree order.
 * It clicks each item not in NO_SCREEN and records "name>screen" from started, so the expected
 * lists in the tests follow that order. loggedIn sets the user before each activity is built by
 * setup.
 */
package com.quamenix.webapp.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.Personal;
import com.quamenix.webapp.ui.PersonalActivity;
import com.quamenix.webapp.ui.PersonalActivity_1;
import com.quamenix.webapp.widgets.ItemButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The me tab of TabNewsActivity (PersonalActivity_1) and of HomeActivity (PersonalActivity). */
public class MeTabTest extends MemberTestBase {

	/**
	 * Grids are searched in this order, so their items come before the fixed buttons and the rows
	 * in the list features returns.
	 */
	private static final int[] GRIDS = { R.id.personal_account_center_gridview, R.id.personal_lottery_gridview,
			R.id.personal_seler_gridview, R.id.personal_other_gridview };
	/** Items that open a dialog or start nothing rather than a screen. */
	private static final List<String> NO_SCREEN = List.of("我的红包", "我要推广", "扫一扫", "版本更新", "配置路由", "服务中心");

	/** Taps every feature shown (grid cells, bottom buttons, item rows) and names the screen each opens. */
	private static List<String> features(Activity a) {
		List<String> opened = new ArrayList<>();
		// The decor view is used so tap and the row search cover the whole window, not only the
		// content layout.
		View root = a.getWindow().getDecorView();
		for (int id : GRIDS) {
			GridView grid = a.findViewById(id);
			// The null and isShown checks sit in the loop condition, so a grid absent from this
			// layout or hidden for the current user adds nothing.
			for (int i = 0; grid != null && grid.isShown() && i < grid.getCount(); i++) {
				// The name comes from the adapter's Personal item, not from rendered text; a null
				// name is skipped.
				String name = ((Personal) grid.getItemAtPosition(i)).getName();
				if (name != null && !NO_SCREEN.contains(name)) {
					grid.performItemClick(grid.getChildAt(i), i, i);
					// started is read right after each click, so each record pairs one item with
					// the screen it started.
					opened.add(name + ">" + started(a));
				}
			}
		}
		// These four are tapped by their shown text only on PersonalActivity_1; on
		// PersonalActivity this loop adds nothing, and tap throws an AssertionError if one is not
		// shown.
		for (String name : List.of("扫码领奖", "每日签到", "我的现金券", "我的订单")) {
			if (a instanceof PersonalActivity_1) {
				tap(root, name);
				opened.add(name + ">" + started(a));
			}
		}
		List<View> rows = new ArrayList<>();
		collectItemButtons(root, rows);
		for (View row : rows) {
			String name = ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString();
			// The tv_name text is read before the visibility check, so every ItemButton, even a
			// hidden one, must hold a tv_name view.
			if (row.isShown() && !NO_SCREEN.contains(name)) {
				row.performClick();
				opened.add(name + ">" + started(a));
			}
		}
		return opened;
	}

	/**
	 * Depth-first, stopping at an ItemButton, so any ItemButton nested inside another is not
	 * collected separately.
	 */
	private static void collectItemButtons(View v, List<View> out) {
		if (v instanceof ItemButton) {
			out.add(v);
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collectItemButtons(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void visitorIsAskedToLogIn() {
		for (Class<? extends Activity> tab : List.of(PersonalActivity_1.class, PersonalActivity.class)) {
			Activity a = Robolectric.buildActivity(tab).setup().get();
			View root = a.getWindow().getDecorView();
			// With nobody logged in, the seller block's title must not be shown.
			assertNull(shown(root, "商家中心"));
			for (String feature : List.of("登录 / 注册", "我的订单", "问卷调查", "抽奖活动", "预约订单")) {
				// Features a layout does not show are skipped, so each activity is checked only on
				// those it has.
				if (shown(root, feature) != null) {
					// Reset so the toast read below comes from this tap, not from the previous
					// feature.
					ShadowToast.reset();
					tap(root, feature);
					assertEquals(feature, "LoginActivity", started(a));
					// The login entry itself opens LoginActivity with no toast; every other
					// feature must also show the login prompt.
					if (!feature.startsWith("登录")) {
						assertEquals(feature, "请登录", ShadowToast.getTextOfLatestToast());
					}
				}
			}
		}
	}

	@Test
	public void buyerOpensEachFeatureWithoutTheSellerBlock() {
		loggedIn("zhangsan", "123456");
		Activity tab = Robolectric.buildActivity(PersonalActivity_1.class).setup().get();
		assertTrue(visibleTexts(tab.getWindow().getDecorView()).contains("zhangsan"));
		assertNull(shown(tab.getWindow().getDecorView(), "商家中心"));
		// Exact equality, so adding, removing or reordering a shown feature changes this list.
		assertEquals(List.of("我的关注>AttentionActivity", "我的订阅>SubscribeActivity", "消息中心>NoticeActivity",
				"会员积分>IntegrationActivity", "产品预约>AppointmentListActivity", "抽奖活动>LotteryActivity",
				"抽奖记录>LotteryLog", "户外礼品>GiftLog", "兑换记录>BuyerExchangeLogActivity",
				"问卷调查>QuestionnaireMainActivity", "扫码领奖>me.sudar.zxing.SCAN", "每日签到>SignOnActivity",
				"我的现金券>BuyerNonActivationActivity", "我的订单>OrderActivity"), features(tab));

		Activity home = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		assertNull(shown(home.getWindow().getDecorView(), "商家中心"));
		// A screen outside the app's package keeps its full class name, because getShortClassName
		// shortens only names inside the package; an intent with no component is recorded by its
		// action.
		assertEquals(List.of("预约订单>OrderActivity", "产品预约>AppointmentListActivity", "我的关注>AttentionActivity",
				"我的订阅>SubscribeActivity", "消息中心>NoticeActivity", "会员积分>IntegrationActivity",
				"每日签到>SignOnActivity", "我的现金券>BuyerNonActivationActivity",
				"我的兑换记录>BuyerExchangeLogActivity", "抽奖活动>LotteryActivity", "抽奖记录>LotteryLog",
				"户外推广>com.fenletro.app.zxing.qrcodescan.MipcaActivityCapture", "户外礼品记录>GiftLog",
				"问卷调查>QuestionnaireMainActivity"), features(home));
	}

	@Test
	public void sellerSeesTheSellerBlock() {
		loggedIn("lisi", "654321");
		Activity tab = Robolectric.buildActivity(PersonalActivity_1.class).setup().get();
		// containsAll, not equality: the seller lists need only include these entries.
		assertTrue(features(tab).containsAll(List.of("现金券活动>ActivityListActivity", "兑换记录>ExchangeListActivity",
				"订单管理>OrderManagerActivity", "我的店铺>ShopActivity")));
		Activity home = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		assertTrue(features(home).containsAll(List.of("现金券活动>ActivityListActivity",
				"我的兑换记录>ExchangeListActivity", "卖家兑换记录>ExchangeRecord", "订单管理>OrderManagerActivity",
				"我的店铺>ShopActivity", "新闻发布>NewsPublishActivity")));
		// logging out leaves a visitor's screen
		tap(home.getWindow().getDecorView(), "退出登录");
		// After logout the same activity, not rebuilt, must hide the seller block.
		assertEquals("LoginActivity", started(home));
		assertNull(shown(home.getWindow().getDecorView(), "商家中心"));
	}
}

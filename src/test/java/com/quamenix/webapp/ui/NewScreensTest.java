package com.quamenix.webapp.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.PortalTestBase;
import com.quamenix.webapp.entity.LotteryLogVo;
import com.quamenix.webapp.entity.NewsEntity;
import com.quamenix.webapp.entity.Shop;
import com.quamenix.webapp.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.List;

/** Each screen added for issue 4 opens on the extras its callers pass. */
public class NewScreensTest extends PortalTestBase {

	private static Activity open(Class<? extends Activity> cls, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent extra(String key, Serializable value) {
		Bundle b = new Bundle();
		b.putSerializable(key, value);
		return new Intent().putExtras(b);
	}

	private static void assertShows(Activity a, String... texts) {
		assertFalse(a.getClass().getSimpleName() + " closed", a.isFinishing());
		List<String> shown = visibleTexts(a.getWindow().getDecorView());
		for (String t : texts) {
			assertTrue(t + " not in " + shown, shown.contains(t));
		}
	}

	@Test
	public void guestScreensOpen() {
		BaseApplication.getInstance().setUser(null);
		assertShows(open(AdContentActivity.class, new Intent().putExtra("mWebViewContent", "<p>广告</p>")), "广告详情");
		NewsEntity news = new NewsEntity();
		news.setId("1");
		assertShows(open(NewsDetailsActivity.class, extra("InfoListKey", news)), "资讯详情", "发表");
		Shop shop = new Shop();
		shop.setName("小店");
		assertShows(open(CommentActivity.class, extra("shop", shop)), "小店 的评论");
		assertShows(open(AddressMapActivity.class, new Intent().putExtra("lat", 39.9f).putExtra("long", 116.4f)), "商家位置");
		assertShows(open(AboutAppActivity.class, new Intent()), "关于我们");
		LotteryLogVo vo = new LotteryLogVo();
		vo.setGiftname("杯子");
		vo.setResult("1");
		assertShows(open(LotteryLogDetail.class, extra("vo", vo)), "抽奖结果：抽中", "礼品名称：杯子");
		// 发帖、预约要先登录
		assertTrue(open(NewPostActivity.class, new Intent()).isFinishing());
		assertTrue(open(AppointmentSimpleActivity.class, new Intent().putExtra("adid", 3)).isFinishing());
	}

	@Test
	public void memberScreensOpen() {
		User user = new User();
		user.setId(1);
		user.setUserName("tester");
		user.setShopId(1);
		BaseApplication.getInstance().setUser(user);
		assertShows(open(PersonalInfoActivity.class, new Intent()), "个人资料", "tester");
		assertShows(open(AppointmentSimpleActivity.class, new Intent().putExtra("adid", 3)), "提交预约");
		assertShows(open(NewPostActivity.class, new Intent()), "发帖");
		assertShows(open(NewsPublishActivity.class, new Intent()), "新闻发布");
		assertShows(open(MyShop_Basic.class, new Intent()), "店铺基本信息");
		assertShows(open(SendMyShopPhotosActivity.class, new Intent()), "上传店铺照片");
	}
}

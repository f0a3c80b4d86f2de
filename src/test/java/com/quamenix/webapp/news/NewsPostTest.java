/*
 * Covers publishing a we-media post in two ways. One is the floating button on NewsInfoActivity's
 * we-media tab, with a picture picked through a content URI; the other is the me tab's publish
 * screen. It also checks the refusals for a guest and for missing fields. Results are checked in
 * server.data, where latestWeMedia reads the first stored news item, and in the we-media list
 * after a pull down.
 */
package com.quamenix.webapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.LoginActivity;
import com.quamenix.webapp.ui.NewPostActivity;
import com.quamenix.webapp.ui.NewsInfoActivity;
import com.quamenix.webapp.ui.NewsPublishActivity;
import com.quamenix.webapp.ui.PersonalActivity;
import com.quamenix.webapp.widgets.FloatingActionButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** Posting from the news screen's button and publishing from the me tab, shown in the we-media list. */
public class NewsPostTest extends NewsTestBase {

	static FloatingActionButton postButton(NewsInfoActivity a) {
		ViewGroup frame = (ViewGroup) a.findViewById(R.id.frame_add);
		// The post button is taken to be the frame's last child.
		return (FloatingActionButton) frame.getChildAt(frame.getChildCount() - 1);
	}

	static void publish(NewPostActivity post, String title, String content) {
		((EditText) post.findViewById(R.id.new_post_et_title)).setText(title);
		((EditText) post.findViewById(R.id.new_post_et_content)).setText(content);
		post.findViewById(R.id.new_post_publish).performClick();
	}

	static JsonObject latestWeMedia() {
		// This reads element 0, so it relies on the server storing a new post at the head of the
		// news array.
		return server.data.get("news").getAsJsonArray("news").get(0).getAsJsonObject();
	}

	@Test
	public void postsWithPictureFromNewsScreen() {
		loggedIn("zhangsan", "123456");
		NewsInfoActivity news = open(NewsInfoActivity.class, newsClasses("1", "本地新闻", "16", "自媒体"));
		// The button stays hidden on the first tab, a local news class, and is shown once the
		// we-media tab and its rows are up.
		assertTrue(postButton(news).isHidden());
		NewsBrowseTest.tab(news, 1);
		ListView list = NewsBrowseTest.list(news, 1);
		waitFor(() -> rows(list).size() == 2);
		assertFalse(postButton(news).isHidden());
		postButton(news).performClick();
		Intent intent = nextStarted(news);
		assertEquals(NewPostActivity.class.getName(), intent.getComponent().getClassName());

		NewPostActivity post = open(NewPostActivity.class, intent);
		post.findViewById(R.id.new_post_add_pic).performClick();
		Uri picture = Uri.parse("content://com.quamenix.webapp.test/pic.png");
		// The content resolver must serve this URI before the pick result is delivered, because
		// the screen reads the picture from it. The bytes are an existing file from server.data.
		shadowOf(post.getContentResolver()).registerInputStreamSupplier(picture,
				() -> new ByteArrayInputStream(server.data.file("news_102.png")));
		// Hands the picture URI back as the result of the picker that the add-picture click
		// started.
		shadowOf(post).receiveResult(nextStarted(post), Activity.RESULT_OK, new Intent().setData(picture));
		publish(post, "梅江夜景", "江边的灯亮了");
		waitFor(post::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject posted = latestWeMedia();
		assertEquals("梅江夜景", posted.get("title").getAsString());
		String url = posted.getAsJsonArray("pics").get(0).getAsJsonObject().get("pic").getAsString();
		// 7 is the length of "upload/", so a URL ending in upload/x.png gives x.png, the name
		// under which the uploaded file must have been stored.
		assertNotNull(server.data.file(url.substring(url.indexOf("upload/") + 7)));

		// the we-media list, pulled down, shows it first
		drag((PullToRefreshListView) NewsBrowseTest.page(news, 1).findViewById(R.id.pull_refresh_list), 200);
		// After the pull down the new post comes first, so 2 rows become 3.
		waitFor(() -> rows(list).size() == 3);
		assertEquals("梅江夜景", text(rows(list).get(0), R.id.text_pic_title));
	}

	@Test
	public void publishesFromMeTab() {
		loggedIn("lisi", "654321");
		PersonalActivity me = open(PersonalActivity.class, new Intent());
		me.findViewById(R.id.ib_newsinfo).performClick();
		Intent intent = nextStarted(me);
		assertEquals(NewsPublishActivity.class.getName(), intent.getComponent().getClassName());
		NewsPublishActivity publish = open(NewsPublishActivity.class, intent);
		assertEquals("新闻发布", text(publish.getWindow().getDecorView(), R.id.new_post_title));
		publish(publish, "程江镇集市", "周六早上有集市");
		waitFor(publish::isFinishing);
		assertEquals("程江镇集市", latestWeMedia().get("title").getAsString());
		// 1002 is the member id the server holds for the account logged in at the start of this
		// test.
		assertEquals(1002, latestWeMedia().get("memberid").getAsInt());
	}

	@Test
	public void refusesIncompletePostsAndGuests() {
		NewsInfoActivity news = open(NewsInfoActivity.class, newsClasses("16", "自媒体"));
		postButton(news).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(news).getComponent().getClassName());

		loggedIn("zhangsan", "123456");
		NewPostActivity post = open(NewPostActivity.class, new Intent());
		publish(post, "", "内容");
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		publish(post, "只有标题", "");
		// A title with neither content nor a picture is refused, and the screen stays open.
		assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
	}
}

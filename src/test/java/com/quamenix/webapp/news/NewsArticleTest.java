/*
 * Drives NewsDetailsActivity under Robolectric against the news data in server.data. Each article
 * is opened by an intent that carries a NewsEntity holding only its id, and the tests wait on the
 * adapters the screen fills. One test reads the article parts, the comments and a related item.
 * One posts a comment and a reply as a logged-in member, then counts the comments the server
 * stores. One checks the refusals for a guest, a blank comment and an article closed to comments.
 */
package com.quamenix.webapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenix.webapp.R;
import com.quamenix.webapp.entity.NewsEntity;
import com.quamenix.webapp.ui.LoginActivity;
import com.quamenix.webapp.ui.NewsDetailsActivity;
import com.quamenix.webapp.ui.NewsInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** An article, its comments and related news; posting and replying to a comment. */
public class NewsArticleTest extends NewsTestBase {

	/**
	 * Only the id is set. The title, source, views and comments asserted later all come from what
	 * the screen loads for that id.
	 */
	static Intent article(String id) {
		NewsEntity n = new NewsEntity();
		n.setId(id);
		Bundle b = new Bundle();
		b.putSerializable("InfoListKey", n);
		return new Intent().putExtras(b);
	}

	static ListView comments(NewsDetailsActivity a) {
		return (ListView) a.findViewById(R.id.articleListView);
	}

	static String lastComment(NewsDetailsActivity a) {
		List<View> rows = rows(comments(a));
		// An empty or not yet filled comment list gives "" instead of throwing, so this can be
		// called inside a wait condition before the comments arrive.
		return rows.isEmpty() ? "" : text(rows.get(rows.size() - 1), R.id.comment_listitem_content);
	}

	static void send(NewsDetailsActivity a, String comment) {
		((EditText) a.findViewById(R.id.news_details_comment_edit)).setText(comment);
		a.findViewById(R.id.news_details_comment_send).performClick();
	}

	@Test
	public void readsCommentsAndOpensRelatedNews() {
		NewsDetailsActivity a = open(NewsDetailsActivity.class, article("102"));
		ListView article = (ListView) a.findViewById(R.id.articleDetailsList);
		// Both adapters must be ready, because the article parts and the comment list fill
		// separately; 2 is the number of comments stored for article 102.
		waitFor(() -> article.getAdapter() != null && rows(comments(a)).size() == 2);
		List<View> parts = rows(article);
		assertEquals(4, parts.size());
		assertEquals("梅江区新建三座口袋公园", text(parts.get(0), R.id.nd_image_title));
		assertEquals("来源：梅州日报", hint(parts.get(0), R.id.nd_from));
		assertEquals("浏览量：121", hint(parts.get(0), R.id.nd_views));
		assertEquals("旅游指南", hint(parts.get(1), R.id.large_title));
		assertEquals("客家人家", text(rows(comments(a)).get(0), R.id.comment_listitem_username));
		assertEquals("希望晚上有路灯。", lastComment(a));

		TextView related = (TextView) parts.get(3).findViewById(R.id.correlation_news1);
		assertEquals("市区部分路段临时交通管制", related.getText().toString());
		related.performClick();
		Intent next = nextStarted(a);
		assertEquals("105", ((NewsEntity) next.getSerializableExtra("InfoListKey")).getId());
		// Opening a related item starts a new detail screen for id 105 and finishes this one
		// instead of stacking it.
		assertTrue(a.isFinishing());
	}

	@Test
	public void postsAndRepliesToComments() {
		loggedIn("zhangsan", "123456");
		NewsDetailsActivity a = open(NewsDetailsActivity.class, article("102"));
		waitFor(() -> rows(comments(a)).size() == 2);
		send(a, "周末带孩子去");
		waitFor(() -> "周末带孩子去".equals(lastComment(a)));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("三哥", text(rows(comments(a)).get(2), R.id.comment_listitem_username));

		// 回复 the first comment, by 客家人家
		click(comments(a), 1);
		// Position 1 passed to click is an adapter position, which counts the list's header view.
		// So it is the first comment, the one rows() returns at index 0 and the one the reply
		// answers.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) org.robolectric.Shadows.shadowOf(dialog).getView()).setText("谢谢推荐");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "回复 客家人家：谢谢推荐".equals(lastComment(a)));
		// Two comments were stored at the start; adding the posted one and the reply gives 4.
		assertEquals(4, server.data.get("news").getAsJsonArray("comments").size());
	}

	@Test
	public void refusesCommentsItCannotTake() {
		NewsDetailsActivity a = open(NewsDetailsActivity.class, article("102"));
		send(a, "路过");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		loggedIn("zhangsan", "123456");
		// A comment of only spaces counts as no content. The member is logged in by now, so the
		// toast is about the text and not the log-in.
		send(a, "  ");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		// 冬季用电高峰提示 takes no comments: opened from its list, the page says so and the server refuses one
		NewsInfoActivity news = open(NewsInfoActivity.class, newsClasses("2", "民生"));
		ListView list = NewsBrowseTest.list(news, 0);
		waitFor(() -> rows(list).size() == 1);
		click(list, position(list, R.id.item_title, "冬季用电高峰提示"));
		NewsDetailsActivity closed = next(news, NewsDetailsActivity.class);
		waitFor(() -> visibleTexts(closed.getWindow().getDecorView()).contains("该资讯无法评论"));
		send(closed, "好看");
		// This refusal comes back from the server after a round trip, so the test waits for its
		// toast instead of reading the latest toast straight after send as above.
		waitForToast("该资讯无法评论");
	}
}

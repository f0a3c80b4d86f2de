/*
 * Tests answering questionnaires reached two ways: from QuestionnaireMainActivity's list, and from
 * an ad screen started with layoutType 4 and a paperid. submit waits until the questions and the
 * submit button are shown, taps each choice by its text, clears earlier toasts and submits.
 * fromTheList opens the list, checks that exactly two papers are listed and opens the first. Each
 * test then checks the toast, whether the screen finishes, and the answers array in server.data.
 * The tall screen qualifier lets more question rows be laid out at once for tap to find.
 */
package com.quamenix.webapp.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.JumpDetailToMoresActivity;
import com.quamenix.webapp.ui.QuestionnaireByPaperAcvitity;
import com.quamenix.webapp.ui.QuestionnaireContextAcvitity;
import com.quamenix.webapp.ui.QuestionnaireMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import portal.Data;

/** Questionnaires from the me tab's list and from an ad; answers, refusals and a draw. */
@Config(qualifiers = "w360dp-h1000dp")
public class QuestionnairesTest extends MemberTestBase {

	private static JsonArray answers() {
		// Read from the server on each call, so it reflects the latest submit.
		return server.data.get("member").getAsJsonArray("answers");
	}

	private static void submit(Activity paper, String... choices) {
		View root = paper.getWindow().getDecorView();
		ListView questions = paper.findViewById(R.id.test_question_listview);
		// Choices can be tapped only once the adapter is set and the submit button is shown.
		waitFor(() -> questions.getAdapter() != null && shown(root, "提交问卷") != null);
		for (String choice : choices) {
			// Each choice is found by exact text, so if two questions share an option text the
			// first shown one is tapped.
			tap(root, choice);
		}
		// Reset just before submitting so the toast checked afterwards comes from this submit.
		ShadowToast.reset();
		tap(root, "提交问卷");
	}

	private static QuestionnaireContextAcvitity fromTheList() {
		QuestionnaireMainActivity main = Robolectric.buildActivity(QuestionnaireMainActivity.class).setup().get();
		ListView papers = main.findViewById(R.id.test_listview);
		// Exactly two rows must be laid out before the titles are compared.
		waitFor(() -> papers.getChildCount() == 2);
		// the ad-only paper is not listed
		assertEquals(List.of("社区服务调查", "消费习惯调查"), visibleTexts(papers));
		tap(papers, "社区服务调查");
		// The paper screen is built from the intent the list started.
		return Robolectric.buildActivity(QuestionnaireContextAcvitity.class, nextStarted(main)).setup().get();
	}

	@Test
	public void answerEarningADrawOffersTheLotteryAndASecondAnswerIsRefused() {
		loggedIn("zhangsan", "123456");
		QuestionnaireContextAcvitity paper = fromTheList();
		assertTrue(visibleTexts(paper.getWindow().getDecorView()).containsAll(
				List.of("社区服务调查", "答完可获得一次抽奖机会。", "您对社区服务满意吗？", "您常用哪些服务？")));
		type(paper, R.id.test_customname, "张三");
		type(paper, R.id.test_phone, "13800001001");
		submit(paper, "一般", "快递", "缴费");
		// The alert appears when the answer earns a draw; its positive button is what starts
		// LotteryActivity.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(paper).peekNextStartedActivity() != null);
		assertEquals("LotteryActivity", started(paper));
		// The stored answer keeps the member, paper, typed name and phone, and the option id of
		// the first question's choice.
		JsonObject answer = answers().get(0).getAsJsonObject();
		assertEquals(1001, answer.get("memberid").getAsInt());
		assertEquals(802, answer.get("paperid").getAsInt());
		assertEquals("张三", answer.get("realname").getAsString());
		assertEquals("13800001001", answer.get("tell").getAsString());
		assertEquals(80212, answer.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("optionList")
				.get(0).getAsJsonObject().get("optionId").getAsInt());

		// Second pass over the same paper by the same member.
		QuestionnaireContextAcvitity again = fromTheList();
		submit(again, "满意", "理财");
		// The refused answer also finishes the screen, with its own toast.
		waitFor(again::isFinishing);
		assertEquals("该问卷已答过", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paperFromAnAdRefusesAnEmptyRequiredQuestion() {
		loggedIn("zhangsan", "123456");
		JumpDetailToMoresActivity ad = Robolectric.buildActivity(JumpDetailToMoresActivity.class, new Intent()
				.putExtra("layoutType", "4").putExtra("paperid", "801").putExtra("mWebViewContent", "<p>问卷</p>")).setup().get();
		tap(ad.getWindow().getDecorView(), "参与调查问卷");
		QuestionnaireByPaperAcvitity paper = Robolectric.buildActivity(QuestionnaireByPaperAcvitity.class, nextStarted(ad))
				.setup().get();
		// With no choices and no phone the submit is refused: the screen stays open and nothing is
		// stored.
		submit(paper);
		assertEquals("请填完调查后再提交", ShadowToast.getTextOfLatestToast());
		assertFalse(paper.isFinishing());
		assertEquals(0, answers().size());

		// With the phone and the required choice given, the same screen submits and finishes.
		type(paper, R.id.test_phone, "13800001001");
		submit(paper, "满意");
		waitFor(paper::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(801, answers().get(0).getAsJsonObject().get("paperid").getAsInt());
		assertEquals("13800001001", answers().get(0).getAsJsonObject().get("tell").getAsString());
	}

	/** A paper sent without a description opens with its questions. */
	@Test
	public void aPaperWithoutADescriptionShowsItsQuestions() {
		loggedIn("zhangsan", "123456");
		// The description is removed from the stored paper before the list is opened, so the
		// screen receives a paper without one.
		Data.find(server.data.get("member").getAsJsonArray("papers"), "id", "802").remove("description");
		View root = fromTheList().getWindow().getDecorView();
		waitFor(() -> shown(root, "提交问卷") != null);
		assertTrue(visibleTexts(root).containsAll(List.of("社区服务调查", "您对社区服务满意吗？", "您常用哪些服务？")));
	}

	/** A free-text question of a type other than 5 is shown as text, and its answer is sent with the others. */
	@Test
	public void aRequiredTextAnswerOfAnotherTypeIsSent() {
		loggedIn("zhangsan", "123456");
		// The second question of paper 801 is made a required type 3 question before the screen
		// loads it.
		JsonObject text = Data.find(server.data.get("member").getAsJsonArray("papers"), "id", "801")
				.getAsJsonArray("questionList").get(1).getAsJsonObject();
		text.addProperty("type", 3);
		text.addProperty("required", 1);
		JumpDetailToMoresActivity ad = Robolectric.buildActivity(JumpDetailToMoresActivity.class, new Intent()
				.putExtra("layoutType", "4").putExtra("paperid", "801").putExtra("mWebViewContent", "<p>问卷</p>")).setup().get();
		tap(ad.getWindow().getDecorView(), "参与调查问卷");
		QuestionnaireByPaperAcvitity paper = Robolectric.buildActivity(QuestionnaireByPaperAcvitity.class, nextStarted(ad))
				.setup().get();
		// The answer field appears only once the questions have loaded.
		waitFor(() -> paper.findViewById(R.id.test_answer_edit) != null);
		((EditText) paper.findViewById(R.id.test_answer_edit)).setText("多开夜班车");
		submit(paper, "满意");
		waitFor(paper::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The typed text comes back as questionAnswer of the second data entry, matching the
		// question's place in the paper.
		assertEquals("多开夜班车", answers().get(0).getAsJsonObject().getAsJsonArray("data").get(1).getAsJsonObject()
				.get("questionAnswer").getAsString());
	}
}

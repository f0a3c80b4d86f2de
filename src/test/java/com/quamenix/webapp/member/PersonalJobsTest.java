/*
 * Exercises three jobs reached from the me tabs against the test server data: saving the profile
 * with a new avatar, the invite dialog with its code and QR code, and the version check. Each test
 * acts through the screen, then checks the stored result in server.data: the member record, the
 * invites list, or a file's bytes. The profile test moves results between activities by hand with
 * receiveResult, since Robolectric does not run the activities an intent names.
 */
package com.quamenix.webapp.member;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quamenix.webapp.BaseApplication;
import com.quamenix.webapp.R;
import com.quamenix.webapp.ui.PersonalActivity;
import com.quamenix.webapp.ui.PersonalActivity_1;
import com.quamenix.webapp.ui.PersonalInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import portal.Data;

/** My profile, the invite dialog, the version check. */
public class PersonalJobsTest extends MemberTestBase {

	private static JsonObject member(String id) {
		// Members are looked up in the start data by id, which Data.find is given as a string.
		return Data.find(server.data.get("start").getAsJsonArray("members"), "id", id);
	}

	@Test
	public void profileIsSavedWithItsAvatarAndTheMeTabShowsIt() throws Exception {
		loggedIn("zhangsan", "123456");
		// The controller is kept so the tab can be paused and resumed when the profile screen
		// returns.
		ActivityController<PersonalActivity_1> tab = Robolectric.buildActivity(PersonalActivity_1.class).setup();
		tab.get().findViewById(R.id.iv_logo).performClick();
		// This intent both builds PersonalInfoActivity and later serves as the request the tab's
		// result is matched against.
		Intent open = nextStarted(tab.get());
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, open).setup().get();
		assertTrue(visibleTexts(info.getWindow().getDecorView()).containsAll(java.util.List.of("zhangsan", "三哥", "13800001001")));
		type(info, R.id.info_nickname, "阿三");
		type(info, R.id.info_address, "梅江区金山路1号");

		// the avatar, picked from the gallery
		info.findViewById(R.id.info_logo).performClick();
		Intent pick = nextStarted(info);
		// An 8 by 6 PNG made in memory is enough picture data; its bytes are compared with the
		// stored file later.
		BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The bytes are registered under the content URI so the activity's content resolver can
		// open it, then the gallery result is delivered with that URI as if a picture were picked.
		shadowOf(info.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

		tap(info.getWindow().getDecorView(), "保存");
		waitFor(info::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JsonObject m = member("1001");
		assertEquals("阿三", m.get("nickname").getAsString());
		assertEquals("梅江区金山路1号", m.get("address").getAsString());
		// The stored logo value names a file in server data whose bytes must equal the uploaded
		// PNG.
		assertArrayEquals(png.toByteArray(), server.data.file(m.get("logo").getAsString()));

		// back on the me tab, the new avatar shows
		tab.pause();
		shadowOf(tab.get()).receiveResult(open, Activity.RESULT_OK, shadowOf(info).getResultIntent());
		tab.resume();
		String avatar = BaseApplication.getInstance().getUser_2().getLogo();
		// The user's logo is expected as a local file URI, not a server path.
		assertTrue(avatar, avatar.startsWith("file:"));
		ImageView logo = tab.get().findViewById(R.id.iv_logo);
		// The cached key is found by its prefix, since it need not equal the URI, and the
		// ImageView must show that very cached bitmap, not only some bitmap.
		waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(avatar))
				&& logo.getDrawable() instanceof BitmapDrawable
				&& ImageLoader.getInstance().getMemoryCache().get(ImageLoader.getInstance().getMemoryCache().keys().stream()
						.filter(k -> k.startsWith(avatar)).findFirst().get()) == ((BitmapDrawable) logo.getDrawable()).getBitmap());
	}

	@Test
	public void inviteShowsTheCodeAndItsQrCodeAndShares() throws Exception {
		loggedIn("zhangsan", "123456");
		PersonalActivity_1 tab = Robolectric.buildActivity(PersonalActivity_1.class).setup().get();
		tap(tab.getWindow().getDecorView(), "我要推广");
		// All four are polled because the dialog may exist before its code view has text or before
		// it is shown.
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.codeVaule) != null
				&& ((TextView) dialog().findViewById(R.id.codeVaule)).getText().length() > 0 && dialog().isShown());
		String code = ((TextView) dialog().findViewById(R.id.codeVaule)).getText().toString();
		// The first stored invite must hold this member's id and the code the dialog shows.
		JsonObject invite = server.data.get("member").getAsJsonArray("invites").get(0).getAsJsonObject();
		assertEquals(1001, invite.get("memberid").getAsInt());
		assertEquals(code, invite.get("random").getAsString());

		String link = qrText(dialog().findViewById(R.id.iv_qrcode));
		// The link carried by the QR image ends with the member id and the code as query values.
		assertTrue(link, link.endsWith("memberid=1001&random=" + code));

		tap(dialog(), "分享邀请码");
		Intent chooser = nextStarted(tab);
		// Sharing goes through a chooser that wraps a send intent whose text ends with the same
		// link.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
	}

	@Test
	public void newerVersionIsDownloadedAndCheckedSameVersionIsCurrent() throws Exception {
		// External storage must report as mounted for the download to be written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonalActivity home = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		tap(home.getWindow().getDecorView(), "版本更新");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The positive button accepts the offered update and starts the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// the package is not signed by this app, so it is refused
		waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		File apk = new File(Environment.getExternalStorageDirectory(), "updata.apk");
		// The file is written in full even though the package is refused, and no install screen is
		// started.
		assertArrayEquals(server.data.file("webappapk/webapp-1.1.apk"), Files.readAllBytes(apk.toPath()));
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		// Lowering the server's versionCode to 1 makes the second check end in the up-to-date
		// toast.
		server.data.get("member").getAsJsonObject("version").addProperty("versionCode", 1);
		tap(home.getWindow().getDecorView(), "版本更新");
		waitFor(() -> "当前版本是最新的".equals(ShadowToast.getTextOfLatestToast()));
	}
}

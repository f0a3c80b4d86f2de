package com.quamenix.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quamenix.webapp.common.database.utils.DBHelperUtil;
import com.quamenix.webapp.config.Constants;
import com.quamenix.webapp.entity.FileMessage;
import com.quamenix.webapp.ui.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Runs the app in Robolectric against stubs/server, started once in this JVM on a free port;
 * Constants.URL reads it from the setting webapp.url. Each test starts from the seed data, as a
 * fresh process after the app's start: nobody logged in, online, the database open.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {
	protected static final PortalServer server;
	static {
		try {
			server = PortalServer.start(0);
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("webapp.url", server.url());
		// EightActivity's web shop (its log-in server and its pages) is the stand-in too.
		System.setProperty("webapp.box.url", server.url());
		System.setProperty("webapp.shop.url", server.url());
	}

	/** The app's statics outlive a test (one JVM runs them all): drop them, then open the database as SplashActivity does. */
	@Before
	public void freshApp() throws Exception {
		server.reset();
		clear(BaseApplication.class, "instance");
		clear(FileMessage.class, "instance");
		clear(DBHelperUtil.class, "instance");
		clear(DBHelperUtil.class, "mOpenHelper");
		Constants.isOfflineModel = false;
		Constants.sessionId = "";
		DBHelperUtil.initializeInstance(RuntimeEnvironment.getApplication());
	}

	private static void clear(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Opens LoginActivity and taps 登录 with the name and password typed in. */
	public static LoginActivity logIn(String username, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.loginaccount, username);
		type(a, R.id.loginpassword, password);
		a.findViewById(R.id.login).performClick();
		return a;
	}

	/** Logs the member in as the app does, through LoginActivity, and waits until it closes. */
	public static void loggedIn(String username, String password) {
		waitFor(logIn(username, password)::isFinishing);
	}

	/** Runs the main looper until cond holds, while the app's network threads answer. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (System.currentTimeMillis() < end) {
			main.idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting");
	}

	/**
	 * A finger's drags over the pull-to-refresh view from its middle, by dp down (up where negative): as a
	 * person does, it scrolls the list to that end, then pulls there. Each drag waits for the list's fling,
	 * if any, to settle.
	 */
	public static void drag(PullToRefreshBase<?> v, int dp) {
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f, by = dp * v.getResources().getDisplayMetrics().density;
		for (int drags = 0; drags < 10; drags++) {
			boolean atEnd = !v.getRefreshableView().canScrollList(dp < 0 ? 1 : -1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			long down = SystemClock.uptimeMillis();
			for (int step = 0; step <= 11; step++) {
				int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				MotionEvent e = MotionEvent.obtain(down, down + step * 16, action, x, y + by * Math.min(step, 10) / 10, 0);
				v.dispatchTouchEvent(e);
				e.recycle();
			}
			if (atEnd) {
				return;
			}
		}
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen the given activity started, waiting for it if need be. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = { shadowOf(activity).getNextStartedActivity() };
		if (next[0] == null) {
			waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		}
		return next[0];
	}

	/** Opens the screen the activity starts, which must be cls, with the intent it was started with. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = nextStarted(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the QR code the image view shows, read as a scanner reads it. */
	public static String qrText(ImageView view) throws Exception {
		Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] pixels = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		return new QRCodeReader().decode(image, Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
	}

	/** The texts a person sees on the screen. */
	public static List<String> visibleTexts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}

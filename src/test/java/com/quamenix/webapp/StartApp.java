package com.quamenix.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, for the README (not a test: its name does not end in Test, so only
 * -Dtest=StartApp runs it). Robolectric has made the manifest's Application; this starts the
 * launcher screen against stubs/server (started by PortalTestBase), lets its own start run, and
 * prints each screen that shows and its visible texts. Robolectric's TabHost does not start a tab's
 * screen, so the current tab's screen is started here as Android's would be.
 */
public class StartApp extends PortalTestBase {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName() + ", portal: " + server.url());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = show(launch);
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		Activity main = show(next[0]);
		if (main instanceof TabActivity) {
			show(shadowOf(shadowOf(((TabActivity) main).getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		}
	}

	private static Activity show(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		int[] turns = { 0 };
		waitFor(() -> ++turns[0] > 20);
		System.out.println(cls.getSimpleName() + (a.isFinishing() ? " (finishing)" : "") + ": "
				+ visibleTexts(a.getWindow().getDecorView()));
		return a;
	}
}

/*
 * Inflates each layout found in the app's own res folder and fails with a list of every layout
 * that threw, rather than stopping at the first one.
 */
package com.quamenix.webapp.res;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;

import com.quamenix.webapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates, with the views of the classes it names. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setTheme(R.style.AppTheme_NoActionBar);
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> failed = new ArrayList<>();
		for (Field f : R.layout.class.getFields()) {
			// The path is relative to the working directory, so the test must run from the module
			// root; from anywhere else every layout is skipped.
			if (!new File("src/main/res/layout", f.getName() + ".xml").exists()) {
				continue; // the support library's own
			}
			try {
				inflater.inflate(f.getInt(null), null);
			} catch (RuntimeException e) {
				failed.add(f.getName() + ": " + e);
			}
		}
		// Comparing with an empty list puts every failure into the assertion message.
		assertEquals(new ArrayList<String>(), failed);
	}
}

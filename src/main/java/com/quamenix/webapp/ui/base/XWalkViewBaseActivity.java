/*
 * Base activity that leaves finding and setting up views to subclasses; finishActivity(View) fits
 * an XML onClick handler that closes the screen.
 */
package com.quamenix.webapp.ui.base;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

public abstract class XWalkViewBaseActivity extends Activity {
	AttributeSet mAttrs = null;

	public void finishActivity(View v) {
		finish();
	}

	protected abstract void findWitgetById();

	protected abstract void initWitget();

}

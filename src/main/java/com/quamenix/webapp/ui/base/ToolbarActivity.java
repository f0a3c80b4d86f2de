/*
 * Sets up an activity with no title bar whose layout, given by mLayout, may hold a Toolbar that
 * becomes the support action bar with an up arrow. On API 21 and later it also enables content
 * transitions and lifts the toolbar by elevation.
 */
package com.quamenix.webapp.ui.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;

import com.quamenix.webapp.R;
import com.quamenix.webapp.utils.Utility;

public abstract class ToolbarActivity extends ActionBarActivity {

	protected Toolbar mToolbar;

	/**
	 * Passed to setContentView in onCreate, so a subclass must assign a real layout before calling
	 * super.onCreate; the default 0 is not a layout resource.
	 */
	protected int mLayout = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so these calls come ahead of
		// super.onCreate and setContentView.
		if (Build.VERSION.SDK_INT >= 21)
		{
			requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);

			getWindow().setAllowEnterTransitionOverlap(true);
			getWindow().setAllowReturnTransitionOverlap(true);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(mLayout);

		mToolbar = (Toolbar) Utility.findViewById(this, R.id.toolbar);
		if (mToolbar != null)
		{
			mToolbar.bringToFront();
			setSupportActionBar(mToolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			if (Build.VERSION.SDK_INT >= 21)
			{
				mToolbar.setElevation(getToolbarElevation());
				// The layout's own shadow view is hidden because the elevation set above already
				// draws a shadow.
				View shadow = Utility.findViewById(this, R.id.action_shadow);
				if (shadow != null)
				{
					shadow.setVisibility(View.GONE);
				}
			}
		}
	}

	public Toolbar getToolbar()
	{
		return mToolbar;
	}

	public float getToolbarElevation()
	{
		// Returns -1 below API 21, where onCreate never reads it; subclasses can override the
		// value used on 21 and later.
		return Build.VERSION.SDK_INT >= 21 ? 12.8f : -1;
	}
}

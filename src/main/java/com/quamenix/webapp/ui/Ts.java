/*
 * Shows layout atest with its Toolbar installed as the support action bar with up navigation
 * enabled. On Lollipop and later the toolbar gets a fixed elevation and the separate shadow view
 * is hidden; earlier versions keep the shadow view. Transition and no-title window features are
 * requested before super.onCreate.
 */
package com.quamenix.webapp.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;

import com.quamenix.webapp.R;
import com.quamenix.webapp.utils.Utility;

public class Ts extends ActionBarActivity {

	protected Toolbar mToolbar;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
			getWindow().setAllowEnterTransitionOverlap(true);
			getWindow().setAllowReturnTransitionOverlap(true);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atest);
		 mToolbar = (Toolbar) Utility.findViewById(this, R.id.toolbar);
	        if (mToolbar != null) {
	            mToolbar.bringToFront();
	            setSupportActionBar(mToolbar);
	            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	                // setElevation takes pixels, so 12.8 is used as raw pixels.
	                mToolbar.setElevation(getToolbarElevation());
	                View shadow = Utility.findViewById(this, R.id.action_shadow);
	                if (shadow != null) {
	                    shadow.setVisibility(View.GONE);
	                }
	            }
	        }
	}
	
	public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Get the toolbar elevation
     *
     * @return the toolbar elevation
     */
    public float getToolbarElevation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return 12.8f;
        }
        // Below Lollipop, -1 is returned, and onCreate only calls this on Lollipop and later.
        return -1;
    }
}

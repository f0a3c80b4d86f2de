package com.quamenix.webapp.widgets;

import android.view.View;

import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 
 * Interface that declares standard Jazzy animation methods
 * 
 */

public interface JazzyEffect {

	/**
	 * This method should setup the animation for particular element
	 * 
	 * @param view
	 *            View in current position
	 * @param position
	 *            position of view with respect to content of ViewPager (page
	 *            index) and not the index of child in Adapter
	 * @param maxVisibility
	 *            Max visibility of the a particular viewPager
	 * @param animator
	 *            ViewPropertyAnimator for current view
	 */
	void setupAnimation(View view, int position, int maxVisibility, ViewPropertyAnimator animator);
    /**
     * Used for initialization of Views which will be animated
     *
     * @param view
     *            View in current position
     * @param position
     *            position of view with respect to content of ViewPager (page
     *            index) and not the index of child in Adapter
     * @param rotation
     *            rotation of view
     */
    void initView(View view, int position, int rotation);
}

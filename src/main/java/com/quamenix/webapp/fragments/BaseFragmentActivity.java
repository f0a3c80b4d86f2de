/*
 * finishActivity has the public void (View) signature that a layout onClick attribute needs, and
 * just finishes the activity.
 */
package com.quamenix.webapp.fragments;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * @description BaseFragmentActivity
 */
public class BaseFragmentActivity extends FragmentActivity {
    public void finishActivity(View view){
        finish();
    }
}

/*
 * Shows a title-less screen whose only content is a TextView built in code that reads its class
 * name.
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class NewsAnswerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		TextView v = new TextView(this);
		v.setText("NewsAnswerActivity");
		setContentView(v);
	}
}

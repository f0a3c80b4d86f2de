/*
 * Shows a title-less screen whose only content is a text view, built in code, that reads
 * "NewsTopicActivity".
 */
package com.quamenix.webapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class NewsTopicActivity extends  Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		TextView tv = new TextView(this);
		tv.setText("NewsTopicActivity");
		setContentView(tv);
	}

}

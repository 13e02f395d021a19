/*
 * Shows only a plain text view saying the ad service is unavailable, with no layout file, title
 * bar handling or back button.
 */
package com.garvinix.fishertv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 去广告界面。广告服务在这里不存在，此界面只是占位。
 */
public class RemoveADActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText("广告服务不可用");
		setContentView(textView);
	}
}

/*
 * Builds one text view per TabInfo inside the activity's lyt_tabs, keeping array index and screen
 * order the same. Clicks and outside calls both go through select, which recolours every tab and
 * then tells the listener. No tab is highlighted until select is first called.
 */
package com.garvinix.fishertv.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gqsjdszb.tv.R;

/**
 * 把标签放进界面的 lyt_tabs 中，点击或 select 时标出该标签并通知 listener
 */
public class TabViews {
	private TabInfo[] tabInfos;
	private TextView[] tabs;
	private TabViewListener listener;

	public TabViews(Activity activity, TabInfo[] tabInfos, TabViewListener listener) {
		this.tabInfos = tabInfos;
		this.listener = listener;
		LinearLayout lyt_tabs = (LinearLayout) activity.findViewById(R.id.lyt_tabs);
		tabs = new TextView[tabInfos.length];
		for (int i = 0; i < tabInfos.length; i++) {
			// The loop variable is copied into a final local so each click listener keeps its own
			// index.
			final int index = i;
			tabs[i] = new TextView(activity);
			tabs[i].setText(tabInfos[i].label);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setPadding(20, 10, 20, 10);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			lyt_tabs.addView(tabs[i]);
		}
	}

	/**
	 * index must lie between 0 and the tab count minus one; the listener is notified even when
	 * that tab was already selected.
	 */
	public void select(int index) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setBackgroundColor(i == index ? Color.rgb(0, 120, 215) : Color.TRANSPARENT);
			tabs[i].setTextColor(i == index ? Color.WHITE : Color.BLACK);
		}
		listener.onSelected(tabs[index], index, tabInfos[index]);
	}
}

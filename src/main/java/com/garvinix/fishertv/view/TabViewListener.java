/*
 * Called by TabViews after a tab is selected, with its view, index and info.
 */
package com.garvinix.fishertv.view;

import android.view.View;

public interface TabViewListener {
	void onSelected(View v, int index, TabInfo tabInfo);
}

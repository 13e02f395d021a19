/*
 * Holds the label text that TabViews puts on one tab.
 */
package com.garvinix.fishertv.view;

public class TabInfo {
	public String label;

	public TabInfo(String label) {
		this.label = label;
	}
}

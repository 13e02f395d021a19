/*
 * Converts dp to pixels using the screen density and rounds to the nearest pixel: 10 dp at density
 * 1.5 gives 15.5, which truncates to 15 px.
 */
package com.garvinix.fishertv.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class MyTools {

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static DisplayMetrics getScreenSize(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}

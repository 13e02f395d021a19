/*
 * Provides static helpers that read the pixel width, pixel height and density of the default
 * display through the WindowManager service.
 */
package com.garvinix.fishertv.activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class Utils {

	public static int getScreenWidth(Context context){
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = manager.getDefaultDisplay();
		// Uses the deprecated getWidth, which returns the size in pixels; getHeight below works
		// the same way.
		return display.getWidth();
	}
	
	public static int getScreenHeight(Context context){
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = manager.getDefaultDisplay();
		return display.getHeight();
	}
	
	public static float getScreenDensity(Context context){
		// Stays 1.0 if the lookup throws; otherwise a screen where one dp equals two pixels
		// returns 2.0.
		float density = 1.0f;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay().getMetrics(dm);
			density = dm.density;
		} catch (Exception e) {
		}
		return density;
	}
	
}

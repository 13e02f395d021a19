/*
 * Reads an installed package's version name from the package manager; getPackageInfo throws if no
 * package with that name is installed.
 */
package com.garvinix.fishertv.helper;

import android.content.Context;

public class AndroidTool {

	/**
	 * 获得应用的版本名称
	 */
	public static String getVersionName(Context context, String packageName) throws Exception {
		return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
	}
}

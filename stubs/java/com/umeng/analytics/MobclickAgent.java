/*
 * Stand-in for the analytics / online-config SDK, which is not served here. Analytics does
 * nothing. There is no config server: the online parameters are read from the app's
 * SharedPreferences file "umeng_online_config", which a user, a test or the start example fills.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * The online parameter, "" when unset.
	 */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).getString(key, "");
	}
}

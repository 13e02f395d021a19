/*
 * Stand-in for the update SDK, which is not served here. There is no update server: update()
 * compares the app's versionName with the newest version named in the online parameter
 * "update_version", part by part as numbers (1.10 is newer than 1.9), and answers on the main
 * thread, after the call returns: status 0 (the served version is newer) or 1 (none). The update dialog only shows the version it was given; nothing is downloaded.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

public class UmengUpdateAgent {
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String newVersion = MobclickAgent.getConfigParams(context, "update_version");
				String version;
				try {
					version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				} catch (Exception e) {
					version = "";
				}
				int status = isNewer(newVersion, version) ? 0 : 1;
				UpdateResponse response = status == 0 ? new UpdateResponse(newVersion) : null;
				if (updateListener != null) {
					updateListener.onUpdateReturned(status, response);
				} else if (updateAutoPopup && status == 0) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	private static boolean isNewer(String newVersion, String version) {
		String[] newParts = newVersion.split("\\.");
		String[] parts = version.split("\\.");
		for (int i = 0; i < Math.max(newParts.length, parts.length); i++) {
			int diff = part(newParts, i) - part(parts, i);
			if (diff != 0)
				return diff > 0;
		}
		return false;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("最新版本:" + response.version)
				.setPositiveButton("确定", null).show();
	}
}

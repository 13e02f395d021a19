/*
 * Stand-in for the update SDK, which is not served here. There is no update server: update()
 * compares the app's versionName with the newest version named in the online parameter
 * "update_version" and answers on the main thread, after the call returns: status 0 (an update)
 * or 1 (none). The update dialog only shows the version it was given; nothing is downloaded.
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
				int status = (newVersion.equals("") || newVersion.equals(version)) ? 1 : 0;
				UpdateResponse response = status == 0 ? new UpdateResponse(newVersion) : null;
				if (updateListener != null) {
					updateListener.onUpdateReturned(status, response);
				} else if (updateAutoPopup && status == 0) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("最新版本:" + response.version)
				.setPositiveButton("确定", null).show();
	}
}

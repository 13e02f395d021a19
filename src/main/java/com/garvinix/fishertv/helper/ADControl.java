/*
 * Holds the channel name and update settings as static state and reads online config parameters
 * through MobclickAgent. The update version and url fields stay empty until
 * InitUpdateProgramConfig runs. Each ad method is an empty placeholder, and GetNoaddMap returns a
 * new empty map on every call.
 */
package com.garvinix.fishertv.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道、在线配置和广告控制。广告服务在这里不存在：广告方法只是占位，不显示任何广告。
 */
public class ADControl {
	public static String Channel = "";
	public static boolean needUpdate = false;
	public static String updateProgramversion = "";
	public static String updateProgramurl = "";
	public static Map<String, String> noaddMap = new HashMap<String, String>();

	/**
	 * 在线参数 update_version 给出最新版本时才检查软件更新
	 */
	public static boolean IsNeedUpdate(Context context) {
		// Any non-empty update_version value makes this return true.
		return !MobclickAgent.getConfigParams(context, "update_version").equals("");
	}

	/**
	 * 从在线参数读取节目链接的版本和地址，渠道 shengji 的参数名前加 sj
	 */
	public static void InitUpdateProgramConfig(Context context) {
		String version = "addr_version";
		String url = "url";
		// Channel must be set before this call; for the channel shengji, the keys read become
		// sjaddr_version and sjurl.
		if (Channel.equals("shengji")) {
			version = "sj" + version;
			url = "sj" + url;
		}
		updateProgramversion = MobclickAgent.getConfigParams(context, version);
		updateProgramurl = MobclickAgent.getConfigParams(context, url);
	}

	// 以下为广告占位
	public static void VG_AD_CP(Context context) {
	}

	public static void VG_AD_TS(Context context) {
	}

	public static void AddAd(LinearLayout layout, Activity activity) {
	}

	public static void Get5Score(Activity activity) {
	}

	public static void InitADConfig(Context context) {
	}

	public static void GetShowADDuration(Context context) {
	}

	public static Map<String, String> GetNoaddMap(Context context) {
		return new HashMap<String, String>();
	}
}

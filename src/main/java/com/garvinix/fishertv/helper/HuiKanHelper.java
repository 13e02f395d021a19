/*
 * Lists the channels that support playback of past shows and builds the address of a past segment.
 * GetUrl rounds the minute down to a multiple of five and formats the time as yyyyMMddHHmm, so
 * 10:17 on a day becomes that day's 1015 segment.
 */
package com.garvinix.fishertv.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 回看：可回看的频道和每五分钟一段的回看地址
 */
public class HuiKanHelper {
	// 频道名称,回看key
	public static String[] huikanYUGAOArray = { "CCTV-1 综合,cctv1", "CCTV-2 财经,cctv2", "CCTV-5 体育,cctv5",
			"CCTV-13 新闻,cctv13", "湖南卫视,hunan" };

	/**
	 * 包含该时间的五分钟回看片段的地址，如 10:17 在 10:15 开始的片段中
	 */
	public static String GetUrl(String key, Date playdate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(playdate);
		calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / 5 * 5);
		String time = new SimpleDateFormat("yyyyMMddHHmm").format(calendar.getTime());
		return String.format("http://huikan.example/%s/%s.ts", key, time);
	}
}

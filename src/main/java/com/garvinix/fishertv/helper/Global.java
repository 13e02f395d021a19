/*
 * Holds app-wide static state that screens and services share. DBServices keeps collectionNames in
 * step with the collect table. The two helpers read through DBServices, and GetTVAdress fills
 * tvModelMap lazily, so the map serves as a per-channel route cache until its entries are removed.
 */
package com.garvinix.fishertv.helper;

import com.garvinix.fishertv.model.ProgrameTimeModel;
import com.garvinix.fishertv.model.TVAdressModel;
import com.garvinix.fishertv.service.DBServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局共享的数据
 */
public class Global {
	public static List<String> anzhishualiang = new ArrayList<String>();
	// 收藏的频道名称，DBServices 收藏和取消收藏时同步更新
	public static List<String> collectionNames = new ArrayList<String>();
	// 每个类型(KeyManager.tv_types 的索引)下的频道数量
	public static int[] positonTVCountArray = null;
	// 可回看的频道：频道名称 -> 回看key
	public static Map<String, String> huikanMap = new HashMap<String, String>();
	// 频道名称 -> 线路列表
	public static Map<String, List<TVAdressModel>> tvModelMap = new HashMap<String, List<TVAdressModel>>();
	// tv_key-wN -> 节目单
	public static Map<String, List<ProgrameTimeModel>> tvProgramMap = new HashMap<String, List<ProgrameTimeModel>>();
	/**
	 * Prefix for route labels; RoutLineListListAdapter appends a one-based number to it.
	 */
	public static String addressName = "线路";
	// 所有线路都无法播放时随机播放的视频
	public static String[] ykidArray = { "XMTAwMDAwMDAx", "XMTAwMDAwMDAy", "XMTAwMDAwMDAz", "XMTAwMDAwMDA0",
			"XMTAwMDAwMDA1", "XMTAwMDAwMDA2", "XMTAwMDAwMDA3", "XMTAwMDAwMDA4", "XMTAwMDAwMDA5", "XMTAwMDAwMDEw" };

	/**
	 * 获得各类型下的节目数量
	 */
	public static int[] GetTVCountMap(DBServices service) {
		int[] countArray = new int[KeyManager.tv_types.length];
		// Types 0 to 5 are counted by each type's channel keywords, and index 6 stays zero. The
		// type argument is always 0 here, and GetTVNamesCount ignores it.
		for (int i = 0; i < 6; i++) {
			countArray[i] = service.GetTVNamesCount(0, KeyManager.GetTVKeyList(i), "");
		}
		// An empty keyword list removes the name filter, so index 7 counts every channel.
		countArray[7] = service.GetTVNamesCount(0, new ArrayList<String>(), "");
		// Index 8 holds the favourites count from memory, so tv_types needs at least nine entries
		// or this line throws.
		countArray[8] = collectionNames.size();
		return countArray;
	}

	/**
	 * 获得频道的线路，读过的缓存在 tvModelMap 中
	 */
	public static List<TVAdressModel> GetTVAdress(String tv_name, DBServices service) {
		// The first lookup for a name queries the database and caches the result, even an empty
		// list. Later calls return that same list without reading the database again.
		if (!tvModelMap.containsKey(tv_name)) {
			tvModelMap.put(tv_name, service.GetTVSources(0, tv_name));
		}
		return tvModelMap.get(tv_name);
	}
}

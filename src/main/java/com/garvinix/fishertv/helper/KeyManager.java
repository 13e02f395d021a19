/*
 * Pairs channel category labels with drawable icons by index; both arrays hold 11 entries.
 * GetTVKeyList maps a category index to substrings for matching channel names: indexes 0–5 give
 * one to three keys, and any other index gives an empty list.
 */
package com.garvinix.fishertv.helper;

import com.gqsjdszb.tv.R;

import java.util.ArrayList;
import java.util.List;

public class KeyManager {
	
	public static String[] tv_types = {"央视", "卫视", "少儿", "体育", "财经", "新闻", "地方", "全部", "收藏","视频","节目"};
	public static int[] tv_img = {R.drawable.cctv, R.drawable.weishi, R.drawable.shaoer, R.drawable.tiyu,
			 							R.drawable.caijin, R.drawable.xinwen, R.drawable.difang,R.drawable.quanbu,R.drawable.collect,R.drawable.shipin
			 							,R.drawable.jiemu};
						
	public static List<String> GetTVKeyList(int type)
	{
		List<String> search_keys = new ArrayList<String>();
		// Indexes 6 and above, including the collection and all-channels entries, fall to default
		// and return an empty list.
		switch (type) {
		case 0:
			search_keys.add("CCTV");
			break;
		case 1:
			search_keys.add("卫视");
			break;
		case 2:
			search_keys.add("少儿");
			search_keys.add("卡通");
			break;
		case 3:
			search_keys.add("体育");
			search_keys.add("球");
			search_keys.add("高尔夫");
			break;
		case 4:
			search_keys.add("财经");
			search_keys.add("经济");
			search_keys.add("证券");
			break;
		case 5:
			search_keys.add("新闻");
			break;
		default:
			break;
		}
		return search_keys;
	}

}

/*
 * One channel with its names, keys and list of stream sources. The constructor leaves pinyin,
 * pinyinFirst and Shengfen null.
 */
package com.garvinix.fishertv.model;

import java.util.ArrayList;
import java.util.List;

public class TVModel {
	public String name;
	public String tv_key;
	public String pinyin;
	public String pinyinFirst;
	public String Shengfen;
	public List<TVAdressModel> addressList;
	
	public TVModel(){
		name ="";
		tv_key ="";
		// The list starts empty so the parser can add sources to it without a null check.
		addressList = new ArrayList<TVAdressModel>();
	}
}

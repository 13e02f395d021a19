/*
 * Holds one stream source for a channel: its label, URL and tv_key.
 */
package com.garvinix.fishertv.model;

public class TVAdressModel {

	public String addressname ;
	public String url ; 
	public String tv_key;
}

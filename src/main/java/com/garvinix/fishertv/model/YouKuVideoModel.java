package com.garvinix.fishertv.model;

/**
 * A video; duration in seconds, streamtypes the stream types it can be played or downloaded in
 * (flv, mp4, hd2...).
 */
public class YouKuVideoModel {
	public String id;
	public String title;
	public String thumbnail;
	public String published = "";
	public double duration;
	public String[] streamtypes = new String[0];
}

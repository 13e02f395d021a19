package com.garvinix.fishertv.model;

import java.util.List;

/**
 * One page of videos and the total count of matching videos.
 */
public class YouKuVideoListModel {
	public int total;
	public List<YouKuVideoModel> videos;
}

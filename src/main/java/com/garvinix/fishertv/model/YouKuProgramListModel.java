package com.garvinix.fishertv.model;

import java.util.List;

/**
 * One page of shows and the total count of matching shows.
 */
public class YouKuProgramListModel {
	public int total;
	public List<YouKuProgramModel> shows;
}

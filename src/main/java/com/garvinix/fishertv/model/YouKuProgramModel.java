package com.garvinix.fishertv.model;

/**
 * A show (series, film, variety programme). published is never null; area, description and
 * showcategory are null when the site gives none.
 */
public class YouKuProgramModel {
	public String id;
	public String name;
	public String poster;
	public String published = "";
	public String area;
	public String description;
	public String showcategory;
	public double score;
	public int episode_count;
	public int episode_updated;
}

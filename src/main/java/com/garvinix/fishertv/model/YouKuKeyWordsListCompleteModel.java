package com.garvinix.fishertv.model;

/**
 * Keyword suggestions for a typed key: each r holds one suggested keyword c.
 */
public class YouKuKeyWordsListCompleteModel {
	public KeyWord[] r = new KeyWord[0];

	public static class KeyWord {
		public String c;
	}
}

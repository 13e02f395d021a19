package com.garvinix.fishertv.model.download;

/**
 * One download segment of a video: its length in seconds, its url, and the local file it was
 * saved to (set by DownloadService).
 */
public class YouKuVideoFileModel {
	public int seconds;
	public String url;
	public String filePath;

	public String GetFilePath() {
		return filePath;
	}
}

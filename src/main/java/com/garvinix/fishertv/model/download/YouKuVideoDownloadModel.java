/*
 * Holds one download as DBServices stores it, identified by id and type together; videoFileList
 * starts empty rather than null.
 */
package com.garvinix.fishertv.model.download;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个下载的视频：视频信息、分段文件和下载进度
 */
public class YouKuVideoDownloadModel {
	public String id;
	public int type;
	public String title;
	public double totalseconds;
	// 已下载的百分比，100 为下载完成
	public int progress;
	public List<YouKuVideoFileModel> videoFileList = new ArrayList<YouKuVideoFileModel>();
}

package com.garvinix.fishertv.helper;

/**
 * Names of the video stream types, and the int a download keeps for its type.
 */
public class DownloadHelper {

	/**
	 * The download type of a stream type is its index here.
	 */
	private static final String[] streamTypes = { "flv", "mp4", "hd2", "3gphd", "hd", "hd3" };
	private static final String[] streamNames = { "标清", "高清", "超清", "3G高清", "高清", "1080P" };

	public static String GetStreamName(String streamType) {
		int type = GetDownloadType(streamType);
		return type < 0 ? streamType : streamNames[type];
	}

	/**
	 * -1 for an unknown stream type.
	 */
	public static int GetDownloadType(String streamType) {
		for (int i = 0; i < streamTypes.length; i++)
			if (streamTypes[i].equals(streamType))
				return i;
		return -1;
	}

	/**
	 * null for an unknown download type.
	 */
	public static String GetStreamType(int type) {
		return type >= 0 && type < streamTypes.length ? streamTypes[type] : null;
	}
}

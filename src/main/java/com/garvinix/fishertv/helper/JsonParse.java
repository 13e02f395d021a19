package com.garvinix.fishertv.helper;

import com.garvinix.fishertv.activity.ProgramVideoListActivity;
import com.garvinix.fishertv.model.YouKuKeyWordsListCompleteModel;
import com.garvinix.fishertv.model.YouKuProgramListModel;
import com.garvinix.fishertv.model.YouKuProgramModel;
import com.garvinix.fishertv.model.YouKuVideoListModel;
import com.garvinix.fishertv.model.YouKuVideoModel;
import com.garvinix.fishertv.model.download.YouKuVideoFileModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls the video site's open API and turns its JSON answers into models. Every method throws
 * when the request or the parse fails.
 */
public class JsonParse {

	/**
	 * Base of every request url; each public method appends its own path and query to it.
	 */
	private static final String API = "http://openapi.youku.com/v2/";

	/**
	 * 按关键字搜索节目，每页20个
	 */
	public static YouKuProgramListModel ParseYouKuProgramModel(String keyword, int page) throws Exception {
		// Query text goes through Encode, while page and count are plain numbers: keyword "a b" on
		// page 2 gives keyword=a+b&page=2&count=20.
		return ParseProgramList(API + "searches/show/by_keyword.json?keyword=" + Encode(keyword)
				+ "&page=" + page + "&count=20");
	}

	/**
	 * 按分类取节目，每页20个；"全部"为所有分类
	 */
	public static YouKuProgramListModel ParseYouKuProgramByTagModel(String category, int page) throws Exception {
		return ParseProgramList(API + "shows/by_category.json?category=" + Encode(category)
				+ "&page=" + page + "&count=20");
	}

	/**
	 * 节目的视频列表
	 */
	public static YouKuVideoListModel ParseYouKuVideoModel(String showId, int page, int count) throws Exception {
		return ParseVideoList(API + "shows/videos.json?show_id=" + Encode(showId)
				+ "&page=" + page + "&count=" + count);
	}

	/**
	 * 按关键字搜索视频
	 */
	public static YouKuVideoListModel ParseYouKuVideoModelByKeyWord(String keyword, int page, int count) throws Exception {
		return ParseVideoList(API + "searches/video/by_keyword.json?keyword=" + Encode(keyword)
				+ "&page=" + page + "&count=" + count);
	}

	/**
	 * 按分类取视频，每页20个；"全部"为所有分类
	 */
	public static YouKuVideoListModel ParseYouKuVideoByCategoryModel(String category, int page) throws Exception {
		return ParseVideoList(API + "videos/by_category.json?category=" + Encode(category)
				+ "&page=" + page + "&count=20");
	}

	/**
	 * 搜索关键字提示
	 */
	public static YouKuKeyWordsListCompleteModel ParseYouKuKeyWordsListModel(String key) throws Exception {
		// Only the c field of each entry in the r array is kept, and an answer without r throws.
		JSONArray array = new JSONObject(GetJson(API + "searches/keyword/complete.json?keyword=" + Encode(key)))
				.getJSONArray("r");
		YouKuKeyWordsListCompleteModel model = new YouKuKeyWordsListCompleteModel();
		model.r = new YouKuKeyWordsListCompleteModel.KeyWord[array.length()];
		for (int i = 0; i < array.length(); i++) {
			model.r[i] = new YouKuKeyWordsListCompleteModel.KeyWord();
			model.r[i].c = array.getJSONObject(i).getString("c");
		}
		return model;
	}

	/**
	 * 视频某一格式的分段下载地址
	 */
	public static List<YouKuVideoFileModel> ParseYouKuVideoFileList(String videoId, String streamType) throws Exception {
		// Each file entry must have both seconds and url or the parse throws; filePath is left
		// null here.
		JSONArray array = new JSONObject(GetJson(API + "videos/files.json?video_id=" + Encode(videoId)
				+ "&stream_type=" + Encode(streamType))).getJSONArray("files");
		List<YouKuVideoFileModel> list = new ArrayList<YouKuVideoFileModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			YouKuVideoFileModel model = new YouKuVideoFileModel();
			model.seconds = object.getInt("seconds");
			model.url = object.getString("url");
			list.add(model);
		}
		return list;
	}

	private static YouKuProgramListModel ParseProgramList(String url) throws Exception {
		JSONObject json = new JSONObject(GetJson(url));
		JSONArray array = json.getJSONArray("shows");
		YouKuProgramListModel listModel = new YouKuProgramListModel();
		// total is the match count across all pages, not the size of this page's shows list.
		listModel.total = json.getInt("total");
		listModel.shows = new ArrayList<YouKuProgramModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			YouKuProgramModel model = new YouKuProgramModel();
			model.id = object.getString("id");
			model.name = object.getString("name");
			// poster, area, description and showcategory may end up null. published falls back to
			// empty text and the numeric fields to zero when absent.
			model.poster = GetString(object, "poster");
			model.published = object.optString("published", "");
			model.area = GetString(object, "area");
			model.description = GetString(object, "description");
			model.showcategory = GetString(object, "showcategory");
			model.score = object.optDouble("score", 0);
			model.episode_count = object.optInt("episode_count", 0);
			model.episode_updated = object.optInt("episode_updated", 0);
			listModel.shows.add(model);
		}
		return listModel;
	}

	private static YouKuVideoListModel ParseVideoList(String url) throws Exception {
		JSONObject json = new JSONObject(GetJson(url));
		JSONArray array = json.getJSONArray("videos");
		YouKuVideoListModel listModel = new YouKuVideoListModel();
		listModel.total = json.getInt("total");
		listModel.videos = new ArrayList<YouKuVideoModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			YouKuVideoModel model = new YouKuVideoModel();
			model.id = object.getString("id");
			model.title = object.getString("title");
			model.thumbnail = GetString(object, "thumbnail");
			model.published = object.optString("published", "");
			model.duration = object.optDouble("duration", 0);
			// A video without streamtypes gets an empty array rather than null, so callers can
			// loop over it without a check.
			JSONArray types = object.optJSONArray("streamtypes");
			model.streamtypes = new String[types == null ? 0 : types.length()];
			for (int j = 0; j < model.streamtypes.length; j++)
				model.streamtypes[j] = types.getString(j);
			listModel.videos.add(model);
		}
		return listModel;
	}

	/**
	 * 字段不存在或为null时返回null
	 */
	private static String GetString(JSONObject object, String name) throws Exception {
		// isNull is true both for a missing field and for an explicit JSON null, and both cases
		// give null.
		return object.isNull(name) ? null : object.getString(name);
	}

	private static String Encode(String text) throws Exception {
		// Null text is encoded as empty, so the parameter is sent with no value instead of causing
		// a failure.
		return URLEncoder.encode(text == null ? "" : text, "UTF-8");
	}

	private static String GetJson(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both connect and read time out after ten seconds, so a stalled server throws instead of
		// blocking the calling thread indefinitely.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// getResponseCode performs the request; any status other than 200 throws with the code and
		// the url in the message.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new Exception("请求失败:" + conn.getResponseCode() + " " + url);
		InputStream in = conn.getInputStream();
		// The whole body is read into memory through ProgramVideoListActivity.readInputStream and
		// decoded as UTF-8.
		byte[] data = ProgramVideoListActivity.readInputStream(in);
		in.close();
		return new String(data, "UTF-8");
	}
}

/*
 * Each request is logged, then answered by host and path: a matching data file comes first;
 * otherwise catalogue.json is read again and parsed on each call to answer searches, keyword
 * completion and file lists, or to build an M3U8 list whose target duration is the longest
 * segment's seconds. Searches filter by keyword substring and category, where 全部 matches every
 * category, and show results get their category field renamed to showcategory. Pages are cut from
 * the found list, so page 2 with count 20 gives indices 20 to 39, fewer when the list is shorter,
 * and a page past the end gives an empty list. Keyword completion returns at most 10 distinct
 * names, and any thrown exception is answered with status 500.
 */
package com.garvinix.fishertv.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the web servers the app talks to: the channel list host, the schedule site, image
 * and media hosts, and the video site's open API and play lists. It is the JVM's HTTP proxy, so
 * the app's absolute URLs reach it as they are. A file at dataFolder/host/path is served as is;
 * the video site's calls are answered from dataFolder/catalogue.json; the rest gets 404.
 */
public class WebStandIn {

	private final File dataFolder;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private WebStandIn(File dataFolder) throws IOException {
		this.dataFolder = dataFolder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	/**
	 * Starts on a free port and makes it the JVM's HTTP proxy.
	 */
	public static WebStandIn start(File dataFolder) throws IOException {
		WebStandIn web = new WebStandIn(dataFolder);
		web.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(web.port()));
		return web;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * The URLs asked so far, in order.
	 */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = exchange.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			}
			String path = uri.getPath();
			requests.add("http://" + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
			File file = new File(dataFolder, host + path);
			if (file.isFile()) {
				send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
				return;
			}
			Map<String, String> query = query(uri.getRawQuery());
			String answer = null;
			String type = "application/json;charset=utf-8";
			if (host.equals("openapi.youku.com")) {
				answer = api(path, query);
			} else if (host.equals("pl.youku.com") && path.equals("/playlist/m3u8")) {
				answer = m3u8(query.get("vid"), query.get("type"));
				type = "application/vnd.apple.mpegurl";
			} else if (host.equals("v.youku.com") && path.startsWith("/player/getRealM3U8/")) {
				// /player/getRealM3U8/vid/ID/type/TYPE/ts/.../video.m3u8
				String[] parts = path.split("/");
				answer = m3u8(parts.length > 6 ? parts[4] : null, parts.length > 6 ? parts[6] : null);
				type = "application/vnd.apple.mpegurl";
			}
			if (answer == null)
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				send(exchange, 200, type, answer.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String contentType(String name) {
		if (name.endsWith(".html"))
			return "text/html;charset=utf-8";
		if (name.endsWith(".xml") || name.endsWith(".js"))
			return "text/xml;charset=utf-8";
		if (name.endsWith(".json"))
			return "application/json;charset=utf-8";
		if (name.endsWith(".m3u8"))
			return "application/vnd.apple.mpegurl";
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".jpg"))
			return "image/jpeg";
		return "application/octet-stream";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	// ---- the video site's open API, from catalogue.json ----

	private JSONObject catalogue() throws IOException, JSONException {
		return new JSONObject(new String(
				Files.readAllBytes(new File(dataFolder, "catalogue.json").toPath()), StandardCharsets.UTF_8));
	}

	private String api(String path, Map<String, String> query) throws IOException, JSONException {
		JSONObject catalogue = catalogue();
		JSONArray shows = catalogue.optJSONArray("shows");
		JSONArray videos = catalogue.optJSONArray("videos");
		String keyword = query.get("keyword");
		String category = query.get("category");
		switch (path) {
		case "/v2/searches/show/by_keyword.json":
		case "/v2/shows/by_category.json": {
			List<Object> found = new ArrayList<Object>();
			for (int i = 0; i < shows.length(); i++) {
				JSONObject show = shows.getJSONObject(i);
				if (matches(show, "name", keyword, category))
					found.add(show.put("showcategory", show.remove("category")));
			}
			return page("shows", found, query);
		}
		case "/v2/shows/videos.json":
		case "/v2/searches/video/by_keyword.json":
		case "/v2/videos/by_category.json": {
			String showId = query.get("show_id");
			List<Object> found = new ArrayList<Object>();
			for (int i = 0; i < videos.length(); i++) {
				JSONObject video = videos.getJSONObject(i);
				if (matches(video, "title", keyword, category)
						&& (showId == null || showId.equals(video.opt("show_id"))))
					found.add(new JSONObject(video, new String[] { "id", "title", "thumbnail", "published", "duration" })
							.put("streamtypes", new JSONArray(video.getJSONObject("streams").keySet())));
			}
			return page("videos", found, query);
		}
		case "/v2/searches/keyword/complete.json": {
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < shows.length(); i++)
				names.add((String) shows.getJSONObject(i).opt("name"));
			for (int i = 0; i < videos.length(); i++)
				names.add((String) videos.getJSONObject(i).opt("title"));
			JSONArray r = new JSONArray();
			List<String> seen = new ArrayList<String>();
			for (String name : names)
				if (keyword != null && name.contains(keyword) && !seen.contains(name) && seen.size() < 10) {
					seen.add(name);
					r.put(new JSONObject().put("c", name));
				}
			return new JSONObject().put("r", r).toString();
		}
		case "/v2/videos/files.json": {
			JSONArray files = segments(videos, query.get("video_id"), query.get("stream_type"));
			return files == null ? null : new JSONObject().put("files", files).toString();
		}
		default:
			return null;
		}
	}

	private static boolean matches(JSONObject item, String nameField, String keyword, String category) throws JSONException {
		if (keyword != null && !item.getString(nameField).contains(keyword))
			return false;
		return category == null || category.equals("全部") || category.equals(item.opt("category"));
	}

	private static String page(String name, List<Object> found, Map<String, String> query) throws JSONException {
		int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
		int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : 20;
		int from = Math.min(Math.max(page - 1, 0) * count, found.size());
		return new JSONObject().put("total", found.size())
				.put(name, new JSONArray(found.subList(from, Math.min(from + count, found.size())))).toString();
	}

	/**
	 * The segments of a video in one stream type, null when the catalogue has not got them.
	 */
	private static JSONArray segments(JSONArray videos, String id, String type) throws JSONException {
		for (int i = 0; i < videos.length(); i++)
			if (videos.getJSONObject(i).get("id").equals(id))
				return videos.getJSONObject(i).getJSONObject("streams").optJSONArray(type);
		return null;
	}

	private String m3u8(String id, String type) throws IOException, JSONException {
		JSONArray files = segments(catalogue().optJSONArray("videos"), id, type);
		if (files == null)
			return null;
		long longest = 0;
		for (int i = 0; i < files.length(); i++)
			longest = Math.max(longest, files.getJSONObject(i).getLong("seconds"));
		StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:").append(longest).append('\n');
		for (int i = 0; i < files.length(); i++) {
			JSONObject segment = files.getJSONObject(i);
			list.append("#EXTINF:").append(segment.getLong("seconds")).append(",\n");
			list.append(segment.opt("url")).append('\n');
		}
		return list.append("#EXT-X-ENDLIST\n").toString();
	}
}

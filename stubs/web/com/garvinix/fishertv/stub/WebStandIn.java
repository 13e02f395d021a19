package com.garvinix.fishertv.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.LinkedHashMap;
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

	private WebStandIn(File dataFolder, int port) throws IOException {
		this.dataFolder = dataFolder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	/**
	 * Starts on a free port and makes it the JVM's HTTP proxy.
	 */
	public static WebStandIn start(File dataFolder) throws IOException {
		return start(dataFolder, 0);
	}

	private static WebStandIn start(File dataFolder, int port) throws IOException {
		WebStandIn web = new WebStandIn(dataFolder, port);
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

	public static void main(String[] args) throws IOException {
		WebStandIn web = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("web stand-in on 127.0.0.1:" + web.port() + ", data " + args[0]);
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

	@SuppressWarnings("unchecked")
	private Map<String, Object> catalogue() throws IOException {
		return (Map<String, Object>) new Json(new String(
				Files.readAllBytes(new File(dataFolder, "catalogue.json").toPath()), StandardCharsets.UTF_8)).value();
	}

	@SuppressWarnings("unchecked")
	private String api(String path, Map<String, String> query) throws IOException {
		Map<String, Object> catalogue = catalogue();
		List<Map<String, Object>> shows = (List<Map<String, Object>>) catalogue.get("shows");
		List<Map<String, Object>> videos = (List<Map<String, Object>>) catalogue.get("videos");
		String keyword = query.get("keyword");
		String category = query.get("category");
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		switch (path) {
		case "/v2/searches/show/by_keyword.json":
		case "/v2/shows/by_category.json": {
			List<Object> found = new ArrayList<Object>();
			for (Map<String, Object> show : shows)
				if (matches(show, "name", keyword, category))
					found.add(show(show));
			page(answer, "shows", found, query);
			return Json.write(answer);
		}
		case "/v2/shows/videos.json":
		case "/v2/searches/video/by_keyword.json":
		case "/v2/videos/by_category.json": {
			String showId = query.get("show_id");
			List<Object> found = new ArrayList<Object>();
			for (Map<String, Object> video : videos)
				if (matches(video, "title", keyword, category)
						&& (showId == null || showId.equals(video.get("show_id"))))
					found.add(video(video));
			page(answer, "videos", found, query);
			return Json.write(answer);
		}
		case "/v2/searches/keyword/complete.json": {
			List<String> names = new ArrayList<String>();
			for (Map<String, Object> show : shows)
				names.add((String) show.get("name"));
			for (Map<String, Object> video : videos)
				names.add((String) video.get("title"));
			List<Object> r = new ArrayList<Object>();
			List<String> seen = new ArrayList<String>();
			for (String name : names)
				if (keyword != null && name.contains(keyword) && !seen.contains(name) && seen.size() < 10) {
					seen.add(name);
					r.add(Collections.singletonMap("c", name));
				}
			answer.put("r", r);
			return Json.write(answer);
		}
		case "/v2/videos/files.json": {
			List<Object> files = segments(videos, query.get("video_id"), query.get("stream_type"));
			if (files == null)
				return null;
			answer.put("files", files);
			return Json.write(answer);
		}
		default:
			return null;
		}
	}

	private static boolean matches(Map<String, Object> item, String nameField, String keyword, String category) {
		if (keyword != null && !((String) item.get(nameField)).contains(keyword))
			return false;
		return category == null || category.equals("全部") || category.equals(item.get("category"));
	}

	private static void page(Map<String, Object> answer, String name, List<Object> found, Map<String, String> query) {
		int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
		int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : 20;
		int from = Math.min(Math.max(page - 1, 0) * count, found.size());
		answer.put("total", found.size());
		answer.put(name, found.subList(from, Math.min(from + count, found.size())));
	}

	private static Map<String, Object> show(Map<String, Object> show) {
		Map<String, Object> map = new LinkedHashMap<String, Object>(show);
		map.put("showcategory", map.remove("category"));
		return map;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> video(Map<String, Object> video) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "id", "title", "thumbnail", "published", "duration" })
			map.put(key, video.get(key));
		map.put("streamtypes", new ArrayList<String>(((Map<String, Object>) video.get("streams")).keySet()));
		return map;
	}

	/**
	 * The segments of a video in one stream type, null when the catalogue has not got them.
	 */
	@SuppressWarnings("unchecked")
	private static List<Object> segments(List<Map<String, Object>> videos, String id, String type) {
		for (Map<String, Object> video : videos)
			if (video.get("id").equals(id))
				return (List<Object>) ((Map<String, Object>) video.get("streams")).get(type);
		return null;
	}

	@SuppressWarnings("unchecked")
	private String m3u8(String id, String type) throws IOException {
		Map<String, Object> catalogue = catalogue();
		List<Object> files = segments((List<Map<String, Object>>) catalogue.get("videos"), id, type);
		if (files == null)
			return null;
		StringBuilder list = new StringBuilder("#EXTM3U\n");
		long longest = 0;
		for (Object file : files)
			longest = Math.max(longest, ((Number) ((Map<String, Object>) file).get("seconds")).longValue());
		list.append("#EXT-X-TARGETDURATION:").append(longest).append('\n');
		for (Object file : files) {
			Map<String, Object> segment = (Map<String, Object>) file;
			list.append("#EXTINF:").append(((Number) segment.get("seconds")).longValue()).append(",\n");
			list.append(segment.get("url")).append('\n');
		}
		return list.append("#EXT-X-ENDLIST\n").toString();
	}

	/**
	 * A small JSON reader (objects to LinkedHashMap, arrays to ArrayList, numbers to Double) and
	 * writer.
	 */
	private static class Json {
		private final String text;
		private int pos;

		Json(String text) {
			this.text = text;
		}

		Object value() {
			skip();
			char c = text.charAt(pos);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				pos++;
				skip();
				if (text.charAt(pos) == '}') {
					pos++;
					return map;
				}
				do {
					skip();
					String key = (String) value();
					skip();
					pos++; // ':'
					map.put(key, value());
					skip();
				} while (text.charAt(pos++) == ',');
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<Object>();
				pos++;
				skip();
				if (text.charAt(pos) == ']') {
					pos++;
					return list;
				}
				do {
					list.add(value());
					skip();
				} while (text.charAt(pos++) == ',');
				return list;
			}
			if (c == '"') {
				StringBuilder s = new StringBuilder();
				pos++;
				while ((c = text.charAt(pos++)) != '"') {
					if (c == '\\') {
						c = text.charAt(pos++);
						if (c == 'u') {
							c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
							pos += 4;
						} else if (c == 'n')
							c = '\n';
						else if (c == 't')
							c = '\t';
						else if (c == 'r')
							c = '\r';
					}
					s.append(c);
				}
				return s.toString();
			}
			for (String word : new String[] { "true", "false", "null" })
				if (text.startsWith(word, pos)) {
					pos += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			int start = pos;
			while (pos < text.length() && "+-.eE0123456789".indexOf(text.charAt(pos)) >= 0)
				pos++;
			return Double.valueOf(text.substring(start, pos));
		}

		private void skip() {
			while (Character.isWhitespace(text.charAt(pos)))
				pos++;
		}

		@SuppressWarnings("unchecked")
		static String write(Object value) {
			if (value == null)
				return "null";
			if (value instanceof String) {
				StringBuilder s = new StringBuilder("\"");
				for (char c : ((String) value).toCharArray()) {
					if (c == '"' || c == '\\')
						s.append('\\').append(c);
					else if (c < ' ')
						s.append(String.format("\\u%04x", (int) c));
					else
						s.append(c);
				}
				return s.append('"').toString();
			}
			if (value instanceof Double && (Double) value == Math.rint((Double) value))
				return String.valueOf(((Double) value).longValue());
			if (value instanceof Number || value instanceof Boolean)
				return value.toString();
			StringBuilder s = new StringBuilder();
			if (value instanceof Map) {
				for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet())
					s.append(s.length() == 0 ? "" : ",").append(write(entry.getKey())).append(':').append(write(entry.getValue()));
				return "{" + s + "}";
			}
			for (Object item : (List<Object>) value)
				s.append(s.length() == 0 ? "" : ",").append(write(item));
			return "[" + s + "]";
		}
	}
}

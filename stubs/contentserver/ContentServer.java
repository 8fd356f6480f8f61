/*
 * Stands in for the app's content server: the API hosts that MelonManager and MelonUrls call
 * (api.example, jokeapi.mediasite.example) and the media hosts its catalogue names
 * (img.media.example, media.example, www.mediasite.example). Every answer is computed from
 * data/catalogue.json and the request; images, pages and stream segments are the small files
 * under data/files and data/stream. It runs in-process on 127.0.0.1, and useAsProxy() points the
 * JVM's http.proxyHost/http.proxyPort at it, so OkHttp, HttpURLConnection (Glide) and the
 * downloader reach it with the app's URLs unchanged.
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lorvidor.bean.Video;
import com.lorvidor.melonmedia.bean.Banner;
import com.lorvidor.melonmedia.bean.Channel;
import com.lorvidor.melonmedia.bean.ChannelInfo;
import com.lorvidor.melonmedia.bean.Clarity;
import com.lorvidor.melonmedia.bean.FilterDataOne;
import com.lorvidor.melonmedia.bean.MovieDetail;
import com.lorvidor.melonmedia.bean.MovieDetailItem;
import com.lorvidor.melonmedia.bean.RankingDetail;
import com.lorvidor.melonmedia.bean.Recommend;
import com.lorvidor.melonmedia.bean.RecommendItem;
import com.lorvidor.melonmedia.bean.SearchHot;
import com.lorvidor.melonmedia.bean.VideoSearchItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentServer implements HttpHandler {
	/** 数据目录, relative to the working directory (the project directory under Maven) */
	static final File DATA = new File("stubs/contentserver/data");
	static final String STREAM_URL = "http://media.example/stream/";

	private final Gson gson = new Gson();
	private final JsonObject catalogue;
	private HttpServer server;

	private ContentServer(JsonObject catalogue) {
		this.catalogue = catalogue;
	}

	/**
	 * Reads the catalogue and starts serving on 127.0.0.1 at a free port.
	 */
	public static ContentServer start() throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(new File(DATA, "catalogue.json")), "UTF-8");
		JsonObject catalogue;
		try {
			catalogue = JsonParser.parseReader(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
		// 集数、videotype、lauguage(Video的拼写)由目录算出
		for (JsonElement e : catalogue.getAsJsonArray("videos")) {
			JsonObject video = e.getAsJsonObject();
			video.addProperty("manysets", video.getAsJsonArray("play").size());
			video.add("videotype", video.get("doc_lable"));
			video.add("lauguage", video.get("language"));
		}
		ContentServer contentServer = new ContentServer(catalogue);
		contentServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		contentServer.server.createContext("/", contentServer);
		contentServer.server.start();
		return contentServer;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/**
	 * Sends every plain http request of this JVM (not those for localhost/127.*) through this server.
	 */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	/**
	 * Stops serving, and clears the proxy properties when they point here.
	 */
	public void stop() {
		if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// Proxy requests carry the absolute URL: only its path counts, whatever the host.
		String path = exchange.getRequestURI().getPath();
		JsonObject answer = answer(path, params(exchange));
		if (answer != null) {
			send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes("UTF-8"));
		} else {
			sendFile(exchange, file(path));
		}
	}

	/**
	 * The answer for an API path, or null when the path is not one.
	 */
	JsonObject answer(String path, Map<String, String> params) {
		switch (path) {
		case "/Newvideoapi/indexbanner":
			return ok(beans(first(sorted(list("banners"), "sort", 1), count(params)), Banner.class));
		case "/Newvideoapi/videochannel":
			return ok(beans(list("channels"), Channel.class));
		case "/Newvideoapi/videoindex": {
			// 每个栏目: 该频道(typename为空则全部频道)最热的datacount个
			JsonArray sections = new JsonArray();
			for (JsonObject section : list("sections")) {
				JsonObject item = section.deepCopy();
				List<JsonObject> videos = sorted(channel(section.get("typename").getAsString()), "click_num", -1);
				item.add("data", beans(first(videos, section.get("datacount").getAsInt()), Recommend.class));
				sections.add(bean(item, RecommendItem.class));
			}
			return ok(sections);
		}
		case "/Newvideoapi/getvideoinfo": {
			JsonObject video = video(params.get("id"));
			if (video == null)
				return fail();
			JsonObject result = video.deepCopy();
			result.add("tip_list", tips(video));
			return ok(bean(result, Video.class));
		}
		case "/newvideoapi/getvideoinfo": {
			JsonObject video = video(params.get("id"));
			if (video == null)
				return fail();
			JsonObject play = video.getAsJsonArray("play").get(0).getAsJsonObject();
			JsonObject result = video.deepCopy();
			result.add("operation_url", play.getAsJsonArray("data").get(0).getAsJsonObject().get("operation_url"));
			result.add("segs", segs(video, play));
			result.add("tip_list", tips(video));
			return ok(bean(result, MovieDetailItem.class));
		}
		case "/Newvideoapi/videolist": {
			String order = "1".equals(params.get("is_hot")) ? "click_num" : "updatetime";
			return ok(beans(page(sorted(filter(params), order, -1), params), MovieDetail.class));
		}
		case "/Newvideoapi/ranklist":
			return ok(beans(sorted(channel(params.get("doc_lable")), "rating", -1), RankingDetail.class));
		case "/Newvideoapi/videotype":
			return ok(beans(list("filters"), FilterDataOne.class));
		case "/vcontrol/getvisionlist":
			return ok(beans(list("versions"), ChannelInfo.class));
		case "/Newvideoapi/videoplayformat":
			return ok(beans(list("clarities"), Clarity.class));
		case "/Newvideoapi/getvideopath":
			for (JsonObject video : list("videos")) {
				for (JsonElement play : video.getAsJsonArray("play")) {
					for (JsonElement item : play.getAsJsonObject().getAsJsonArray("data")) {
						if (item.getAsJsonObject().get("operation_url").getAsString().equals(params.get("video_url")))
							return ok(segs(video, play.getAsJsonObject()));
					}
				}
			}
			return fail();
		case "/Newvideoapi/getdatabymap": {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject video : list("videos")) {
				if (video.get("title").getAsString().contains(params.get("title")))
					found.add(video);
			}
			return found.isEmpty() ? fail() : ok(beans(found, VideoSearchItem.class));
		}
		case "/Newvideoapi/hotsearch":
			return ok(beans(first(sorted(list("videos"), "click_num", -1), count(params)), SearchHot.class));
		}
		return null;
	}

	/**
	 * Videos of the channel doc_lable (and videotypekey) whose countries, genres and indate hold the
	 * name of the chosen videoarea, videotype and videotime option of that channel.
	 */
	List<JsonObject> filter(Map<String, String> params) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject video : list("videos")) {
			String channel = video.get("doc_lable").getAsString();
			if (matches(channel, params.get("doc_lable")) && matches(channel, params.get("videotypekey"))
					&& hasOption(video, "countries", "videoarea", params.get("videoarea"))
					&& hasOption(video, "genres", "videotype", params.get("videotype"))
					&& hasOption(video, "indate", "videotime", params.get("videotime")))
				result.add(video);
		}
		return result;
	}

	/** "" and "all" (or no value) match any */
	static boolean matches(String value, String wanted) {
		return wanted == null || wanted.isEmpty() || "all".equals(wanted) || wanted.equals(value);
	}

	/** 筛选项lable对应的name(如china→大陆)是否在视频的field里 */
	boolean hasOption(JsonObject video, String field, String key, String lable) {
		if (matches(null, lable))
			return true;
		for (JsonObject filter : list("filters")) {
			if (!filter.get("type").getAsString().equals(video.get("doc_lable").getAsString()))
				continue;
			for (JsonElement option : filter.getAsJsonArray("data")) {
				if (!option.getAsJsonObject().get("key").getAsString().equals(key))
					continue;
				for (JsonElement value : option.getAsJsonObject().getAsJsonArray("value")) {
					if (value.getAsJsonObject().get("lable").getAsString().equals(lable))
						return video.get(field).getAsString().contains(value.getAsJsonObject().get("name").getAsString());
				}
			}
		}
		return false;
	}

	/**
	 * One entry per stream format of the video, with the episode's segments; sizes are the files'.
	 */
	JsonArray segs(JsonObject video, JsonObject play) {
		JsonArray result = new JsonArray();
		for (JsonElement type : video.getAsJsonArray("formats")) {
			for (JsonObject format : list("formats")) {
				if (!format.get("type").equals(type))
					continue;
				String dir = video.get("id").getAsString() + "/" + play.get("manysets").getAsInt() + "/" + type.getAsString() + "/";
				JsonArray data = new JsonArray();
				for (JsonElement e : format.getAsJsonArray("segs")) {
					String name = e.getAsJsonObject().get("file").getAsString();
					JsonObject seg = new JsonObject();
					seg.addProperty("number", data.size() + 1);
					seg.addProperty("size", new File(DATA, "stream/" + type.getAsString() + "/" + name).length());
					seg.add("seconds", e.getAsJsonObject().get("seconds"));
					seg.addProperty("url", STREAM_URL + dir + name);
					data.add(seg);
				}
				JsonObject segs = new JsonObject();
				segs.add("type", type);
				segs.add("data", data);
				result.add(segs);
			}
		}
		return result;
	}

	/** 同频道的其他视频 */
	JsonArray tips(JsonObject video) {
		JsonArray tips = new JsonArray();
		for (JsonObject other : channel(video.get("doc_lable").getAsString())) {
			if (other != video)
				tips.add(other);
		}
		return tips;
	}

	/**
	 * The file for a path: /stream/<video id>/<episode>/<format>/<name> is a segment of that
	 * episode in that format; any other path is looked up under data/files. Null when the
	 * catalogue has no such episode or format.
	 */
	File file(String path) {
		String[] parts = path.split("/");
		if (parts.length == 6 && "stream".equals(parts[1])) {
			JsonObject video = video(parts[2]);
			if (video == null || !video.getAsJsonArray("formats").contains(new JsonPrimitive(parts[4])))
				return null;
			for (JsonElement play : video.getAsJsonArray("play")) {
				if (play.getAsJsonObject().get("manysets").getAsString().equals(parts[3]))
					return new File(DATA, "stream/" + parts[4] + "/" + parts[5]);
			}
			return null;
		}
		return new File(DATA, "files" + path);
	}

	/** The file's bytes (a "Range: bytes=a-b" request gets that part), 404 when there is none. */
	static void sendFile(HttpExchange exchange, File file) throws IOException {
		if (file == null || !file.isFile()) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		int from = 0;
		int to = bytes.length - 1;
		int code = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] fromTo = range.substring(6).split("-", 2);
			from = Integer.parseInt(fromTo[0]);
			if (!fromTo[1].isEmpty())
				to = Math.min(Integer.parseInt(fromTo[1]), to);
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
			code = 206;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		send(exchange, code, type == null ? "application/octet-stream" : type, Arrays.copyOfRange(bytes, from, to + 1));
	}

	static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** Form fields of a POST body and the query of the URL */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String field : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	static JsonObject ok(JsonElement datalist) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", 1);
		answer.addProperty("msg", "success");
		answer.add("datalist", datalist);
		return answer;
	}

	static JsonObject fail() {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", 0);
		answer.addProperty("msg", "no data");
		return answer;
	}

	/** The catalogue entry in the shape of the bean: fields the bean does not declare are dropped. */
	JsonElement bean(JsonElement entry, Class<?> beanClass) {
		return gson.toJsonTree(gson.fromJson(entry, beanClass));
	}

	JsonArray beans(List<JsonObject> entries, Class<?> beanClass) {
		JsonArray result = new JsonArray();
		for (JsonObject entry : entries)
			result.add(bean(entry, beanClass));
		return result;
	}

	List<JsonObject> list(String name) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement e : catalogue.getAsJsonArray(name))
			result.add(e.getAsJsonObject());
		return result;
	}

	JsonObject video(String id) {
		for (JsonObject video : list("videos")) {
			if (video.get("id").getAsString().equals(id))
				return video;
		}
		return null;
	}

	/** 频道type的视频, type为空则全部 */
	List<JsonObject> channel(String type) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject video : list("videos")) {
			if (matches(video.get("doc_lable").getAsString(), type))
				result.add(video);
		}
		return result;
	}

	/** Ordered by a numeric field: sign 1 ascending, -1 descending */
	static List<JsonObject> sorted(List<JsonObject> entries, final String field, final int sign) {
		List<JsonObject> result = new ArrayList<JsonObject>(entries);
		Collections.sort(result, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject o1, JsonObject o2) {
				return sign * Double.compare(o1.get(field).getAsDouble(), o2.get(field).getAsDouble());
			}
		});
		return result;
	}

	static List<JsonObject> first(List<JsonObject> entries, int count) {
		return entries.subList(0, Math.min(count, entries.size()));
	}

	static int count(Map<String, String> params) {
		return Integer.parseInt(params.get("datacount"));
	}

	/** Page pagecurrent (from 1) of datacount entries */
	static List<JsonObject> page(List<JsonObject> entries, Map<String, String> params) {
		int from = (Integer.parseInt(params.get("pagecurrent")) - 1) * count(params);
		int to = from + count(params);
		return entries.subList(Math.min(Math.max(from, 0), entries.size()), Math.min(Math.max(to, 0), entries.size()));
	}
}

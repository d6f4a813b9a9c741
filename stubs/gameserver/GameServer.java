package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's own server (the PHP scripts under GameConfig.baseUrl), for runs and tests
 * on this machine: an HTTP server on 127.0.0.1 that keeps players, ranking boards, sister apps,
 * prices and settings in memory and answers each script from that data and the request, with
 * fields separated by "~" as the game reads them. Every request is recorded in {@link #requests}.
 */
public class GameServer {
	/** One recorded request: the script path and its parameters. */
	public static class Request {
		public final String path;
		public final Map<String, String> params;

		Request(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}
	}

	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	/** Player data by UUID: registration fields, boot time, names (userNameJP/KR/EN), … */
	public final Map<String, Map<String, String>> players = new HashMap<String, Map<String, String>>();
	/** Best score per board ("score1"…) and UUID. */
	public final Map<String, Map<String, Integer>> boards = new HashMap<String, Map<String, Integer>>();
	/** Values answered by otherValueSet.php. */
	public final List<Integer> otherValues = new ArrayList<Integer>();
	/** Sister apps by package suffix: url, iconName, title, disc, scale, count, size. */
	public final Map<String, Map<String, String>> sisterApps = new LinkedHashMap<String, Map<String, String>>();
	/** Icon images by name, served under newApp/icon/. */
	public final Map<String, byte[]> icons = new HashMap<String, byte[]>();
	/** Prices by product key, answered by androidPurchasePrice.php. */
	public final Map<String, Integer> prices = new LinkedHashMap<String, Integer>();
	/** Purchase reports: "UUID itemName stat". */
	public final List<String> purchaseReports = Collections.synchronizedList(new ArrayList<String>());
	/** The ad setting answered by adServerDataLoad.php; null makes that script fail (404). */
	public volatile String adSetting = "";
	/** The adcrops-like ad list (XML) served as adcrops/ads.xml, for the system property adcServer. */
	public volatile String adList = "<ads></ads>";

	private HttpServer server;

	public GameServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	/** The root URL for GameConfig.baseUrl, ending in "/". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
		byte[] body;
		synchronized (this) {
			body = path.startsWith("newApp/icon/") ? icons.get(path.substring(12)) : answer(path, params);
		}
		// Recorded once answered, so a test that sees the request also sees what it changed.
		requests.add(new Request(path, params));
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	private byte[] answer(String path, Map<String, String> params) throws IOException {
		String uuid = params.get("UUID");
		StringBuilder reply = new StringBuilder();
		if (path.equals("playerDataMake.php")) {
			reply.append(players.containsKey(uuid) ? "0" : "1");
			player(uuid).putAll(params);
		} else if (path.equals("playerDataUPDATE.php") || path.equals("playDataGetter.php")) {
			player(uuid).putAll(params);
			reply.append("1");
		} else if (path.equals("otherValueSet.php")) {
			for (Integer value : otherValues)
				reply.append(value).append('~');
		} else if (path.equals("ranking.php")) {
			ranking(reply, params);
		} else if (path.equals("newApp/allAppNameGetter_android.php")) {
			for (String suffix : sisterApps.keySet())
				reply.append(suffix).append('~');
		} else if (path.equals("newApp/getNewAppDataWide.php")) {
			Map<String, String> app = sisterApps.get(params.get("packageName"));
			if (app == null)
				return null;
			for (Map.Entry<String, String> field : app.entrySet())
				reply.append(field.getKey()).append('~').append(field.getValue()).append('~');
		} else if (path.equals("androidPurchasePrice.php")) {
			for (Map.Entry<String, Integer> price : prices.entrySet())
				reply.append(price.getKey()).append('~').append(price.getValue()).append('~');
		} else if (path.equals("playerPurchaseDataUPDATE.php")) {
			purchaseReports.add(uuid + " " + params.get("itemName") + " " + params.get("stat"));
			reply.append("1");
		} else if (path.equals("adServerDataLoad.php") && adSetting != null) {
			reply.append(adSetting);
		} else if (path.equals("adcrops/ads.xml")) {
			reply.append(adList);
		} else if (path.equals("otherPHP/breakDataUserSet.php")) {
			reply.append("1");
		} else {
			return null;
		}
		return reply.toString().getBytes("UTF-8");
	}

	/** Keeps the player's best score, then answers "score~total~rank~" and the top entries "score~name~". */
	private void ranking(StringBuilder reply, Map<String, String> params) {
		Map<String, Integer> board = boards.get(params.get("scoreNo"));
		if (board == null)
			boards.put(params.get("scoreNo"), board = new HashMap<String, Integer>());
		String uuid = params.get("UUID");
		int score = Integer.parseInt(params.get("score"));
		Integer best = board.get(uuid);
		if (best == null || score > best)
			board.put(uuid, best = score);
		int rank = 1;
		List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(board.entrySet());
		for (Map.Entry<String, Integer> entry : entries)
			if (entry.getValue() > best)
				rank++;
		reply.append(best).append('~').append(board.size()).append('~').append(rank).append('~');
		Collections.sort(entries, (a, b) -> b.getValue() - a.getValue());
		int count = Math.min(entries.size(), Integer.parseInt(params.get("rankingNum")));
		for (Map.Entry<String, Integer> entry : entries.subList(0, count)) {
			String name = player(entry.getKey()).get(params.get("nameLanguage"));
			reply.append(entry.getValue()).append('~').append(name == null ? "" : name).append('~');
		}
	}

	private Map<String, String> player(String uuid) {
		Map<String, String> data = players.get(uuid);
		if (data == null)
			players.put(uuid, data = new HashMap<String, String>());
		return data;
	}

	/** The pairs of a form or query string (also used by the Twitter stand-in). */
	public static Map<String, String> parse(String form) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (form == null || form.isEmpty())
			return params;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}

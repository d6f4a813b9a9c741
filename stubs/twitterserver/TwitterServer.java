package twitterserver;

import static gameserver.GameServer.parse;
import static gameserver.GameServer.readAll;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Twitter's OAuth 1.0a endpoints and its REST API (statuses/update), for runs and
 * tests on this machine: an HTTP server on 127.0.0.1 that grants request tokens, lets a visit to
 * its authorization page approve one (a redirect to the app's callback with a verifier), trades an
 * approved request token for an access token, and accepts status updates, with or without media,
 * from holders of an access token it granted. Every accepted update is recorded in
 * {@link #updates}. {@link #configure} points twitter4j at it.
 */
public class TwitterServer {
	/** One accepted status update: the access token that sent it, its text and its media (or null). */
	public static class Update {
		public final String token;
		public final String status;
		public final byte[] media;

		Update(String token, String status, byte[] media) {
			this.token = token;
			this.status = status;
			this.media = media;
		}
	}

	public final List<Update> updates = Collections.synchronizedList(new ArrayList<Update>());
	/** Request tokens: secret, callback, and the verifier once approved. */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	/** Access tokens and their secrets. */
	public final Map<String, String> accessTokens = new HashMap<String, String>();
	private int issued;
	private HttpServer server;

	public TwitterServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Sets twitter4j's URLs to this server; twitter4j reads them once, at its first use in the JVM. */
	public TwitterServer configure() {
		System.setProperty("twitter4j.restBaseURL", url() + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", url() + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", url() + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", url() + "oauth/access_token");
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		if (type != null && type.startsWith("multipart/form-data"))
			parts = multipart(body, type.substring(type.indexOf("boundary=") + 9));
		else
			params.putAll(parse(new String(body, "UTF-8")));
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher oauth = Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"").matcher(authorization == null ? "" : authorization);
		while (oauth.find())
			params.put(oauth.group(1), URLDecoder.decode(oauth.group(2), "UTF-8"));
		String token = params.get("oauth_token");
		String[] request = token == null ? null : requestTokens.get(token);

		if (path.equals("/oauth/request_token") && params.get("oauth_consumer_key") != null) {
			String newToken = "rt" + ++issued, secret = "rts" + issued;
			requestTokens.put(newToken, new String[] { secret, params.get("oauth_callback"), null });
			reply(exchange, 200, "oauth_token=" + newToken + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") && request != null) {
			request[2] = "v" + ++issued;
			exchange.getResponseHeaders().set("Location", request[1] + "?oauth_token=" + token + "&oauth_verifier=" + request[2]);
			reply(exchange, 302, "");
		} else if (path.equals("/oauth/access_token") && request != null && request[2] != null
				&& request[2].equals(params.get("oauth_verifier"))) {
			requestTokens.remove(token);
			String newToken = "at" + ++issued, secret = "ats" + issued;
			accessTokens.put(newToken, secret);
			reply(exchange, 200, "oauth_token=" + newToken + "&oauth_token_secret=" + secret + "&user_id=1&screen_name=player");
		} else if ((path.equals("/1.1/statuses/update.json") || path.equals("/1.1/statuses/update_with_media.json"))
				&& accessTokens.containsKey(token)) {
			String status = parts.containsKey("status") ? new String(parts.get("status"), "UTF-8") : params.get("status");
			updates.add(new Update(token, status, parts.get("media[]")));
			String date = "\"created_at\":\"" + new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()) + "\"";
			reply(exchange, 200, "{\"id\":" + updates.size() + "," + date + ",\"text\":\"" + json(status)
					+ "\",\"user\":{\"id\":1,\"screen_name\":\"player\",\"name\":\"player\"," + date + "}}");
		} else {
			reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		}
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json;charset=utf-8" : "text/plain");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0)
			exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static String json(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray())
			out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return out.toString();
	}

	/** The parts of a multipart/form-data body by field name. */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) throws IOException {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		byte[] separator = ("--" + boundary).getBytes("ISO-8859-1");
		String text = new String(body, "ISO-8859-1");
		for (int start = text.indexOf("--" + boundary); start >= 0;) {
			int next = text.indexOf("--" + boundary, start + separator.length);
			int headerEnd = text.indexOf("\r\n\r\n", start);
			if (next < 0 || headerEnd < 0 || headerEnd > next)
				break;
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(text.substring(start, headerEnd));
			if (name.find())
				parts.put(name.group(1), Arrays.copyOfRange(body, headerEnd + 4, next - 2));
			start = next;
		}
		return parts;
	}
}

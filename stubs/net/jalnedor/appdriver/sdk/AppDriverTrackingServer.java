package net.jalnedor.appdriver.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AppDriver tracking server (not the real server): a plain HTTP server on 127.0.0.1
 * that the Tracking stand-in reaches when the system property "appdriver.server" is getUrl(). It
 * records the (decoded) query of each GET /track it receives, in order, and answers from its own
 * campaigns: a known advertisement gets a 302 to the campaign's landing URL, any other a 404.
 */
public class AppDriverTrackingServer {
    private final HttpServer server;
    private final Map<String, String> campaigns = new ConcurrentHashMap<String, String>();
    public final List<String> received = new CopyOnWriteArrayList<String>();

    public AppDriverTrackingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/track", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void addCampaign(String advertisement, String landingUrl) {
        campaigns.put(advertisement, landingUrl);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        received.add(URLDecoder.decode(query, "UTF-8"));
        String landing = null;
        for (String pair : query.split("&")) {
            if (pair.startsWith("advertisement=")) {
                landing = campaigns.get(URLDecoder.decode(pair.substring(14), "UTF-8"));
            }
        }
        if (landing != null) {
            exchange.getResponseHeaders().add("Location", landing);
        }
        exchange.sendResponseHeaders(landing != null ? 302 : 404, -1);
        exchange.close();
    }
}

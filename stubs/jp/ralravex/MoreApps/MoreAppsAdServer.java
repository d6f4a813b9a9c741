package jp.ralravex.MoreApps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the MoreApps ad server (not the real server): a plain HTTP server on 127.0.0.1 with
 * its own list of ads per zone. Runs reach it as the JVM's HTTP proxy (http.proxyHost/http.proxyPort),
 * so it gets the app's requests for http://ad.adnetwork.example/... with their absolute URI. It serves
 * moreApps/dataCSV2.php (the zone's ads as "adid,package,price,siteopen,..."), the list page
 * moreApps/2/ZONE/android/?h=INSTALLED_ADIDS, an ad click (click?adid=N, a redirect to the store page)
 * and the conversion report ping/moreapps?adid=..&zoneid=..&u=..&click=.. (recorded in reports; 200 when
 * the ad belongs to the zone, else 404).
 */
public class MoreAppsAdServer {
    private final HttpServer server;
    /** zone id -> ads, each {adid, package, price, siteopen} */
    private final Map<String, List<String[]>> zones = new HashMap<String, List<String[]>>();
    /** query strings of the conversion reports received, in order */
    public final List<String> reports = new CopyOnWriteArrayList<String>();

    public MoreAppsAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addApp(String zone, int adid, String packageName, int price, boolean siteOpen) {
        zones.computeIfAbsent(zone, z -> new ArrayList<String[]>())
                .add(new String[]{String.valueOf(adid), packageName, String.valueOf(price), siteOpen ? "1" : "0"});
    }

    private synchronized String[] find(String zone, String adid) {
        for (Map.Entry<String, List<String[]>> e : zones.entrySet()) {
            for (String[] ad : e.getValue()) {
                if (ad[0].equals(adid) && (zone == null || zone.equals(e.getKey()))) {
                    return ad;
                }
            }
        }
        return null;
    }

    private synchronized List<String[]> ads(String zone) {
        return new ArrayList<String[]>(zones.getOrDefault(zone, new ArrayList<String[]>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> q = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        int code = 200;
        StringBuilder body = new StringBuilder();
        if (path.equals("/moreApps/dataCSV2.php")) {
            for (String[] ad : ads(q.get("zoneId"))) {
                body.append(body.length() == 0 ? "" : ",").append(String.join(",", ad));
            }
        } else if (path.matches("/moreApps/2/[^/]+/android/")) {
            List<String> installed = Arrays.asList(String.valueOf(q.get("h")).split("-"));
            body.append("<html><body>");
            for (String[] ad : ads(path.split("/")[3])) {
                body.append("<p><a href=\"http://ad.adnetwork.example/click?adid=").append(ad[0]).append("\">")
                        .append(ad[1]).append(installed.contains(ad[0]) ? " (installed)" : "").append("</a></p>");
            }
            body.append("</body></html>");
        } else if (path.equals("/click") && find(null, q.get("adid")) != null) {
            exchange.getResponseHeaders().add("Location", "market://details?id=" + find(null, q.get("adid"))[1]);
            code = 302;
        } else if (path.equals("/ping/moreapps")) {
            reports.add(uri.getRawQuery());
            code = find(q.get("zoneid"), q.get("adid")) != null ? 200 : 404;
        } else {
            code = 404;
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

/* Small working replacement for the AMap web service (restapi.amap.com), which can't be had here:
 * a loopback HTTP server that answers the served search SDK's POI searches (/v3/place/text and
 * /v3/place/around) from the places in amap/pois.json. start() points the JVM's http proxy at it,
 * so the SDK's plain-http requests arrive here with an absolute URI. */
package com.amap.replacement;

import android.util.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AmapServer {
    private static final String TAG = "AmapServer";
    private static HttpServer server;
    private static JsonArray pois;

    /** Binds the server on 127.0.0.1 (once), routes plain-http traffic to it and returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            pois = JsonParser.parseReader(new InputStreamReader(
                    AmapServer.class.getResourceAsStream("/amap/pois.json"), StandardCharsets.UTF_8)).getAsJsonArray();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", AmapServer::handle);
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            Log.i(TAG, "serving " + pois.size() + " places on 127.0.0.1:" + server.getAddress().getPort());
        }
        return server.getAddress().getPort();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.equals("/v3/place/text") && !path.equals("/v3/place/around")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JsonObject answer = new JsonObject();
        // Any non-empty key is accepted here, whereas the AMap web service checks the key against
        // registered keys.
        if (params.getOrDefault("key", "").isEmpty()) {
            answer.addProperty("status", "0");
            answer.addProperty("info", "INVALID_USER_KEY");
            answer.addProperty("infocode", "10001");
        } else {
            List<JsonObject> found = search(path.endsWith("/around"), params);
            int size = Integer.parseInt(params.getOrDefault("offset", "20"));
            int page = Integer.parseInt(params.getOrDefault("page", "1"));
            JsonArray list = new JsonArray();
            found.stream().skip((long) (page - 1) * size).limit(size).forEach(list::add);
            // A successful answer here holds only status, count and pois; the AMap service's
            // answers also carry info and infocode.
            answer.addProperty("status", "1");
            answer.addProperty("count", String.valueOf(found.size()));
            answer.add("pois", list);
        }
        Log.i(TAG, "POST " + path + " " + params + " -> "
                + (answer.has("pois") ? answer.get("count").getAsString() + " places" : answer.get("info").getAsString()));
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Places whose names hold the keywords, in the given city (name or code) or, around a
     *  location, within the radius, nearest first. */
    private static List<JsonObject> search(boolean around, Map<String, String> params) {
        String keywords = params.getOrDefault("keywords", "");
        String city = params.getOrDefault("city", "");
        double[] center = around ? lngLat(params.get("location")) : null;
        double radius = Double.parseDouble(params.getOrDefault("radius", "3000"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : pois) {
            JsonObject poi = element.getAsJsonObject();
            // Keywords match only as a literal part of the name, whereas the AMap service matches
            // them more loosely.
            if (!poi.get("name").getAsString().contains(keywords)) continue;
            // A given city always restricts the results here; the AMap service limits results to
            // the city only when citylimit is true.
            if (!city.isEmpty() && !poi.get("cityname").getAsString().startsWith(city)
                    && !city.equals(poi.get("citycode").getAsString())
                    && !city.equals(poi.get("adcode").getAsString())) continue;
            if (around && metres(center, lngLat(poi.get("location").getAsString())) > radius) continue;
            found.add(poi);
        }
        if (around) {
            found.sort(Comparator.comparingDouble(poi -> metres(center, lngLat(poi.get("location").getAsString()))));
        }
        return found;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static double[] lngLat(String location) {
        String[] parts = location.split(",");
        return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** Haversine distance in metres between two "lng,lat" points. */
    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}

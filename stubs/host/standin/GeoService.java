/*
 * Stand-in for the reverse-geocoding web service that ShowDevice asks for an address, which no
 * run may reach. A small HTTP server on 127.0.0.1: GET <base>/reverse?lat=..&lng=.. answers JSON
 * whose formatted_address names the nearest of a few city centres and the coordinates asked;
 * a missing or non-numeric lat or lng gets status 400.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GeoService {
    private static final Object[][] CITIES = {
            {"تهران", 35.6892, 51.3890}, {"مشهد", 36.2605, 59.6168}, {"اصفهان", 32.6546, 51.6680},
            {"شیراز", 29.5918, 52.5837}, {"تبریز", 38.0800, 46.2919}};
    private final HttpServer server;

    private GeoService(HttpServer server) {
        this.server = server;
    }

    public static GeoService start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/reverse", GeoService::reverse);
        server.start();
        return new GeoService(server);
    }

    /** The base URL to store as the app's "geoapibaseurl" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void reverse(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Map<String, Object> body = new HashMap<>();
        int status;
        try {
            double lat = Double.parseDouble(query.get("lat"));
            double lng = Double.parseDouble(query.get("lng"));
            Object[] nearest = CITIES[0];
            for (Object[] city : CITIES) {
                if (distance(city, lat, lng) < distance(nearest, lat, lng)) {
                    nearest = city;
                }
            }
            body.put("formatted_address", String.format(Locale.US, "%s، %.4f، %.4f", nearest[0], lat, lng));
            status = 200;
        } catch (NullPointerException | NumberFormatException e) {
            body.put("message", "lat and lng must be numbers");
            status = 400;
        }
        byte[] json = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, json.length);
        exchange.getResponseBody().write(json);
        exchange.close();
    }

    private static double distance(Object[] city, double lat, double lng) {
        return Math.hypot((double) city[1] - lat, (double) city[2] - lng);
    }
}

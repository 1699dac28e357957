// Stand-in for the app's forecast server (MapsActivity.host), which can't be had here: the JDK's
// HttpServer on 127.0.0.1, on a free port, answering the app's calls from the hourly rows of
// beaches.json. Each row is [day, hour, altura, periodo, energy in kJ, viento, marea, wind km/h], its
// day counted from the server's today. A 3-hour slot takes the values of its most energetic hour and
// its nota is min(10, energy / 100). Each device's favourites are kept in memory.
package forecastserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ForecastServer {
    private static final double EARTH_RADIUS_KM = 6371;

    private final HttpServer server;
    private final JSONArray beaches;
    private final Map<String, Set<Integer>> favorites = new HashMap<>();

    public ForecastServer() throws IOException, JSONException {
        beaches = new JSONArray(new String(ForecastServer.class.getResourceAsStream("beaches.json").readAllBytes(),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/forecast/", this::handle);
        server.start();
    }

    /** The address to give MapsActivity.host. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String query = exchange.getRequestURI().getRawQuery();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = params((query == null ? "" : query) + "&" + form);
            body = answer(exchange.getRequestURI().getPath().substring("/forecast/".length()), params).toString();
        } catch (Failure e) {
            status = e.status;
            body = "{\"error\": " + JSONObject.quote(e.getMessage()) + "}";
        } catch (JSONException e) {
            status = 500;
            body = "{\"error\": " + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private Object answer(String call, Map<String, String> params) throws Failure, JSONException {
        switch (call) {
            case "get_best_spots_json":
                return bestSpots(number(params, "lat"), number(params, "lon"), number(params, "radius"),
                        level(params), "1".equals(params.get("today")));
            case "get_favorites":
                return new JSONArray(favoritesOf(params));
            case "get_favorites_json":
                JSONArray spots = new JSONArray();
                for (int id : favoritesOf(params)) {
                    JSONObject spot = bestSlot(beach(id), 10, false);
                    if (spot != null) {
                        spots.put(spot.put("distancia", "-"));
                    }
                }
                return spots;
            case "add_favorite":
            case "delete_favorite":
                int id = beach(params).getInt("beach_id");
                Set<Integer> device = favoritesOf(params);
                if (call.equals("add_favorite")) {
                    device.add(id);
                } else {
                    device.remove(id);
                }
                return new JSONObject().put("beach_id", id).put("favorites", new JSONArray(device));
            case "get_forecast":
                return params.containsKey("date") ? hours(beach(params), params.get("date")) : slots(beach(params));
            default:
                throw new Failure(404, "Unknown call " + call);
        }
    }

    private static String required(Map<String, String> params, String name) throws Failure {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Failure(400, "Missing parameter " + name);
        }
        return value;
    }

    private static double number(Map<String, String> params, String name) throws Failure {
        try {
            return Double.parseDouble(required(params, name));
        } catch (NumberFormatException e) {
            throw new Failure(400, "Bad parameter " + name);
        }
    }

    private static int level(Map<String, String> params) throws Failure {
        String level = required(params, "level");
        if (!level.equals("4") && !level.equals("7") && !level.equals("10")) {
            throw new Failure(400, "Bad parameter level");
        }
        return Integer.parseInt(level);
    }

    private Set<Integer> favoritesOf(Map<String, String> params) throws Failure {
        return favorites.computeIfAbsent(required(params, "device_id"), device -> new LinkedHashSet<>());
    }

    private JSONObject beach(Map<String, String> params) throws Failure, JSONException {
        try {
            return beach(Integer.parseInt(required(params, "beach_id")));
        } catch (NumberFormatException e) {
            throw new Failure(400, "Bad parameter beach_id");
        }
    }

    private JSONObject beach(int id) throws Failure, JSONException {
        for (int i = 0; i < beaches.length(); i++) {
            if (beaches.getJSONObject(i).getInt("beach_id") == id) {
                return beaches.getJSONObject(i);
            }
        }
        throw new Failure(404, "Unknown beach " + id);
    }

    private JSONArray bestSpots(double lat, double lon, double radius, int level, boolean today) throws JSONException {
        JSONArray spots = new JSONArray();
        for (int i = 0; i < beaches.length(); i++) {
            JSONObject beach = beaches.getJSONObject(i);
            double km = distanceKm(lat, lon, beach.getDouble("latitud"), beach.getDouble("longitud"));
            JSONObject spot = km <= radius ? bestSlot(beach, level, today) : null;
            if (spot != null) {
                spots.put(spot.put("distancia", Math.round(km) + " km"));
            }
        }
        return spots;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }

    /** The beach's best slot for the level (highest nota, earliest on a tie), or null if none. */
    private JSONObject bestSlot(JSONObject beach, int level, boolean today) throws JSONException {
        JSONArray best = null;
        for (JSONArray row : slotRows(beach).values()) {
            if (nota(row) <= level && (!today || row.getInt(0) == 0) && (best == null || nota(row) > nota(best))) {
                best = row;
            }
        }
        if (best == null) {
            return null;
        }
        return slot(best).put("beach_id", beach.getInt("beach_id")).put("nombre", beach.getString("nombre"))
                .put("latitud", beach.getDouble("latitud")).put("longitud", beach.getDouble("longitud"));
    }

    /** Each 3-hour slot's most energetic hourly row, in time order. */
    private static TreeMap<Integer, JSONArray> slotRows(JSONObject beach) throws JSONException {
        TreeMap<Integer, JSONArray> slots = new TreeMap<>();
        JSONArray rows = beach.getJSONArray("horas");
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i);
            int key = row.getInt(0) * 24 + row.getInt(1) / 3 * 3;
            if (!slots.containsKey(key) || row.getInt(4) > slots.get(key).getInt(4)) {
                slots.put(key, row);
            }
        }
        return slots;
    }

    private static JSONArray slots(JSONObject beach) throws JSONException {
        JSONArray slots = new JSONArray();
        for (JSONArray row : slotRows(beach).values()) {
            slots.put(slot(row));
        }
        return slots;
    }

    private static JSONArray hours(JSONObject beach, String date) throws Failure, JSONException {
        int day;
        int group;
        try {
            String[] parts = date.split("H");
            day = (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(parts[0]));
            group = Integer.parseInt(parts[1].split(":")[0]);
        } catch (DateTimeParseException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
            throw new Failure(400, "Bad parameter date");
        }
        TreeMap<Integer, JSONObject> hours = new TreeMap<>();
        JSONArray rows = beach.getJSONArray("horas");
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i);
            if (row.getInt(0) == day && row.getInt(1) / 3 * 3 == group) {
                JSONObject hour = slot(row).put("hora", String.format("%02d", row.getInt(1)));
                hour.remove("grupo_hora");
                hours.put(row.getInt(1), hour);
            }
        }
        return new JSONArray(hours.values());
    }

    private static int nota(JSONArray row) throws JSONException {
        return Math.min(10, row.getInt(4) / 100);
    }

    private static JSONObject slot(JSONArray row) throws JSONException {
        return new JSONObject()
                .put("fecha", LocalDate.now().plusDays(row.getInt(0)).toString())
                .put("grupo_hora", String.format("%02d:00", row.getInt(1) / 3 * 3))
                .put("altura", row.getString(2))
                .put("periodo", row.getString(3))
                .put("Energia (Kj)", String.valueOf(row.getInt(4)))
                .put("direccion_viento", row.getString(5))
                .put("direccion_marea", row.getString(6))
                .put("velocidad_viento", row.getDouble(7))
                .put("nota", nota(row));
    }
}

// Stub of the tour's REST API (the tour's server can't be had): serves every endpoint of
// RetrofitApi at its path on a free loopback port, from the data in tour-api.json, and keeps the
// check-ins and device tokens that it is sent.
package com.calnetix.gcamtour.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubApi {

    private static final Pattern BUTTONS = Pattern.compile("/customers/([^/]+)/leagues/([^/]+)/buttons");
    private static final Pattern SECTIONS = Pattern.compile("/api/leagues/([^/]+)/sections");
    private static final Pattern SECTION = Pattern.compile("/api/sections/([^/]+)");
    private static final Pattern NEAR_CLUBS = Pattern.compile("/api/customers/([^/]+)/course_locations/get_near_clubs");
    private static final Pattern MASTER_ROSTER = Pattern.compile("/api/customers/([^/]+)/get_master_roster_registration_page");
    private static final Pattern CHECK_INS = Pattern.compile("/api/customers/([^/]+)/check_ins");
    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final JsonObject data;
    private final HttpServer server;
    private final List<JsonObject> checkIns = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();

    public StubApi() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                StubApi.class.getResourceAsStream("/tour-api.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the app as the system property tour.api.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<JsonObject> checkIns() {
        return new ArrayList<>(checkIns);
    }

    public synchronized JsonObject token(String deviceToken) {
        return tokens.get(deviceToken);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        JsonElement answer = null;
        int status = 200;
        Matcher m;
        if (method.equals("GET") && (m = BUTTONS.matcher(path)).matches()) {
            JsonObject buttons = child(customer(m.group(1)), "buttons");
            answer = buttons != null ? buttons.get(m.group(2)) : null;
        } else if (method.equals("GET") && (m = SECTIONS.matcher(path)).matches()) {
            JsonObject league = child(data.getAsJsonObject("leagues"), m.group(1));
            if (league != null) {
                JsonArray sections = new JsonArray();
                for (JsonElement id : league.getAsJsonArray("sections")) {
                    sections.add(section(id.getAsString(), false));
                }
                answer = sections;
            }
        } else if (method.equals("GET") && (m = SECTION.matcher(path)).matches()) {
            answer = section(m.group(1), true);
        } else if (method.equals("GET") && (m = NEAR_CLUBS.matcher(path)).matches()) {
            JsonObject customer = customer(m.group(1));
            answer = nearClubs(customer, query.get("latitude"), query.get("longitude"));
            if (customer != null && answer == null) {
                status = 400;
            }
        } else if (method.equals("GET") && (m = MASTER_ROSTER.matcher(path)).matches()) {
            answer = child(customer(m.group(1)), "master_roster");
        } else if (method.equals("POST") && (m = CHECK_INS.matcher(path)).matches()) {
            if (customer(m.group(1)) != null) {
                JsonObject checkIn = fields(form(body(exchange)), "latitude", "longitude", "player_id", "course_location_id");
                checkIn.addProperty("customer_id", m.group(1));
                checkIns.add(checkIn);
                answer = checkIn;
                status = 201;
            }
        } else if (method.equals("POST") && path.equals("/api/user_device_tokens")) {
            JsonObject token = fields(form(body(exchange)), "device_token", "token_type", "token_region");
            tokens.put(token.get("device_token").getAsString(), token);
            answer = token.get("device_token");
            status = 201;
        } else if (method.equals("PATCH") && path.equals("/api/user_device_tokens/update_user_id")) {
            Map<String, String> form = form(body(exchange));
            JsonObject token = tokens.get(form.get("device_token"));
            if (token != null) {
                token.addProperty("user_id", form.get("user_id"));
                token.addProperty("member_id", form.get("member_id"));
                answer = token.get("device_token");
            }
        }
        if (answer == null && status == 200) {
            status = 404;
        }
        byte[] bytes = (answer == null ? "{\"error\":\"not found\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject customer(String id) {
        return child(data.getAsJsonObject("customers"), id);
    }

    private static JsonObject child(JsonObject parent, String key) {
        return parent != null && parent.has(key) ? parent.getAsJsonObject(key) : null;
    }

    /** A section as the API wraps it, {"section": {...}}, or null when there is none. */
    private JsonObject section(String id, boolean withPages) {
        JsonObject stored = child(data.getAsJsonObject("sections"), id);
        if (stored == null) {
            return null;
        }
        JsonObject section = stored.deepCopy();
        section.addProperty("id", id);
        if (!withPages) {
            section.remove("pages");
        }
        JsonObject wrapped = new JsonObject();
        wrapped.add("section", section);
        return wrapped;
    }

    /** The customer's clubs within its radius of the point, nearest first, by great-circle distance. */
    private static JsonArray nearClubs(JsonObject customer, String latitude, String longitude) {
        if (customer == null || latitude == null || longitude == null) {
            return null;
        }
        double lat = Double.parseDouble(latitude);
        double lng = Double.parseDouble(longitude);
        double radius = customer.get("club_radius_miles").getAsDouble();
        List<double[]> found = new ArrayList<>();
        JsonArray clubs = customer.getAsJsonArray("clubs");
        for (int i = 0; i < clubs.size(); i++) {
            JsonObject club = clubs.get(i).getAsJsonObject();
            double miles = miles(lat, lng, club.get("latitude").getAsDouble(), club.get("longitude").getAsDouble());
            if (miles <= radius) {
                found.add(new double[]{miles, i});
            }
        }
        found.sort((a, b) -> Double.compare(a[0], b[0]));
        JsonArray answer = new JsonArray();
        for (double[] f : found) {
            JsonObject club = clubs.get((int) f[1]).getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("id", club.get("id"));
            out.addProperty("facility_name", club.get("facility_name").getAsString());
            out.add("address", club.get("address"));
            out.addProperty("latitude", club.get("latitude").getAsString());
            out.addProperty("longitude", club.get("longitude").getAsString());
            out.addProperty("miles_away", String.format(Locale.US, "%.1f", f[0]));
            answer.add(out);
        }
        return answer;
    }

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
    }

    private static JsonObject fields(Map<String, String> form, String... names) {
        JsonObject object = new JsonObject();
        for (String name : names) {
            if (form.containsKey(name)) {
                object.addProperty(name, form.get(name));
            }
        }
        return object;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }
}

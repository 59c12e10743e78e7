// Stand-in for the campus API server behind the app's AckApi (com.torvano.ack.application.AckApi):
// a small HTTP server on localhost answering every AckApi call from the JSON files in stubs/server/data.
package com.torvano.ack.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * GET routes (AckApi's): news, studentlife, notifications ?page=N (PAGE_SIZE items a page, one-based);
 * news|studentlife|announcements/{Id}; events/{EventID}; announcements, events, aboutus, weblinks,
 * gallery/videos, map/categories; gallery/categories?type=T (by "Type"); gallery/items/{id} and
 * map/items/{id} (by "CategoryID"); counts?newsId=&promotionId=&notificationId=. Anything else: 404.
 * Data files are read on each request from the directory in the "stub.data" system property
 * (default stubs/server/data, relative to the working directory).
 */
public final class ApiServer {
    public static final int PAGE_SIZE = 2;
    public static final int DEFAULT_PORT = 8089;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Path dataDir;

    private ApiServer(HttpServer http, Path dataDir) {
        this.http = http;
        this.dataDir = dataDir;
    }

    /** Starts serving on 127.0.0.1:port (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        Path dataDir = Paths.get(System.getProperty("stub.data", "stubs/server/data"));
        if (!Files.isDirectory(dataDir)) {
            throw new FileNotFoundException("no data directory " + dataDir.toAbsolutePath());
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer server = new ApiServer(http, dataDir);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("API stand-in at http://localhost:" + server.port() + "/ (data: "
                + server.dataDir.toAbsolutePath() + ")");
        // the server's dispatcher thread is not a daemon, so the JVM runs until it is killed
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                status = 405;
                body = error("method not allowed");
            } else {
                body = route(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
                if (body == null) {
                    status = 404;
                    body = error("not found");
                }
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = error(e.getMessage());
        } catch (Exception e) {
            status = 500;
            body = error(String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer for a path, or null when nothing is there. */
    private JsonElement route(String path, Map<String, String> q) throws IOException {
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        String head = p[0];
        if (p.length == 1) {
            switch (head) {
                case "news": case "studentlife": case "notifications":
                    return page(list(head), q.get("page"));
                case "announcements": case "events": case "aboutus": case "weblinks":
                    return list(head);
                case "counts":
                    return counts(q);
                default:
                    return null;
            }
        }
        if (p.length == 2) {
            switch (head) {
                case "news": case "studentlife": case "announcements":
                    return first(list(head), "Id", p[1]);
                case "events":
                    return first(list(head), "EventID", p[1]);
                case "gallery":
                    return p[1].equals("categories") ? filter(list("gallery_categories"), "Type", q.get("type"))
                            : p[1].equals("videos") ? list("gallery_videos") : null;
                case "map":
                    return p[1].equals("categories") ? list("map_categories") : null;
                default:
                    return null;
            }
        }
        if (p.length == 3 && p[1].equals("items") && (head.equals("gallery") || head.equals("map"))) {
            return filter(list(head + "_items"), "CategoryID", p[2]);
        }
        return null;
    }

    /** The items of the one-based page (PAGE_SIZE a page); past the end, an empty array. */
    private static JsonArray page(JsonArray all, String pageParam) {
        int page = pageParam == null ? 1 : Integer.parseInt(pageParam.trim());
        if (page < 1) {
            throw new IllegalArgumentException("page must be 1 or more");
        }
        JsonArray out = new JsonArray();
        for (long i = (page - 1L) * PAGE_SIZE; i < Math.min(all.size(), (long) page * PAGE_SIZE); i++) {
            out.add(all.get((int) i));
        }
        return out;
    }

    /** The first item whose key holds value, or null. */
    private static JsonElement first(JsonArray all, String key, String value) {
        JsonArray found = filter(all, key, value);
        return found.size() == 0 ? null : found.get(0);
    }

    /** The items whose key holds value; all of them when value is null. */
    private static JsonArray filter(JsonArray all, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement item : all) {
            if (value == null || value.equals(text(item.getAsJsonObject(), key))) {
                out.add(item);
            }
        }
        return out;
    }

    /** Per list, how many items have an Id above the one sent; EventIDCount is the number of events. */
    private JsonObject counts(Map<String, String> q) throws IOException {
        JsonObject counts = new JsonObject();
        counts.addProperty("NewsIDCount", newer(list("news"), q.get("newsId")));
        counts.addProperty("PromotionIDCount", newer(list("announcements"), q.get("promotionId")));
        counts.addProperty("EventIDCount", list("events").size());
        counts.addProperty("NotificationIDCount", newer(list("notifications"), q.get("notificationId")));
        return counts;
    }

    private static int newer(JsonArray all, String sentId) {
        long since = number(sentId);
        int n = 0;
        for (JsonElement item : all) {
            n += number(text(item.getAsJsonObject(), "Id")) > since ? 1 : 0;
        }
        return n;
    }

    /** The number in s, or 0 when s is missing or not a whole number. */
    private static long number(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A primitive field as text (numbers too), or null when absent, null or not a primitive. */
    private static String text(JsonObject item, String key) {
        JsonElement e = item.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    /** The JSON array in data/{name}.json. */
    private JsonArray list(String name) throws IOException {
        try (Reader in = Files.newBufferedReader(dataDir.resolve(name + ".json"), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, JsonArray.class);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }
}

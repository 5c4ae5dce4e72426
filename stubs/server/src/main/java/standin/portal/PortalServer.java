/*
 * Stand-in for the school portal's REST backend (webservice.API's MAIN), which can't be had here: a
 * small HTTP server on this machine that answers the app's requests from an in-memory store seeded
 * from the data files beside it. Every answer is HTTP 200 with the envelope the app reads:
 * {"success": ..., "message": ..., "result": ...}.
 */
package standin.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class PortalServer {

    private final HttpServer server;
    final PortalStore store = new PortalStore();
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();

    private PortalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        routes.put("course_topic_list", params -> {
            JsonObject answer = ok(store.catalogue());
            answer.add("skills", store.catalogue.get("skills").deepCopy());
            return answer;
        });
        server.start();
    }

    /** Starts the stand-in on the port (0: a free one). */
    public static PortalServer start(int port) throws IOException {
        return new PortalServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URL that the app's setting melsaro.portal takes. */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public PortalStore store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject params = params(exchange);
        Function<JsonObject, JsonObject> route = routes.get(name);
        JsonObject answer;
        try {
            answer = route == null ? fail("Unknown endpoint " + name) : route.apply(params);
        } catch (RuntimeException e) {
            answer = fail(String.valueOf(e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query string's parameters merged with a JSON body's keys. */
    private static JsonObject params(HttpExchange exchange) throws IOException {
        JsonObject params = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    params.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", "");
        answer.add("result", result);
        return answer;
    }

    static JsonObject fail(String message) {
        return fail(new JsonPrimitive(message));
    }

    /** A failure with a message: a text, or field errors {"field": ["error", ...]}. */
    static JsonObject fail(JsonElement message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.add("message", message);
        return answer;
    }

    public static void main(String[] args) throws IOException {
        PortalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Portal stand-in on " + server.apiUrl());
    }
}

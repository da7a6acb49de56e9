/*
 * Stand-in for the outside servers the app calls (the app's API server first; see README): an HTTP server
 * on this machine that keeps real state in memory and takes its content from the JSON files in
 * resources/server/. The app reaches it through the one setting, the system property "tyz.server".
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    /** A request's method, path, query, body and the user its token names (null without a valid token). */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final JsonObject body;
        public final JsonObject user;

        Call(String method, String path, String rawQuery, JsonObject body, JsonObject user) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.user = user;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
        }

        public int intQuery(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** Answers a call: a JSON value for the "data" of the app's envelope, or a whole reply (see raw). */
    public interface Route {
        Object answer(Call call) throws ApiError;
    }

    /** A refused call: the envelope's code and msg, or an HTTP status when status is not 200. */
    public static class ApiError extends Exception {
        final int status;
        final int code;

        public ApiError(int code, String msg) {
            this(200, code, msg);
        }

        ApiError(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    /** Wraps a reply that is sent as it is, not inside the app's {code, msg, data} envelope. */
    public static class Raw {
        final String contentType;
        final String text;

        public Raw(String contentType, String text) {
            this.contentType = contentType;
            this.text = text;
        }
    }

    static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> openRoutes = new ConcurrentHashMap<>();
    /** Users by device id, and the device id each live token names. */
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final JsonObject config;

    public StandInServer(int port) throws IOException {
        config = readJson("config.json").getAsJsonObject();
        String state = System.getProperty("tyz.market.state");
        if (state != null) {
            setMarketState(Integer.parseInt(state));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        ApiRoutes.install(this);
        HomeRoutes.install(this);
        WebTaskRoutes.install(this);
        GamesRoutes.install(this);
        MdRoutes.install(this);
        MdTaskRoutes.install(this);
        AccountRoutes.install(this);
        ArticleRoutes.install(this);
        NewsRoutes.install(this);
        GameWallRoutes.install(this);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("stand-in server at " + server.url());
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** market.state of the config: 1 opens the rewards app, any other value the resume app. */
    public void setMarketState(int state) {
        config.getAsJsonObject("market").addProperty("state", state);
    }

    /** Routes for "METHOD /path" that need a live token. */
    public void route(String key, Route route) {
        routes.put(key, route);
    }

    /** Routes that answer without a token. */
    public void openRoute(String key, Route route) {
        openRoutes.put(key, route);
    }

    public static JsonElement readJson(String name) {
        InputStream in = StandInServer.class.getResourceAsStream("/server/" + name);
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String key = method + " " + path;
        try {
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject body = text.trim().startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
            Route open = openRoutes.get(key);
            Route route = open != null ? open : routes.get(key);
            if (route == null) {
                throw new ApiError(404, 404, "no such path: " + key);
            }
            JsonObject user = userOf(exchange.getRequestHeaders().getFirst("Authorization"));
            if (open == null && user == null) {
                throw new ApiError(401, 401, "token expired");
            }
            String query = exchange.getRequestURI().getRawQuery();
            if (!text.isEmpty() && !text.trim().startsWith("{")) {
                // a form body's fields are read like the query's
                query = query == null ? text : query + "&" + text;
            }
            Object answer = route.answer(new Call(method, path, query, body, user));
            if (answer instanceof Raw) {
                send(exchange, 200, ((Raw) answer).contentType, ((Raw) answer).text);
            } else {
                send(exchange, 200, "application/json", envelope(0, "", answer));
            }
        } catch (ApiError e) {
            send(exchange, e.status, "application/json", envelope(e.code, e.getMessage(), null));
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", envelope(500, String.valueOf(e), null));
        }
    }

    private JsonObject userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String device = tokens.get(authorization.substring("Bearer ".length()));
        return device == null ? null : users.get(device);
    }

    /** A new token for the device; the device's earlier tokens stop working. */
    String issueToken(String device) {
        tokens.values().removeIf(device::equals);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, device);
        return token;
    }

    private static String envelope(int code, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return reply.toString();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }
}

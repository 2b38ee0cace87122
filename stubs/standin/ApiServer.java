// Stand-in for the backend API the client library talks to (every path of
// LongPollConnection.EazeService under <base>/api) and for its SignalR hubs (OrdersHub,
// StatusHub), which can't be had. A plain JDK HTTP server on 127.0.0.1 holding its state in
// memory (see Backend), seeded from standin/seed.json. Phone codes are printed on its console in
// place of an SMS.
package standin;

import com.solvivio.common.CommonHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** A failed request: written as the JSON error body EazeException and BadLoginException read. */
    static class ApiError extends RuntimeException {
        final int status;
        final String detail;
        final JsonObject extra = new JsonObject();

        ApiError(int status, String message, String detail) {
            super(message);
            this.status = status;
            this.detail = detail;
        }

        ApiError field(String name, String error) {
            JsonArray a = new JsonArray();
            a.add(error);
            extra.add(name, a);
            return this;
        }
    }

    /** One request: method, path below /api, the numbers in it, and its query, form and body. */
    static class Req {
        String method;
        String path;
        final List<Integer> ids = new ArrayList<>();
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        byte[] body;
        String contentType;
        String token;

        String q(String name) {
            return query.get(name);
        }

        String f(String name) {
            return form.get(name);
        }

        <T> T json(Type type) {
            return ApiServer.GSON.fromJson(new String(body, StandardCharsets.UTF_8), type);
        }
    }

    /** One open hub stream: its user, its hub name and the response body it writes to. */
    private static class HubClient {
        final int userId;
        final String hub;
        final HttpExchange exchange;

        HubClient(int userId, String hub, HttpExchange exchange) {
            this.userId = userId;
            this.hub = hub;
            this.exchange = exchange;
        }
    }

    /** The project's Gson, so dates and ids read and write as the client's do. */
    static final Gson GSON = CommonHelper.newGson();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor();
    private final List<HubClient> hubClients = new ArrayList<>();
    final Backend backend;
    /** The User-Agent of the last API request, as the server's logs would keep it. */
    public volatile String lastUserAgent;

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend = new Backend(this);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        heartbeat.scheduleWithFixedDelay(this::heartbeat, 1, 1, TimeUnit.SECONDS);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in API on " + s.getBaseUrl());
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The root of the stand-in, http://127.0.0.1:<port>, where its hubs are. */
    public String getRootUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The API endpoint the client is given, http://127.0.0.1:<port>/api. */
    public String getBaseUrl() {
        return getRootUrl() + "/api";
    }

    /** The last phone code made for the user, as printed on the console; null when none. */
    public String lastPhoneCode(int userId) {
        return backend.lastPhoneCode(userId);
    }

    /** Closes every open hub stream, as a lost connection would; the clients see it end. */
    public void dropHubs() {
        synchronized (hubClients) {
            for (HubClient c : hubClients) {
                c.exchange.close();
            }
            hubClients.clear();
        }
    }

    /** How many hub streams of the user on the hub are open here, so a test knows pushes reach them. */
    public int hubConnections(int userId, String hub) {
        int n = 0;
        synchronized (hubClients) {
            for (HubClient c : hubClients) {
                n += c.userId == userId && c.hub.equals(hub) ? 1 : 0;
            }
        }
        return n;
    }

    public void stop() {
        dropHubs();
        heartbeat.shutdownNow();
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        final String path = ex.getRequestURI().getRawPath();
        try {
            if (path.equals("/signalr/connect")) {
                connectHub(ex);
            } else if (path.startsWith("/api/")) {
                api(ex, path.substring(4));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        final Req r = new Req();
        r.method = ex.getRequestMethod();
        final Matcher m = Pattern.compile("/(\\d+)").matcher(path);
        while (m.find()) {
            r.ids.add(Integer.valueOf(m.group(1)));
        }
        r.path = m.replaceAll("/{id}");
        parseParams(ex.getRequestURI().getRawQuery(), r.query);
        r.body = ex.getRequestBody().readAllBytes();
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        r.token = ex.getRequestHeaders().getFirst("X-Auth-Token");
        lastUserAgent = ex.getRequestHeaders().getFirst("User-Agent");
        if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseParams(new String(r.body, StandardCharsets.UTF_8), r.form);
        }
        if (r.method.equals("GET") && r.path.equals("/files/{id}")) {
            final Backend.Blob b = backend.blob(r.ids.get(0));
            if (b == null) {
                send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, b.mimeType, b.data);
            }
            return;
        }
        Object result;
        try {
            result = backend.call(r);
        } catch (ApiError e) {
            final JsonObject o = e.extra.deepCopy();
            o.addProperty("message", e.getMessage());
            o.addProperty("messageDetail", e.detail);
            System.out.println(r.method + " /api" + path + " -> " + e.status + " " + e.getMessage());
            send(ex, e.status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        System.out.println(r.method + " /api" + path + " -> 200");
        final String json;
        synchronized (backend) {
            json = result == null ? "{}" : GSON.toJson(result);
        }
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** GET /signalr/connect?hub=<hubs>&X-Auth-Token=<token>: a stream of hub events, one per line. */
    private void connectHub(HttpExchange ex) throws IOException {
        final Map<String, String> q = new HashMap<>();
        parseParams(ex.getRequestURI().getRawQuery(), q);
        final Integer userId = backend.userOfToken(q.get("X-Auth-Token"));
        if (userId == null || q.get("hub") == null) {
            send(ex, userId == null ? 401 : 400, "text/plain", "unauthorized or no hub".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        ex.getResponseBody().flush();
        // under the backend's lock, so that no change is pushed between the first list and the rest
        synchronized (backend) {
            for (String hub : q.get("hub").split(",")) {
                final HubClient c = new HubClient(userId, hub, ex);
                synchronized (hubClients) {
                    hubClients.add(c);
                }
                System.out.println("hub " + hub + " connected for user " + userId);
                // The client's pending-orders poll fetches nothing itself: its first list comes from here.
                if (hub.equals("OrdersHub")) {
                    push(c, "onOrdersChanged", backend.pendingOrders(userId));
                }
            }
        }
    }

    /** Sends method(arg) to every connection of the user on the hub. */
    void push(int userId, String hub, String method, Object arg) {
        final List<HubClient> targets = new ArrayList<>();
        synchronized (hubClients) {
            for (HubClient c : hubClients) {
                if (c.userId == userId && c.hub.equals(hub)) {
                    targets.add(c);
                }
            }
        }
        for (HubClient c : targets) {
            push(c, method, arg);
        }
    }

    private void push(HubClient c, String method, Object arg) {
        final JsonObject o = new JsonObject();
        o.addProperty("H", c.hub);
        o.addProperty("M", method);
        final JsonArray a = new JsonArray();
        synchronized (backend) {
            a.add(GSON.toJsonTree(arg));
        }
        o.add("A", a);
        write(c, o + "\n");
    }

    /**
     * An empty line to every hub stream each second: finds the streams whose client went away,
     * and wakes a client blocked reading its stream so that it can close it.
     */
    private void heartbeat() {
        final List<HubClient> all;
        synchronized (hubClients) {
            all = new ArrayList<>(hubClients);
        }
        for (HubClient c : all) {
            write(c, "\n");
        }
    }

    private void write(HubClient c, String text) {
        try {
            synchronized (c.exchange) {
                final OutputStream out = c.exchange.getResponseBody();
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("hub " + c.hub + " of user " + c.userId + " dropped: " + e);
            synchronized (hubClients) {
                hubClients.remove(c);
            }
            c.exchange.close();
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    static void parseParams(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            final int eq = pair.indexOf('=');
            final String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}

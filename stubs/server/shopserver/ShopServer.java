// Stand-in for the shop's REST API and website: a small loopback server, computed from
// stubs/data/shop.json, that answers the calls the app makes (see Routes for the endpoint list).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShopServer {

    public static final int DEFAULT_PORT = 8787;
    static final List<String> LANGUAGES = List.of("de", "fr", "en", "it");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Key in System.getProperties() of the shared server's {reset, stop} actions. */
    private static final String SHARED_KEY = "shopserver.shared";
    private static ShopServer shared;

    private final int port;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dataFile;
    /** Set when this object stands for a server started by another class loader. */
    private final Runnable[] remote;
    /** This server's actions as published under SHARED_KEY, if it is the shared one. */
    private Runnable[] shareActions;
    private final List<Route> routes = new ArrayList<>();
    /** Session token -> session; anonymous until a later sign-in attaches a user. */
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** E-mail (lower case) -> account; seeded from the data file's "users", grown by sign-ups. */
    final Map<String, Accounts.User> users = new ConcurrentHashMap<>();
    volatile Catalog catalog;
    /** The interests posted to the Synapse replacement, each its code and the query's values. */
    final List<JsonObject> interests = new CopyOnWriteArrayList<>();
    /** Ids of addresses, orders, returns and accounts made at run time. */
    final AtomicLong nextId = new AtomicLong(900000);

    private ShopServer(HttpServer http, Path dataFile) throws IOException {
        this.port = http.getAddress().getPort();
        this.http = http;
        this.dataFile = dataFile;
        this.remote = null;
        this.catalog = Catalog.load(dataFile, siteUrl());
        Accounts.seed(this);
        Routes.register(this);
        Accounts.register(this);
        Carts.register(this);
        Search.register(this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::dispatch);
        http.setExecutor(executor);
        http.start();
    }

    private ShopServer(int port, Runnable[] remote) {
        this.port = port;
        this.remote = remote;
        this.http = null;
        this.executor = null;
        this.dataFile = null;
    }

    public static ShopServer start(int port) {
        String data = System.getProperty("shopserver.data", "stubs/data/shop.json");
        HttpServer http = null;
        // Another test run on this machine may hold the port: wait for it, up to shopserver.wait seconds.
        long waitUntil = System.currentTimeMillis() + 1000L * Long.getLong("shopserver.wait", 900);
        while (http == null) {
            try {
                http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            } catch (IOException e) {
                if (System.currentTimeMillis() > waitUntil) {
                    throw new IllegalStateException("shop server could not start on port " + port, e);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
            }
        }
        try {
            return new ShopServer(http, Paths.get(data));
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw new IllegalStateException("shop server could not read " + data, e);
        }
    }

    /**
     * The one server the tests share, on port 8787. Robolectric loads this class once per
     * sandbox, so a server started from another class loader is found through System properties.
     */
    public static synchronized ShopServer ensureStarted() {
        if (shared == null) {
            synchronized (System.getProperties()) {
                if (System.getProperties().get(SHARED_KEY) instanceof Runnable[] actions) {
                    shared = new ShopServer(DEFAULT_PORT, actions);
                } else {
                    ShopServer server = start(DEFAULT_PORT);
                    server.shareActions = new Runnable[]{server::reset, server::stop};
                    System.getProperties().put(SHARED_KEY, server.shareActions);
                    shared = server;
                }
            }
        }
        return shared;
    }

    // ---- test switches: System properties, so a server started by another class loader sees them ----

    /** While on, every API call answers 503 with the maintenance body (MaintenanceResponseNM). */
    public static void setMaintenance(boolean on) {
        System.setProperty("shopserver.maintenance", String.valueOf(on));
    }

    /** While on, the reference data asks the app to protect its API calls with Approov. */
    public static void setApproovProtection(boolean on) {
        System.setProperty("shopserver.approov", String.valueOf(on));
    }

    /**
     * Stand-in for the payment service's answer to the shop: while off (the default) a prepared card
     * payment counts as unpaid; while on, the shop hears it was paid and makes the orders.
     */
    public static void setPaymentServicePays(boolean on) {
        System.setProperty("shopserver.paymentServicePays", String.valueOf(on));
    }

    /** While on, the reference data turns the Beamer notification center on. */
    public static void setBeamer(boolean on) {
        System.setProperty("shopserver.beamer", String.valueOf(on));
    }

    /** Overrides the minimum and recommended app versions of the reference data; null keeps the data file's. */
    public static void setAppVersions(String minVersion, String recommendedVersion) {
        setOrClear("shopserver.minVersion", minVersion);
        setOrClear("shopserver.recommendedVersion", recommendedVersion);
    }

    private static void setOrClear(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** Reloads the data file, forgets every session, account change, order and interest made at run time and turns the switches off. */
    public synchronized void reset() {
        setMaintenance(false);
        setApproovProtection(false);
        setPaymentServicePays(false);
        setBeamer(false);
        setAppVersions(null, null);
        if (remote != null) {
            remote[0].run();
            return;
        }
        try {
            catalog = Catalog.load(dataFile, siteUrl());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sessions.clear();
        users.clear();
        interests.clear();
        Accounts.seed(this);
    }

    public String apiUrl() {
        return siteUrl() + "api/";
    }

    public String siteUrl() {
        return "http://localhost:" + port + "/";
    }

    public void stop() {
        if (remote != null) {
            remote[1].run();
        } else {
            http.stop(0);
            executor.shutdownNow();
            System.getProperties().remove(SHARED_KEY, shareActions);
        }
        synchronized (ShopServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    /** Serves until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("API:     " + server.apiUrl());
        System.out.println("Website: " + server.siteUrl());
        Thread.currentThread().join();
    }

    // ---- routing ----

    interface Handler {
        /** Returns a JsonElement (sent as JSON) or a Reply. */
        Object handle(Req req) throws IOException;
    }

    private record Route(String method, Pattern path, Handler handler) {
    }

    /** path is a regular expression over the decoded path; its groups become Req.path(i). */
    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    record Reply(int status, String contentType, byte[] body) {
        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An HTTP error sent in the shape ErrorNM/DetailedErrorNM read. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;
        final JsonObject context;

        ApiError(int status, String code, String message, JsonObject context) {
            super(message);
            this.status = status;
            this.code = code;
            this.context = context;
        }

        ApiError(int status, String code, String message) {
            this(status, code, message, null);
        }

        JsonObject body() {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", getMessage());
            error.addProperty("title", getMessage());
            error.addProperty("type", status >= 500 ? "server" : "client");
            JsonObject body = new JsonObject();
            body.addProperty("message", getMessage());
            body.add("error", error);
            if (context != null) {
                body.add("context", context);
            }
            return body;
        }
    }

    /** A session: its signed-in account (null while anonymous), cart and checkout choices. */
    static final class Session {
        final String token;
        volatile Accounts.User user;
        String deviceId;
        final Carts.Cart cart = new Carts.Cart();

        Session(String token) {
            this.token = token;
        }
    }

    Session newSession() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        Session session = new Session(HexFormat.of().formatHex(bytes));
        sessions.put(session.token, session);
        return session;
    }

    final class Req {
        final HttpExchange exchange;
        final Matcher path;
        final Map<String, List<String>> query;
        private JsonObject body;
        /** Accept-Language reduced to one of de, fr, en, it (en when absent or unknown). */
        final String lang;

        Req(HttpExchange exchange, Matcher path, Map<String, List<String>> query) {
            this.exchange = exchange;
            this.path = path;
            this.query = query;
            String header = exchange.getRequestHeaders().getFirst("Accept-Language");
            String l = header == null ? "" : header.trim().toLowerCase();
            l = l.length() >= 2 ? l.substring(0, 2) : l;
            this.lang = LANGUAGES.contains(l) ? l : "en";
        }

        String path(int group) {
            return path.group(group);
        }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> params(String name) {
            return query.getOrDefault(name, List.of());
        }

        Integer intParam(String name) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                return null;
            }
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "invalid_parameter", name + " must be a number");
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The JSON request body as an object; an empty body reads as {}. */
        JsonObject body() throws IOException {
            if (body == null) {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                try {
                    body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiError(400, "invalid_body", "The request body must be a JSON object.");
                }
            }
            return body;
        }

        /** The session's signed-in account; 403 for an anonymous session. */
        Accounts.User user() {
            Accounts.User user = session().user;
            if (user == null) {
                throw new ApiError(403, "login_required", "Please log in first.");
            }
            return user;
        }

        /** The session named by X-Session-Token; 401 when it is missing or unknown. */
        Session session() {
            String token = exchange.getRequestHeaders().getFirst("X-Session-Token");
            Session session = token == null ? null : sessions.get(token);
            if (session == null) {
                throw new ApiError(401, "invalid_session", "Your session has expired. Please try again.");
            }
            return session;
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try (exchange) {
            Reply reply;
            try {
                reply = answer(exchange);
            } catch (ApiError e) {
                reply = json(e.status, e.body());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = json(500, new ApiError(500, "server_error", String.valueOf(e)).body());
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType());
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(reply.status(), head || reply.body().length == 0 ? -1 : reply.body().length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body());
                }
            }
        }
    }

    private Reply answer(HttpExchange exchange) throws IOException {
        // Paths and values are trimmed: the app's DataApi paths end in a space ("... "), sent as %20.
        String path = exchange.getRequestURI().getPath().trim();
        if (Boolean.getBoolean("shopserver.maintenance") && (path.startsWith("/api/") || path.startsWith("/v4/"))) {
            JsonObject body = catalog.data.getAsJsonObject("maintenance").deepCopy();
            return json(503, Catalog.localize(body, new Req(exchange, null, Map.of()).lang));
        }
        String method = exchange.getRequestMethod().equals("HEAD") ? "GET" : exchange.getRequestMethod();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path().matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (route.method().equals(method)) {
                Req req = new Req(exchange, m, query(exchange.getRequestURI().getRawQuery()));
                Object result = route.handler().handle(req);
                return result instanceof Reply r ? r : json(200, Catalog.localize((JsonElement) result, req.lang));
            }
        }
        if (pathKnown) {
            throw new ApiError(405, "method_not_allowed", method + " is not allowed on " + path);
        }
        throw new ApiError(404, "not_found", "Nothing found at " + path);
    }

    static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).trim();
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim();
            query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return query;
    }
}

// Stand-in for the remote API servers (not reachable here): one small in-memory server on 127.0.0.1 for the JSON-RPC endpoint, the REST paths of ApiUrls and the OAuth2 token endpoint; every API host maps to it, routed by path and by JSON-RPC method name.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Start with {@link #start()} (tests) or main (prints the base URL). The app is pointed at {@link #baseUrl()} by
 * its one setting (the system property oblato.api.base), which replaces scheme, host and port of the API URLs.
 * <ul>
 * <li>POST .../token (form): OAuth2 grants password, refresh_token, client_credentials, external_service.</li>
 * <li>POST with a JSON-RPC body (application/json-rpc, a JSON object or batch array, or multipart/form-data with a
 * "request" part and upload1..n parts), on any path: dispatched by method name, see {@link RpcMethods}.</li>
 * <li>Other requests: REST by path, see {@link RestRoutes}; GET /files/{id} (or /files/{id}_{name}) gives back an uploaded file.</li>
 * </ul>
 * Seed: the account user@example.com / password. Nothing else is canned.
 */
public final class ApiServer {

    static {
        // each API group's own methods and paths, over the tables of RpcMethods and RestRoutes
        ProfileApi.register();
        MessageApi.register();
        PostingApi.register();
        HomeApi.register();
        NotificationApi.register();
        CommunityApi.register();
        WebApi.register();
        FriendsApi.register();
        WidgetApi.register();
        RegisterApi.register();
        ClientApi.register();
        AnalyticsApi.register();
        PersonApi.register();
        PaymentApi.register();
        NewsApi.register();
        PhotoApi.register();
        ClientAuthApi.register();
    }

    public static final String SEED_EMAIL = "user@example.com";
    public static final String SEED_PASSWORD = "password";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store = newStore();
    private static String baseUrl;
    private static final Map<String, CountDownLatch> HELD = new ConcurrentHashMap<>();

    private ApiServer() {
    }

    public static void main(String[] args) {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(url);
        System.out.println("point the app at it with -Doblato.api.base=" + url);
    }

    public static synchronized String start() {
        return start(0);
    }

    /** Starts the server (port 0: a free port) with a fresh store; returns the base URL. */
    public static synchronized String start(int port) {
        if (server != null) {
            return baseUrl;
        }
        try {
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            server = HttpServer.create(new InetSocketAddress(lo, port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        store = newStore();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", ApiServer::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        ChatServer.start(server.getAddress().getPort() + 1);
        return baseUrl;
    }

    public static synchronized void stop() {
        HELD.values().forEach(CountDownLatch::countDown);
        HELD.clear();
        if (server != null) {
            ChatServer.stop();
            server.stop(0);
            executor.shutdownNow();
            server = null;
            baseUrl = null;
        }
    }

    /**
     * Holds the answers to a JSON-RPC method until the latch is counted down or the server stops (60 s at most), so
     * that a test sees a screen while it loads.
     */
    public static CountDownLatch hold(String method) {
        CountDownLatch latch = new CountDownLatch(1);
        HELD.put(method, latch);
        return latch;
    }

    /** Waits while the method's answers are held. */
    static void awaitHeld(String method) {
        CountDownLatch latch = HELD.get(method);
        try {
            if (latch != null) {
                latch.await(60, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** http://127.0.0.1:port, or null when not started. */
    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /** Seeds an account for a try; returns its person id. */
    public static String addAccount(String email, String password, String displayName) {
        return store.addAccount(email, password, displayName);
    }

    /** Seeds a person without an account; returns the person id. */
    public static String addPerson(String displayName) {
        return store.addPerson(displayName);
    }

    public static void addFriend(String personId, String otherPersonId) {
        store.addFriend(personId, otherPersonId);
    }

    /**
     * Seeds an entity of a kind that no client call creates (e.g. "community" {name, description}); returns its id.
     */
    public static String addEntity(String kind, String json) {
        return store.put(kind, JsonParser.parseString(json).getAsJsonObject()).get("id").getAsString();
    }

    /** The person id of an account, or null. */
    public static String personIdOf(String email, String password) {
        return store.checkPassword(email, password);
    }

    /** What the server holds of a kind ("voice", "diary", "photo", "message", "thread", "community"...), as JSON text. */
    public static String dump(String kind) {
        return GSON.toJson(Store.array(store.list(kind, null)));
    }

    static Store store() {
        return store;
    }

    private static Store newStore() {
        Store s = new Store();
        s.addAccount(SEED_EMAIL, SEED_PASSWORD, "user");
        return s;
    }

    // ---------------------------------------------------------------- HTTP

    /** One request as the handlers see it. */
    static final class Call {
        final Store store;
        final String base;
        final String viewer;
        final String httpMethod;
        final String path;
        final Map<String, String> query;
        final Map<String, String> vars = new LinkedHashMap<>();
        final String contentType;
        final byte[] body;
        JsonObject params = new JsonObject();
        List<Part> files = new ArrayList<>();
        String rawQuery;

        Call(Store store, String base, String viewer, String httpMethod, String path, Map<String, String> query,
                String contentType, byte[] body) {
            this.store = store;
            this.base = base;
            this.viewer = viewer;
            this.httpMethod = httpMethod;
            this.path = path;
            this.query = query;
            this.contentType = contentType;
            this.body = body;
        }

        /** The signed-in person; 401 when the request carries no user token. */
        String me() throws ApiError {
            if (viewer == null || viewer.isEmpty()) {
                throw new ApiError(401, "unauthorized", "unauthorized");
            }
            return viewer;
        }

        /** A person id from a request, "@me"/"@self"/empty meaning the viewer. */
        String who(String id) throws ApiError {
            if (id == null || id.isEmpty() || id.equals("@me") || id.equals("@self") || id.equals("@viewer")) {
                return me();
            }
            return id;
        }

        String p(String... keys) {
            return Store.str(params, keys);
        }

        String var(String name) {
            return vars.get(name);
        }

        JsonObject person(String id) {
            return store.person(id, base);
        }

        String fileUrl(String fileId) {
            return base + "/files/" + fileId;
        }
    }

    /** A part of a multipart body. */
    static final class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** A REST reply other than a 200 JSON body. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** Adds a response header (e.g. Set-Cookie). */
        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String body) {
            return new Reply(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            Reply reply = route(ex);
            send(ex, reply);
        } catch (RuntimeException e) {
            JsonObject err = Store.obj("error", "server_error", "error_description", String.valueOf(e));
            send(ex, Reply.json(500, err));
        } finally {
            ex.close();
        }
    }

    private static Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Store s = store;

        if (path.endsWith("/token") && method.equals("POST")) {
            return TokenEndpoint.handle(s, parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        if (path.matches("/img/(stamp|person|community)/.*") && method.equals("GET")) {
            // a stamp (a palette or category icon, a sent stamp), a person without an uploaded image, a community
            // without a stored logo: a plain picture in a colour of its own path, each channel at most half (contrast
            // 4 or more on white)
            BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[120 * 120];
            Arrays.fill(pixels, new Random(path.hashCode()).nextInt(0x1000000) & 0x7f7f7f);
            image.setRGB(0, 0, 120, 120, pixels, 0, 120);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Reply(200, "image/png", png.toByteArray());
        }
        if (path.startsWith("/files/") && method.equals("GET")) {
            // a profile image's name, <id>_<image id><size>.jpg, gives the file of its id
            Object[] file = s.getFile(path.substring("/files/".length()).replaceFirst("_.*", ""));
            return file == null ? Reply.text(404, "not found") : new Reply(200, (String) file[1], (byte[]) file[0]);
        }

        // The token: "OAuth <token>" (the client), "Bearer <token>" or ?oauth_token=.
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = query.get("oauth_token");
        if (auth != null && auth.indexOf(' ') > 0) {
            token = auth.substring(auth.indexOf(' ') + 1).trim();
        }
        String viewer = s.viewerOf(token);
        if (viewer == null) {
            viewer = WebApi.viewerOf(s, ex.getRequestHeaders().getFirst("Cookie"));
        }
        if (token != null && !token.isEmpty() && !token.equals("null") && viewer == null) {
            // The client refreshes its token and retries once on this header.
            ex.getResponseHeaders().add("WWW-Authenticate", "OAuth error='expired_token'");
            return Reply.json(401, Store.obj("error", "invalid_token", "error_description", "expired_token"));
        }

        Call call = new Call(s, baseUrl, viewer, method, path, query, contentType, body);
        call.rawQuery = ex.getRequestURI().getRawQuery();
        List<Part> parts = isMultipart(contentType) ? parseMultipart(contentType, body) : Collections.emptyList();
        String rpcBody = null;
        if (method.equals("POST")) {
            for (Part part : parts) {
                if (part.name.equals("request")) {
                    rpcBody = part.text();
                }
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (rpcBody == null && ((contentType != null && contentType.contains("json-rpc"))
                    || (text.startsWith("{") && text.contains("\"jsonrpc\"")) || text.startsWith("[{"))) {
                rpcBody = text;
            }
        }
        if (rpcBody != null) {
            List<Part> uploads = new ArrayList<>();
            for (Part part : parts) {
                if (!part.name.equals("request")) {
                    uploads.add(part);
                }
            }
            return Reply.json(200, RpcMethods.dispatch(call, rpcBody, uploads));
        }

        call.files = parts;
        if (isMultipart(contentType)) {
            for (Part part : parts) {
                if (part.filename == null) {
                    JsonElement v = parseLenient(part.text());
                    if (v.isJsonObject()) {
                        v.getAsJsonObject().entrySet().forEach(e -> call.params.add(e.getKey(), e.getValue()));
                    } else {
                        call.params.addProperty(part.name, part.text());
                    }
                }
            }
        } else if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8)).forEach(call.params::addProperty);
        } else if (contentType != null && contentType.contains("json") && body.length > 0) {
            JsonElement v = parseLenient(new String(body, StandardCharsets.UTF_8));
            if (v.isJsonObject()) {
                call.params = v.getAsJsonObject();
            }
        }
        query.forEach((k, v) -> {
            if (!call.params.has(k)) {
                call.params.addProperty(k, v);
            }
        });
        try {
            Object out = RestRoutes.dispatch(call);
            if (out instanceof Reply) {
                return (Reply) out;
            }
            return Reply.json(method.equals("POST") ? 201 : 200, (JsonElement) out);
        } catch (ApiError e) {
            if (e.code == 401) {
                ex.getResponseHeaders().add("WWW-Authenticate", "OAuth error='invalid_token'");
            }
            return Reply.json(e.code > 0 ? e.code : 400, Store.obj("error", e.getMessage()));
        }
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        if (reply.status == 204) {
            ex.sendResponseHeaders(204, -1);
            return;
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
    }

    // ---------------------------------------------------------------- parsing

    static JsonElement parseLenient(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static boolean isMultipart(String contentType) {
        return contentType != null && contentType.toLowerCase().startsWith("multipart/");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static List<Part> parseMultipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            String name = null;
            String filename = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            parts.add(new Part(name == null ? "" : name, filename, type, data));
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String line, String key) {
        for (String piece : line.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static JsonArray toArray(List<? extends JsonElement> items) {
        return Store.array(items);
    }
}

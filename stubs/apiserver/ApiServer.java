// Stand-in for the app's API server (Constant.URL), which can't be had here: a plain Java program on loopback.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Answers every path the app calls under /api/ with {"code","msg","data"} computed from its state, which is
 * seeded from the seed*.json files beside this file. Also serves the web pages the app opens, the files uploaded
 * through the COS stand-in (/cos/...) and a placeholder picture at each image address it names (/img/...).
 * SMS codes are not sent anywhere: they are kept in the outbox.
 */
public class ApiServer {
    /** A request: its path under /api/ and its query and form fields. */
    public static class Req {
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Req(String path, Map<String, String> params, byte[] body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int getInt(String key) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** Ends a request with code 0 and this msg. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** The data files, one an area, merged in this order: lists of the same name are joined, tables merged. */
    private static final String[] SEEDS = {"seed.json", "seed-edu.json", "seed-shop.json", "seed-homework.json",
            "seed-vip.json", "seed-live.json"};
    public static final String LOGIN_EXPIRED = "login expired, please log in again";
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    private final Map<String, Function<Req, String>> pages = new HashMap<>();
    private final JsonObject state;
    private final List<String> outbox = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state = new JsonObject();
        for (String seed : SEEDS) {
            try (InputStream in = ApiServer.class.getResourceAsStream(seed)) {
                if (in != null) {
                    merge(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                            .replace("{DOMAIN}", domain())).getAsJsonObject());
                }
            }
        }
        AccountApi.register(this);
        EduApi.register(this);
        ShopApi.register(this);
        HomeworkApi.register(this);
        VipApi.register(this);
        LiveApi.register(this);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on the given loopback port (0: a free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in on " + server.domain());
    }

    public String domain() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized JsonObject state() {
        return state;
    }

    /** The SMS messages "sent" so far, "mobile event code" each. */
    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The last code sent to this mobile for this event, or null. */
    public synchronized String lastCode(String mobile, String event) {
        JsonElement code = table("sms").get(mobile + "|" + event);
        return code == null ? null : code.getAsString();
    }

    void route(String path, Function<Req, JsonObject> handler) {
        routes.put(path, handler);
    }

    /** An HTML page computed from the request, at this path (without the leading slash). */
    void page(String path, Function<Req, String> handler) {
        pages.put(path, handler);
    }

    /** A file served back on GET at this path (with the leading slash). */
    void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    private void merge(JsonObject seed) {
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            JsonElement old = state.get(entry.getKey());
            if (old != null && old.isJsonArray() && entry.getValue().isJsonArray()) {
                old.getAsJsonArray().addAll(entry.getValue().getAsJsonArray());
            } else if (old != null && old.isJsonObject() && entry.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : entry.getValue().getAsJsonObject().entrySet()) {
                    old.getAsJsonObject().add(e.getKey(), e.getValue());
                }
            } else {
                state.add(entry.getKey(), entry.getValue());
            }
        }
    }

    // ---- state helpers for the area handlers ----

    JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    JsonObject table(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonObject());
        }
        return state.getAsJsonObject(name);
    }

    JsonObject find(String listName, String key, String value) {
        for (JsonElement e : list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    int nextId(String listName) {
        int max = 0;
        for (JsonElement e : list(listName)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** The user holding the request's token; a missing or stale token fails as an expired login. */
    JsonObject user(Req req) {
        String token = req.get("token");
        JsonObject user = token.isEmpty() ? null : find("users", "token", token);
        if (user == null) {
            throw new Fail(LOGIN_EXPIRED);
        }
        return user;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    void sendSms(String mobile, String event, String code) {
        table("sms").addProperty(mobile + "|" + event, code);
        outbox.add(mobile + " " + event + " " + code);
        System.out.println("SMS to " + mobile + " (" + event + "): " + code);
    }

    /** Checks the code last sent to this mobile for this event. */
    boolean checkSms(String mobile, String event, String code) {
        JsonElement sent = table("sms").get(mobile + "|" + event);
        return sent != null && !code.isEmpty() && sent.getAsString().equals(code);
    }

    static JsonObject ok(String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("msg", msg);
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return reply;
    }

    static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", msg);
        reply.add("data", null);
        return reply;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] out;
        synchronized (this) {
            String name = path.substring(1);
            Req req = new Req(path.startsWith("/api/") ? path.substring(5) : name, params, body);
            if ("PUT".equals(exchange.getRequestMethod()) && path.startsWith("/cos/")) {
                String token = exchange.getRequestHeaders().getFirst("x-cos-security-token");
                if (token != null && table("cosTokens").has(token)) {
                    files.put(path, body);
                    out = new byte[0];
                } else {
                    status = 403;
                    out = "AccessDenied".getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/img/")) {
                out = path.startsWith("/img/ad/") ? png(300, 100) : png(100, 100);
                contentType = "image/png";
            } else if (files.containsKey(path)) {
                out = files.get(path);
                contentType = "application/octet-stream";
            } else if (routes.containsKey(req.path)) {
                JsonObject reply;
                try {
                    reply = routes.get(req.path).apply(req);
                } catch (Fail f) {
                    reply = fail(f.getMessage());
                }
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            } else {
                Function<Req, String> page = pages.get(req.path);
                JsonElement fixed = table("pages").get(name);
                String html = page != null ? page.apply(req) : fixed != null ? fixed.getAsString() : null;
                status = html == null ? 404 : 200;
                contentType = "text/html; charset=utf-8";
                out = (html == null ? "<html><body>404 " + path + "</body></html>" : html).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A plain one-colour PNG of this size. */
    static byte[] png(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, 0x45A7FF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}

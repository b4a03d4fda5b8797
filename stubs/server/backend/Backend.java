/*
 * Stand-in for the app's backend server (which can't be reached here): a small HTTP server on
 * 127.0.0.1, in memory, keeping state across calls. Used by the tests and the start only.
 * This file holds the conventions; the endpoints live in Accounts (part 1),
 * Orders (part 2) and Wallet (part 3).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {

    /** Gson for the replies, without HTML escapes. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The error code of a call that needs a user and has none (sent as HTTP 310). */
    static final String LOGGED_OUT = "user.authentication.failed";

    /** An endpoint. Its return value is the reply: a JsonElement or any object (as JSON), a String
     * (sent as it is), a Raw or byte[] (sent as bytes), or null (an empty body). Throwing
     * {@link ApiError} sends the error body. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A reply sent as these bytes with this content type (a page, a stored file). */
    public static class Raw {
        final byte[] body;
        final String type;

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    /** An error reply: HTTP 210 with {"code":…,"message":…}, or 310 for a call that needs a user
     * whose access_token is missing or unknown (HttpUtil then logs the app's user out). */
    public static class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }

        public ApiError(String message) {
            this("error", message);
        }
    }

    private final HttpServer http;
    private final ServerSocket front;
    private final Map<String, Handler> routes = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    /** Each request as "METHOD path?query", for the log and the tests. */
    public final List<String> log = new ArrayList<>();

    public final Accounts accounts;
    public final Orders orders;
    public final Wallet wallet;

    public Backend() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        accounts = new Accounts(this);
        orders = new Orders(this);
        wallet = new Wallet(this);
    }

    /** Starts the stand-in on a free port of 127.0.0.1. */
    public static Backend start() throws IOException {
        Backend b = new Backend();
        b.http.start();
        Thread t = new Thread(b::accept, "backend-front");
        t.setDaemon(true);
        t.start();
        return b;
    }

    public void stop() {
        http.stop(0);
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** The base URL that the app's CommonUtil.IP and IPic take through -Dcsps.server. */
    public String url() {
        return "http://127.0.0.1:" + front.getLocalPort();
    }

    /*
     * The app's HttpURLConnection (on the JVM) sends unencoded UTF-8 in the request line, which
     * HttpServer refuses (400); this front percent-encodes those bytes and passes the rest through.
     * Every reply closes its connection, so a connection carries one request.
     */
    private void accept() {
        try {
            while (true) {
                Socket s = front.accept();
                Thread t = new Thread(() -> pass(s));
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    private void pass(Socket s) {
        try (Socket in = s; Socket out = new Socket("127.0.0.1", http.getAddress().getPort())) {
            InputStream i = in.getInputStream();
            StringBuilder line = new StringBuilder();
            for (int c = i.read(); c >= 0; c = i.read()) {
                line.append(c >= 0x80 ? String.format("%%%02X", c) : String.valueOf((char) c));
                if (c == '\n') {
                    break;
                }
            }
            out.getOutputStream().write(line.toString().getBytes(StandardCharsets.ISO_8859_1));
            Thread back = new Thread(() -> copy(out, in));
            back.start();
            copy(in, out);
            out.shutdownOutput();
            back.join();
        } catch (IOException | InterruptedException ignored) {
            // the client went away
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream i = from.getInputStream();
            OutputStream o = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) {
                o.write(buf, 0, n);
                o.flush();
            }
        } catch (IOException ignored) {
            // closed
        }
    }

    /** Registers an endpoint for any method at an exact path (without the query). */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** A new id, unique across the server. */
    public int nextId() {
        return ids.incrementAndGet();
    }

    /** The time now as the app reads dates: yyyyMMddHHmmss. */
    public static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** Paging as the lists read it: {current_page, page_count, datas}, 10 a page; a page past
     * the last one is empty (lists that load until an empty page stop there). */
    public static JsonObject page(List<?> all, Req req) {
        int size = 10;
        int pages = Math.max(1, (all.size() + size - 1) / size);
        int cur = Math.max(1, req.intParam("current_page", 1));
        JsonObject o = new JsonObject();
        o.addProperty("current_page", cur);
        o.addProperty("page_count", pages);
        o.addProperty("page_size", size);
        o.addProperty("record_count", all.size());
        o.add("datas", GSON.toJsonTree(all.subList(Math.min(all.size(), (cur - 1) * size), Math.min(all.size(), cur * size))));
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req(this, ex);
        synchronized (log) {
            log.add(req.method + " " + req.path + (req.query.isEmpty() ? "" : "?" + req.query));
        }
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Handler h = routes.get(req.path);
            if (h == null) {
                h = routes.get(prefixOf(req.path));
            }
            Object r;
            if (h == null) {
                throw new ApiError("not.found", "接口不存在：" + req.path);
            } else {
                synchronized (this) {
                    r = h.handle(req);
                }
            }
            out = body(r);
            if (r instanceof Raw) {
                type = ((Raw) r).type;
            } else if (r instanceof byte[]) {
                type = req.path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
            }
        } catch (ApiError e) {
            out = body(e);
            status = e.code.equals(LOGGED_OUT) ? 310 : 210;
        } catch (Exception e) {
            e.printStackTrace();
            out = body(new ApiError("server.error", "服务器错误"));
            status = 210;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** Routes registered as "/prefix/*" answer every path below the prefix. */
    private String prefixOf(String path) {
        for (String p = path; p.lastIndexOf('/') > 0; ) {
            p = p.substring(0, p.lastIndexOf('/'));
            if (routes.containsKey(p + "/*")) {
                return p + "/*";
            }
        }
        return path;
    }

    private static byte[] body(Object r) {
        if (r == null) {
            return new byte[0];
        }
        if (r instanceof byte[]) {
            return (byte[]) r;
        }
        if (r instanceof Raw) {
            return ((Raw) r).body;
        }
        if (r instanceof ApiError) {
            JsonObject o = new JsonObject();
            o.addProperty("code", ((ApiError) r).code);
            o.addProperty("message", ((ApiError) r).getMessage());
            r = o;
        }
        String s = r instanceof String ? (String) r
                : r instanceof JsonElement ? GSON.toJson((JsonElement) r) : GSON.toJson(r);
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** One request: method, path, parameters of the query and of a form or JSON body, the user. */
    public static class Req {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The JSON body of a POST ({} when none or not an object). */
        public final JsonObject json;
        /** The raw body (a multipart upload is parsed by the upload endpoint). */
        public final byte[] raw;
        public final String token;
        public final String contentType;
        private final Backend backend;

        Req(Backend backend, HttpExchange ex) throws IOException {
            this.backend = backend;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String q = ex.getRequestURI().getRawQuery();
            query = q == null ? "" : q;
            parse(query);
            raw = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct;
            JsonObject j = new JsonObject();
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    j = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON: left to the endpoint
                }
            } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(text);
            }
            json = j;
            String t = ex.getRequestHeaders().getFirst("access_token");
            token = t == null ? "" : t;
        }

        /** Lenient: a leading '?', empty keys and unencoded values are accepted. */
        private void parse(String q) {
            for (String part : q.split("&")) {
                part = part.replaceFirst("^\\?+", "");
                int eq = part.indexOf('=');
                String k = eq < 0 ? part : part.substring(0, eq);
                if (k.isEmpty()) {
                    continue;
                }
                String v = eq < 0 ? "" : part.substring(eq + 1);
                try {
                    v = URLDecoder.decode(v.replace("+", "%2B"), "UTF-8");
                } catch (Exception ignored) {
                    // kept as sent
                }
                params.put(k, v);
            }
        }

        /** A parameter of the query, or else of the JSON body; "" or "null" count as absent. */
        public String param(String name) {
            String v = params.get(name);
            if ((v == null || v.isEmpty()) && json.has(name) && !json.get(name).isJsonNull()) {
                v = json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : json.get(name).toString();
            }
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        public String param(String name, String def) {
            String v = param(name);
            return v == null ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                String v = param(name);
                return v == null ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double doubleParam(String name, double def) {
            try {
                String v = param(name);
                return v == null ? def : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in user named by the access_token header, or null. */
        public JsonObject user() {
            return backend.accounts.userByToken(token);
        }

        /** The logged-in user, or the error that sends the app to its login screen. */
        public JsonObject login() {
            JsonObject u = user();
            if (u == null) {
                throw new ApiError(LOGGED_OUT, "请先登录");
            }
            return u;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bo.write(buf, 0, n);
            }
            return bo.toByteArray();
        }
    }
}

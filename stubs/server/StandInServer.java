// Stand-in for the app's servers (API, account, upload, update, analytics): one in-process HTTP(S) server on an in-memory store.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Adding an endpoint: write a class in this package (one per screen area) with
 * <pre>
 * static void register() {
 *     StandInServer.route("fxx/user/home", r -> {              // API path after "/&lt;apiv&gt;/"; other hosts: full path
 *         if (r.user == null) return StandInServer.error(420010, "请先登录");
 *         List&lt;JsonObject&gt; rows = r.page(StandInServer.store.table("products"));
 *         return StandInServer.ok(rows);                      // envelope {"status":{..0..},"result":rows}
 *     });
 * }
 * </pre>
 * and add its register() call to {@link #registerAll()}. A route ending in "*" matches a path prefix.
 * Handlers read and change {@link #store}; returning byte[] sends it raw, null gives 404.
 * Every request is logged (host, path) in the store's table "requests".
 */
public class StandInServer {

    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public static final Store store = new Store();
    private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private static HttpServer http, https;

    static void registerAll() {
        Uploads.register();
        Account.register();
        Platform.register();
        Api.register();
        Home.register();
        Start.register();
        Groups.register();
        My.register();
        Questions.register();
        Handler topicLike = routes.get("fxx/forum/like"), topicCommentDelete = routes.get("fxx/forum/comment_delete");
        Handler topicComment = routes.get("fxx/forum/comment_create/item");
        Tests.register();
        Handler testLike = routes.get("fxx/forum/like"), testCommentDelete = routes.get("fxx/forum/comment_delete");
        Handler testComment = routes.get("fxx/forum/comment_create/item");
        // one path, two screens: a test's discussions (feed_type 10) and their comments, or the group forum's topics
        route("fxx/forum/like", r -> ("10".equals(r.str("feed_type")) ? testLike : topicLike).handle(r));
        route("fxx/forum/comment_create/item", r -> ("10".equals(r.str("feed_type")) ? testComment : topicComment).handle(r));
        route("fxx/forum/comment_delete", r -> (store.find("forumComments", "id", String.valueOf(r.str("comment_id"))) != null
                ? testCommentDelete : topicCommentDelete).handle(r));
        Search.register();
        Shared.register();
    }

    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        registerAll();
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("standin.http.port", 80)), 50);
        serve(http);
        String ks = System.getProperty("standin.keystore");
        if (ks != null) {
            char[] pw = System.getProperty("standin.storepass", "").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                keyStore.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("standin.https.port", 443)), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https = s;
            serve(https);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        http = https = null;
    }

    public static void route(String path, Handler handler) {
        routes.put(trim(path), handler);
    }

    public static JsonObject ok(Object result) {
        return error(0, "", result);
    }

    public static JsonObject error(int code, String reason) {
        return error(code, reason, null);
    }

    public static JsonObject error(int code, String reason, Object result) {
        JsonObject status = new JsonObject();
        status.addProperty("status_code", code);
        status.addProperty("status_reason", reason);
        status.addProperty("description", "");
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        reply.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        return reply;
    }

    private static String trim(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static Handler find(String path) {
        Handler h = routes.get(path);
        int slash = path.indexOf('/');
        if (h == null && slash > 0 && path.substring(0, slash).matches("\\d+")) {
            h = routes.get(path.substring(slash + 1));
        }
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String k = e.getKey();
            if (h == null && k.endsWith("*") && path.startsWith(k.substring(0, k.length() - 1))) {
                h = e.getValue();
            }
        }
        return h;
    }

    private static void serve(HttpServer server) {
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", StandInServer::exchange);
        server.start();
    }

    private static void exchange(HttpExchange ex) {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        try {
            Request r = new Request(ex);
            store.table("requests").add(Account.obj("host", r.host, "path", r.path));
            Handler h = find(trim(r.path));
            Object reply = Platform.tooOld(r);   // an API call from a version too old to serve
            reply = reply != null || h == null ? reply : h.handle(r);
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = r.path.endsWith(".webp") ? "image/webp" : r.path.endsWith(".png") ? "image/png" : r.path.endsWith(".mp4") ? "video/mp4"
                        : r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : r.path.endsWith(".do") ? "application/javascript" : "image/jpeg";
            } else if (reply == null) {
                code = 404;
                out = ("no route " + r.path).getBytes(StandardCharsets.UTF_8);
            } else {
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    /** One request: form fields and query, edata's header and body, multipart files, the user of the token. */
    public static class Request {
        public final String method, host, path, scheme;
        public final byte[] raw;
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JsonObject header = new JsonObject(), body = new JsonObject();
        public JsonObject user;

        Request(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod();
            host = ex.getRequestHeaders().getFirst("Host");
            path = ex.getRequestURI().getPath();
            scheme = ex instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http";
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            raw = bos.toByteArray();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            decode(ex.getRequestURI().getRawQuery());
            if (type.startsWith("multipart/form-data")) {
                multipart(type.substring(type.indexOf("boundary=") + 9));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                decode(new String(raw, StandardCharsets.UTF_8));
            }
            String edata = String.valueOf(form.get("edata"));
            if (edata.startsWith("H4sI")) {   // the analytics host's edata: Base64 of gzipped JSON
                InputStream z = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(edata)));
                bos.reset();
                for (int n; (n = z.read(buf)) > 0; ) {
                    bos.write(buf, 0, n);
                }
                edata = bos.toString("UTF-8");
            }
            if (edata.startsWith("{")) {
                JsonObject e = new JsonParser().parse(edata).getAsJsonObject();
                header = e.has("header") ? e.getAsJsonObject("header") : header;
                body = e.has("body") ? e.getAsJsonObject("body") : body;
            }
            for (String k : new String[]{"access_token", "wduss", "token", "uss"}) {
                String id = store.tokens.get(String.valueOf(header.has(k) ? header.get(k).getAsString() : form.get(k)));
                if (user == null && id != null) {
                    user = store.find("users", "user_id", id);
                }
            }
        }

        private void decode(String s) throws Exception {
            for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void multipart(String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(raw, sep, 0) + sep.length;
            while (at >= sep.length && at + 2 <= raw.length && raw[at] != '-') {   // "--boundary--" ends the body
                int head = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
                int end = indexOf(raw, sep, head + 4);
                String h = new String(raw, at, head - at, StandardCharsets.UTF_8);
                String name = h.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                byte[] data = Arrays.copyOfRange(raw, head + 4, end - 2);
                if (h.contains("filename=")) {
                    files.put(name, data);
                } else {
                    form.put(name, new String(data, StandardCharsets.UTF_8));
                }
                at = end + sep.length;
            }
        }

        private static int indexOf(byte[] data, byte[] sep, int from) {
            outer:
            for (int i = from; i <= data.length - sep.length; i++) {
                for (int j = 0; j < sep.length; j++) {
                    if (data[i + j] != sep[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        /** A body (edata) param, else a form field; null when absent. */
        public String str(String key) {
            JsonElement v = body.get(key);
            return v == null || v.isJsonNull() ? form.get(key) : v.isJsonPrimitive() ? v.getAsString() : v.toString();
        }

        public int num(String key, int def) {
            String v = str(key);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }

        /** The page of rows asked for: page (from 1) or offset/start, with page_size or limit (default 20). */
        public <T> List<T> page(List<T> rows) {
            int size = num("page_size", num("limit", 20));
            int from = Math.min(str("page") != null ? (num("page", 1) - 1) * size : num("offset", num("start", 0)), rows.size());
            return new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
        }
    }
}

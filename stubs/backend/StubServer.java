/*
 * Stand-in for the app's backend HTTP service (the real backend can't be had). A small working
 * replacement on the JDK's com.sun.net.httpserver, state in memory (backend.Store), built from what
 * the client code sends and reads: every /v1/... path the controllers call, answered as HTTP 200
 * with a JSON object ({"code":0,...} on success, a non-zero code and a Chinese "msg" otherwise,
 * {"code":401,"msg":"请重新登录"} for a missing or unknown token). The token comes in the header
 * "Authorization: Bearer <token>". Uploaded files are served at GET /files/<name>.
 * Verification codes go to stdout (the SMS gateway stand-in); latestCode(phone) reads them back.
 *
 * Run: java -cp gson.jar:<classes> backend.StubServer [port]   (default 18080, loopback only)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final int DEFAULT_PORT = 18080;
    private static final int MAX_BODY = 32 * 1024 * 1024;

    /** The SMS gateway stand-in's outbox: phone -> the latest code sent to it. */
    private static final Map<String, String> SMS_OUTBOX = new ConcurrentHashMap<String, String>();

    private static class Route {
        String method;
        Pattern pattern;
        boolean auth;
        Handler handler;
    }

    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<Route>();
    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(int port) throws IOException {
        // Each area adds its routes here (XxxHandlers.register(this)).
        AuthHandlers.register(this);
        ProfileHandlers.register(this);
        CampusCompanyHandlers.register(this);
        TeamHandlers.register(this);
        Rounds.register(this);
        Issues.register(this);
        Reports.register(this);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port, see port()). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = start(port);
        System.out.println("[stub] backend stand-in listening on http://127.0.0.1:" + s.port());
    }

    /**
     * Adds a route. In the pattern, each "{id}" matches one decimal path segment, read back with
     * Request.id(i). With auth, a request without a valid token gets code 401.
     */
    public void route(String method, String pattern, boolean auth, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.pattern = Pattern.compile(pattern.replace("{id}", "(\\d{1,18})"));
        r.auth = auth;
        r.handler = handler;
        routes.add(r);
    }

    // ---- the SMS gateway stand-in

    /** Sends a verification code: prints it (there is no real SMS) and keeps it for latestCode. */
    static void sendSms(String phone, String code) {
        SMS_OUTBOX.put(phone, code);
        System.out.println("[sms] to " + phone + ": verification code " + code);
    }

    /** The latest verification code sent to the phone, or null: the test hook for codes. */
    public static String latestCode(String phone) {
        return SMS_OUTBOX.get(phone);
    }

    // ---- transport

    private void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        try {
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException e) {
            sendJson(ex, 400, error(400, "请求路径无效"));
            return;
        }
        if (path.startsWith("/files/") && ("GET".equals(method) || "HEAD".equals(method))) {
            serveFile(ex, path.substring("/files/".length()), "HEAD".equals(method));
            return;
        }

        Route route = null;
        Matcher matcher = null;
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (m.matches()) {
                pathKnown = true;
                if (r.method.equals(method)) {
                    route = r;
                    matcher = m;
                    break;
                }
            }
        }
        if (route == null) {
            JsonObject out = pathKnown ? error(405, "不支持的请求方法") : error(404, "接口不存在");
            log(method, path, out);
            sendJson(ex, pathKnown ? 405 : 404, out);
            return;
        }

        List<Long> ids = new ArrayList<Long>();
        for (int i = 1; i <= matcher.groupCount(); i++) {
            ids.add(Long.parseLong(matcher.group(i)));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String baseUrl = "http://" + (host != null && host.length() > 0 ? host : "127.0.0.1:" + port());
        Request req = new Request(method, path, baseUrl, ids);
        JsonObject out;
        try {
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            req.body = readBody(ex.getRequestBody());
            req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            parseBody(req);
        } catch (ApiError e) {
            out = error(e.code, e.getMessage());
            log(method, path, out);
            sendJson(ex, 200, out);
            return;
        }

        synchronized (store) {
            req.uid = store.uidForToken(bearer(ex.getRequestHeaders().getFirst("Authorization")));
            if (route.auth && req.uid == 0) {
                out = error(401, "请重新登录");
            } else {
                try {
                    JsonObject payload = route.handler.handle(req);
                    out = new JsonObject();
                    out.addProperty("code", 0);
                    if (payload != null) {
                        for (Map.Entry<String, JsonElement> e : payload.entrySet()) {
                            if (!"code".equals(e.getKey())) {
                                out.add(e.getKey(), e.getValue());
                            }
                        }
                    }
                } catch (ApiError e) {
                    out = error(e.code, e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    out = error(500, "服务器内部错误");
                }
            }
        }
        log(method, path, out);
        sendJson(ex, 200, out);
    }

    private static String bearer(String header) {
        if (header == null) {
            return null;
        }
        header = header.trim();
        if (header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return header.substring(7).trim();
        }
        return null;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static void log(String method, String path, JsonObject out) {
        System.out.println("[stub] " + method + " " + path + " -> " + out.get("code").getAsInt()
                + (out.has("msg") ? " " + out.get("msg").getAsString() : ""));
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private void serveFile(HttpExchange ex, String name, boolean headOnly) throws IOException {
        Store.StoredFile f;
        synchronized (store) {
            f = store.file(name);
        }
        if (f == null) {
            byte[] msg = "not found".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, msg.length);
            ex.getResponseBody().write(msg);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", contentTypeOf(f));
        if (headOnly) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, f.data.length);
        OutputStream os = ex.getResponseBody();
        os.write(f.data);
        os.close();
    }

    private static String contentTypeOf(Store.StoredFile f) {
        String n = f.name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".webp")) {
            return "image/webp";
        }
        return f.contentType != null ? f.contentType : "application/octet-stream";
    }

    // ---- request parsing

    private static byte[] readBody(InputStream in) throws IOException, ApiError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            if (out.size() + n > MAX_BODY) {
                throw new ApiError(413, "上传内容过大");
            }
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, String> into) throws ApiError {
        if (raw == null || raw.length() == 0) {
            return;
        }
        try {
            for (String pair : raw.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            }
        } catch (IllegalArgumentException | IOException e) {
            throw new ApiError(400, "请求参数格式错误");
        }
    }

    private static void parseBody(Request req) throws ApiError {
        if (req.body.length == 0) {
            return;
        }
        String type = req.contentType == null ? "" : req.contentType.toLowerCase();
        String start = new String(req.body, 0, Math.min(req.body.length, 64), StandardCharsets.ISO_8859_1).trim();
        if (!type.startsWith("multipart/") && (start.startsWith("[") || start.startsWith("{"))) {
            // A raw JSON body (the address book upload), whatever Content-Type it came with.
            type = "application/json";
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(req.contentType);
            if (!m.find()) {
                throw new ApiError(400, "请求格式错误");
            }
            parseMultipart(req.body, m.group(1).trim(), req);
        } else if (type.startsWith("application/json")) {
            // A JSON object body also fills params; other JSON is left to the handler (Request.json).
            try {
                JsonElement e = req.json();
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        JsonElement v = f.getValue();
                        if (v.isJsonPrimitive()) {
                            req.params.put(f.getKey(), v.getAsString());
                        } else if (!v.isJsonNull()) {
                            req.params.put(f.getKey(), v.toString());
                        }
                    }
                }
            } catch (ApiError ignored) {
                // Handlers that need the body report it themselves.
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
        Pattern filePattern = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        if (pos < 0) {
            return;
        }
        pos += delim.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            if (body[pos] == '\r') {
                pos++;
            }
            if (pos < body.length && body[pos] == '\n') {
                pos++;
            }
            int headerEnd = indexOf(body, headEnd, pos);
            if (headerEnd < 0) {
                return;
            }
            int end = indexOf(body, next, headerEnd + headEnd.length);
            if (end < 0) {
                return;
            }
            String name = null;
            String filename = null;
            String partType = null;
            for (String line : new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if (key.equals("content-disposition")) {
                    String rest = value.substring(value.indexOf(';') < 0 ? value.length() : value.indexOf(';'));
                    Matcher nm = namePattern.matcher(rest);
                    if (nm.find()) {
                        name = nm.group(1);
                    }
                    Matcher fm = filePattern.matcher(rest);
                    if (fm.find()) {
                        filename = fm.group(1);
                    }
                } else if (key.equals("content-type")) {
                    partType = value;
                }
            }
            int start = headerEnd + headEnd.length;
            byte[] data = new byte[end - start];
            System.arraycopy(body, start, data, 0, data.length);
            if (name != null) {
                if (filename != null) {
                    Request.Upload u = new Request.Upload();
                    u.field = name;
                    u.filename = filename;
                    u.contentType = partType;
                    u.data = data;
                    req.files.put(name, u);
                } else {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = end + next.length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

/*
 * Stand-in for the shop's server and the express-tracking server, which are not served here:
 * written for the app's runs and tests from the paths and form fields of api/ApiClientImpl and
 * api/BaiduApiClientImpl. One small HTTP server on 127.0.0.1 (plain JDK sockets) with in-memory
 * state seeded from seed.json; each answer is computed from that state and the request.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Accepts connections on one pooled thread and hands each socket to another, where serve reads the
 * request line, the headers and a Content-Length or chunked body, then merges query, urlencoded
 * and multipart text fields into one map and looks up the handler registered for the path. Each
 * handler call, together with turning its result into JSON, runs under the lock on the server
 * object, the same lock reset, sms and lastSmsCode take, so the route modules read and change db
 * without locks of their own. A Fail from a handler, an unknown path or a path listed in failing
 * becomes an error envelope, and any other exception becomes code 99; answers go out with status
 * 200, a JSON body and, when the handler set one, a Set-Cookie header. The route modules reach db
 * through list, find and nextId, which create a missing list or counter on first use, with
 * counters starting at 1000.
 */
public class StubServer {

    /** Codes of model/ApiError that the stand-in answers with. */
    static final int PARAM_COMPULSORY_FAIL = 100, PARAM_CONTENT_ERROR = 101, SMS_SEND_CHECK_ERROR = 302, TOKEN_AUTH_FAIL = 1007,
            USERNAME_NOT_EXIST = 20005, USER_PASSWORD_NOT_MATCH = 20007, SAME_USERNAME_EXIST = 20016,
            OLD_PASSWORD_NOT_MATCH = 20020, MOBILE_ALREADY_BINDED = 20027;

    interface Route {
        JSONObject handle(Req r);
    }

    /** A refusal: becomes the envelope {"code": code, "msg": msg}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its form/query/multipart fields and the server it came to. */
    static class Req {
        final StubServer s;
        final Map<String, String> p;
        String setCookie;

        Req(StubServer s, Map<String, String> p) {
            this.s = s;
            this.p = p;
        }

        String param(String name) {
            String v = p.get(name);
            if (v == null || v.isEmpty()) throw new Fail(PARAM_COMPULSORY_FAIL, "缺乏必要参数: " + name);
            return v;
        }

        String opt(String name, String def) {
            String v = p.get(name);
            return v == null ? def : v;
        }

        int intParam(String name) {
            try {
                return (int) Double.parseDouble(param(name));
            } catch (NumberFormatException e) {
                throw new Fail(PARAM_CONTENT_ERROR, "参数不合法: " + name);
            }
        }

        int intOpt(String name, int def) {
            return p.get(name) == null || p.get(name).isEmpty() ? def : intParam(name);
        }

        /** The user whose current token is the request's token; TOKEN_AUTH_FAIL otherwise. */
        JSONObject user() {
            String token = p.get("token");
            if (token != null && !token.isEmpty()) {
                for (JSONObject u : s.list("users")) {
                    if (token.equals(u.getString("token"))) return u;
                }
            }
            throw new Fail(TOKEN_AUTH_FAIL, "TOKEN失效");
        }
    }

    private final ServerSocket socket;
    /** The accepting thread and four serving ones. */
    private final ExecutorService pool = Executors.newFixedThreadPool(5, r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Paths answered with UNKNOWN_FAIL (99) until reset: lets a test make a load fail. */
    public final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();
    JSONObject db;

    private StubServer(int port) throws Exception {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        reset();
        UserRoutes.register(this);
        ProductRoutes.register(this);
        CartRoutes.register(this);
        OrderRoutes.register(this);
        MiscRoutes.register(this);
    }

    /** Starts the server on 127.0.0.1 at port (0: a free one). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.pool.execute(s::accept);
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (Exception ignored) {
        }
        pool.shutdownNow();
    }

    /** Re-seeds the state from the data file. */
    public synchronized void reset() {
        try (InputStream in = openSeed()) {
            db = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
        smsCodes.clear();
        failing.clear();
    }

    /** The last code the SMS stand-in sent to this mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("stub server on http://127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    private static InputStream openSeed() throws Exception {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        return in != null ? in : new FileInputStream(new File("stubs/stubserver/seed.json"));
    }

    // ---- routing and envelope ----

    void route(String path, Route r) {
        routes.put(path, r);
    }

    synchronized String sms(String mobile) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[stub sms] code for " + mobile + ": " + code);
        return code;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                pool.execute(() -> serve(c));
            } catch (Exception e) {
                // closed by stop()
            }
        }
    }

    /**
     * One HTTP/1.1 exchange, answered with Connection: close. Written on a plain socket rather than
     * the JDK's HttpServer, which sends header names as "Set-cookie" while the app looks for
     * "Set-Cookie" exactly.
     */
    private void serve(Socket c) {
        try (c) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] head = readHead(in).split("\r\n");
            String[] line = head[0].split(" ");
            if (line.length < 2) return;
            Map<String, String> h = new HashMap<>();
            for (int i = 1; i < head.length; i++) {
                int k = head[i].indexOf(':');
                if (k > 0) h.put(head[i].substring(0, k).trim().toLowerCase(), head[i].substring(k + 1).trim());
            }
            byte[] raw = h.containsKey("content-length") ? in.readNBytes(Integer.parseInt(h.get("content-length")))
                    : "chunked".equalsIgnoreCase(h.get("transfer-encoding")) ? readChunked(in) : new byte[0];
            String cookie = null;
            String body;
            try {
                URI uri = new URI(line[1]);
                Map<String, String> p = new HashMap<>();
                parseForm(uri.getRawQuery(), p);
                String type = h.getOrDefault("content-type", "");
                if (type.startsWith("multipart/form-data")) {
                    parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p);
                } else {
                    parseForm(new String(raw, StandardCharsets.UTF_8), p);
                }
                Route r = routes.get(uri.getPath());
                Req req = new Req(this, p);
                synchronized (this) {
                    JSONObject out;
                    try {
                        if (r == null) throw fail(404, "no such path: " + uri.getPath());
                        if (failing.contains(uri.getPath())) throw fail(99, "未知错误");
                        out = r.handle(req);
                    } catch (Fail f) {
                        out = envelope(f.code, f.getMessage(), null, 0, 0);
                    }
                    body = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue);
                }
                cookie = req.setCookie;
            } catch (Exception e) {
                e.printStackTrace();
                body = JSON.toJSONString(envelope(99, "未知错误: " + e, null, 0, 0), SerializerFeature.WriteMapNullValue);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            String headers = "HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
                    + bytes.length + "\r\n" + (cookie == null ? "" : "Set-Cookie: " + cookie + "\r\n") + "Connection: close\r\n\r\n";
            OutputStream out = c.getOutputStream();
            out.write(headers.getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readHead(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c, n = 0;
        while ((c = in.read()) >= 0) {
            b.write(c);
            n = (c == '\r' || c == '\n') ? n + 1 : 0;
            if (n == 4) break;
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readChunked(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
            b.write(in.readNBytes(size));
        }
        return b.toByteArray();
    }

    /** One CRLF-ended line. */
    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) if (c != '\r') b.write(c);
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    static JSONObject envelope(int code, String msg, Object body, int count, int result) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("body", body);
        o.put("count", count);
        o.put("result", result);
        return o;
    }

    /** Success; count is the number of rows when the body is a list. */
    static JSONObject ok(Object body) {
        return envelope(0, "成功", body, body instanceof JSONArray ? ((JSONArray) body).size() : 0, 0);
    }

    static Fail fail(int code, String msg) {
        return new Fail(code, msg);
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts of a multipart/form-data body by name; file parts are skipped. */
    private static void parseMultipart(byte[] raw, String boundary, Map<String, String> p) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find() || head.contains("filename=")) continue;
            String value = part.substring(sep + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            p.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---- state helpers ----

    /** The state's list of that name (created empty when missing), as JSONObjects. */
    @SuppressWarnings("unchecked")
    java.util.List<JSONObject> list(String name) {
        JSONArray a = db.getJSONArray(name);
        if (a == null) db.put(name, a = new JSONArray());
        return (java.util.List<JSONObject>) (java.util.List<?>) a;
    }

    JSONObject find(String list, String key, Object value) {
        for (JSONObject o : list(list)) {
            if (String.valueOf(value).equals(o.getString(key))) return o;
        }
        return null;
    }

    /** A new id for the named sequence (kept in the state, so reset starts over). */
    int nextId(String seq) {
        JSONObject ids = db.getJSONObject("next_ids");
        if (ids == null) db.put("next_ids", ids = new JSONObject());
        int id = ids.getIntValue(seq) == 0 ? 1000 : ids.getIntValue(seq);
        ids.put(seq, id + 1);
        return id;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static JSONObject copy(JSONObject o, String... drop) {
        JSONObject c = (JSONObject) o.clone();
        for (String d : drop) c.remove(d);
        return c;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}

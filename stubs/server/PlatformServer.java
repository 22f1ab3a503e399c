package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement of the platform server (outside service that can't be had): a small HTTP server
 * (JDK com.sun.net.httpserver) on 127.0.0.1 at a free port, started once per JVM by tests and the
 * start class. It takes the client's transport as it is sent: form field "data" = Base64 of the
 * JSON params, signed with "sn" = upper-case MD5 of the sorted "k=v&..." of all other params plus
 * the key of app "g" (from platform-data.json). It answers {"code":200,"msg":"ok","data":...}, or
 * {"code":c,"msg":m} for a Failure, keeps a log of the calls, and holds the accounts, tokens and
 * verification codes in memory, seeded from stubs/server/platform-data.json. The server.*Paths
 * classes register their paths, called from register() below.
 */
public final class PlatformServer {
    public static final int TOKEN_INVALID = 40001;
    public static final int SIGN_ERROR = 40002;
    public static final int BAD_REQUEST = 40000;
    private static final long TOKEN_LIFE_MS = 2 * 60 * 60 * 1000L;
    private static PlatformServer instance;

    private final HttpServer http;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private JSONObject data;
    private long nextUserId;

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();

    public static synchronized PlatformServer get() {
        if (instance == null) {
            try {
                instance = new PlatformServer();
            } catch (IOException e) {
                throw new IllegalStateException("platform server does not start", e);
            }
            String base = instance.baseUrl();
            System.setProperty("rallero.host.passport", base);
            System.setProperty("rallero.host.pay", base);
            System.setProperty("rallero.host.recharge", base);
            System.setProperty("rallero.host.log", base);
        }
        return instance;
    }

    private PlatformServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        }));
        reset();
        register();
        http.start();
        System.out.println("[platform-server] listening at " + baseUrl());
    }

    /** the paths of every server.*Paths class */
    private void register() {
        LogPaths.register(this);
        InitPaths.register(this);
        GamePaths.register(this);
        PayPaths.register(this);
        CentrePaths.register(this);
        MallPaths.register(this);
        LoginPaths.register(this);
        AdPaths.register(this);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void reset() {
        data = load();
        calls.clear();
        codes.clear();
        accounts.clear();
        nextUserId = 100001;
        JSONArray seed = data.optJSONArray("accounts");
        for (int i = 0; seed != null && i < seed.length(); i++) {
            JSONObject o = seed.optJSONObject(i);
            Account a = new Account();
            a.userId = o.optString("userId");
            a.userName = opt(o, "userName");
            a.email = opt(o, "email");
            a.mobile = opt(o, "mobile");
            a.areaCode = opt(o, "areaCode");
            a.passwd = opt(o, "passwd");
            a.thirdType = opt(o, "thirdType");
            a.thirdId = opt(o, "thirdId");
            a.type = o.optInt("type");
            a.token = opt(o, "token");
            a.tokenExpiry = a.token == null ? 0 : System.currentTimeMillis() + TOKEN_LIFE_MS;
            JSONObject extra = o.optJSONObject("extra");
            a.extra = extra != null ? extra : new JSONObject();
            accounts.put(a.userId, a);
            try {
                nextUserId = Math.max(nextUserId, Long.parseLong(a.userId) + 1);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public synchronized JSONObject data() {
        return data;
    }

    public void on(String path, Handler h) {
        handlers.put(path, h);
    }

    public synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    public synchronized Call lastCall(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path)) {
                return calls.get(i);
            }
        }
        return null;
    }

    public Account findByName(String userName) {
        if (userName == null || userName.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (userName.equals(a.email) || userName.equals(a.mobile) || userName.equals(a.userName)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account newAccount(int type, String userName, String passwdMd5) {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.type = type;
        a.userName = userName;
        a.passwd = passwdMd5;
        accounts.put(a.userId, a);
        return a;
    }

    /** the account of params "ui" + "t"; an unknown or expired token fails with TOKEN_INVALID */
    public Account user(Call c) throws Failure {
        Account a = accounts.get(c.str("ui"));
        if (a == null || a.token == null || !a.token.equals(c.str("t"))
                || a.tokenExpiry < System.currentTimeMillis()) {
            throw new Failure(TOKEN_INVALID, "token invalid");
        }
        return a;
    }

    public String newToken(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.tokenExpiry = System.currentTimeMillis() + TOKEN_LIFE_MS;
        return a.token;
    }

    /** a new verification code for target (mail address or phone), delivered to the log */
    public synchronized String makeCode(String target) {
        String code = String.format(Locale.ENGLISH, "%06d", random.nextInt(1000000));
        codes.put(target, code);
        System.out.println("[platform-server] verification code for " + target + ": " + code);
        return code;
    }

    public synchronized String code(String target) {
        return codes.get(target);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int status = 200;
        byte[] out;
        synchronized (this) {
            JSONObject answer;
            Call call = new Call(path, new JSONObject());
            calls.add(call);
            try {
                if (type != null && type.startsWith("multipart/form-data")) {
                    // the log upload: plain parts, not signed
                    readParts(body, type, call.params);
                } else {
                    Map<String, String> form = form(ex.getRequestURI().getRawQuery());
                    form.putAll(form(new String(body, StandardCharsets.UTF_8)));
                    readData(form.get("data"), call.params);
                    checkSign(call.params);
                }
                Handler h = handlers.get(path);
                if (h == null) {
                    status = 404;
                    throw new Failure(404, "no such path: " + path);
                }
                answer = envelope(200, "ok", h.handle(call));
            } catch (Failure f) {
                answer = envelope(f.code, f.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                answer = envelope(500, String.valueOf(e), null);
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
            System.out.println("[platform-server] " + call + " -> " + answer);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject envelope(int code, String msg, Object data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readData(String data, JSONObject into) throws Failure, JSONException {
        JSONObject p;
        try {
            p = new JSONObject(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
        } catch (RuntimeException | JSONException e) {
            throw new Failure(BAD_REQUEST, "bad request data");
        }
        for (Iterator<String> it = p.keys(); it.hasNext(); ) {
            String k = it.next();
            into.put(k, p.get(k));
        }
    }

    private void checkSign(JSONObject p) throws Failure {
        String key = null;
        JSONArray apps = data.optJSONArray("apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            if (app.optString("id").equals(p.optString("g"))) {
                key = app.optString("key");
            }
        }
        if (key == null) {
            throw new Failure(SIGN_ERROR, "unknown app: " + p.optString("g"));
        }
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Iterator<String> it = p.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("sn")) {
                sorted.put(k, p.optString(k));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(sb + key).toUpperCase(Locale.ENGLISH).equals(p.optString("sn"))) {
            throw new Failure(SIGN_ERROR, "sign error");
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** each part's text under its name; a file part's name also as "<name>_filename" */
    private static void readParts(byte[] body, String type, JSONObject into) throws JSONException {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) {
                continue;
            }
            String content = part.substring(h + 4).replaceFirst("\r\n$", "");
            into.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            Matcher file = PART_FILE.matcher(part.substring(0, h));
            if (file.find()) {
                into.put(name.group(1) + "_filename", file.group(1));
            }
        }
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static JSONObject load() {
        try (InputStream res = PlatformServer.class.getResourceAsStream("platform-data.json");
             InputStream in = res != null ? res : new FileInputStream("stubs/server/platform-data.json")) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("platform-data.json unreadable", e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String opt(JSONObject o, String k) {
        return o.isNull(k) ? null : o.optString(k);
    }
}

// Stand-in for the app's backend (not available here): a loopback HTTP server for /consumerAPI/* (XML) and the payments JSON API.
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start with {@link #start(int)} (0 picks a free port) or from the command line with the port as the only argument
 * (default 8080). Codes and links that would go by SMS, call or email are printed to System.out.
 */
public final class BackendServer {
    static final String COOKIE = "NWSESSIONID";

    private final HttpServer http;
    private final ExecutorService pool;
    private final ConsumerApi api;
    private long clockOffset;
    private int nextPayment = 1000;
    private final Map<Integer, Map<String, String>> payments = new LinkedHashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        api = new ConsumerApi(this);
        http.createContext("/", this::serve);
        http.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL without a trailing slash, e.g. http://127.0.0.1:8080 (for request_url and payments_request_url). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The server's clock: real time plus whatever {@link #advance()} added. */
    public synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Moves the clock on by one queue step ({@link ConsumerApi#STEP_MS}, also passed in real time). */
    public synchronized void advance() {
        clockOffset += ConsumerApi.STEP_MS;
    }

    /** The last SMS, call or email code issued for a phone (any formatting), or null. */
    public String lastCode(String phone) {
        synchronized (api) {
            return api.issued.get(ConsumerApi.phone(phone));
        }
    }

    /** The last password reset link issued for a phone, or null. */
    public String lastResetLink(String phone) {
        synchronized (api) {
            return api.links.get(ConsumerApi.phone(phone));
        }
    }

    /** The last rating a phone gave a visit, as "rating | comments", or null. */
    public String lastRating(String phone) {
        synchronized (api) {
            String r = null;
            for (ConsumerApi.Visit v : api.visits)
                if (v.rating != null && v.who.phone.equals(ConsumerApi.phone(phone))) r = v.rating + " | " + v.comments;
            return r;
        }
    }

    /** The restaurant_ids a phone has marked as favorites (empty for an unknown phone). */
    public List<Integer> favorites(String phone) {
        synchronized (api) {
            ConsumerApi.Account a = api.accounts.get(ConsumerApi.phone(phone));
            return a == null ? new ArrayList<>() : new ArrayList<>(a.favorites);
        }
    }

    /** Feedback sent so far, each as "email | rating | comments". */
    public List<String> feedback() {
        synchronized (api) {
            return new ArrayList<>(api.feedback);
        }
    }

    /** What a payment holds: bid, amount, and the JSON bodies sent to /payments/outcome ("outcome") and /survey/submit ("survey"); null if unknown. */
    public synchronized Map<String, String> payment(int id) {
        return payments.get(id);
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
        System.out.flush();
    }

    /** One HTTP request as the handlers see it. */
    static final class Call {
        String path, body, session, setCookie;
        Map<String, String> params = new HashMap<>();
        Headers headers;

        String p(String name) {
            return params.get(name);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String type = "text/xml; charset=UTF-8", out;
        int code = 200;
        Call c = new Call();
        try {
            c.path = ex.getRequestURI().getPath();
            c.headers = ex.getRequestHeaders();
            c.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            parseForm(ex.getRequestURI().getRawQuery(), c.params);
            String ct = c.headers.getFirst("Content-Type");
            if (ct == null || ct.startsWith("application/x-www-form-urlencoded")) parseForm(c.body, c.params);
            String cookies = c.headers.getFirst("Cookie");
            if (cookies != null) for (String kv : cookies.split(";")) {
                String[] p = kv.trim().split("=", 2);
                if (p.length == 2 && p[0].equals(COOKIE)) c.session = p[1];
            }
            if (c.path.startsWith("/consumerAPI/")) {
                synchronized (api) {
                    out = api.handle(c);
                }
            } else {
                type = "application/json; charset=UTF-8";
                synchronized (this) {
                    out = payments(c, ex.getRequestMethod());
                }
                if (out == null) {
                    code = 404;
                    out = "{\"error\":\"not found\"}";
                } else if (out.startsWith("<")) type = "text/html; charset=UTF-8";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = Xml.response(-103, "Internal error: " + e, null);
        }
        if (c.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + c.setCookie + "; Path=/");
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            String[] p = kv.split("=", 2);
            into.putIfAbsent(URLDecoder.decode(p[0], StandardCharsets.ISO_8859_1),
                    p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.ISO_8859_1) : "");
        }
    }

    private static final Pattern PAYMENT_PATH = Pattern.compile("/payments/(\\d+)/(auth|pay)");

    /** Payments JSON API: create, auth, pay page, outcome and survey. Returns null for an unknown path. */
    private String payments(Call c, String method) {
        Matcher m = PAYMENT_PATH.matcher(c.path);
        if (c.path.equals("/payments") && method.equals("POST")) {
            String bid = c.p("bid");
            if (bid == null || !bid.matches("\\d+")) return "{\"ErrorCode\":1,\"message\":\"bid is required\"}";
            int id = nextPayment++;
            Map<String, String> p = new LinkedHashMap<>();
            p.put("bid", bid);
            p.put("hash", Long.toHexString(Double.doubleToLongBits(Math.random())));
            p.put("amount", String.format(java.util.Locale.ROOT, "%.2f", 20 + (id % 7) * 6.25));
            payments.put(id, p);
            log("payment " + id + " created for bid " + bid);
            return "{\"paymentId\":" + id + ",\"bid\":" + bid + ",\"_links\":{\"auth\":{\"href\":\"" + url() + "/payments/" + id
                    + "/auth\"},\"pay\":{\"href\":\"" + url() + "/payments/" + id + "/pay\",\"type\":\"text/html\",\"headers\":{\"hash\":\""
                    + p.get("hash") + "\"}}}}";
        } else if (m.matches()) {
            Map<String, String> p = payments.get(Integer.valueOf(m.group(1)));
            if (m.group(2).equals("auth")) {
                if (p == null) return "{\"ErrorCode\":404}";
                p.put("authorized", "1");
                return "{\"ErrorCode\":0}";
            }
            if (p == null) return null;
            String a = p.get("amount"), exit = "nowaitpayexit://";
            return "<html><head><title>Pay your check</title></head><body><h1>Your check: $" + a + "</h1>"
                    + "<p>Payment " + m.group(1) + " for restaurant " + p.get("bid") + "</p>"
                    + "<p><a id=\"pay\" href=\"" + exit + "completedPayment?checkAmount=" + a + "\">Pay $" + a + "</a></p>"
                    + "<p><a id=\"closed\" href=\"" + exit + "checkClosed?checkAmount=" + a + "\">Check already closed</a></p>"
                    + "<p><a id=\"feedback\" href=\"" + exit + "feedback?step=check\">Send feedback</a></p>"
                    + "<p><a id=\"leave\" href=\"" + exit + "leave?step=check\">Leave</a></p></body></html>";
        } else if (c.path.equals("/payments/outcome") || c.path.equals("/survey/submit")) {
            Matcher id = Pattern.compile("\"paymentId\"\\s*:\\s*(\\d+)").matcher(c.body);
            Map<String, String> p = id.find() ? payments.get(Integer.valueOf(id.group(1))) : null;
            if (p != null) p.put(c.path.equals("/payments/outcome") ? "outcome" : "survey", c.body);
            log(c.path + " " + c.body);
            return "{\"ErrorCode\":0}";
        } else if (c.path.equals("/payments/open")) {
            StringBuilder sb = new StringBuilder("{\"payments\":[");
            for (Map.Entry<Integer, Map<String, String>> e : payments.entrySet())
                if (!e.getValue().containsKey("outcome"))
                    sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"paymentId\":").append(e.getKey())
                            .append(",\"bid\":").append(e.getValue().get("bid")).append('}');
            return sb.append("]}").toString();
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("listening on " + s.url() + " (set request_url / payments_request_url or the app's server settings to it)");
        Thread.currentThread().join();
    }
}

/*
 * Runs one HTTPS server per JVM whose handler maps each request to a Route that the routes classes
 * registered, trying an exact path first and then any registered prefix ending in "/", such as
 * /oss/. Query parameters and, for form-encoded bodies, body parameters are merged into
 * Call.params, and a body value replaces a query value of the same name. A Fail becomes a JSON
 * fail reply with status 400, or 404 for an unknown path, while a JSONObject gets result success
 * added when it has none. Any other exception gives a bare 500. The trustStore property and its
 * password name the PKCS12 key store the server presents.
 */
package com.tortator.frint.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Stand-in for the print service's API server (api.printservice.example), answering the app's
 * calls over HTTPS on port 443 of this machine with in-memory state (Store). Each area's routes
 * live in their own class: StudentRoutes, CartRoutes, DocRoutes, PrintRoutes, ProfileRoutes.
 * The JVM maps the host name to 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts) and trusts
 * stubs/server.p12 (-Djavax.net.ssl.trustStore).
 */
public class StubServer {

    /** Answers one call: a JSONObject (sent with "result":"success" unless it says otherwise) or a Raw reply. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A refused call: sent as {"result":"fail","message":...}. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    /** A reply sent as it is, with its own headers. */
    public static class Raw {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Raw(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** One request: method, path, query and form parameters, body. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;

        Call(String method, String path, String query, byte[] body, boolean form) {
            this.method = method;
            this.path = path;
            this.body = body;
            parse(query);
            if (form) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A parameter that must be there. */
        public String need(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new Fail("缺少参数 " + name);
            }
            return v;
        }

        public int intParam(String name) {
            try {
                return Integer.parseInt(need(name));
            } catch (NumberFormatException e) {
                throw new Fail("参数错误 " + name);
            }
        }

        /** The user whose token the call carries. */
        public Store.User user() {
            Store.User u = Store.tokens.get(params.get("token"));
            if (u == null) {
                throw new Fail("请先登录");
            }
            return u;
        }
    }

    private static final Map<String, Route> routes = new HashMap<>();
    private static HttpsServer server;

    /** Registers a route for a path such as "/v1/student/login". */
    public static void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        StudentRoutes.register();
        CartRoutes.register();
        DocRoutes.register();
        PrintRoutes.register();
        ProfileRoutes.register();

        String keystore = System.getProperty("javax.net.ssl.trustStore", "stubs/server.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "frintstub").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.printservice.example"), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.createContext("/", StubServer::serve);
        s.start();
        server = s;
        System.out.println("[stub server] listening on https://api.printservice.example:443");
    }

    private static void serve(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
            Call call = new Call(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), body, form);
            Route route = routes.get(call.path);
            if (route == null) {
                for (Map.Entry<String, Route> e : routes.entrySet()) {
                    if (e.getKey().endsWith("/") && call.path.startsWith(e.getKey())) {
                        route = e.getValue();
                    }
                }
            }
            Object reply;
            int status = 200;
            try {
                if (route == null) {
                    status = 404;
                    throw new Fail("没有这个接口 " + call.path);
                }
                synchronized (Store.class) {
                    reply = route.handle(call);
                }
            } catch (Fail f) {
                status = status == 200 ? 400 : status;
                reply = new JSONObject().put("result", "fail").put("message", f.getMessage());
            }
            Raw raw;
            if (reply instanceof Raw) {
                raw = (Raw) reply;
            } else {
                JSONObject json = (JSONObject) reply;
                if (!json.has("result")) {
                    json.put("result", "success");
                }
                raw = new Raw(status, json.toString().getBytes(StandardCharsets.UTF_8))
                        .header("Content-Type", "application/json; charset=utf-8");
            }
            raw.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(raw.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }
}

// Stand-in for the app's backends (design: shared README §4): one HTTP server on the JDK's
// com.sun.net.httpserver that answers the app API, the photo-book SDK's API and the time-pack pay
// gateway from the in-memory State. Its address is the system property obbelor.server, by default
// the one in res/values/settings.xml.
package net.obbelor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    public static final String DEFAULT_URL = "http://127.0.0.1:47180";

    /** A route: the request's parameters in, the {result, message, query} envelope out. */
    public interface Api {
        JsonObject answer(Request request) throws Exception;
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params;
        /** The body as sent, and its Content-Type; form bodies are also in params. */
        public final byte[] body;
        public final String contentType;
        public final Headers headers;

        Request(String path, Map<String, String> params, byte[] body, String contentType, Headers headers) {
            this.path = path;
            this.params = params;
            this.body = body;
            this.contentType = contentType;
            this.headers = headers;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        /** The request header's value as sent, or "". */
        public String header(String name) {
            String value = headers.getFirst(name);
            return value == null ? "" : value;
        }
    }

    /** Thrown by a route for a token the server did not issue. */
    public static class BadToken extends Exception {
    }

    private static StubServer running;

    private final HttpServer http;
    private final State state;
    private final String baseUrl;
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();

    private StubServer(String baseUrl, State state) throws IOException {
        this.baseUrl = baseUrl;
        this.state = state;
        URI uri = URI.create(baseUrl);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        new AccountApi(this).register();
        new SettingsApi(this).register();
        new PointsLeaveApi(this).register();
        new AlbumPhotoApi(this).register();
        new MyTabApi(this).register();
        ProfileApi profile = new ProfileApi(this);
        profile.register();
        XiangyinApi xiangyin = new XiangyinApi(this, profile);
        xiangyin.register();
        new XiangyinShopApi(xiangyin).register();
        new PayGatewayApi(this, xiangyin).register();
        new ServiceBuyApi(this).register();
        new ColumnApi(this).register();
        new VideoApi(this).register();
        new FeesBusMenuApi(this).register();
        new InteractApi(this).register();
        new ChatApi(this).register();
        http.start();
    }

    /** Starts the server at the configured address once; later calls return the same one. */
    public static synchronized StubServer ensureStarted() throws IOException {
        if (running == null) {
            String url = System.getProperty("obbelor.server", DEFAULT_URL);
            Path seed = Paths.get(System.getProperty("obbelor.seed", "stubs/server/seed.json"));
            running = new StubServer(url, State.load(seed));
            System.out.println("stand-in server on " + url);
        }
        return running;
    }

    public State state() {
        return state;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** How many requests the path has had. */
    public int calls(String path) {
        AtomicInteger count = calls.get(path);
        return count == null ? 0 : count.get();
    }

    void route(String path, Api api) {
        routes.put(path, api);
    }

    /** Every path under the prefix goes to the handler, which answers raw bytes (stored files). */
    void rawRoute(String prefix, HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    /** The user whose token the request carries. */
    State.User user(Request request) throws BadToken {
        State.User user = state.userByToken(request.param("Token"));
        if (user == null) {
            throw new BadToken();
        }
        return user;
    }

    static JsonObject ok(JsonElement query) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("result", 0);
        envelope.addProperty("message", "ok");
        envelope.add("query", query);
        return envelope;
    }

    static JsonObject fail(int result, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("result", result);
        envelope.addProperty("message", message);
        envelope.addProperty("query", "");
        return envelope;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        calls.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Api api = routes.get(path);
        JsonObject answer;
        int status = 200;
        if (api == null) {
            status = 404;
            answer = fail(-1, "no such api: " + path);
        } else {
            try {
                answer = api.answer(new Request(path, params, body, contentType, exchange.getRequestHeaders()));
            } catch (BadToken e) {
                answer = fail(-2, "登录已失效，请重新登录");
            } catch (Exception e) {
                status = 500;
                answer = fail(-1, "server error: " + e);
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}

/*
 * Stand-in for the game's servers (the app API, the mini-game SDK's services, the report upload): a plain
 * HTTP server on 127.0.0.1 that answers the paths the jobs call, from the JSON files in data/ and from the
 * request. Each area registers its paths in its own Routes class. Every request is kept for the tests.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** One request as the server received it. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, List<String>> headers;
        public byte[] body;

        public String body() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A form or query parameter. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            return parse(body()).get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    public interface Handler {
        /** Answers the request: a JSON body, a file's bytes, or null for 404. */
        Object answer(Request request) throws Exception;
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final HttpServer http;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
    }

    private static StandInServer shared;

    /**
     * The run's server, on a free port with every area's paths, with the host settings pointed at it: one for the
     * whole run, since the code keeps some hosts once read. Each call points the settings at it again (a test may
     * have pointed one elsewhere) and forgets the requests received so far.
     */
    public static synchronized StandInServer start() throws IOException {
        if (shared == null) {
            shared = new StandInServer();
            AppRoutes.register(shared);
            SdkRoutes.register(shared);
            ReportRoutes.register(shared);
            shared.http.start();
        }
        Settings.pointAt(shared);
        shared.requests.clear();
        return shared;
    }

    /** The server lives as long as the run. */
    public void stop() {
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers a path; a path ending in '*' takes every path that begins with it. Returns the former handler. */
    public Handler handle(String path, Handler handler) {
        return handlers.put(path, handler);
    }

    /** The requests received for a path, oldest first. */
    public List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.equals(path)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /** A file of data/ beside this class, as text, with its game files' host pointed at this server. */
    public static String data(String name) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/standin/data", name)), StandardCharsets.UTF_8);
        return shared == null ? text : text.replace("https://game-cdn.example", shared.url());
    }

    static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty() || text.startsWith("{")) {
            return map;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            try {
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    private Handler find(String path) {
        Handler h = handlers.get(path);
        if (h != null) {
            return h;
        }
        for (Map.Entry<String, Handler> e : handlers.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                return e.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.query.putAll(parse(exchange.getRequestURI().getRawQuery()));
        request.headers = exchange.getRequestHeaders();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        request.body = out.toByteArray();
        requests.add(request);
        int status = 200;
        Object answer;
        try {
            Handler h = find(request.path);
            answer = h == null ? null : h.answer(request);
            if (answer == null) {
                status = 404;
                answer = "{\"code\":404,\"msg\":\"not found\"}";
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":500,\"msg\":\"" + e + "\"}";
        }
        boolean file = answer instanceof byte[];
        byte[] bytes = file ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }
}

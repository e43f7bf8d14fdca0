package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the shop's backend API server (the app's ApiUrls.BASE_URL, https://shop.example/qmy/
 * by default), which can't be had here. A small HTTP server on this machine (JDK only) that
 * answers the app's requests from its own data files and the request's parameters:
 * <ul>
 * <li>GET /no/product/getAdUrl?isLogin=0|1 -> {"state":200,"data": data/ads/isLogin_N.json}</li>
 * <li>POST /no/qmy/getClientMenu -> {"state":200,"data": data/menu.json}</li>
 * <li>GET /no/qmy/getQmyVersion?channel=C[&version_type=T] -> {"state":200,"data":
 * data/versions/C.json, or C.typeT.json with version_type}; an unknown channel gets the error
 * state {"state":-1,"message":""}</li>
 * <li>GET /files/NAME -> the file data/files/NAME (the ad image, the ad pages, the apk)</li>
 * </ul>
 * "{base}" in the data files is replaced by this server's base url, so image_url and url point
 * back at it. The app is pointed here with -Dqmy.base.url=BASE_URL.
 */
public class BackendServer {

    /** Data directory, relative to the project root. */
    public static final String DEFAULT_DATA_DIR = "stubs/backend/data";

    private static final String JSON = "application/json; charset=utf-8";

    /** The last parameters each path was called with, for tests. */
    private static final Map<String, Map<String, String>> LAST_PARAMS = new ConcurrentHashMap<>();

    private static String baseUrl;
    private static volatile File dataDir = new File(DEFAULT_DATA_DIR);

    /**
     * Starts the server on 127.0.0.1, answering from DEFAULT_DATA_DIR. One server runs per JVM: a
     * later call returns the running server's base url.
     *
     * @param port 0 for any free port
     * @return the base url, e.g. http://127.0.0.1:8080/
     */
    public static synchronized String start(int port) throws IOException {
        if (baseUrl != null) {
            return baseUrl;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        // A thread per exchange: the app's requests and image loads come at the same time.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    /**
     * Answers from now on from another data directory laid out as DEFAULT_DATA_DIR is (for tests
     * that need other answers, since the app keeps one base url per run).
     */
    public static void setDataDir(File dir) {
        dataDir = dir;
    }

    /**
     * The parameters (query and form) of the last request to path, or null if there was none.
     */
    public static Map<String, String> lastParams(String path) {
        return LAST_PARAMS.get(path);
    }

    /** Runs standalone: java stubs.backend.BackendServer PORT */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        System.out.println("Backend replacement at " + start(port));
    }

    private static void answer(HttpExchange exchange) throws IOException {
        File dir = dataDir;
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> params = readParams(exchange);
        LAST_PARAMS.put(path, params);

        if (path.startsWith("/files/")) {
            File filesDir = new File(dir, "files");
            File file = new File(filesDir, path.substring("/files/".length()));
            if (!"GET".equals(method)) {
                send(exchange, 405, JSON, error());
            } else if (!file.isFile() || !filesDir.equals(file.getParentFile())) {
                send(exchange, 404, JSON, error());
            } else {
                send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            }
            return;
        }

        String dataFile;
        String expectedMethod;
        switch (path) {
            case "/no/product/getAdUrl":
                expectedMethod = "GET";
                dataFile = "ads/isLogin_" + params.get("isLogin") + ".json";
                break;
            case "/no/qmy/getClientMenu":
                expectedMethod = "POST";
                dataFile = "menu.json";
                break;
            case "/no/qmy/getQmyVersion":
                expectedMethod = "GET";
                String type = params.get("version_type");
                dataFile = "versions/" + params.get("channel") + (type == null ? "" : ".type" + type) + ".json";
                break;
            default:
                send(exchange, 404, JSON, error());
                return;
        }
        if (!expectedMethod.equals(method)) {
            send(exchange, 405, JSON, error());
            return;
        }
        File file = new File(dir, dataFile);
        // Parameter values become part of the file name, so only plain names are looked up.
        boolean plainName = !dataFile.contains("..") && dataFile.indexOf('/') == dataFile.lastIndexOf('/');
        if (!plainName || !file.isFile()) {
            // e.g. an unknown channel or isLogin value
            send(exchange, 200, JSON, error());
            return;
        }
        String data = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .replace("{base}", baseUrl).trim();
        send(exchange, 200, JSON, ("{\"state\":200,\"message\":\"\",\"data\":" + data + "}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Query parameters, plus the form parameters of a POST body. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return Collections.unmodifiableMap(params);
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The error state, without a message. */
    private static byte[] error() {
        return "{\"state\":-1,\"message\":\"\"}".getBytes(StandardCharsets.UTF_8);
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

/*
 * Backend stand-in: a small replacement for the app's REST server and IM (chat) server, for local
 * runs and tests. It answers every endpoint of the app's ApiService (paths api/...), a file upload
 * (api/upload), the chat protocol (paths im/...) and plain file paths (files/...). All answers
 * are computed from in-memory state loaded from the classpath resource backend/data.json, a fresh
 * copy for every start(). Uses only the JDK HTTP server and Gson.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP front: routes api/ to {@link RestApi}, im/ to {@link ImService} and other GET paths to
 * {@link FileStore}. Every answer is the envelope {"code","message","data"}; code 10000 is
 * success. Requests are handled one at a time against the state (one lock).
 */
public final class BackendServer {

    public static final int DEFAULT_PORT = 8088;
    static final int SUCCESS = 10000;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Store store;
    private final FileStore files;
    private final ImService im;
    private final RestApi api;
    private final HttpServer http;
    private final ExecutorService pool;

    private BackendServer(int port) throws IOException {
        store = Store.load();
        files = new FileStore(store);
        im = new ImService(store);
        api = new RestApi(store, im, files);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on this port (0 = any free port) with a fresh copy of the data. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone (null if none), for tests. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCode(phone);
        }
    }

    /** Usage: BackendServer [port]; the port defaults to 8088. Runs until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final BackendServer server = start(port);
        final CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            stopped.countDown();
        }));
        System.out.println("Backend stand-in listening on port " + server.getPort());
        stopped.await();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if (path.startsWith("api/") || path.startsWith("im/")) {
                Request req = Request.parse(exchange, path, path.equals("api/upload"));
                Reply reply;
                synchronized (store) {
                    reply = path.startsWith("api/") ? api.handle(req) : im.handle(req);
                }
                sendJson(exchange, 200, envelope(SUCCESS, reply.message, reply.data));
            } else {
                serveFile(exchange, path);
            }
        } catch (ApiError e) {
            sendJson(exchange, e.httpStatus, envelope(e.code, e.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, envelope(500, "服务器内部错误: " + e, null));
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod()) && !"HEAD".equals(exchange.getRequestMethod())) {
            throw new ApiError(405, "不支持的请求: " + exchange.getRequestMethod() + " /" + path, 405);
        }
        FileStore.StoredFile file;
        synchronized (store) {
            file = files.get(path);
        }
        if (file == null) {
            throw new ApiError(ApiError.NOT_FOUND, "文件不存在: /" + path, 404);
        }
        exchange.getResponseHeaders().set("Content-Type", file.contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, file.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file.bytes);
        }
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

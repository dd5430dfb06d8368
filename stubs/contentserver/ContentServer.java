package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the lesson content server (https://www.lessons-api.example/, the 15 endpoints of
 * net/ApiService.java). It answers every request from the JSON files of its data directory
 * (default stubs/contentserver/data, or the system property contentserver.data) by the request's
 * parameters, wrapped as {"code":0,"msg":"ok","data":...}, and serves the files under data/files.
 * A string value "files/..." in the data is sent as an absolute URL on this server. The common
 * parameters and the signature the app adds are ignored. The two form POSTs are printed and the
 * last of each is kept.
 *
 * Alone: java contentserver.ContentServer [port] [dataDir]  (prints its base URL).
 * The app is pointed at it with -Dnewconcept.api.base=<base URL>.
 */
public class ContentServer {
    private final Path dataDir;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;
    private volatile Map<String, String> lastFeedback;
    private volatile Map<String, String> lastCorrection;

    public ContentServer() {
        this(Paths.get(System.getProperty("contentserver.data", "stubs/contentserver/data")));
    }

    public ContentServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    /** Starts on the given port (0 = a free one) of the loopback address; returns the base URL. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** Form fields of the last api/feedback/info POST (content, contact), or null. */
    public Map<String, String> getLastFeedback() {
        return lastFeedback;
    }

    /** Form fields of the last api/correction/info POST (content, lesson_id), or null. */
    public Map<String, String> getLastCorrection() {
        return lastCorrection;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ContentServer cs = args.length > 1 ? new ContentServer(Paths.get(args[1])) : new ContentServer();
        System.out.println(cs.start(port));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            if (path.startsWith("files/")) {
                sendFile(ex, path);
                return;
            }
            JsonElement data;
            switch (path) {
                case "api/correction/info":
                case "api/feedback/info": {
                    Map<String, String> form;
                    try (InputStream in = ex.getRequestBody()) {
                        form = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                    if (path.startsWith("api/feedback")) {
                        lastFeedback = form;
                    } else {
                        lastCorrection = form;
                    }
                    System.out.println("[content-server] " + path + " " + form);
                    data = new JsonPrimitive("ok");
                    break;
                }
                case "api/book/list":
                    data = load("books.json");
                    break;
                case "api/book/words": {
                    JsonArray groups = new JsonArray();
                    JsonElement all = load("words.json");
                    for (JsonElement lesson : lessonsOf(intParam(q, "book_id", -1))) {
                        int id = lesson.getAsJsonObject().get("id").getAsInt();
                        JsonObject group = new JsonObject();
                        group.addProperty("lesson_id", id);
                        group.add("list", where(all, "lesson_id", id));
                        groups.add(group);
                    }
                    data = groups;
                    break;
                }
                case "api/lesson/list":
                    data = page(lessonsOf(intParam(q, "book_id", -1)), q);
                    break;
                case "api/lesson/alllist":
                    data = lessonsOf(intParam(q, "book_id", -1));
                    break;
                case "api/lesson/info":
                    data = lessonInfo(intParam(q, "id", -1));
                    break;
                case "api/sentence/list":
                    data = page(where(load("sentences.json"), "lesson_id", intParam(q, "lesson_id", -1)), q);
                    break;
                case "api/word/list": {
                    // lesson_id comes as a list's text, e.g. "[101, 102]", or as a plain id
                    JsonArray words = new JsonArray();
                    JsonElement all = load("words.json");
                    for (String id : q.getOrDefault("lesson_id", "").replaceAll("[\\[\\]\\s]", "").split(",")) {
                        if (id.matches("-?\\d+")) {
                            words.addAll(where(all, "lesson_id", Integer.parseInt(id)));
                        }
                    }
                    data = page(words, q);
                    break;
                }
                case "word/you_dao_word/info":
                    data = translate(q.getOrDefault("word", "").trim());
                    break;
                case "api/irregular_word/alllist":
                    data = load("irregular_words.json");
                    break;
                case "api/question/list":
                    data = load("questions.json");
                    break;
                case "api/app/dailySentence":
                    data = load("daily_sentence.json");
                    break;
                case "api/app/config":
                    data = load("config.json").getAsJsonObject().get(q.getOrDefault("platform", ""));
                    break;
                case "api/app/newversion":
                    data = load("new_version.json");
                    break;
                default:
                    send(ex, 404, "application/json; charset=utf-8",
                            "{\"code\":404,\"msg\":\"not found\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("code", 0);
            body.addProperty("msg", "ok");
            body.add("data", absolute(data == null ? JsonNull.INSTANCE : data));
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonElement load(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(dataDir.resolve(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    private JsonArray lessonsOf(int bookId) throws IOException {
        return where(load("lessons.json"), "book_id", bookId);
    }

    private static JsonArray where(JsonElement list, String key, int value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsInt() == value) {
                out.add(e);
            }
        }
        return out;
    }

    /** page counts from 1; a page past the end is empty. */
    private static JsonArray page(JsonArray all, Map<String, String> q) {
        int limit = Math.max(1, intParam(q, "limit", all.size()));
        int from = (Math.max(1, intParam(q, "page", 1)) - 1) * limit;
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && i < from + limit; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** The lessons before and after the given one in its book (null at either end). */
    private JsonElement lessonInfo(int id) throws IOException {
        for (JsonElement e : load("lessons.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                JsonArray book = lessonsOf(e.getAsJsonObject().get("book_id").getAsInt());
                int i = 0;
                while (!book.get(i).equals(e)) {
                    i++;
                }
                JsonObject info = new JsonObject();
                info.add("last_lesson", i > 0 ? book.get(i - 1) : JsonNull.INSTANCE);
                info.add("next_lesson", i + 1 < book.size() ? book.get(i + 1) : JsonNull.INSTANCE);
                return info;
            }
        }
        return null;
    }

    /** From translations.json, else built from a lesson word of that spelling, else null. */
    private JsonElement translate(String word) throws IOException {
        for (JsonElement e : load("translations.json").getAsJsonArray()) {
            if (word.equalsIgnoreCase(e.getAsJsonObject().get("word").getAsString())) {
                return e;
            }
        }
        for (JsonElement e : load("words.json").getAsJsonArray()) {
            JsonObject w = e.getAsJsonObject();
            if (word.equalsIgnoreCase(w.get("en_content").getAsString())) {
                JsonObject t = new JsonObject();
                t.add("id", w.get("id"));
                t.add("word", w.get("en_content"));
                t.add("trans", w.get("cn_content"));
                t.addProperty("type", 0);
                t.add("en_audio", w.get("en_audio"));
                t.add("am_audio", w.get("am_audio"));
                t.add("en_ph", w.get("en_phonogram"));
                t.add("am_ph", w.get("am_phonogram"));
                t.add("exchange", JsonNull.INSTANCE);
                JsonObject part = new JsonObject();
                part.addProperty("part", "");
                JsonArray means = new JsonArray();
                means.add(w.get("cn_content"));
                part.add("means", means);
                JsonArray parts = new JsonArray();
                parts.add(part);
                t.add("parts", parts);
                t.add("en_audio_url", w.get("en_audio"));
                t.add("am_audio_url", w.get("am_audio"));
                return t;
            }
        }
        return null;
    }

    /** A copy in which every "files/..." string is an absolute URL on this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(absolute(x));
            }
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                out.add(x.getKey(), absolute(x.getValue()));
            }
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) {
            return new JsonPrimitive(baseUrl + e.getAsString());
        }
        return e;
    }

    private void sendFile(HttpExchange ex, String path) throws IOException {
        Path file = dataDir.resolve(URLDecoder.decode(path, StandardCharsets.UTF_8)).normalize();
        if (!file.startsWith(dataDir.resolve("files")) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        try {
            return Integer.parseInt(q.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}

/*
 * Stand-in for the app's backend, serving from the files it holds in a data folder: settings
 * (GET /apiv4/getSettings, /apiv4/getLocalSettings, with Last-Modified and X-GB-Active), language
 * strings (/apiv3/getLanguage) and any other file by its path (the content feeds); "{{BASE}}" in
 * served JSON becomes this server's base url. POST/PUT /stub/settings replaces the settings and
 * bumps Last-Modified; /stub/active?value=NO|YES sets X-GB-Active. /media/NAME.wav is a generated tone
 * (8 kHz mono PCM) of ?seconds=N, or an endless one (a radio stream) without it. Plain sockets, because
 * com.sun.net.httpserver sends "X-gb-active", which the app's case-sensitive lookup misses.
 * Each part of the app adds the paths that do more than serve a file (what is posted, per user) as a
 * Route, listed in PARTS; the hosts that the code names beside the base URL come in as /HOST/path
 * (the tests' harness sends https://HOST/path here).
 * Run: java stubs/backend/BackendStub.java [port] [dataDir]
 */
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Function;

public class BackendStub {

    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

    private final ServerSocket server;
    private final File dataDir;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    });
    private volatile String settings;
    private volatile long lastModified; // seconds
    private volatile boolean active = true;

    /** One part's paths: answers the request and returns true, or returns false to leave it to the others. */
    public interface Route {
        boolean handle(Request request, OutputStream out) throws IOException;
    }

    /** The parts' routes, each made with this stand-in, asked in turn before a file is served. */
    private static final List<Function<BackendStub, Route>> PARTS = Arrays.asList(
            SubscriptionRoutes::new,
            HomeRoutes::new,
            AppInfoRoutes::new,
            UserRoutes::new,
            LoyaltyRoutes::new,
            ContentRoutes::new,
            PagesRoutes::new,
            UserPushRoutes::new
    );

    private final List<Route> routes = new java.util.ArrayList<>();

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        /** Header names in lower case. */
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** A parameter of the query or of a form-encoded body. */
        public String param(String name) throws IOException {
            String value = BackendStub.param(query, name);
            return value != null ? value : BackendStub.param(new String(body, StandardCharsets.UTF_8), name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private BackendStub(int port, File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        reset();
        for (Function<BackendStub, Route> part : PARTS) {
            routes.add(part.apply(this));
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "backend-stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Port 0 takes a free port. */
    public static BackendStub start(int port, File dataDir) throws IOException {
        return new BackendStub(port, dataDir);
    }

    public int port() {
        return server.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        workers.shutdown();
    }

    /** New settings, served with a Last-Modified later than any earlier one and than now. */
    public synchronized void setSettings(String json) {
        settings = json;
        lastModified = Math.max(System.currentTimeMillis() / 1000, lastModified) + 1;
    }

    /** Back to the settings file of the data folder and an active app; restored settings get a newer Last-Modified. */
    public synchronized void reset() throws IOException {
        File settingsFile = new File(dataDir, "settings.json");
        String original = new String(Files.readAllBytes(settingsFile.toPath()), StandardCharsets.UTF_8);
        if (settings == null) {
            settings = original;
            lastModified = settingsFile.lastModified() / 1000;
        } else if (!settings.equals(original)) {
            setSettings(original);
        }
        active = true;
    }

    public String settings() {
        return settings;
    }

    public void setLastModified(long epochSeconds) {
        lastModified = epochSeconds;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                try {
                    workers.execute(() -> handle(socket));
                } catch (RejectedExecutionException e) {
                    socket.close();
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            s.setSoTimeout(10000);
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            byte[] body = new byte[length];
            new DataInputStream(in).readFully(body);
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) { // uploads stream their files in chunks
                ByteArrayOutputStream chunks = new ByteArrayOutputStream();
                for (int size = Integer.parseInt(readLine(in).trim(), 16); size > 0; size = Integer.parseInt(readLine(in).trim(), 16)) {
                    byte[] chunk = new byte[size];
                    new DataInputStream(in).readFully(chunk);
                    chunks.write(chunk);
                    readLine(in);
                }
                body = chunks.toByteArray();
            }
            if (request.length < 2) {
                return;
            }
            String method = request[0];
            String path = request[1].replaceFirst("\\?.*", "");
            String query = request[1].contains("?") ? request[1].substring(request[1].indexOf('?') + 1) : "";
            Request req = new Request(method, path, query, headers, body);
            for (Route route : routes) {
                if (route.handle(req, out)) {
                    return;
                }
            }

            if (path.equals("/apiv4/getSettings") || path.equals("/apiv4/getLocalSettings")) {
                respond(out, 200, "application/json", substitute(settings), lastModified, true);
            } else if (path.equals("/stub/settings") && (method.equals("POST") || method.equals("PUT"))) {
                setSettings(new String(body, StandardCharsets.UTF_8));
                respond(out, 204, null, null, lastModified, false);
            } else if (path.equals("/stub/active")) {
                String value = param(query, "value");
                setActive(!"NO".equalsIgnoreCase(value));
                respond(out, 204, null, null, -1, false);
            } else if (path.equals("/apiv3/getLanguage")) {
                serveFile(out, new File(dataDir, "language.json"));
            } else if (path.startsWith("/media/") && path.endsWith(".wav")) {
                String seconds = param(query, "seconds");
                serveTone(out, seconds == null ? -1 : Long.parseLong(seconds) * 16000);
            } else if (method.equals("GET")) {
                File file = new File(dataDir, URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
                serveFile(out, file.toPath().startsWith(dataDir.toPath()) ? file : null);
            } else {
                respond(out, 405, null, null, -1, false);
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent garbage: nothing to answer
        }
    }

    /** The part of that class (parts that share what another holds). */
    public <T extends Route> T part(Class<T> type) {
        for (Route route : routes) if (type.isInstance(route)) return type.cast(route);
        return null;
    }

    public File dataDir() {
        return dataDir;
    }

    /** Answers with a body (a String or bytes; JSON gets "{{BASE}}" replaced) or none. */
    public void respond(OutputStream out, int code, String type, Object body) throws IOException {
        respond(out, code, type, body instanceof String && type != null && type.contains("json") ? substitute((String) body) : body, -1, false);
    }

    public void serveFile(OutputStream out, File file) throws IOException {
        if (file == null || !file.isFile()) {
            respond(out, 404, null, null, -1, false);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        boolean json = file.getName().endsWith(".json");
        String type = json ? "application/json" : Files.probeContentType(file.toPath());
        Object body = json ? substitute(new String(bytes, StandardCharsets.UTF_8)) : bytes;
        respond(out, 200, type, body, file.lastModified() / 1000, false);
    }

    private static void serveTone(OutputStream out, long dataBytes) throws IOException {
        long size = dataBytes < 0 ? 0xFFFFFFFFL - 36 : dataBytes;
        java.nio.ByteBuffer head = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) (size + 36)).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) size);
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\n" + (dataBytes < 0 ? "" : "Content-Length: " + (dataBytes + 44) + "\r\n")
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(head.array());
        byte[] second = new byte[16000];
        for (int i = 0; i < 8000; i++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            second[2 * i] = (byte) sample;
            second[2 * i + 1] = (byte) (sample >> 8);
        }
        for (long left = dataBytes; dataBytes < 0 || left > 0; left -= second.length) {
            out.write(second, 0, (int) (dataBytes < 0 ? second.length : Math.min(left, second.length)));
        }
        out.flush();
    }

    private String substitute(String text) {
        return text.replace("{{BASE}}", baseUrl());
    }

    private void respond(OutputStream out, int code, String type, Object body, long modified, boolean withActive) throws IOException {
        byte[] bytes = body == null ? new byte[0]
                : body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(code < 300 ? " OK" : " Error").append("\r\n");
        if (type != null) {
            head.append("Content-Type: ").append(type).append(type.startsWith("application/json") ? "; charset=utf-8" : "").append("\r\n");
        }
        if (modified >= 0) {
            head.append("Last-Modified: ").append(HTTP_DATE.format(Instant.ofEpochSecond(modified))).append("\r\n");
        }
        if (withActive) {
            head.append("X-GB-Active: ").append(active ? "YES" : "NO").append("\r\n");
        }
        head.append("Content-Length: ").append(code == 204 ? 0 : bytes.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (code != 204) {
            out.write(bytes);
        }
        out.flush();
    }

    private static String param(String query, String name) throws IOException {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1.name());
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/backend/data");
        BackendStub stub = start(port, dataDir);
        System.out.println("Backend stub on " + stub.baseUrl() + " serving " + stub.dataDir);
        Thread.currentThread().join();
    }
}

/*
 * The backend stand-in's paths of the content sections II (search, custom pages, push, settings,
 * submit, forms, QR code, app update). It keeps what is posted and answers from what it holds:
 * - POST /apiv3/uploadFile/ (multipart): keeps the file, answers its object name and a session cookie;
 *   POST /apiv3/submitItem/SECTION/: keeps the item (text, author, type, and the uploaded file that the
 *   cookie's session and object_name name); an item without text or file is refused (stat fail).
 * - POST /apiv3/submitForm/SECTION/: keeps the form's data (datas), answers its response id (datas that
 *   isn't a JSON object is refused, stat error);
 *   POST /apiv3/submitItemForm/SECTION/ (multipart): keeps a form's file under that response id.
 * - GET /stub/submitted: what was kept, as JSON (for the tests and the run command's output).
 * - POST /apiv3/getPublishedFiles (format=text, files[]): each asked file that the data folder holds,
 *   as its URL, its content in base64, and a separator line.
 * - GET /apiv3/getItemByUrl/SECTION/URL: the item of the section's feed whose "url" is URL.
 * - GET /apiv3/getAppVersion: the latest version, by default the asking app's own (the GBPlatform
 *   header's Android/CODE): no update. /stub/appVersion?version=N[&forced=1] makes N the latest (a
 *   suggested update, or a required one); without version, back to the app's own.
 * - The stats ping (/api.stats-service.example/statsapi/stats/v2/, with the push token) and the push
 *   opening ping (/api.pushvendor.example/pushapi/ping/): kept, listed by GET /stub/pings.
 */
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class PagesRoutes implements BackendStub.Route {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final BackendStub stub;
    private final List<Map<String, String>> submitted = new ArrayList<>();
    private final List<Map<String, String>> pings = new ArrayList<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private volatile int latestVersion = -1; // -1: the asking app's own
    private volatile boolean forced;

    public PagesRoutes(BackendStub stub) {
        this.stub = stub;
    }

    @Override
    public synchronized boolean handle(BackendStub.Request request, OutputStream out) throws IOException {
        String path = request.path;
        String[] parts = path.split("/");
        if (path.equals("/apiv3/getAppVersion")) {
            Matcher own = Pattern.compile("Android/(\\d+)").matcher(request.headers.getOrDefault("gbplatform", ""));
            int installed = own.find() ? Integer.parseInt(own.group(1)) : 0;
            int latest = latestVersion < 0 ? installed : latestVersion;
            ObjectNode answer = JSON.createObjectNode().put("active", true).put("suggested_version", latest)
                    .put("min_version", forced ? latest : installed).put("store_url", "{{BASE}}/pages/store.html");
            stub.respond(out, 200, "application/json", answer.toString());
        } else if (path.equals("/stub/appVersion")) {
            String version = request.param("version");
            latestVersion = version == null ? -1 : Integer.parseInt(version);
            forced = "1".equals(request.param("forced"));
            stub.respond(out, 204, null, null);
        } else if (path.equals("/apiv3/uploadFile/") && request.method.equals("POST")) {
            Map<String, Object> form = multipart(request);
            byte[] file = (byte[]) form.get("file");
            if (file == null) {
                stub.respond(out, 200, "application/json", "{\"stat\":\"fail\"}");
                return true;
            }
            String objectName = "upload-" + (uploads.size() + 1) + "-" + form.get("filename");
            uploads.put(objectName, file);
            String body = JSON.createObjectNode().put("stat", "ok").set("file", JSON.createObjectNode().put("object_name", objectName)).toString();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nSet-Cookie: upload_session=" + objectName
                    + "; path=/\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
            out.flush();
        } else if (path.startsWith("/apiv3/submitItem/") && parts.length == 4) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("kind", "item");
            item.put("section", parts[3]);
            for (String name : new String[]{"type", "text", "author", "object_name"}) {
                if (request.param(name) != null) item.put(name, request.param(name));
            }
            String objectName = item.get("object_name");
            boolean withFile = objectName != null && uploads.containsKey(objectName)
                    && request.headers.getOrDefault("cookie", "").contains("upload_session=" + objectName);
            if (withFile) item.put("fileBytes", String.valueOf(uploads.get(objectName).length));
            boolean ok = withFile || (item.get("text") != null && !item.get("text").trim().isEmpty());
            if (ok) submitted.add(item);
            stub.respond(out, 200, "application/json", "{\"stat\":\"" + (ok ? "ok" : "fail") + "\"}");
        } else if (path.startsWith("/apiv3/submitForm/") && parts.length == 4) {
            Map<String, String> form = new LinkedHashMap<>();
            form.put("kind", "form");
            form.put("section", parts[3]);
            form.put("id", String.valueOf(submitted.size() + 1));
            form.put("datas", request.param("datas"));
            form.put("nbFilesUploaded", request.param("nbFilesUploaded"));
            boolean ok;
            try {
                ok = JSON.readTree(form.get("datas")).isObject(); // a server parses the datas: not a JSON object, refused
            } catch (IOException | IllegalArgumentException e) {
                ok = false;
            }
            if (ok) submitted.add(form);
            stub.respond(out, 200, "application/json", ok ? "{\"stat\":\"ok\",\"id_reponse\":\"" + form.get("id") + "\"}" : "{\"stat\":\"error\"}");
        } else if (path.startsWith("/apiv3/submitItemForm/") && parts.length == 4) {
            Map<String, Object> form = multipart(request);
            Map<String, String> file = new LinkedHashMap<>();
            file.put("kind", "formFile");
            file.put("section", parts[3]);
            for (Map.Entry<String, Object> field : form.entrySet()) {
                file.put(field.getKey(), field.getValue() instanceof byte[] ? ((byte[]) field.getValue()).length + " bytes" : (String) field.getValue());
            }
            boolean ok = form.get("file") != null;
            if (ok) submitted.add(file);
            stub.respond(out, 200, "application/json", "{\"stat\":\"" + (ok ? "ok" : "error") + "\"}");
        } else if (path.equals("/stub/submitted")) {
            stub.respond(out, 200, "application/json", JSON.writeValueAsString(submitted));
        } else if (path.equals("/stub/pings")) {
            stub.respond(out, 200, "application/json", JSON.writeValueAsString(pings));
        } else if (path.equals("/apiv3/getPublishedFiles")) {
            // files[] holds the URLs joined by "&files[]=", as the app sends them in one value (not URL-encoded)
            StringBuilder answer = new StringBuilder();
            List<String> files = new ArrayList<>();
            for (String pair : (request.query + "&" + request.bodyText()).split("&")) {
                String name = URLDecoder.decode(pair.replaceFirst("=.*", ""), "UTF-8");
                if (name.equals("files[]")) {
                    for (String url : URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8").split("&files\\[\\]=")) files.add(url);
                }
            }
            for (String url : files) {
                File file = fileOf(url);
                if (file != null) {
                    answer.append(url).append('\n').append(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()))).append('\n');
                }
                answer.append("----------------\n");
            }
            stub.respond(out, 200, "text/plain", answer.toString());
        } else if (path.startsWith("/apiv3/getItemByUrl/") && parts.length > 4) {
            String section = parts[3];
            String url = URLDecoder.decode(request.path.substring(("/apiv3/getItemByUrl/" + section + "/").length())
                    + (request.query.isEmpty() ? "" : "?" + request.query), "UTF-8");
            JsonNode found = null;
            File feed = fileOf(JSON.readTree(stub.settings()).path("gbsettings").path("sections").path(section).path("contentSource").path("url").asText());
            if (feed != null) {
                for (JsonNode item : JSON.readTree(feed)) {
                    if (url.equals(item.path("url").asText())) found = item;
                }
                for (JsonNode item : JSON.readTree(feed).path("items")) {
                    if (url.equals(item.path("url").asText())) found = item;
                }
            }
            ObjectNode answer = JSON.createObjectNode().put("stat", found != null ? "ok" : "fail");
            ArrayNode items = answer.putArray("items");
            if (found != null) items.add(found);
            stub.respond(out, 200, "application/json", answer.toString());
        } else if (path.equals("/api.stats-service.example/statsapi/stats/v2/") || path.equals("/api.pushvendor.example/pushapi/ping/")) {
            Map<String, String> ping = new LinkedHashMap<>();
            ping.put("path", path);
            for (String pair : (request.query + "&" + request.bodyText()).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) ping.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            pings.add(ping);
            stub.respond(out, 200, "application/json", "{\"stat\":\"ok\"}");
        } else {
            return false;
        }
        return true;
    }

    /** The data folder's file that a URL or path names (its path after the host), or null. */
    private File fileOf(String url) throws IOException {
        String path = url.replaceFirst("^https?://[^/]+", "").replaceFirst("\\?.*", "");
        File file = new File(stub.dataDir(), URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
        return file.toPath().startsWith(stub.dataDir().toPath()) && file.isFile() ? file : null;
    }

    /** The fields of a multipart body: text fields (URL-decoded, as the app encodes them) as Strings, files as bytes. */
    static Map<String, Object> multipart(BackendStub.Request request) throws IOException {
        Map<String, Object> fields = new LinkedHashMap<>();
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(request.headers.getOrDefault("content-type", ""));
        if (!boundary.find()) return fields;
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (headEnd < 0 || !name.find() || name.start() > headEnd) continue;
            String value = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (name.group(2) != null) {
                fields.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(name.group(1), URLDecoder.decode(new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), "UTF-8"));
            }
        }
        return fields;
    }
}

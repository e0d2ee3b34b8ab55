/*
 * Push settings part of the backend stand-in: the push API's automatic pushes
 * (https://api.pushvendor.example/pushapi/listAutoPush/ and optedOutAutoPush/), the subscription to them
 * (https://api.pushservice.example/pushapi/subscribeAutoPush/) and the history of the pushes sent
 * (https://api.pushhistory.example/pushapi/history/), each reached as /HOST/path. The automatic pushes and
 * the pushes sent come from data/push/autopush.json; an automatic push is active while its section is in
 * the settings served. It keeps, per device token and user, the automatic pushes turned off, and answers
 * the app from them. /stub/push/reset forgets them.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

public class UserPushRoutes implements BackendStub.Route {

    private static final ObjectMapper JSON = new ObjectMapper();
    private final BackendStub stub;
    /** The ids of the automatic pushes turned off, by device token and user id ("token|user"). */
    private final Map<String, TreeSet<Integer>> optedOut = new LinkedHashMap<>();

    public UserPushRoutes(BackendStub stub) {
        this.stub = stub;
    }

    @Override
    public synchronized boolean handle(BackendStub.Request request, OutputStream out) throws IOException {
        String path = request.path.replaceAll("/$", "");
        if (path.equals("/stub/push/reset")) {
            optedOut.clear();
            stub.respond(out, 204, null, null);
            return true;
        }
        if (!path.startsWith("/api.pushvendor.example/pushapi/") && !path.startsWith("/api.pushservice.example/pushapi/")
                && !path.startsWith("/api.pushhistory.example/pushapi/")) {
            return false;
        }
        String call = path.substring(path.lastIndexOf('/') + 1);
        if (!call.equals("listAutoPush") && !call.equals("optedOutAutoPush") && !call.equals("subscribeAutoPush") && !call.equals("history")) {
            return false;
        }
        if (!String.valueOf(request.headers.get("authorization")).startsWith("Token ")) {
            error(out, 401, "The app's key is missing");
            return true;
        }
        JsonNode data = JSON.readTree(new File(stub.dataDir(), "push/autopush.json"));
        ObjectNode answer = JSON.createObjectNode().put("stat", "ok");
        if (call.equals("listAutoPush")) {
            JsonNode sections = JSON.readTree(stub.settings()).path("gbsettings").path("sections");
            ArrayNode result = answer.putArray("result");
            for (JsonNode push : data.get("autopushes")) {
                result.add(((ObjectNode) push.deepCopy()).put("active", sections.has(push.get("section_id").asText())));
            }
            stub.respond(out, 200, "application/json", answer.toString());
            return true;
        }
        String token = request.param("token"), user = String.valueOf(request.param("user_id"));
        if (token == null || token.isEmpty()) {
            error(out, 400, "No device token");
            return true;
        }
        TreeSet<Integer> off = optedOut.computeIfAbsent(token + "|" + user, k -> new TreeSet<>());
        switch (call) {
            case "subscribeAutoPush":
                off.removeAll(ids(request.param("subscribe_ids")));
                off.addAll(ids(request.param("unsubscribe_ids")));
                // fall through: answers the opted-out pushes now kept
            case "optedOutAutoPush":
                answer.putObject("result").set("excluded_autopushes", JSON.valueToTree(off));
                break;
            default: { // history: the pushes sent since the user's account was made, a page of "count"
                LocalDate since = parseDay(request.param("date_limit"));
                ArrayNode sent = JSON.createArrayNode();
                for (JsonNode push : data.get("sent")) {
                    LocalDate day = LocalDateTime.parse(push.get("date").asText(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toLocalDate();
                    if (since == null || !day.isBefore(since)) sent.insert(0, push); // newest first
                }
                int count = Math.max(1, Integer.parseInt(request.param("count"))), page = Math.max(1, Integer.parseInt(request.param("page")));
                ArrayNode result = answer.putArray("result");
                for (int i = (page - 1) * count; i < Math.min(sent.size(), page * count); i++) result.add(sent.get(i));
                answer.put("last_page_index", Math.max(1, (sent.size() + count - 1) / count));
            }
        }
        stub.respond(out, 200, "application/json", answer.toString());
        return true;
    }

    /** The ids of a JSON array of ids (as strings or numbers). */
    private static Collection<Integer> ids(String json) throws IOException {
        TreeSet<Integer> ids = new TreeSet<>();
        if (json != null && !json.isEmpty()) for (JsonNode id : JSON.readTree(json)) ids.add(id.asInt());
        return ids;
    }

    /** A day written dd/MM/yyyy (the user's creation day), or null. */
    private static LocalDate parseDay(String text) {
        try {
            return text == null ? null : LocalDate.parse(text, DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void error(OutputStream out, int code, String message) throws IOException {
        ObjectNode answer = JSON.createObjectNode().put("stat", "ko");
        answer.putObject("error").put("defaultMessage", message);
        stub.respond(out, code, "application/json", answer.toString());
    }
}

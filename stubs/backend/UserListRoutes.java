/*
 * The users list and search part of the backend stand-in: what UserRoutes' user search and photo uploads use.
 * - The advanced search's filters, posted with the keywords as "filters":
 *   {"arrayFields": [{"id", "type", "value"}], "groups": [...]}. A user matches when each field matches (the name,
 *   description and location fields their attribs, any other field its attribs.intern.ID.value; a dropdown's value
 *   is the index of its choice and must be equal, a text must be contained, case ignored) and, with groups, when the
 *   user is in one of them.
 * - The file of a multipart upload (the v3 profile picture).
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UserListRoutes {

    private static final ObjectMapper JSON = new ObjectMapper();

    private UserListRoutes() {
    }

    /** Whether the user (as UserRoutes keeps one) passes the search's filters; no filters pass everyone. */
    static boolean matches(JsonNode user, String filters) throws IOException {
        if (filters == null || filters.isEmpty()) return true;
        JsonNode posted = JSON.readTree(filters);
        JsonNode attribs = user.path("attribs");
        for (JsonNode field : posted.path("arrayFields")) {
            String value = field.path("value").asText();
            String type = field.path("type").asText();
            String key = type.equals("GBUserFieldName") ? "displayName" : type.equals("GBUserFieldDescription") ? "description"
                    : type.equals("GBUserFieldLocation") ? "location" : null;
            String held = key != null ? attribs.path(key).asText() : attribs.path("intern").path(field.path("id").asText()).path("value").asText();
            boolean match = type.equals("GBUserFieldDropdown") ? held.equals(value) : held.toLowerCase().contains(value.toLowerCase());
            if (!match) return false;
        }
        JsonNode groups = posted.path("groups");
        if (groups.size() == 0) return true;
        for (JsonNode group : groups) {
            for (JsonNode own : user.path("groups")) {
                if (own.asText().equals(group.asText())) return true;
            }
        }
        return false;
    }

    /** The bytes of the named file part of a multipart body; null without one. */
    static byte[] uploadedFile(BackendStub.Request request, String name) {
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(request.headers.getOrDefault("content-type", ""));
        if (!boundary.find()) return null;
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd > 0 && part.substring(0, headEnd).contains("name=\"" + name + "\"; filename=")) {
                return part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}

/*
 * Users and chat part of the backend stand-in: the classic user API (https://api.appbuilder.example/userapi/...),
 * the user search (api.appmaker.example, api.service.example), a user's public profile
 * (api.userservice.example), the members section's feed (/users/list) and the chat API (chat.service.example,
 * chat.api.example) and the v3 user API (users.service.example/userapi/v3/front/APP/...: login, register,
 * logout, refresh, the user, its picture (a multipart upload, served back with the classic photos), an anonymous token;
 * JWTs whose payload holds the user id and an "exp"),
 * each reached as /HOST/path. It keeps the users (seeded from data/users/seed.json), checks
 * their passwords, stores what is posted (profiles, photos, conversations, messages, blocked users, spam reports)
 * and answers from what it holds,
 * in the {"stat": "ok"|"ko", ...} form that the app parses. State lives as long as the stand-in;
 * /stub/users/reset goes back to the seed, /stub/users/expireTokens makes the chat and v3 access tokens run out,
 * /stub/users/resets lists the logins that a password reset (classic forgot, v3 mail/pwd-reset) was sent to.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every request passes through handle, which picks a branch by path prefix and returns false for
 * any path it does not own. All branches share one users map, so a user created or renamed through
 * the classic API, the v3 API or the chat is seen by the others. Each kind of credential is
 * checked only by its own branch: classic calls name the user by a userId parameter, chat calls by
 * an x-user-token header, and v3 calls by a Bearer token. Because handle and reset are
 * synchronized, one request at a time reads and changes the shared maps and counters. Seeded
 * messages go through addMessage, so they take ids from the same counter as posted ones.
 */
public class UserRoutes implements BackendStub.Route {

    private static final ObjectMapper JSON = new ObjectMapper();
    private final BackendStub stub;
    /** Users by id: each an object with userId, login, password, attribs, authorization, push, ... */
    private final Map<String, ObjectNode> users = new LinkedHashMap<>();
    /** Chat tokens: token to user id. */
    private final Map<String, String> chatTokens = new LinkedHashMap<>();
    /** Messages of each conversation, by the two user ids sorted and joined with "-". */
    private final Map<String, ArrayNode> conversations = new LinkedHashMap<>();
    /** Ids each user has blocked. */
    private final Map<String, List<String>> blocked = new LinkedHashMap<>();
    /** Profile photos (JPEG bytes) by user id. */
    private final Map<String, byte[]> photos = new LinkedHashMap<>();
    /** Ids of the users reported as spammers. */
    private final List<String> reported = new ArrayList<>();
    /** v3 access tokens and refresh tokens: token to user id. */
    private final Map<String, String> v3Tokens = new LinkedHashMap<>();
    private final Map<String, String> v3RefreshTokens = new LinkedHashMap<>();
    /** Password resets asked for (classic forgot, v3 pwd-reset): the logins a reset mail went to, in turn. */
    private final List<String> resets = new ArrayList<>();
    private int nextMessageId = 1;
    private int nextUserNumber = 1;
    private int photoVersion;

    public UserRoutes(BackendStub stub) {
        this.stub = stub;
        try {
            reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back to the seeded users and their conversations. */
    public synchronized void reset() throws IOException {
        users.clear();
        chatTokens.clear();
        v3Tokens.clear();
        v3RefreshTokens.clear();
        conversations.clear();
        blocked.clear();
        photos.clear();
        reported.clear();
        resets.clear();
        JsonNode seed = JSON.readTree(new File(stub.dataDir(), "users/seed.json"));
        for (JsonNode user : seed.get("users")) {
            users.put(user.get("userId").asText(), (ObjectNode) user.deepCopy());
        }
        for (JsonNode message : seed.get("messages")) {
            addMessage(message.get("from").asText(), message.get("to").asText(), message.get("message").asText(), message.get("date").asLong());
        }
    }

    @Override
    public synchronized boolean handle(BackendStub.Request request, OutputStream out) throws IOException {
        String path = request.path;
        if (path.startsWith("/api.appbuilder.example/userapi/")) {
            return userApi(request, path.substring("/api.appbuilder.example/userapi/".length()).replaceAll("/$", ""), out);
        }
        if (path.startsWith("/users.service.example/userapi/v3/front/")) {
            String[] parts = path.substring("/users.service.example/userapi/v3/front/".length()).replaceAll("/$", "").split("/");
            userApiV3(request, String.join("/", java.util.Arrays.copyOfRange(parts, 1, parts.length)), out);
            return true;
        }
        if (path.matches("/api\\.(appmaker|service)\\.example/userapi/app/searchUsers/.*")) {
            ok(out, "users", search(request.param("keywords"), request.param("filters")));
            return true;
        }
        if (path.equals("/users/list")) { // the members section's feed (its contentSource)
            ArrayNode items = search("", null);
            for (JsonNode item : items) ((ObjectNode) item).put("type", "user");
            ok(out, "items", items);
            return true;
        }
        if (path.equals("/api.userservice.example/userapi/user/get")) {
            ObjectNode user = users.get(request.param("userId"));
            if (user == null) {
                ko(out, 404, "userNotFound", "This user does not exist");
            } else {
                ok(out, "user", publicUser(user));
            }
            return true;
        }
        if (path.startsWith("/chat.service.example/") || path.startsWith("/chat.api.example/")) {
            chat(request, path.substring(path.indexOf('/', 1) + 1).split("/"), out);
            return true;
        }
        if (path.equals("/stub/users/expireTokens")) { // the chat tokens given so far run out
            chatTokens.clear();
            v3Tokens.clear();
            stub.respond(out, 204, null, null);
            return true;
        }
        if (path.equals("/stub/users/resets")) { // the logins that password resets were sent to
            stub.respond(out, 200, "application/json", JSON.valueToTree(resets).toString());
            return true;
        }
        if (path.equals("/stub/users/reset")) {
            reset();
            stub.respond(out, 204, null, null);
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- classic user API

    private boolean userApi(BackendStub.Request request, String call, OutputStream out) throws IOException {
        ObjectNode user = users.get(String.valueOf(request.param("userId")));
        if (call.startsWith("photo/")) {
            byte[] photo = photos.get(call.substring("photo/".length()).replace(".jpg", ""));
            stub.respond(out, photo == null ? 404 : 200, photo == null ? null : "image/jpeg", photo);
            return true;
        }
        switch (call) {
            case "user/login": {
                String[] credentials = credentials(request);
                ObjectNode found = byLogin(credentials[0]);
                if (found == null || !found.path("password").asText().equals(credentials[1])) {
                    ko(out, 403, "GB_USERAPI_WRONG_CREDENTIALS", "Wrong login or password");
                } else {
                    mergeAttribs(found, request.param("attribs"), "lg", "location");
                    ok(out, "user", privateUser(found));
                }
                return true;
            }
            case "app/isAvailable": {
                if (byLogin(request.param("email")) != null) {
                    ko(out, 409, "GB_USERAPI_LOGIN_TAKEN", "This email is already used");
                } else {
                    stub.respond(out, 200, "application/json", "{\"stat\": \"ok\"}");
                }
                return true;
            }
            case "user/create": {
                String[] credentials = credentials(request);
                String displayName = JSON.readTree(String.valueOf(request.param("attribs"))).path("displayName").asText("");
                if (credentials[0].isEmpty() || credentials[1].isEmpty() || displayName.isEmpty()) {
                    ko(out, 400, "GB_USERAPI_MISSING_FIELD", "A required field is missing");
                } else if (byLogin(credentials[0]) != null) {
                    ko(out, 409, "GB_USERAPI_LOGIN_TAKEN", "This email is already used");
                } else {
                    ObjectNode created = JSON.createObjectNode();
                    created.put("userId", String.valueOf(2000 + nextUserNumber++));
                    created.put("login", credentials[0]);
                    created.put("password", credentials[1]);
                    created.set("attribs", JSON.createObjectNode());
                    mergeAttribs(created, request.param("attribs"), "displayName", "description", "location", "lg", "intern");
                    // a new member has not been granted the members-only section yet
                    created.set("authorization", JSON.createObjectNode().put("504", "0"));
                    users.put(created.get("userId").asText(), created);
                    ok(out, "user", privateUser(created));
                }
                return true;
            }
            case "user/forgot":
                if (byLogin(request.param("login")) == null) {
                    ko(out, 404, "GB_USERAPI_UNKNOWN_LOGIN", "No account uses this email");
                } else {
                    resets.add(byLogin(request.param("login")).path("login").asText());
                    stub.respond(out, 200, "application/json", "{\"stat\": \"ok\"}");
                }
                return true;
            default:
                break;
        }
        if (user == null) {
            ko(out, 403, "GB_USERAPI_NOT_LOGGED", "Please log in again");
            return true;
        }
        switch (call) {
            case "user/getUser":
            case "user/updateGeoloc":
                ok(out, "user", privateUser(user));
                break;
            case "user/updateUser":
                mergeAttribs(user, request.param("attribs"), "displayName", "description", "location", "allowContact", "intern", "socialAccountsUrl");
                ok(out, "user", privateUser(user));
                break;
            case "user/updatePhoto": {
                photos.put(user.get("userId").asText(), java.util.Base64.getMimeDecoder().decode(String.valueOf(request.param("data"))));
                user.put("urlPhoto", "{{BASE}}/api.appbuilder.example/userapi/photo/" + user.get("userId").asText() + ".jpg?v=" + ++photoVersion); // a new url for each photo, not one of a cache
                stub.respond(out, 200, "application/json", "{\"stat\": \"ok\", \"url\": \"" + user.get("urlPhoto").asText() + "\"}");
                break;
            }
            case "user/updateLogin":
                user.put("login", request.param("login"));
                ok(out, "user", privateUser(user));
                break;
            case "user/updatePassword":
                if (user.hasNonNull("password") && !user.get("password").asText().equals(request.param("oldPassword"))) {
                    ko(out, 403, "GB_USERAPI_WRONG_PASSWORD", "The current password is wrong");
                } else {
                    user.put("password", request.param("newPassword"));
                    ok(out, "user", privateUser(user));
                }
                break;
            case "user/logout":
                chatTokens.values().removeIf(id -> id.equals(user.get("userId").asText()));
                stub.respond(out, 200, "application/json", "{\"stat\": \"ok\"}");
                break;
            case "user/deleteUser":
                users.remove(user.get("userId").asText());
                stub.respond(out, 200, "application/json", "{\"stat\": \"ok\"}");
                break;
            default:
                return false;
        }
        return true;
    }

    private static String[] credentials(BackendStub.Request request) throws IOException {
        String credentials = String.valueOf(request.param("credentials"));
        int colon = credentials.indexOf(':');
        return colon < 0 ? new String[] {credentials, ""} : new String[] {credentials.substring(0, colon), credentials.substring(colon + 1)};
    }

    private ObjectNode byLogin(String login) {
        for (ObjectNode user : users.values()) {
            if (user.path("login").asText().equalsIgnoreCase(login)) return user;
        }
        return null;
    }

    /** Copies the named keys of the posted attribs JSON into the user's attribs. */
    private static void mergeAttribs(ObjectNode user, String posted, String... keys) throws IOException {
        if (posted == null || posted.isEmpty()) return;
        JsonNode attribs = JSON.readTree(posted);
        for (String key : keys) {
            if (attribs.has(key) && !attribs.get(key).isNull()) ((ObjectNode) user.with("attribs")).set(key, attribs.get(key));
        }
    }

    // (a POST answered 401 leaves HttpURLConnection no error stream to read: refusals are 403)

    /** The user as the app reads it after a login: all but the password. */
    private static ObjectNode privateUser(ObjectNode user) {
        ObjectNode copy = user.deepCopy();
        copy.remove("password");
        copy.put("hasPasswd", user.hasNonNull("password"));
        return copy;
    }

    /** What others see of a user. */
    private static ObjectNode publicUser(ObjectNode user) {
        ObjectNode copy = JSON.createObjectNode();
        copy.put("id", user.get("userId").asText());
        copy.put("userId", user.get("userId").asText());
        copy.put("login", user.path("attribs").path("displayName").asText());
        copy.put("name", user.path("attribs").path("displayName").asText()); // the chat's name of a user
        if (user.has("urlPhoto")) copy.set("urlPhoto", user.get("urlPhoto"));
        copy.set("attribs", user.path("attribs").deepCopy());
        return copy;
    }

    private ArrayNode search(String keywords, String filters) throws IOException {
        ArrayNode found = JSON.createArrayNode();
        String needle = keywords == null ? "" : keywords.toLowerCase();
        for (ObjectNode user : users.values()) {
            if (user.path("attribs").path("displayName").asText().toLowerCase().contains(needle) && matches(user, filters)) found.add(publicUser(user));
        }
        return found;
    }

    // ---------------------------------------------------------------- chat

    private void chat(BackendStub.Request request, String[] parts, OutputStream out) throws IOException {
        ObjectNode answer = JSON.createObjectNode().put("stat", "ok");
        if (parts[0].equals("authToken")) {
            String userId = request.param("userId");
            if (!users.containsKey(userId)) {
                ko(out, 401, "GB_CHAT_NOT_LOGGED", "Please log in again");
            } else {
                String token = UUID.randomUUID().toString();
                chatTokens.put(token, userId);
                ok(out, "item", JSON.createObjectNode().put("value", token));
            }
            return;
        }
        if (parts[0].equals("userListProxy")) {
            ObjectNode items = answer.putObject("items");
            for (String id : parts[1].split(",")) {
                if (users.containsKey(id)) items.set(id, chatUser(users.get(id)));
            }
            stub.respond(out, 200, "application/json", answer.toString());
            return;
        }
        // the token names the user; a path naming another user is refused
        String me = chatTokens.get(request.headers.get("x-user-token"));
        if (me == null || parts.length < 3 || (!parts[0].equals("spamList") && !parts[2].equals(me))) {
            ko(out, 401, "GB_CHAT_NOT_LOGGED", "Please log in again");
            return;
        }
        List<String> myBlocked = blocked.computeIfAbsent(me, k -> new ArrayList<>());
        switch (parts[0]) {
            case "openChatList": {
                if (request.method.equals("POST")) {
                    conversations.remove(key(me, request.param("otherUserId")));
                }
                ArrayNode items = answer.putArray("items");
                for (Map.Entry<String, ArrayNode> conversation : conversations.entrySet()) {
                    String[] pair = conversation.getKey().split("-");
                    if (!pair[0].equals(me) && !pair[1].equals(me)) continue;
                    ArrayNode messages = conversation.getValue();
                    JsonNode last = messages.get(messages.size() - 1);
                    ObjectNode item = items.addObject().putObject(last.get("id").asText());
                    item.put("id", last.get("id").asInt());
                    item.put("other_user_id", pair[0].equals(me) ? pair[1] : pair[0]);
                    item.set("last_message", last);
                    item.put("read", true);
                }
                answer.set("blacklist", JSON.valueToTree(myBlocked));
                break;
            }
            case "oneToOne": {
                String other = parts[3];
                if (request.method.equals("POST")) {
                    if (blocked.getOrDefault(other, new ArrayList<>()).contains(me) || myBlocked.contains(other)) {
                        ko(out, 403, "GB_CHAT_BLOCKED", "This member does not take your messages");
                        return;
                    }
                    addMessage(me, other, request.param("message"), System.currentTimeMillis());
                }
                ArrayNode messages = JSON.createArrayNode(); // newest first, as the app reads a page
                conversations.getOrDefault(key(me, other), JSON.createArrayNode()).forEach(message -> messages.insert(0, message));
                answer.set("messages", messages);
                byte[] body = answer.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nX-Next-Page: 0\r\nX-Total-Count: "
                        + messages.size() + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
                return;
            }
            case "blacklist":
                if (request.method.equals("POST") && !myBlocked.remove(request.param("blockedUserId"))) { // the service toggles: Block and Unblock post the same
                    myBlocked.add(request.param("blockedUserId"));
                } else if (request.method.equals("DELETE")) {
                    myBlocked.remove(request.param("blockedUserId"));
                }
                answer.set("blacklist", JSON.valueToTree(myBlocked));
                break;
            case "spamList":
                reported.add(parts[2]);
                break;
            default:
                ko(out, 404, "GB_CHAT_UNKNOWN", "Unknown chat call");
                return;
        }
        stub.respond(out, 200, "application/json", answer.toString());
    }

    /** A user as the chat reads one. */
    private static ObjectNode chatUser(ObjectNode user) {
        ObjectNode chat = JSON.createObjectNode();
        chat.put("id", user.get("userId").asText());
        chat.put("name", user.path("attribs").path("displayName").asText());
        if (user.has("urlPhoto")) chat.set("urlPhoto", user.get("urlPhoto"));
        chat.put("allows_message", !"0".equals(user.path("attribs").path("allowContact").asText("1")));
        return chat;
    }

    private static String key(String a, String b) {
        return a.compareTo(b) < 0 ? a + "-" + b : b + "-" + a;
    }

    private void addMessage(String from, String to, String text, long date) {
        ObjectNode message = conversations.computeIfAbsent(key(from, to), k -> JSON.createArrayNode()).addObject();
        message.put("id", nextMessageId++);
        message.put("from", from);
        message.put("to", to);
        message.put("message", text);
        message.put("timestamp", date);
    }

    // ---------------------------------------------------------------- v3 user API

    private void userApiV3(BackendStub.Request request, String call, OutputStream out) throws IOException {
        JsonNode body = request.body == null || request.body.length == 0 || request.headers.getOrDefault("content-type", "").startsWith("multipart/")
                ? JSON.createObjectNode() : JSON.readTree(request.body); // (a picture comes as a multipart upload)
        String bearer = String.valueOf(request.headers.get("authorization")).replaceFirst("^Bearer ", "");
        switch (call) {
            case "user/login": {
                ObjectNode found = byLogin(body.path("email").asText());
                if (found == null || !found.path("password").asText().equals(body.path("password").asText())) {
                    ko(out, 403, "WRONG_CREDENTIALS", "Wrong email or password");
                } else {
                    v3Session(out, found);
                }
                return;
            }
            case "user/register": {
                String email = body.path("email").asText();
                if (email.isEmpty() || body.path("password").asText().isEmpty() || byLogin(email) != null) {
                    ko(out, 403, "REGISTER_REFUSED", "This email can't be registered");
                    return;
                }
                ObjectNode user = JSON.createObjectNode().put("userId", String.valueOf(2000 + nextUserNumber++)).put("login", email)
                        .put("password", body.path("password").asText());
                String name = body.path("username").asText();
                user.putObject("attribs").put("displayName", name.isEmpty() ? email : name); // the v3 sign-up sends no name
                users.put(user.get("userId").asText(), user);
                stub.respond(out, 201, "application/json", JSON.createObjectNode().set("user", v3User(user)).toString());
                return;
            }
            case "user/refresh": {
                String userId = v3RefreshTokens.remove(body.path("refresh_token").asText());
                if (userId == null || !userId.equals(body.path("user_id").asText())) {
                    ko(out, 403, "INVALID_REFRESH_TOKEN", "Unknown refresh token");
                } else {
                    v3Session(out, users.get(userId));
                }
                return;
            }
            case "user/logout": { // revokes the user's tokens
                String userId = v3Tokens.get(bearer);
                v3Tokens.values().removeIf(id -> id.equals(userId));
                v3RefreshTokens.values().removeIf(id -> id.equals(userId));
                stub.respond(out, 204, null, null);
                return;
            }
            case "mail/pwd-reset": { // a reset link mailed to a known address
                ObjectNode found = byLogin(body.path("email").asText());
                if (found == null) {
                    ko(out, 404, "UNKNOWN_EMAIL", "No account uses this email");
                } else {
                    resets.add(found.path("login").asText());
                    stub.respond(out, 204, null, null);
                }
                return;
            }
            case "anonymous/login": {
                stub.respond(out, 200, "application/json", JSON.createObjectNode().put("token", v3Jwt("anonymous")).toString());
                return;
            }
            default: {
                String userId = v3Tokens.get(bearer);
                if (call.equals("user/" + userId) && request.method.equals("GET")) {
                    stub.respond(out, 200, "application/json", v3User(users.get(userId)).toString());
                } else if (call.equals("user/" + userId) && "PATCH".equals(request.headers.getOrDefault("x-http-method-override", request.method))) {
                    // the details' update (HttpURLConnection sends a PATCH as a POST that names it): answers the user as user/ID does
                    users.get(userId).put("login", body.path("email").asText());
                    ((ObjectNode) users.get(userId).get("attribs")).put("displayName", body.path("first_name").asText() + " " + body.path("last_name").asText());
                    stub.respond(out, 200, "application/json", v3User(users.get(userId)).toString());
                } else if (call.equals("user/" + userId + "/picture") && PagesRoutes.multipart(request).get("picture") instanceof byte[]) {
                    photos.put(userId, (byte[]) PagesRoutes.multipart(request).get("picture"));
                    users.get(userId).put("urlPhoto", "{{BASE}}/api.appbuilder.example/userapi/photo/" + userId + ".jpg?v=" + ++photoVersion);
                    stub.respond(out, 200, "application/json", v3User(users.get(userId)).get("picture").toString());
                } else {
                    ko(out, userId == null ? 401 : 403, "UNAUTHORIZED", "A valid token of this user is needed");
                }
            }
        }
    }

    /** The user id of a v3 access token (its "Bearer ..." header), or null. */
    public synchronized String v3UserId(String authorization) {
        return v3Tokens.get(String.valueOf(authorization).replaceFirst("^Bearer ", ""));
    }

    /** A new token pair for the user: {"user", "token", "refresh_token"}. */
    private void v3Session(OutputStream out, ObjectNode user) throws IOException {
        String userId = user.get("userId").asText();
        String token = v3Jwt(userId), refresh = UUID.randomUUID().toString();
        v3Tokens.put(token, userId);
        v3RefreshTokens.put(refresh, userId);
        ObjectNode answer = JSON.createObjectNode().put("token", token).put("refresh_token", refresh);
        answer.set("user", v3User(user));
        stub.respond(out, 200, "application/json", answer.toString());
    }

    /** An unsigned JWT: {"sub": the user id, "exp": in an hour, "jti"}. */
    private static String v3Jwt(String subject) {
        java.util.Base64.Encoder encoder = java.util.Base64.getUrlEncoder().withoutPadding();
        String payload = JSON.createObjectNode().put("sub", subject).put("exp", System.currentTimeMillis() / 1000 + 3600)
                .put("jti", UUID.randomUUID().toString()).toString();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes()) + "." + encoder.encodeToString(payload.getBytes()) + ".";
    }

    /** The user in the v3 form: id, email, first_name, last_name, is_active. */
    private static ObjectNode v3User(ObjectNode user) {
        String[] names = user.path("attribs").path("displayName").asText().split(" ", 2);
        ObjectNode copy = JSON.createObjectNode().put("id", user.get("userId").asInt()).put("email", user.path("login").asText())
                .put("first_name", names[0]).put("is_active", true);
        if (names.length > 1) copy.put("last_name", names[1]);
        if (user.has("urlPhoto")) copy.putObject("picture").set("url", user.get("urlPhoto"));
        return copy;
    }

    // ---------------------------------------------------------------- answers

    private void ok(OutputStream out, String field, JsonNode value) throws IOException {
        ObjectNode answer = JSON.createObjectNode().put("stat", "ok");
        answer.set(field, value);
        stub.respond(out, 200, "application/json", answer.toString());
    }

    private void ko(OutputStream out, int code, String jsonCode, String message) throws IOException {
        ObjectNode answer = JSON.createObjectNode().put("stat", "ko");
        answer.putObject("error").put("jsonCode", jsonCode).put("defaultMessage", message);
        stub.respond(out, code, "application/json", answer.toString());
    }

    /**
     * Whether the user passes the advanced search's filters, posted with the keywords as "filters":
     * {"arrayFields": [{"id", "type", "value"}], "groups": [...]}: each field matches (the name, description and
     * location fields their attribs, any other its attribs.intern.ID.value; a dropdown's value, its choice's index,
     * equal, a text contained, case ignored) and, with groups, the user is in one of them. No filters pass everyone.
     */
    private static boolean matches(JsonNode user, String filters) throws IOException {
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
}

/*
 * Subscriptions part of the backend stand-in (the app info with its products is AppInfoRoutes'
 * data/appinfo/APP.json): the restricted content
 * (.../section/SECTION/item/ITEM/: the full version of a premium item of data/subscriptions/items.json, given only to
 * a user whose subscriptions include one of the item's "availableForSubscriptions") and the store purchases
 * (.../restricted/validate/android/: a purchase of a product gives its user that product's subscription id).
 * The user is the one of the request's v3 bearer token (UserRoutes). data/subscriptions/ is not served as files.
 * /stub/subscriptions lists the users' subscriptions; /stub/users/reset also clears them.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class SubscriptionRoutes implements BackendStub.Route {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String V3 = "/users.service.example/userapi/v3/front/";
    private final BackendStub stub;
    /** Subscription ids of each user (by user id), from their validated purchases. */
    private final Map<String, Set<String>> subscriptions = new LinkedHashMap<>();

    public SubscriptionRoutes(BackendStub stub) {
        this.stub = stub;
    }

    @Override
    public synchronized boolean handle(BackendStub.Request request, OutputStream out) throws IOException {
        String path = request.path;
        if (path.startsWith("/subscriptions/")) { // what only the routes below give
            stub.respond(out, 404, null, null);
            return true;
        }
        if (path.equals("/stub/users/reset")) {
            subscriptions.clear();
            return false; // UserRoutes answers it
        }
        if (path.equals("/stub/subscriptions")) {
            stub.respond(out, 200, "application/json", JSON.valueToTree(subscriptions).toString());
            return true;
        }
        if (!path.startsWith(V3)) return false;
        String[] parts = path.substring(V3.length()).replaceAll("/$", "").split("/");
        String call = String.join("/", java.util.Arrays.copyOfRange(parts, 1, parts.length));
        boolean item = call.matches("section/[^/]+/item/[^/]+");
        if (!item && !call.equals("restricted/validate/android")) return false;
        String userId = stub.part(UserRoutes.class).v3UserId(request.headers.get("authorization"));
        if (userId == null) {
            ko(out, 401, "UNAUTHORIZED", "A valid token of a user is needed");
        } else if (item) {
            restrictedItem(userId, parts[2], parts[4], out);
        } else {
            validate(userId, parts[0], JSON.readTree(request.body), out);
        }
        return true;
    }

    /** The full version of the item, when the user's subscriptions give it. */
    private void restrictedItem(String userId, String sectionId, String itemId, OutputStream out) throws IOException {
        for (JsonNode item : JSON.readTree(new File(stub.dataDir(), "subscriptions/items.json")).path(sectionId)) {
            if (!item.path("id").asText().equals(itemId.replaceAll("^[a-z]+", ""))) continue;
            for (JsonNode subscription : item.path("availableForSubscriptions")) {
                if (subscriptions.getOrDefault(userId, java.util.Collections.emptySet()).contains(subscription.asText())) {
                    stub.respond(out, 200, "application/json", item.toString());
                    return;
                }
            }
            ko(out, 403, "NO_SUBSCRIPTION", "A subscription is needed to read this item");
            return;
        }
        ko(out, 404, "ITEM_NOT_FOUND", "This item is not restricted content");
    }

    /** A store purchase {"product_id", "purchase_token"}: its product's subscription goes to the user. */
    private void validate(String userId, String app, JsonNode purchase, OutputStream out) throws IOException {
        for (JsonNode product : JSON.readTree(new File(stub.dataDir(), "appinfo/" + app + ".json")).path("product_ids")) {
            if (product.path("android_product_id").asText().equals(purchase.path("product_id").asText())
                    && !purchase.path("purchase_token").asText().isEmpty()) {
                subscriptions.computeIfAbsent(userId, id -> new LinkedHashSet<>()).add(product.path("id").asText());
                ObjectNode answer = JSON.createObjectNode();
                ArrayNode ids = answer.putArray("subscriptions");
                subscriptions.get(userId).forEach(ids::add);
                stub.respond(out, 200, "application/json", answer.toString());
                return;
            }
        }
        ko(out, 403, "INVALID_PURCHASE", "Unknown product or purchase");
    }

    private void ko(OutputStream out, int code, String jsonCode, String message) throws IOException {
        ObjectNode answer = JSON.createObjectNode().put("stat", "ko");
        answer.putObject("error").put("jsonCode", jsonCode).put("defaultMessage", message);
        stub.respond(out, code, "application/json", answer.toString());
    }
}

/*
 * The loyalty API, the coupon API and the app's own ad settings of the backend stand-in.
 * - /api.appbuilder.example/loyaltyapi/...: the punch card of each user (punches to the reward of
 *   data/loyalty/program.json; a full card gives a gift and the next punch starts a new card), the
 *   user's gifts with their redemption (the history), the rewards of the program and the club card
 *   reached by the user's punches.
 * - /api.appbuilder.example/couponapi/...: the coupons of data/coupons/coupons.json with their uses
 *   (all users and each user), each user's favourites and redemptions; a redemption is refused out
 *   of the coupon's dates or past its uses.
 * - /apiv3/getAdSettings: data/ads/adsettings.json on one line (the app reads its first line only).
 * Answers are {"result": ...}, errors {"error": {"jsonCode", "defaultMessage"}}; users are told
 * apart by their userId parameter. Kept in memory for the life of the stand-in.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoyaltyRoutes implements BackendStub.Route {

    private static final String LOYALTY = "/api.appbuilder.example/loyaltyapi/";
    private static final String COUPON = "/api.appbuilder.example/couponapi/";

    private final BackendStub stub;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Member> members = new HashMap<>();
    private final Map<Integer, Integer> couponUses = new HashMap<>();
    private int nextGiftId = 1;

    /** What the stand-in keeps of one user. */
    private static final class Member {
        int punches;
        int totalPunches;
        final List<ObjectNode> gifts = new ArrayList<>();
        final Set<Integer> favorites = new LinkedHashSet<>();
        final Map<Integer, Integer> uses = new HashMap<>();
        final Map<Integer, String> lastRedeem = new HashMap<>();
        final List<Integer> redeemed = new ArrayList<>();
    }

    public LoyaltyRoutes(BackendStub stub) {
        this.stub = stub;
    }

    @Override
    public synchronized boolean handle(BackendStub.Request request, OutputStream out) throws IOException {
        if (request.path.equals("/apiv3/getAdSettings")) {
            String text = new String(Files.readAllBytes(data("ads/adsettings.json").toPath()), StandardCharsets.UTF_8);
            stub.respond(out, 200, "application/json", mapper.readTree(text).toString());
            return true;
        }
        boolean loyalty = request.path.startsWith(LOYALTY);
        if (!loyalty && !request.path.startsWith(COUPON)) {
            return false;
        }
        String user = request.param("userId");
        if (user == null || user.isEmpty()) {
            error(out, 401, "ERROR_USER_NOT_LOGGED", "Log in first");
            return true;
        }
        Member member = members.computeIfAbsent(user, u -> new Member());
        if (loyalty) {
            loyalty(request.path.substring(LOYALTY.length()), request, member, out);
        } else {
            coupon(request.path.substring(COUPON.length()), request, member, out);
        }
        return true;
    }

    // ---- loyalty

    private void loyalty(String path, BackendStub.Request request, Member member, OutputStream out) throws IOException {
        JsonNode program = read("loyalty/program.json");
        int limit = program.path("punchesLimit").asInt();
        switch (path) {
            case "punch_card/details/":
                result(out, card(program, member, null));
                break;
            case "punch_card/punch/": {
                if (member.punches >= limit) {
                    member.punches = 0; // the full card was shown: a new one starts
                }
                member.punches++;
                member.totalPunches++;
                ObjectNode gift = null;
                if (member.punches == limit) {
                    gift = mapper.createObjectNode().put("id", nextGiftId++);
                    ObjectNode reward = (ObjectNode) program.path("reward").deepCopy();
                    reward.put("will_expire_at", date(System.currentTimeMillis() + program.path("giftValidityDays").asLong(30) * 86400000L));
                    gift.set("reward", reward);
                    gift.putNull("redeemed_on");
                    member.gifts.add(0, gift);
                }
                result(out, card(program, member, gift));
                break;
            }
            case "user_reward/list/": {
                ArrayNode gifts = mapper.createArrayNode();
                member.gifts.forEach(gifts::add);
                result(out, gifts);
                break;
            }
            case "user_reward/details/":
            case "user_reward/redeem/": {
                ObjectNode gift = gift(member, request.param("giftId"));
                if (gift == null) {
                    error(out, 404, "ERROR_GIFT_NOT_FOUND", "This gift does not exist");
                } else if (path.equals("user_reward/details/")) {
                    result(out, gift);
                } else if (!gift.path("redeemed_on").isNull()) {
                    error(out, 409, "ERROR_GIFT_ALREADY_REDEEMED", "This gift was already redeemed");
                } else if (gift.path("reward").path("will_expire_at").asText().compareTo(date(System.currentTimeMillis())) < 0) {
                    error(out, 403, "ERROR_GIFT_EXPIRED", "This gift has expired");
                } else {
                    gift.put("redeemed_on", date(System.currentTimeMillis()));
                    result(out, gift);
                }
                break;
            }
            case "reward/list/":
                result(out, mapper.createObjectNode().set("gifts", mapper.createArrayNode().add(program.path("reward"))));
                break;
            case "user_club_card/details/":
                result(out, clubCard(program, member));
                break;
            default:
                error(out, 404, "ERROR_NOT_FOUND", "Unknown path");
        }
    }

    private ObjectNode card(JsonNode program, Member member, ObjectNode gift) {
        ObjectNode card = mapper.createObjectNode().put("punches", member.punches).put("punches_limit", program.path("punchesLimit").asInt());
        card.set("reward", program.path("reward"));
        if (gift != null) {
            card.set("gift", gift);
        }
        return card;
    }

    private ObjectNode gift(Member member, String id) {
        for (ObjectNode gift : member.gifts) {
            if (gift.path("id").asText().equals(id)) {
                return gift;
            }
        }
        return null;
    }

    /** The highest level whose punches the user reached, and the next one. */
    private ObjectNode clubCard(JsonNode program, Member member) {
        JsonNode levels = program.path("clubCards");
        int reached = -1;
        for (int i = 0; i < levels.size(); i++) {
            if (member.totalPunches >= levels.get(i).path("punches").asInt()) {
                reached = i;
            }
        }
        ObjectNode result = mapper.createObjectNode().put("total_user_punches", member.totalPunches);
        if (reached >= 0) {
            result.put("card_id", reached + 1);
            result.set("club_card", levels.get(reached));
        }
        if (reached + 1 < levels.size()) {
            JsonNode next = levels.get(reached + 1);
            result.set(reached >= 0 ? "next_club_card" : "punches_next_club_card", next);
            result.put("remaining_punches_become_member", next.path("punches").asInt() - member.totalPunches);
        }
        return result;
    }

    // ---- coupons

    private void coupon(String path, BackendStub.Request request, Member member, OutputStream out) throws IOException {
        JsonNode catalog = read("coupons/coupons.json");
        String couponId = request.param("couponId");
        ObjectNode coupon = couponId == null ? null : coupon(catalog, member, Integer.parseInt(couponId));
        switch (path) {
            case "coupon/list/": {
                ArrayNode list = mapper.createArrayNode();
                for (JsonNode c : catalog) {
                    list.add(coupon(catalog, member, c.path("id").asInt()));
                }
                result(out, list);
                break;
            }
            case "coupon/details/":
                if (coupon == null) {
                    error(out, 404, "ERROR_COUPON_NOT_FOUND", "This coupon does not exist");
                } else {
                    result(out, coupon);
                }
                break;
            case "user_coupon/favorite_add/":
            case "user_coupon/favorite_remove/":
                if (coupon == null) {
                    error(out, 404, "ERROR_COUPON_NOT_FOUND", "This coupon does not exist");
                    break;
                }
                if (path.endsWith("add/")) {
                    member.favorites.add(coupon.path("id").asInt());
                } else {
                    member.favorites.remove(coupon.path("id").asInt());
                }
                // falls through: the answer is the favourites
            case "user_coupon/favorite_list/":
                result(out, coupons(catalog, member, member.favorites));
                break;
            case "user_coupon/redeemed_list/":
                result(out, coupons(catalog, member, new LinkedHashSet<>(member.redeemed)));
                break;
            case "user_coupon/redeem/":
                redeem(catalog, member, coupon, out);
                break;
            default:
                error(out, 404, "ERROR_NOT_FOUND", "Unknown path");
        }
    }

    private void redeem(JsonNode catalog, Member member, ObjectNode coupon, OutputStream out) throws IOException {
        String now = date(System.currentTimeMillis());
        if (coupon == null) {
            error(out, 404, "ERROR_COUPON_NOT_FOUND", "This coupon does not exist");
        } else if (!coupon.path("validity_start").asText("").isEmpty() && coupon.path("validity_start").asText().compareTo(now) > 0) {
            error(out, 403, "ERROR_COUPON_NOT_STARTED", "This coupon is not valid yet");
        } else if (!coupon.path("validity_end").asText("").isEmpty() && coupon.path("validity_end").asText().compareTo(now) < 0) {
            error(out, 410, "ERROR_COUPON_EXPIRED", "This coupon has expired");
        } else if (coupon.path("max_uses_global").asInt(-1) > 0 && coupon.path("nb_uses").asInt() >= coupon.path("max_uses_global").asInt()) {
            error(out, 409, "ERROR_COUPON_NO_MORE_USES", "This coupon has no uses left");
        } else if (coupon.path("max_uses_by_user").asInt(-1) > 0 && coupon.path("customer_nb_uses").asInt() >= coupon.path("max_uses_by_user").asInt()) {
            error(out, 409, "ERROR_COUPON_USER_NO_MORE_USES", "You have used this coupon already");
        } else {
            int id = coupon.path("id").asInt();
            couponUses.merge(id, 1, Integer::sum);
            member.uses.merge(id, 1, Integer::sum);
            member.lastRedeem.put(id, now);
            member.redeemed.remove(Integer.valueOf(id));
            member.redeemed.add(0, id);
            result(out, coupon(catalog, member, id));
        }
    }

    /** The coupon of the catalog with its uses so far (all users, this user) and this user's last redemption. */
    private ObjectNode coupon(JsonNode catalog, Member member, int id) {
        for (JsonNode c : catalog) {
            if (c.path("id").asInt() == id) {
                ObjectNode coupon = c.deepCopy();
                coupon.put("nb_uses", couponUses.getOrDefault(id, 0)).put("customer_nb_uses", member.uses.getOrDefault(id, 0));
                if (member.lastRedeem.containsKey(id)) {
                    coupon.put("last_redeem_date", member.lastRedeem.get(id));
                }
                return coupon;
            }
        }
        return null;
    }

    private ArrayNode coupons(JsonNode catalog, Member member, Set<Integer> ids) {
        ArrayNode list = mapper.createArrayNode();
        for (int id : ids) {
            ObjectNode coupon = coupon(catalog, member, id);
            if (coupon != null) {
                list.add(coupon);
            }
        }
        return list;
    }

    // ---- answers

    private File data(String name) {
        return new File(stub.dataDir(), name);
    }

    private JsonNode read(String name) throws IOException {
        return mapper.readTree(new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8).replace("{{BASE}}", stub.baseUrl()));
    }

    private void result(OutputStream out, JsonNode result) throws IOException {
        stub.respond(out, 200, "application/json", mapper.createObjectNode().set("result", result).toString());
    }

    private void error(OutputStream out, int code, String jsonCode, String message) throws IOException {
        ObjectNode error = mapper.createObjectNode();
        error.putObject("error").put("jsonCode", jsonCode).put("defaultMessage", message);
        stub.respond(out, code, "application/json", error.toString());
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}

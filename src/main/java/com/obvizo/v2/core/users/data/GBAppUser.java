/*
 * Process-wide singleton holding the signed-in user's id, email, creation date, classic and
 * customer sub-objects and raw JSON. It is filled either from a JSON payload (server or disk
 * cache) or from a classic V3 user, and each refresh first resets the fields. The user counts as
 * valid in three forms: classic (id plus display name), customer (id plus customer id) or classic
 * V3 (id, V3 mode and a social user). The login, display-name and picture getters pick their
 * source by those checks in a fixed priority.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GBAppUser {
    private static final String TAG = GBAppUser.class.getSimpleName();

    private GBClassicUser classicUser = new GBClassicUser();
    private GBCustomer customer = new GBCustomer();
    /**
     * Raw payload of the last refreshUserFromJson. resetUser does not clear it, and getJsonString
     * serializes it for the disk cache.
     */
    private JSONObject jsonObject;
    private String userId = null;
    private String email = null;
    private String createdAt = null;

    private static GBAppUser mInstance = null;

    private GBAppUser() {
    }

    public synchronized static GBAppUser instance() {
        if (mInstance == null) {
            mInstance = new GBAppUser();
        }
        return mInstance;
    }

    public void resetUser() {
        this.userId = null;
        this.setUserIdForInstabug(null);
        this.email = null;
        this.createdAt = null;
        this.customer = new GBCustomer();
        this.classicUser = new GBClassicUser();
    }

    public void refreshAppUserFromClassicUserV3(final GBClassicUserV3 user) {

        // Resetting first ensures any field the V3 user lacks ends up null instead of keeping an
        // old value.
        this.resetUser();

        if (user != null) {
            if (user.getId() != null) this.setUserIdForInstabug(this.userId = user.getId());
            if (user.getEmail() != null) this.email = user.getEmail();
            if (user.getCreatedAt() != null) this.createdAt = user.getCreatedAt();
            if (user.isActive() != null) user.isActive();
        }
    }

    public void refreshUserFromJson(final JSONObject j) {

        // Reset for the same reason. jsonObject is assigned before refreshCustomerFromJson below,
        // which writes into it.
        this.resetUser();
        this.jsonObject = j;
        if (j.has("id")) this.setUserIdForInstabug(this.userId = j.optString("id"));
        if (j.has("email")) this.email = j.optString("email");
        if (j.has("created_at")) this.createdAt = Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_WITHOUT_HOURS, j.optString("created_at"));
        // When both keys exist, "userId" overrides "id": {"id":"7","userId":"u9"} yields u9. Its
        // presence also marks a classic user, whose details are read from the same object.
        if (j.has("userId")) {
            this.userId = j.optString("userId", null);
            classicUser.refreshUserFromJson(j);
        }

        if (j.has("customer")) refreshCustomerFromJson(j.optJSONObject("customer"));
        if (j.has("is_active")) j.optBoolean("is_active", true);

    }

    public void refreshCustomerFromJson(final JSONObject j) {

        try {
            // Keeps the customer inside the stored JSON so it is persisted with the user; this
            // requires jsonObject to be set already.
            jsonObject.put("customer", j);
        } catch (JSONException e) {
            GBLog.e(TAG, "Impossible to set customer json");
        }
        customer.refreshCustomerFromJson(j);
    }

    public boolean isValidClassicUserV3() {
        return userId != null && GBApiUserHelper.INSTANCE.isClassicV3() && getClassicUserV3().getSocialUser() != null;
    }

    public boolean isValidClassicUser() {
        return userId != null && classicUser.getDisplayName() != null;
    }

    public boolean isValidCustomer() {
        return userId != null && customer.getId() != null;
    }

    public boolean isValid() {
        // Any one form suffices, and all need a user id. For example, id "42" with a customer
        // lacking an id and no classic display name is invalid.
        return isValidClassicUser() || isValidCustomer() || isValidClassicUserV3();
    }

    public String getUserId() {
        return userId;
    }

    public GBClassicUser getClassicUser() {
        return classicUser;
    }

    public GBCustomer getCustomer() {
        return customer;
    }

    public GBClassicUserV3 getClassicUserV3() {
        return GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().getClassicUserV3();
    }

    public String getJsonString() {
        return this.jsonObject.toString();
    }

    public String getLogin() {
        // A valid classic user logs in with its own login; every other form uses the email.
        if (this.isValidClassicUser()) return this.classicUser.getLogin();
        return this.email;
    }

    public String getEmail() {
        return this.email;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getDisplayName() {

        // The customer name wins, then the classic V3 name (empty string if it has none), and
        // finally the classic display name, which may be null.
        if (isValidCustomer()) {
            return customer.getFirstName() + " " + customer.getLastName();
        }
        if (isValidClassicUserV3()) {
            String r = getClassicUserV3().getDisplayName();
            return Utils.isStringNonNull(r) ? r : "";
        }
        return this.classicUser.getDisplayName();
    }

    private void setUserIdForInstabug(String userId) {
    }

    public String getProfilePictureUrl() {

        // Classic V3 comes first and uses the portrait quarter-screen thumbnail. A missing URL
        // becomes an empty string, as does the case with no user.
        if (isValidClassicUserV3()) {
            String mediaUrl = getClassicUserV3().getPicture().getMediaUrl(SettingsConstants.ThumbFormat.PORTRAIT, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH);
            return Utils.isStringNonNull(mediaUrl) ? mediaUrl : "";
        }
        if (isValidClassicUser()) return getClassicUser().getProfilePictureUrl();

        return "";
    }

}

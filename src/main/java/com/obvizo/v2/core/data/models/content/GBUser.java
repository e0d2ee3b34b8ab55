/*
 * Builds a user profile in two passes: GBItem reads its share of the JSON, then readUser fills in
 * the login, photo, position and distance, plus the data held in "attribs". GBUser writes nothing
 * extra to a Parcel, so the private constructor rebuilds these fields by parsing the JSON string
 * from getItemJsonString. Social accounts are kept as a list of names plus a name-to-url map, so
 * index access and url lookup agree.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A public user profile, read from the same JSON layout as GBClassicUser ("attribs" holds the
 * profile fields, the social accounts and the intern attributes).
 */
public class GBUser extends GBItem {

    private String name;
    private String urlPhoto;
    private String displayName;
    private String description;
    private String location;
    private boolean allowContact;
    private float latitude;
    private float longitude;
    private int distance;
    private List<String> socialServices;
    private Map<String, String> socialUrls;
    private Map<String, String> internAttribs;

    public GBUser(JSONObject json) {
        super(json);
        readUser(json);
    }

    private GBUser(Parcel in) {
        super(in);
        try {
            // Reparsing the item's JSON means the user fields need no parcel entries of their own.
            readUser(new JSONObject(getItemJsonString()));
        } catch (Exception e) {
            // Any parse failure leaves every field at readUser's defaults instead of throwing.
            readUser(new JSONObject());
        }
    }

    /**
     * Recreates the three collections on every call, so a second call replaces the earlier data
     * rather than merging with it.
     */
    private void readUser(JSONObject json) {
        name = json.optString("login", "");
        urlPhoto = json.optString("urlPhoto", null);
        latitude = (float) json.optDouble("latitude", 0);
        longitude = (float) json.optDouble("longitude", 0);
        // -1 is the value handed to Utils.getDistanceString when no distance is sent.
        distance = json.optInt("distance", -1);
        socialServices = new ArrayList<String>();
        socialUrls = new HashMap<String, String>();
        internAttribs = new HashMap<String, String>();

        JSONObject attribs = json.optJSONObject("attribs");
        // A missing attribs object is replaced by an empty one, so the lookups below fall back to
        // their defaults.
        if (attribs == null) {
            attribs = new JSONObject();
        }
        displayName = attribs.optString("displayName", "");
        description = attribs.optString("description", "");
        location = attribs.optString("location", "");
        // Contact is refused only for the exact string "0": "0" gives false, a missing value reads
        // as "1" and gives true, and any other text also gives true.
        allowContact = !"0".equals(attribs.optString("allowContact", "1"));

        JSONObject social = attribs.optJSONObject("socialAccountsUrl");
        if (social != null) {
            Iterator<String> it = social.keys();
            while (it.hasNext()) {
                String service = it.next();
                // Each service name goes into both the list and the map, which keeps
                // getSocialService(i) and getSocialServiceURL consistent.
                socialServices.add(service);
                socialUrls.put(service, social.optString(service));
            }
        }
        JSONObject intern = attribs.optJSONObject("intern");
        if (intern != null) {
            Iterator<String> it = intern.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONObject attrib = intern.optJSONObject(key);
                // Only entries that are objects with a "value" key are kept:
                // {"age":{"value":"30"}} stores "age" → "30", while a plain string entry is
                // skipped.
                if (attrib != null && attrib.has("value")) {
                    internAttribs.put(key, attrib.optString("value", ""));
                }
            }
        }
    }

    public static final Parcelable.Creator<GBUser> CREATOR = new Parcelable.Creator<GBUser>() {
        @Override
        public GBUser createFromParcel(Parcel in) {
            return new GBUser(in);
        }

        @Override
        public GBUser[] newArray(int size) {
            return new GBUser[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public boolean isAllowContact() {
        return allowContact;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getDistanceString() {
        return Utils.getDistanceString(distance);
    }

    public int getSocialAccountCount() {
        return socialServices.size();
    }

    /**
     * Throws IndexOutOfBoundsException outside the range 0 to getSocialAccountCount() - 1.
     */
    public String getSocialService(int index) {
        return socialServices.get(index);
    }

    public String getSocialServiceURL(String service) {
        return socialUrls.get(service);
    }

    public String getInternAttribWithId(String id) {
        return internAttribs.get(id);
    }

    public String formatSubtitleWithInfosContentType(String subtitle) {
        // A null subtitle gives ""; otherwise replaceTagsInString is applied to it.
        return subtitle == null ? "" : replaceTagsInString(subtitle);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.USER;
    }
}

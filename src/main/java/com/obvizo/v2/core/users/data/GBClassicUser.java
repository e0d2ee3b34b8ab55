/*
 * Holds a user profile parsed from a JSON object and answers lookups on it. refreshUserFromJson
 * calls resetUser first, then fills scalar fields from top-level keys, hands the "attribs" object
 * to retrieveSocialAccounts and retrieveInternAttribs, and copies the "authorization" map and the
 * "groups" array. Each map, list and JSON string stays null until its key is present, so the
 * getters check for that and fall back to null, true or an empty JSON value. A JSONException in
 * one block is logged or printed, and the blocks after it still run.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBClassicUser {
	
	private static final String TAG = GBClassicUser.class.getSimpleName();

    private boolean mHasPassword = false;
    private String mLogin = null;
    private String mName = null;
    private String mPhotoUrl = null;
    /**
     * Maps a social service name to an account URL, copied from attribs.socialAccountsUrl; null
     * when that key is absent.
     */
    private Map<String, String> mAccountsMap = null;
    /**
     * Maps an intern attribute id to its "value" string; entries that have no "value" key are left
     * out.
     */
    private Map<String, String> mInternAttribs = null;
    /**
     * Raw text of the attribs.intern object, kept so getInternAttribsJson can rebuild it with
     * every sub-field and not only the values.
     */
    private String mInternAttribsJson = null;
    /**
     * Maps a section id to an authorization flag string; hasAuthorizationForSection denies only on
     * "0".
     */
    private Map<String, String> mAuthorizations = null;
    private String mLocalization = null;
    private List<String> mGroups = null;

    
    private String mDisplayName = null;
    private String mDescription = null;
    private String mLocation = null;
    /**
     * Defaults to "1", which getAllowUser reads as allowed; only "0" turns contact off.
     */
    private String mAllowUser = "1";
    

    /**
     * Reset all user fields
     */
    public void resetUser(){
        mLogin = null;
        mName = null;
        mPhotoUrl = null;
        mAccountsMap = null;
        mLocalization = null;
        mDisplayName = null;
        mDescription = null;
        mLocation = null;
        mInternAttribs = null;
        mInternAttribsJson = null;
        mAuthorizations = null;
        mAllowUser = "1";
        mGroups = null;
    }

    /**
     * Fill user fields with json result
     * @param profileJson user json
     */
    public void refreshUserFromJson(JSONObject profileJson){

        // Most fields are cleared first, so a key missing from this JSON leaves them null instead
        // of carrying the previous profile's value.
        resetUser();

        if (profileJson.has("hasPasswd")) {
            mHasPassword = profileJson.optBoolean("hasPasswd", false);
        }

        if(profileJson.has("login")){
            mLogin = profileJson.optString("login", null);
        }

        if(profileJson.has("lg")){
            profileJson.optString("lg", null);
        }

        if(profileJson.has("urlProfil")){
            profileJson.optString("urlProfil", null);
        }

        if(profileJson.has("urlPhoto")){
            mPhotoUrl = profileJson.optString("urlPhoto", null);
        }
        if(profileJson.has("location")){
            mLocalization = profileJson.optString("location", null);
        }
        // Attribute strings default to empty, while the top-level fields stay null when absent; if
        // "attribs" is not an object, getJSONObject throws and the account and intern parsing are
        // skipped too.
        if (profileJson.has("attribs")) {
            try {
                JSONObject attribs = profileJson.getJSONObject("attribs");

                mDisplayName = attribs.optString("displayName", "");
                mDescription = attribs.optString("description","");
                mLocation = attribs.optString("location", "");
                mAllowUser = attribs.optString("allowContact", "1");

                retrieveSocialAccounts(attribs);
                retrieveInternAttribs(attribs);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (profileJson.has("authorization")) {

            try {
                JSONObject jsonAuthorization = profileJson.getJSONObject("authorization");

                // The map is created before the loop, so a failure partway through keeps the
                // entries read so far.
                mAuthorizations = new HashMap<>();

                Iterator<String> iterator = jsonAuthorization.keys();
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    mAuthorizations.put(key, jsonAuthorization.getString(key));
                }

            } catch (JSONException e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }

        // The list is presized to the array length; a JSONException partway through keeps the
        // groups already added.
        if (profileJson.has("groups")) {

            try {
                JSONArray jsonGroups = profileJson.getJSONArray("groups");

                if (jsonGroups != null) {

                    mGroups = new ArrayList<>(jsonGroups.length());

                    for (int i = 0; i < jsonGroups.length(); i++) {

                        mGroups.add(jsonGroups.getString(i));
                    }
                }
            } catch (JSONException e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Retrieve account sub objects for social networks accounts
     * @param jsonAttribs object
     */
    private void retrieveSocialAccounts(JSONObject jsonAttribs) {

        // The exception is caught here so a bad socialAccountsUrl does not stop
        // retrieveInternAttribs, which refreshUserFromJson calls next.
        try {
            if (jsonAttribs.has("socialAccountsUrl")) {
                JSONObject jsonAccountMap = jsonAttribs.getJSONObject(
                        "socialAccountsUrl");

                mAccountsMap =
                    new HashMap<>();

                Iterator<String> iterator = jsonAccountMap.keys();
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    mAccountsMap.put(key, jsonAccountMap.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieve intern attributes object from attributes
     * @param jsonAttribs attributes object
     */
    private void retrieveInternAttribs(JSONObject jsonAttribs) {

        try {
            // Each intern entry must itself be an object; getJSONObject throws on the first that
            // is not, ending the loop with the map filled so far, while mInternAttribsJson already
            // holds the whole text.
            if (jsonAttribs.has("intern")) {

                JSONObject jsonInternAttribs = jsonAttribs.getJSONObject(
                        "intern");

                mInternAttribsJson = jsonInternAttribs.toString();

                mInternAttribs =
                        new HashMap<>();

                Iterator<String> iterator = jsonInternAttribs.keys();
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    JSONObject jsonAttrib = jsonInternAttribs.getJSONObject(key);

                    // Example: {"a":{"value":"x"},"b":{}} gives the map {a=x}, with b left out.
                    if (jsonAttrib.has("value")) {
                        mInternAttribs.put(key, jsonAttrib.optString("value", ""));
                    }


                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName(){
        return mName;
    }

    public String getProfilePictureUrl(){
        return mPhotoUrl;
    }

    public void setProfilePictureUrl(String url) {
        mPhotoUrl = url;
    }

    /**
     * Returns null when the service name or the account map is null, or when the service has no
     * entry.
     */
    public String getAccountUrlWithSocialService(String socialService) {
        if(socialService != null && mAccountsMap != null){
            return mAccountsMap.get(socialService);
        }
        return null;
    }

    public String getLocalization(){
        return mLocalization;
    }

    public String getLogin(){
        return mLogin;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getInternAttribWithId(String id) {

        // Null when no intern object was parsed or the id has no stored value.
        if(mInternAttribs != null){
            return mInternAttribs.get(id);
        }
        return null;
    }

    public String getLocation () {
        return mLocation;
    }

    public boolean hasPassword() {
        return mHasPassword;
    }

    /**
     * Returns false only when the stored value passes Utils.isStringValid and equals "0"; a
     * missing map, a missing key or "1" all give true.
     */
    public boolean hasAuthorizationForSection(String sectionId) {

        if(mAuthorizations != null) {

            String authorization = mAuthorizations.get(sectionId);
            if (Utils.isStringValid(authorization)) {
                if (authorization.contentEquals("0")) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean getAllowUser() {
        // True unless mAllowUser passes Utils.isStringValid and equals "0"; e.g. "1" gives true,
        // "0" gives false, and a value Utils.isStringValid rejects gives true.
        return !Utils.isStringValid(mAllowUser) || !mAllowUser.contentEquals("0");
    }

    /**
     * Parses a new JSONObject from the stored text on each call, so callers can change it without
     * touching this user; any exception while parsing yields an empty object.
     */
    public JSONObject getInternAttribsJson() {

        try {
            return new JSONObject(mInternAttribsJson);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Builds a JSONArray from the group strings; if construction throws, an empty array is
     * returned.
     */
    public JSONArray getGroupsJson() {

        try {
            return new JSONArray(mGroups);
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}

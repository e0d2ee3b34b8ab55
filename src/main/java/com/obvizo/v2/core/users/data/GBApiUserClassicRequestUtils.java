/*
 * Builds the request parameter maps for the user-account API (create, login, social login, profile
 * and password updates, photo upload, logout, delete) and the URL for fetching a user. Every map
 * builder except the photo upload first merges getUserApiCommonParams, which reads the app id,
 * device id and push token, and then adds its own keys. Richer data goes into a JSON object that
 * is sent as a string under "attribs". That object is built either by generateAttribsJsonWithList
 * from a flat string map or by putting values straight into a JSONObject. Location data comes from
 * the two private helpers that read the geoloc manager's last location, and each call builds fresh
 * maps with no shared state beyond the log tag.
 */
package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Utils class that provides a list of params to submit along with each request
 */
public class GBApiUserClassicRequestUtils {

	private static final String TAG = GBApiUserClassicRequestUtils.class.getSimpleName();

	/**
	 * Reads the preferences file named by the sandbox prefix plus the stats preferences constant.
	 * A missing UDID or token comes back as an empty string, so all three keys are always present.
	 * Callers merge this map first with putAll, so any later put with the same key replaces the
	 * shared value.
	 */
	public static Map<String, String> getUserApiCommonParams() {
		// Retrieve saved info
		SharedPreferences sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);

		String udid = sharedPreferences.getString("UDID", "");
		String deviceToken = sharedPreferences.getString("deviceToken", "");

		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", Settings.getWebzineid());
		params.put("udid", udid);
		params.put("pushToken", deviceToken);
		return params;
	}

	/**
	 * Copies each entry of the flat map into a new JSONObject. A put that throws is logged and
	 * that entry is skipped, so the rest are still copied and the method never throws. Only string
	 * values are accepted, which is why callers convert numbers before adding them.
	 */
	private static JSONObject generateAttribsJsonWithList(Map<String, String> attribsList) {
		JSONObject attribsJson = new JSONObject();
		for (Map.Entry<String, String> attribs : attribsList.entrySet()) {
			try {
				attribsJson.put(attribs.getKey(), attribs.getValue());
			} catch (Exception e) {
				GBLog.e(TAG, "Error in creating JSON at generateAttribsJsonWithList");
			}
		}
		return attribsJson;
	}

	// CREATE
	public static Map<String, String> getHttpParamsForCreate(String login, String password, String displayName) {
		Map<String, String> httpParams = new HashMap<String, String>();
		Map<String, String> attribsList = new HashMap<String, String>();

		attribsList.put("displayName", displayName);
		attribsList.put("lg", Locale.getDefault().toString());
		String geolTag = getGeolocalizationString();
		if (Utils.isStringValid(geolTag)) {
			attribsList.put("geoloc", geolTag);
		}
		httpParams.putAll(getUserApiCommonParams());
		httpParams.put("type", "intern");
		httpParams.put("credentials", login + ":" + password);
		httpParams.put("attribs", generateAttribsJsonWithList(attribsList).toString());
		return httpParams;
	}

	// CREATE
	public static Map<String, String> getHttpParamsForCreateWithAttribs(String login, String password, String displayName, String gender, String localisation, JSONObject internJson) {
		Map<String, String> httpParams = new HashMap<String, String>();
		Map<String, String> attribsList = new HashMap<String, String>();

		attribsList.put("displayName", displayName);
		attribsList.put("lg", Locale.getDefault().toString());
		String geolTag = getGeolocalizationString();
		if (Utils.isStringValid(geolTag)) {
			attribsList.put("geoloc", geolTag);
		}
		
		// Only null is excluded here, so an empty gender string is still sent under "description".
		// localisation instead goes through Utils.isStringValid.
		if(gender != null){
			attribsList.put("description", gender);
		}
		
		if(Utils.isStringValid(localisation)){
			attribsList.put("location", localisation);
		}
		
		httpParams.putAll(getUserApiCommonParams());
		httpParams.put("type", "intern");
		httpParams.put("credentials", login + ":" + password);

		JSONObject attributesJson = generateAttribsJsonWithList(attribsList);
		try {
			// internJson is added after flattening because generateAttribsJsonWithList only takes
			// string values. If this put fails, the error is logged and the request is still built
			// without "intern".
			attributesJson.put("intern", internJson);
		} catch (Exception e) {
			GBLog.e(TAG, "Error in creating JSON at getHttpParamsForCreateWithAttribs");
		}

		httpParams.put("attribs", attributesJson.toString());

		return httpParams;
	}

	// LOGIN
	public static Map<String, String> getHttpParamsForLogin(String login, String password) {
		Map<String, String> httpParams = new HashMap<String, String>();
		Map<String, String> attribsList = new HashMap<String, String>();

		attribsList.put("lg", Locale.getDefault().toString());
		String geolTag = getGeolocalizationString();
		if (Utils.isStringValid(geolTag)) {
			attribsList.put("geoloc", geolTag);
		}
		String location = getLocationString();
		if (Utils.isStringValid(location)) {
			attribsList.put("location", location);
		}
		httpParams.putAll(getUserApiCommonParams());
		httpParams.put("type", "intern");

		httpParams.put("credentials", login + ":" + password);
		httpParams.put("attribs", generateAttribsJsonWithList(attribsList).toString());
		return httpParams;
	}

	// ISAVAILABLE
	public static Map<String, String> getHttpParamsForIsAvailable(String login) {
		Map<String, String> httpParams = new HashMap<String, String>();

		httpParams.putAll(getUserApiCommonParams());

		httpParams.put("email", login);
		return httpParams;
	}

	// LOGIN UTILS
	private static String getGeolocalizationString() {
		String geolString = null;
		Location location = GBGeolocManager.getInstance().getLastLocation();
		if (location != null) {
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			geolString = lat + "," + lon;
		}
		return geolString;
	}
	
	/**
	 * Reverse-geocodes the last location, asking for at most one address. Locality and country
	 * name are joined with a comma, as in "Paris,France", and a null locality leaves just the
	 * country name. Any exception is logged and null is returned.
	 */
	private static String getLocationString() {
		String locString = null;
		Location location = GBGeolocManager.getInstance().getLastLocation();
		if (location != null) {
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			Geocoder geocoder = new Geocoder(GBApplication.getAppContext());
		    try {
		        List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
		        // The size check guards against an empty result list. A null list would throw
		        // inside the try and end in the catch, which also yields null.
		        if (addresses.size() > 0 && addresses.get(0) != null) {
		            Address loc = addresses.get(0);
		            String locality = loc.getLocality();
		            String country = loc.getCountryName();
		            locString = locality != null ? locality + "," + country : country;
		        }
		    } catch (Exception ex) {
			  GBLog.e(TAG, "Error while using geocoding", ex);
	        }
		}
		return locString;
	}

	// LOGIN WITH FACEBOOK
	public static Map<String, String> getHttpParamsForFacebookLogin(FacebookManager.GBUserFacebookProfile facebookProfile) {
		Map<String, String> httpParams = new HashMap<String, String>();
		Map<String, String> attribsList = new HashMap<String, String>();

		httpParams.putAll(getUserApiCommonParams());
		httpParams.put("type", "facebook");
		httpParams.put("credentials", "facebook_" + facebookProfile.getId()
				+ ":");

		JSONObject attributesJson = new JSONObject();
		String geolTag = getGeolocalizationString();
		if (Utils.isStringValid(geolTag)) {
			try {
				attributesJson.put("geoloc", geolTag);
			} catch (Exception e) {
				GBLog.e(TAG,
						"Error in creating JSON at getHttpParamsForFacebookLogin / geoloc");
			}
		}

		// These values are not screened, unlike in the Twitter builder. Android's JSONObject.put
		// removes the key when the value is null, so a null profile field simply leaves that key
		// out of the nested object.
		attribsList.put("identifier", facebookProfile.getId());
		attribsList.put("name", facebookProfile.getName());
		// All three picture keys take the same big picture URL.
		attribsList.put("profilePictureUrl", facebookProfile.getPicturBigUrl());
		attribsList.put("profilePictureUrlBig",
				facebookProfile.getPicturBigUrl());
		attribsList.put("profilePictureUrlOriginal",
				facebookProfile.getPicturBigUrl());
		attribsList.put("gender", facebookProfile.getGender());
		attribsList.put("birthdate", facebookProfile.getBirthday());
		// The profile language fills both "language" and "localization".
		attribsList.put("language", facebookProfile.getLanguage());
		attribsList.put("localization", facebookProfile.getLanguage());
		// The connection count is converted to a string because the flattening helper only takes
		// string values.
		attribsList.put("nbConnections",
				String.valueOf(facebookProfile.getNbConnections()));
		attribsList.put("mail", facebookProfile.getEmail());

		try {
			attributesJson.put("facebook",
					generateAttribsJsonWithList(attribsList));
		} catch (Exception e) {
			GBLog.e(TAG,
					"Error in creating JSON at getHttpParamsForFacebookLogin / facebook");
		}

		httpParams.put("attribs", attributesJson.toString());
		return httpParams;
	}

	// LOGIN WITH TWITTER
	public static Map<String, String> getHttpParamsForTwitterLogin(TwitterSharer.TwitterPerson twitterProfile) {
		Map<String, String> httpParams = new HashMap<String, String>();
		Map<String, String> attribsList = new HashMap<String, String>();

		httpParams.putAll(getUserApiCommonParams());
		httpParams.put("type", "twitter");
		httpParams.put("credentials", "twitter_" + twitterProfile.getId() + ":");

		JSONObject attributesJson = new JSONObject();
		String geolTag = getGeolocalizationString();
		if (Utils.isStringValid(geolTag)) {
			try {
				attributesJson.put("geoloc", geolTag);
			} catch (Exception e) {
				GBLog.e(TAG, "Error in creating JSON at getHttpParamsForTwitterLogin / geoloc");
			}
		}

		if (Utils.isStringValid(twitterProfile.getId())) {
			attribsList.put("identifier", twitterProfile.getId());
		}
		if (Utils.isStringValid(twitterProfile.getScreenName())) {
			attribsList.put("username", twitterProfile.getScreenName());
		}
		if (Utils.isStringValid(twitterProfile.getName())) {
			attribsList.put("name", twitterProfile.getName());
		}
		if (Utils.isStringValid(twitterProfile.getProfileImageURL())) {
			attribsList.put("profilePictureUrl", twitterProfile.getProfileImageURL());
		}
		if (Utils.isStringValid(twitterProfile.getBiggerProfileImageURL())) {
			attribsList.put("profilePictureUrlBig", twitterProfile.getBiggerProfileImageURL());
		}
		if (Utils.isStringValid(twitterProfile.getOriginalProfileImageURL())) {
			attribsList.put("profilePictureUrlOriginal", twitterProfile.getOriginalProfileImageURL());
		}
		
		if (Utils.isStringValid(twitterProfile.getLocation())) {
			attribsList.put("localization", twitterProfile.getLocation());
		}
		if (Utils.isStringValid(twitterProfile.getFollowersCount())) {
			attribsList.put("nbConnections", twitterProfile.getFollowersCount());
		}

		try {
			attributesJson.put("twitter", generateAttribsJsonWithList(attribsList));
		} catch (Exception e) {
			GBLog.e(TAG, "Error in creating JSON at getHttpParamsForTwitterLogin / twitter");
		}
		
		// add the social accounts url params - send only twitter
		attribsList.clear();
		String twitterUrl = "https://twitter.com/";
		if (Utils.isStringValid(twitterProfile.getScreenName())) {
			// The profile address is the base site address with the screen name appended. When
			// there is no valid screen name, socialAccountsUrl is sent as an empty object.
			attribsList.put("twitter", twitterUrl + twitterProfile.getScreenName());
		}
		try {
			attributesJson.put("socialAccountsUrl", generateAttribsJsonWithList(attribsList));
		} catch (Exception e) {
			GBLog.e(TAG, "Error in creating JSON at getHttpParamsForTwitterLogin / social account");
		}
		
		httpParams.put("attribs", attributesJson.toString());
		return httpParams;
	}
		
	// UPDATE USER
	public static Map<String, String> getHttpParamsForUpdateuser(String userId, String displayName, String gender, String localisation, JSONObject internJson, JSONObject socialAccountsJson, boolean getLocationName) throws JSONException {
		Map<String, String> httpParams = new HashMap<String, String>();
		
		httpParams.putAll(getUserApiCommonParams());
		
		httpParams.put("userId", userId);

		JSONObject attributesJson = new JSONObject();

		if(displayName != null){
			attributesJson.put("displayName", displayName);
		}
		
		if(gender != null){
			attributesJson.put("description", gender);
		}
		
		attributesJson.put("lg", Locale.getDefault().toString());
		String geolTag = getGeolocalizationString();
		if (Utils.isStringValid(geolTag)) {
			attributesJson.put("geoloc", geolTag);
		}
		// The geocoder runs only when the caller passes no localisation and asks for a name. For
		// example, null with getLocationName false skips the lookup and sends "location" as "".
		if (localisation == null && getLocationName){
			localisation = getLocationString();
		}
		if (Utils.isStringValid(localisation)){
			attributesJson.put("location", localisation);
		}else{
			// An empty string is sent instead of leaving the key out, so "location" is always
			// present in update requests.
			attributesJson.put("location", "");
		}
		
		// If either JSON argument is null, Android's JSONObject.put removes the key, so "intern"
		// or "socialAccountsUrl" is left out.
		attributesJson.put("intern", internJson);
		
		attributesJson.put("socialAccountsUrl", socialAccountsJson);

		
		httpParams.put("attribs", attributesJson.toString());

		return httpParams;
	}
	
	// SOCIAL LOGIN, SECOND STEP WITH MANDATORY FIELDS
	public static Map<String, String> getHttpParamsForSocialLoginWithMandatoryFieldsSecondStep(String userId, String gender, String localisation, JSONObject internJson) throws JSONException {
		Map<String, String> httpParams = new HashMap<String, String>();

		httpParams.putAll(getUserApiCommonParams());

		httpParams.put("credentials", userId);

		JSONObject attributesJson = new JSONObject();
		
		if(gender != null){
			attributesJson.put("description", gender);
		}
		
		attributesJson.put("lg", Locale.getDefault().toString());
		String geolTag = getGeolocalizationString();
		if (Utils.isStringValid(geolTag)) {
			attributesJson.put("geoloc", geolTag);
		}
		if (localisation == null){
			localisation = getLocationString();
		}
		if (Utils.isStringValid(localisation)){
			attributesJson.put("location", localisation);
		}
		
		attributesJson.put("intern", internJson);
		
		httpParams.put("attribs", attributesJson.toString());
		return httpParams;
	}

	// UPDATE allowcontact
	public static Map<String, String> getHttpParamsForAllowcontactUpdate(String userId, String allowContact) {
		Map<String, String> httpParams = new HashMap<String, String>();

		httpParams.putAll(getUserApiCommonParams());

		httpParams.put("userId", userId);

		JSONObject attributesJson = new JSONObject();
		// A null allowContact gives attribs "{}". The update request is still built and returned.
		if (allowContact != null) {
			try {
				attributesJson.put("allowContact", allowContact);
			} catch (Exception e) {
				GBLog.e(TAG, "Error in creating JSON at getHttpParamsForAllowcontactUpdate");
			}
		}
		httpParams.put("attribs", attributesJson.toString());
		return httpParams;
	}

	// FORGOTPASSWORD
	public static Map<String, String> getHttpParamsForForgotpassword(String login) {
		Map<String, String> httpParams = new HashMap<String, String>();

		httpParams.putAll(getUserApiCommonParams());

		httpParams.put("login", login);
		return httpParams;
	}

	// LOGOUT
	public static Map<String, String> getHttpParamsForLogout(String userId) {
		Map<String, String> httpParams = new HashMap<String, String>();

		httpParams.putAll(getUserApiCommonParams());

		httpParams.put("userId", userId);
		return httpParams;
	}

	// DELETE
	public static Map<String, String> getHttpParamsForDelete(String userId) {
		Map<String, String> httpParams = new HashMap<String, String>();

		httpParams.putAll(getUserApiCommonParams());

		httpParams.put("userId", userId);
		return httpParams;
	}

	// UPDATEPHOTO
	public static Map<String, String> getHttpParamsForUpdatephotoWithBase64(String userId, String base64Data) {
		Map<String, String> httpParams = new HashMap<String, String>();

		httpParams.put("userId", userId);
		httpParams.put("appId", Settings.getWebzineid());
		httpParams.put("data", base64Data);

		return httpParams;
	}

	// UPDATELOGIN
	public static Map<String, String> getHttpParamsForUpdatelogin(String userId, String login) {
		Map<String, String> httpParams = new HashMap<String, String>();

		httpParams.putAll(getUserApiCommonParams());
		
		httpParams.put("userId", userId);
		httpParams.put("login", login);
		return httpParams;
	}

	// UPDATEPASSWORD
	public static Map<String, String> getHttpParamsForUpdatepassword(String userId, String oldPassword, String newPassword,boolean passwordSet) {
		Map<String, String> httpParams = new HashMap<String, String>();

		httpParams.putAll(getUserApiCommonParams());
		
		httpParams.put("userId", userId);
		if (passwordSet){
			httpParams.put("oldPassword", oldPassword);
		}
		httpParams.put("newPassword", newPassword);
		return httpParams;
	}

	// GETUSER
	public static Map<String, String> getHttpParamsForGetuser(String userId) {
		Map<String, String> httpParams = new HashMap<String, String>();

		httpParams.putAll(getUserApiCommonParams());

		httpParams.put("userId", userId);
		return httpParams;
	}

	// UPDATE GEOLOC
	public static Map<String, String> getHttpParamsForUpdateGeoloc(String userId) {
		Map<String, String> httpParams = new HashMap<String, String>();

		httpParams.putAll(getUserApiCommonParams());

		httpParams.put("userId", userId);
		
		JSONObject attributesJson = new JSONObject();
		String geolTag = getGeolocalizationString();
		if (Utils.isStringValid(geolTag)) {
			try {
				attributesJson.put("geoloc", geolTag);
			} catch (Exception e) {
				GBLog.e(TAG, "Error in creating JSON at getHttpParamsForTwitterLogin / geoloc");
			}
		}

		httpParams.put("attribs", attributesJson.toString());
		return httpParams;
	}

	// URL BUILDER
	public static String getUserByIdUrl(String userId) {
		String url = "https://api.userservice.example/userapi/user/get?id_webzine=" + Settings.getWebzineid() + "&userId=" + userId;
		return url;
	}
}

/*
 * Abstract base for the older generic items (video, sound, maps). It keeps six string fields and
 * moves them between three forms: read from a JSON object, written to and read from an Android
 * Parcel, and written back to JSON by createJsonObject. Subclasses state their kind through
 * getItemType. replaceTagsInString fills a text template with the item's title, author and url.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Old (v3) generic item, kept to read favourites cached by the previous app version.
 */
public abstract class GBItem implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private static final String TAG = GBItem.class.getSimpleName();

	public enum GBItemType {
		MAPS, SOUND, VIDEO
	}

	protected String id;
	protected String type;
	protected String title;
	protected String url;
	protected String date;
	protected String author;

	public GBItem(JSONObject json) {
		// optString with a null fallback gives null only when the key is absent. A JSON null comes
		// back as the text "null", which is why title goes through
		// retrieveStringValueFromJsonObject instead.
		id = json.optString("id", null);
		type = json.optString("type", null);
		title = retrieveStringValueFromJsonObject(json, "title", null);
		// url and author fall back to an empty string; the other fields fall back to null.
		url = json.optString("url", "");
		date = json.optString("date", null);
		author = json.optString("author", "");
	}

	protected GBItem(Parcel in) {
		// Reads through getFromParcel, in the same order writeToParcel writes. Changing one order
		// without the other shifts every field.
		getFromParcel(in);
	}

	public void getFromParcel(Parcel in) {
		id = in.readString();
		type = in.readString();
		title = in.readString();
		url = in.readString();
		date = in.readString();
		author = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(type);
		out.writeString(title);
		out.writeString(url);
		out.writeString(date);
		out.writeString(author);
	}

	public String getId() {
		return id;
	}

	public abstract GBItemType getItemType();

	public String replaceTagsInString(String str) {
		// Every occurrence of each tag is replaced. A null title or author becomes empty text, but
		// url is concatenated, so a null url becomes "null". Example: "[TITLE] by [AUTHOR]" with
		// title "Hi" and a null author gives "Hi by ".
		str = str.replace("[TITLE]", title == null ? "" : title);
		str = str.replace("[AUTHOR]", author == null ? "" : author);
		return str.replace("[URL_ITEM]", "" + url);
	}

	/**
	 * Base fields in the format the item factories read ("id" is the server id).
	 */
	public JSONObject createJsonObject() {
		JSONObject res = new JSONObject();
		try {
			// In org.json, put with a null value removes the key, so null fields are left out of
			// the result rather than written as JSON null.
			res.put("id", id);
			res.put("type", type);
			res.put("title", title);
			res.put("url", url);
			res.put("date", date);
			res.put("author", author);
		} catch (JSONException e) {
			// put throws only for a null key or a non-finite number, and neither can occur with
			// these literal keys and string values.
			GBLog.important(TAG, "problem creating json");
		}
		return res;
	}

	/**
	 * Returns defaultValue if the value is null or missing.
	 */
	protected static String retrieveStringValueFromJsonObject(JSONObject json, String key, String defaultValue) {
		// isNull is true both for a missing key and for JSON null, so either case gives
		// defaultValue rather than the text "null".
		return json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
	}
}

/*
 * Parses one push entry. The section, item and url stay null when the key is missing or holds JSON
 * null, and the raw date string is kept as sent and parsed only when it is formatted.
 */
package com.obvizo.v2.core.data.models;

import android.content.Context;
import android.text.format.DateFormat;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * A push received by the user, as listed by the push API.
 */
public class GBPush implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String message;
	private final String sectionId;
	private final String itemId;
	private final String url;
	private final String date;

	public GBPush(JSONObject json) {
		id = json.optString("id");
		message = json.optString("message", "");
		// isNull is true both for a missing key and for JSON null, so neither case turns into the
		// text "null".
		sectionId = json.isNull("section_id") ? null : json.optString("section_id");
		itemId = json.isNull("item_id") ? null : json.optString("item_id");
		url = json.isNull("url") ? null : json.optString("url");
		date = json.optString("date", null);
	}

	public String getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public String getSectionId() {
		return sectionId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The date and time in the device's formats; "" without a readable date.
	 */
	public String getFormattedDate(Context context) {
		// Parses the date with the formats in CommonConstants.FORMATERS, then joins the device's
		// date format and time format with a space.
		Date d = Utils.parseDate(date, CommonConstants.FORMATERS);
		return d == null ? "" : DateFormat.getDateFormat(context).format(d) + " " + DateFormat.getTimeFormat(context).format(d);
	}
}

/*
 * Parses a loyalty API error, accepting either the wrapped {"error": {...}} form or the bare
 * fields at the top level, and turns its code into a message in the current language.
 */
package com.obvizo.v2.core.data.models.loyalty;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;

import org.json.JSONObject;

/**
 * An error answer of the loyalty API: {"error": {"jsonCode", "defaultMessage"}}.
 */
public class GBErrorResponse extends GBBaseModel {

	private static final long serialVersionUID = 1L;

	private final String jsonCode;
	private final String defaultMessage;

	public GBErrorResponse(JSONObject json) {
		JSONObject error = json.optJSONObject("error");
		if (error == null) {
			error = json;
		}
		jsonCode = error.optString("jsonCode");
		defaultMessage = error.optString("defaultMessage");
	}

	/**
	 * The message for the error code in the current language; fallback without a message.
	 */
	public String getLanguageFinalMessage(String fallback) {
		// optString gives an empty string for a missing field, so the caller's fallback replaces
		// an absent server message; the chosen text is passed with the code to the language
		// lookup.
		return Languages.getLanguageByKey(jsonCode, Utils.isStringValid(defaultMessage) ? defaultMessage : fallback);
	}
}

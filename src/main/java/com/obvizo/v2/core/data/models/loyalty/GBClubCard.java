/*
 * Reads one club card level from JSON into fixed fields. The texts default to empty strings, while
 * the colour, image and font entries stay null when absent, so a missing look can be told apart
 * from an empty one.
 */
package com.obvizo.v2.core.data.models.loyalty;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A club card level: its name, benefits and look.
 */
public class GBClubCard implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String benefits;
	private final String notaBene;
	private final String bgColor;
	private final String bgImage;
	private final String font;
	private final String fontColor;

	public GBClubCard(JSONObject json) {
		name = json.optString("name", "");
		benefits = json.optString("benefits", "");
		notaBene = json.optString("nota_bene", "");
		// Unlike the texts above, these default to null, so their getters may return null.
		bgColor = json.optString("bg_color", null);
		bgImage = json.optString("bg_image", null);
		font = json.optString("font", null);
		fontColor = json.optString("font_color", null);
	}

	public String getName() {
		return name;
	}

	public String getBenefits() {
		return benefits;
	}

	public String getNotaBene() {
		return notaBene;
	}

	public String getBgColor() {
		return bgColor;
	}

	public String getBgImage() {
		return bgImage;
	}

	public String getFont() {
		return font;
	}

	public String getFontColor() {
		return fontColor;
	}
}

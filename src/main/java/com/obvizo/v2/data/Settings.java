package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Settings {

	private static final String		TAG						= Settings.class.getSimpleName();

	// =========================================================================
	// Static data
	// =========================================================================

	private static JsonNode			inMemorySettings		= null;
	private static boolean			useImages3x				= false;

	// =========================================================================
	// Static methods
	// =========================================================================

	public static void invalidateSettings() {
		// Clears the in-memory copy so the next getSettings call reloads from DataManager and
		// recomputes useImages3x.
		inMemorySettings = null;
		CacheSettingsManager.getInstance().cleanCache();
	}

	private static JsonNode getSettings() {
		// Lazy load: the cache is cleaned before each reload so cached values cannot outlive the
		// settings they came from.
		if (inMemorySettings == null) {
			CacheSettingsManager.getInstance().cleanCache();
			inMemorySettings = DataManager.instance().getSettings();
			useImages3x = UiUtils.useImages3x();
		}
		return inMemorySettings;
	}

	public static void reset() {
		invalidateSettings();
		// invalidateSettings keeps the old flag; reset also clears it so isUseImages3x recomputes
		// it.
		useImages3x = false;
	}

	/**
	 * Converts a settings day ("1" = monday ... "7" = sunday) to a Calendar day of week, 0 if unknown
	 */
	private static int converToCalendarDayweek(String day) {

		// Null or invalid input maps to 0, the same as an unknown day, since no Calendar day
		// constant is 0.
		if (!Utils.isStringValid(day))
			return 0;

		switch (day) {
			case "1":
				return Calendar.MONDAY;
			case "2":
				return Calendar.TUESDAY;
			case "3":
				return Calendar.WEDNESDAY;
			case "4":
				return Calendar.THURSDAY;
			case "5":
				return Calendar.FRIDAY;
			case "6":
				return Calendar.SATURDAY;
			case "7":
				return Calendar.SUNDAY;
			default:
				return 0;
		}
	}

	/**
	 * Get the values of the array for a specific key
	 * 
	 * @param jsonRoot
	 * @param key
	 * @return the values found
	 */
	public static Set<String> getArrayStringValuesFromJson(JsonNode jsonRoot, String key) {
		Set<String> ret = new HashSet<>();

		// Streams every token of the tree in document order, so the key is matched at any depth
		// and every occurrence adds values, not just the first. Any exception stops the scan, and
		// the values collected so far are still returned.
		JsonParser jp = jsonRoot.traverse();
		try {
			while (jp.nextValue() != null) {

				String fieldName = jp.getCurrentName();
				if (key.equals(fieldName)) {
					// Reads past the start token of the matched field and collects scalar values
					// until the first END_OBJECT or END_ARRAY. A nested array or object inside the
					// match ends collection at its own closing token.
					JsonToken token = jp.nextToken();
					while (token != JsonToken.END_OBJECT && token != JsonToken.END_ARRAY) {

						String value = jp.getValueAsString();

						if (value != null)
							ret.add(value);

						token = jp.nextToken();
					}

				}
			}
		} catch (Exception e) {
			GBLog.e(TAG, "Problem retrieving items for JSON", e);
		}

		return ret;
	}

	/**
	 * Get the values for a specific key
	 * 
	 * @param jsonRoot
	 * @param key
	 * @return the non-empty values found
	 */
	public static Set<String> getStringValuesFromJson(JsonNode jsonRoot, String key) {
		Set<String> ret = new HashSet<String>();

		JsonParser jp = jsonRoot.traverse();

		try {
			while (jp.nextValue() != null) {

				String fieldName = jp.getCurrentName();

				// getText is read for every value, including structural tokens, but only values
				// whose field name equals the key and whose text is non-empty are kept.
				String fieldValue = jp.getText();

				if (key.equals(fieldName) && fieldValue != null && fieldValue.length() > 0)
					ret.add(fieldValue);
			}
		} catch (Exception e) {
			GBLog.e(TAG, "Problem retrieving items for JSON", e);
		}

		return ret;
	}

	/**
	 * Get the image urls, using the 3x version when there is one
	 * 
	 * @param jsonRoot
	 * @return the image urls found
	 */
	public static Set<String> getImages3xUrlFromJson(JsonNode jsonRoot) {
		Set<String> ret = new HashSet<String>();

		try {

			if (jsonRoot.isArray())
				for (JsonNode val : jsonRoot)
					ret.addAll(getImages3xUrlFromJson(val));

			else if (jsonRoot.isObject()) {
				for (Iterator<String> it = jsonRoot.fieldNames(); it.hasNext(); ) {
					String key = it.next();
					JsonNode val = jsonRoot.get(key);
					if (key.contentEquals("imageUrl")) {
						String url = val.textValue();
						if (url != null && !url.isEmpty()) {
							// The 3x URL comes from the sibling "otherImagesUrl.iphone6plus" of
							// the same object and replaces the base URL only when it is non-empty.
							// A non-empty imageUrl is still needed for either to be added.
							String url3x = jsonRoot.path("otherImagesUrl").path("iphone6plus").textValue();
							if (url3x != null && !url3x.isEmpty())
								url = url3x;

							ret.add(url);
						}
						// The imageUrl field is never recursed into, whatever its type.
						continue;
					}

					// Only containers are recursed into; scalar fields other than imageUrl are
					// skipped.
					if (!val.isValueNode())
						ret.addAll(getImages3xUrlFromJson(val));
				}
			}
		} catch (Exception e) {
			GBLog.e(TAG, "Problem retrieving items for JSON", e);
		}

		return ret;
	}

	/**
	 * Get the values of the "imageId" keys
	 * 
	 * @param jsonRoot
	 * @return the image ids found
	 */
	public static Set<String> getFocalPointImageIdsFromJson(JsonNode jsonRoot) {
		Set<String> ret = new HashSet<>();

		try {
			if (jsonRoot.isArray())
				for (JsonNode val : jsonRoot)
					ret.addAll(getFocalPointImageIdsFromJson(val));

			else if (jsonRoot.isObject()) {
				for (Iterator<String> it = jsonRoot.fieldNames(); it.hasNext(); ) {
					String key = it.next();
					JsonNode val = jsonRoot.get(key);
					if (key.contentEquals("imageId")) {
						// Unlike the image URL walk, this adds textValue as is, so a non-text
						// imageId adds null to the set.
						ret.add(val.textValue());
						continue;
					}

					if (!val.isValueNode())
						ret.addAll(getFocalPointImageIdsFromJson(val));
				}
			}
		} catch (Exception e) {
			GBLog.e(TAG, "Problem retrieving items for JSON", e);
		}

		return ret;
	}

	public static int getColor(JsonNode json, String tag, int defaultColor) {
		try {
			String entry = json.get(tag).asText();
			// "transparent" is handled by name before parseColor. An empty value gives the
			// default, and a missing tag or unparseable value reaches the catch and also gives the
			// default.
			if ("transparent".equals(entry)) {
				return Color.TRANSPARENT;
			} else {
				return (entry.length()) != 0 ? Color.parseColor(entry) : defaultColor;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "Color '" + tag + "' impossible to get, default is '" + defaultColor + "'");
			return defaultColor;
		}
	}

	public static GBSettingsImage getSettingsImage(JsonNode json, String key) {
		GBSettingsImage image = null;

		// Get sub root
		if (json != null) {
			JsonNode root = getObject(json, key);

			if (root != null)
				image = new GBSettingsImage(root);
		}

		return image;
	}

	public static String getImage3x(JsonNode jsonImage) {
		String base3x = getImageurl(jsonImage);
		// Without 3x support the base imageUrl is returned, which may be null.
		if (!useImages3x)
			return base3x;

		try {
			JsonNode jsonImages3X = getOtherimagesurl(jsonImage);
			// Falls back to the base URL when iphone6plus is missing or empty; if otherImagesUrl
			// is missing the lookup fails and the catch returns the base URL too.
			String p3x = getString(jsonImages3X, "iphone6plus", base3x);
			return p3x;
		} catch (Exception e) {
			return base3x;
		}
	}

	public static boolean isUseImages3x() {
		// Before settings are loaded the flag is read from UiUtils on each call; afterwards the
		// value cached by getSettings is used.
		if (inMemorySettings == null)
			useImages3x = UiUtils.useImages3x();
		return useImages3x;
	}

	private static String getImageurl(JsonNode json) {
		return getString(json, "imageUrl", null);
	}

	private static JsonNode getOtherimagesurl(JsonNode json) {
		return getObject(json, "otherImagesUrl");
	}

	public static boolean getBool(JsonNode json, String tag, boolean defaultBool) {
		try {
			String val = json.get(tag).asText();
			// Only "1" is true, so "true", "0" or any other non-empty text gives false; only an
			// empty value or a missing tag gives the default.
			return (val.length() != 0 ? "1".equals(val) : defaultBool);
		} catch (Exception e) {
			GBLog.v(TAG, "Integer '" + tag + "' impossible to get, default is '" + defaultBool + "'");
			return defaultBool;
		}
	}

	public static int getInt(JsonNode json, String tag, int defaultInt) {
		try {
			String val = json.get(tag).asText();
			// Non-numeric text throws NumberFormatException and falls back to the default, for
			// example "12px" gives defaultInt.
			return (val.length() != 0 ? Integer.parseInt(val) : defaultInt);
		} catch (Exception e) {
			GBLog.v(TAG, "Integer '" + tag + "' impossible to get, default is '" + defaultInt + "'");
			return defaultInt;
		}
	}

	public static float getFloat(JsonNode json, String tag, float defaultFloat) {
		try {
			String val = json.get(tag).asText();
			return (val.length() != 0 ? Float.parseFloat(val) : defaultFloat);
		} catch (Exception e) {
			GBLog.v(TAG, "Float '" + tag + "' impossible to get, default is '" + defaultFloat + "'");
			return defaultFloat;
		}
	}

	public static String getString(JsonNode json, String tag, String defaultString) {
		try {
			String ret = json.get(tag).asText();
			return (ret.length() != 0 ? ret : defaultString);
		} catch (Exception e) {
			GBLog.v(TAG, "String '" + tag + "' impossible to get, default is '" + defaultString + "'");
			return defaultString;
		}
	}

	public static String getStringOrSpace(JsonNode json, String tag, String defaultString) {
		try {
			String ret = json.get(tag).asText();
			// Unlike getString, an empty value is returned as is, so the default applies only when
			// the tag is missing.
			return (ret != null ? ret : defaultString);
		} catch (Exception e) {
			GBLog.v(TAG, "String '" + tag + "' impossible to get, default is '" + defaultString + "'");
			return defaultString;
		}
	}

	public static String[] getStringArray(JsonNode json, String tag) {
		try {
			JsonNode array = json.get(tag);
			// A missing tag throws and gives an empty array. On a non-array node size is 0, so an
			// empty array is returned.
			String[] ret = new String[array.size()];
			for (int i = 0; i < array.size(); i++) {
				ret[i] = array.get(i).asText();
			}
			return ret;
		} catch (Exception e) {
			GBLog.v(TAG, "String array '" + tag + "' impossible to get");
			return new String[0];
		}
	}

	public static String getString2(JsonNode jsonNode, String primaryTag, String secondaryTag, String defaultString) {
		try {
			// The primary tag wins only when non-empty; an empty primary value falls through to
			// the secondary tag.
			String ret = getString(jsonNode, primaryTag, null);
			if (ret == null)
				ret = getString(jsonNode, secondaryTag, defaultString);
			return ret;
		} catch (Exception e) {
			GBLog.v(TAG, "String '" + primaryTag + "' or + '" + secondaryTag + "' impossible to get, default is '" + defaultString + "'");
			return defaultString;
		}
	}

	public static JsonNode getObject(JsonNode json, String tag) {
		try {
			// Returns null both for a missing tag and when json is null.
			return json.get(tag);
		} catch (Exception e) {
			GBLog.v(TAG, "JsonNode '" + tag + "' impossible to get");
			return null;
		}
	}

	public static JsonNode getObject(JsonNode json, int index) {
		try {
			return json.get(index);
		} catch (Exception e) {
			GBLog.v(TAG, "JsonNode impossible to get at index " + index);
			return null;
		}
	}

	public static int getCount(JsonNode arrayJson) {
		try {
			return arrayJson.size();
		} catch (Exception e) {
			GBLog.v(TAG, "Impossible to count array");
			return 0;
		}
	}

	public static SeparatorType getSeparatorType(JsonNode json, String tag, SeparatorType defaultSeparatorType) {
		String separatorType = null;

		try {
			separatorType = getString(json, tag, null);

			if ("solid".equals(separatorType))
				return SeparatorType.PLAIN;
			else if ("dashed".equals(separatorType))
				return SeparatorType.DASHED;
			else if ("dotted".equals(separatorType))
				return SeparatorType.POINT;
			else
				return defaultSeparatorType;
		} catch (Exception e) {
			GBLog.v(TAG, "Separator type impossible to get " + separatorType);
			return defaultSeparatorType;
		}
	}

	public static ThumbFormat getThumbFormat(JsonNode json, String tag, ThumbFormat defaultThumbFormat) {
		String thumbFormat = null;
		try {
			thumbFormat = Settings.getString(json, tag, null);
			// Both 4:3 and square formats map to SQUARE. Matching is exact and case-sensitive, for
			// example "GBThumbFormatCircle" gives the default.
			if ("GBThumbFormat43".equals(thumbFormat))
				return ThumbFormat.SQUARE;
			else if ("GBThumbFormat169".equals(thumbFormat))
				return ThumbFormat.WIDE;
			else if ("GBThumbFormatPortrait".equals(thumbFormat))
				return ThumbFormat.PORTRAIT;
			else if ("GBThumbFormatSquare".equals(thumbFormat))
				return ThumbFormat.SQUARE;
			else if ("GBThumbFormatcircle".equals(thumbFormat))
				return ThumbFormat.CIRCLE;
			else
				return defaultThumbFormat;

		} catch (Exception e) {
			GBLog.v(TAG, "Thumb format impossible to get " + thumbFormat);
			return defaultThumbFormat;
		}
	}

	public static ThumbPosition getThumbPosition(JsonNode json, String tag, ThumbPosition defaultThumbPosition) {
		String thumbPosition = null;
		try {
			thumbPosition = Settings.getString(json, tag, null);

			if ("left".equals(thumbPosition))
				return ThumbPosition.LEFT;
			else if ("right".equals(thumbPosition))
				return ThumbPosition.RIGHT;
			else
				return defaultThumbPosition;

		} catch (Exception e) {
			GBLog.v(TAG, "Thumb position impossible to get " + thumbPosition);
			return defaultThumbPosition;
		}
	}
}

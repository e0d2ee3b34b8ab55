package com.obvizo.v2.data;

import static com.obvizo.v2.data.SettingsConstants.ModuleType.COUPONING;
import static com.obvizo.v2.data.SettingsConstants.ModuleType.EVENT;
import static com.obvizo.v2.data.SettingsConstants.ModuleType.MAP;
import static com.obvizo.v2.data.SettingsConstants.ModuleType.MAPS_DISTANT;
import static com.obvizo.v2.data.SettingsConstants.ModuleType.USERLIST;

import android.graphics.Color;
import android.view.Gravity;
import androidx.annotation.NonNull;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBCommerceSource;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBLink;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont.Builder;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.SettingsConstants.AdType;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.ExpandableMode;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.MinimalArticlesParams;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.NavbarTitleType;
import com.obvizo.v2.data.SettingsConstants.ScheduleFrequency;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.StartExpandableMode;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;
import com.obvizo.v2.data.SettingsConstants.UserApiType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Class allowing the user to take informations about the settings file
 * <br></br>
 * <br></br>
 * This class gives easy methods to retrieve settings informations.
 * <br></br>
 */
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

	public static String getStringOrFallback(JsonNode jsonNode, String primaryTag, String secondaryTag, String defaultString) {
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

    /**
     * Map the template name stored under "key" in the given settings node to its template type
     *
     * @param key Field holding the template name
     * @return The matching template type, UNKNOWN if none matches
     */
    public static SettingsConstants.TemplateType getTemplateType(JsonNode settings, String key) {
        String mName = null;
        try {
            mName = getString(settings, key, null);
            // Names are compared with the literal on the left, so a null mName (missing key or
            // null default) matches nothing and falls through to UNKNOWN instead of throwing. The
            // first matching branch wins, so if the same name were listed twice, only the earlier
            // branch would ever return; check the whole chain before adding a name.
            if ("GBArticleDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.ARTICLE_DETAIL_CLASSIC;
            } else if ("GBArticleDetailTemplateTypeToolBarUp".equals(mName)) {
                return TemplateType.ARTICLE_DETAIL_TOOLBARUP;
            } else if ("GBArticleDetailTemplateTypeToolBarSwipe".equals(mName)) {
                return TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE;
            } else if ("GBArticleDetailTemplateTypeToolBarSlide".equals(mName)) {
                return TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID;
            } else if ("GBArticleListTemplateTypeClassic".equals(mName)) {
                return TemplateType.ARTICLE_LIST_CLASSIC;
            } else if ("GBArticleListTemplateTypeClassicUne".equals(mName)) {
                return TemplateType.ARTICLE_LIST_CLASSIC_UNE;
            } else if ("GBArticleListTemplateTypeGrid".equals(mName)) {
                return TemplateType.ARTICLE_LIST_GRID_CLASSIC;
            } else if ("GBArticleListTemplateTypeVisuels".equals(mName)) {
                return TemplateType.ARTICLE_LIST_VISUELS;
            } else if ("GBArticleListTemplateTypeSlideShow".equals(mName)) {
                return TemplateType.ARTICLE_LIST_SLIDESHOW;
            } else if ("GBArticleListTemplateTypeUneGrid".equals(mName)) {
                return TemplateType.ARTICLE_LIST_UNEGRID;
            } else if ("GBArticleListTemplateTypeCheckerboard".equals(mName)) {
                return TemplateType.ARTICLE_LIST_CHECKERBOARD;
            } else if ("GBArticleListTemplateTypeMinimalColor".equals(mName)) {
                return TemplateType.ARTICLE_LIST_MINIMAL_COLOR;
            } else if ("GBArticleListTemplateTypeMinimalPhotos".equals(mName)) {
                return TemplateType.ARTICLE_LIST_MINIMAL_PHOTOS;
            } else if ("GBPhotoListTemplateTypeClassic".equals(mName)) {
                return TemplateType.PHOTO_LIST_CLASSIC;
            } else if ("GBPhotoListTemplateTypeInstagram".equals(mName)) {
                return TemplateType.PHOTO_LIST_INSTAGRAM;
            } else if ("GBPhotoListTemplateTypePinterest".equals(mName)) {
                return TemplateType.PHOTO_LIST_PINTEREST;
            } else if ("GBPhotoListTemplateTypeSquare".equals(mName)) {
                return TemplateType.PHOTO_LIST_SQUARE;
            } else if ("GBPhotoListTemplateTypeEdgetoedge".equals(mName)) {
                return TemplateType.PHOTO_LIST_EDGETOEDGE;
            } else if ("GBVideoDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.VIDEO_DETAIL_CLASSIC;
            } else if ("GBVideoDetailTemplateTypeToolbarSwipe".equals(mName)) {
                return TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE;
            } else if ("GBVideoDetailTemplateTypeToolBarSlide".equals(mName)) {
                return TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID;
            } else if ("GBVideoDetailTemplateTypeToolBarUp".equals(mName)) {
                return TemplateType.VIDEO_DETAIL_TOOLBARUP;
            } else if ("GBVideoListTemplateTypeClassic".equals(mName)) {
                return TemplateType.VIDEO_LIST_CLASSIC;
            } else if ("GBVideoListTemplateTypeClassicUne".equals(mName)) {
                return TemplateType.VIDEO_LIST_CLASSIC_UNE;
            } else if ("GBVideoListTemplateTypeGrid".equals(mName)) {
                return TemplateType.VIDEO_LIST_GRID_CLASSIC;
            } else if ("GBVideoListTemplateTypeVisuels".equals(mName)) {
                return TemplateType.VIDEO_LIST_VISUELS;
            } else if ("GBVideoListTemplateTypeSlideShow".equals(mName)) {
                return TemplateType.VIDEO_LIST_SLIDESHOW;
            } else if ("GBVideoListTemplateTypeUneGrid".equals(mName)) {
                return TemplateType.VIDEO_LIST_UNEGRID;
            } else if ("GBVideoListTemplateTypeMinimalColor".equals(mName)) {
                return TemplateType.VIDEO_LIST_MINIMAL_COLOR;
            } else if ("GBVideoListTemplateTypeMinimalPhotos".equals(mName)) {
                return TemplateType.VIDEO_LIST_MINIMAL_PHOTOS;
            } else if ("GBTwitterListTemplateTypeClassic".equals(mName)) {
                return TemplateType.TWITTER_LIST_CLASSIC;
            } else if ("GBTwitterListTemplateTypeProfile".equals(mName)) {
                return TemplateType.TWITTER_LIST_PROFILE;
            } else if ("GBTwitterDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.TWITTER_DETAIL_CLASSIC;
            } else if ("GBTwitterListTemplateTypeBanner".equals(mName)) {
                return TemplateType.TWITTER_LIST_BANNER;
            } else if ("GBFacebookListTemplateTypeClassic".equals(mName)) {
                return TemplateType.FACEBOOK_LIST_COVER;
            } else if ("GBMapListTemplateTypeClassic".equals(mName) || "GBMapsListTemplateTypeClassic".equals(mName)) {
                return TemplateType.MAP_LIST_CLASSIC;
            } else if ("GBMapListTemplateTypeGrid".equals(mName) || "GBMapsListTemplateTypeGrid".equals(mName)) {
                return TemplateType.MAP_LIST_GRID;
            } else if ("GBMapsDetailTemplateTypeClassic".equals(mName) || "GBMapsDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.MAP_DETAIL_CLASSIC;
            } else if ("GBContactListTemplateTypeClassic".equals(mName)) {
                return TemplateType.CONTACT_LIST_CLASSIC;
            } else if ("GBContactListTemplateTypeButton".equals(mName)) {
                return TemplateType.CONTACT_LIST_BUTTON;
            } else if ("GBSubmitListTemplateTypeClassic".equals(mName)) {
                return TemplateType.SUBMIT_LIST_CLASSIC;
            } else if ("GBSubmitDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.SUBMIT_DETAIL_CLASSIC;
            } else if ("GBSettingsListTemplateTypeClassic".equals(mName)) {
                return TemplateType.SETTINGS_LIST_CLASSIC;
            } else if ("GBSettingsDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.SETTINGS_DETAIL_CLASSIC;
            } else if ("GBSoundListTemplateTypeClassic".equals(mName)) {
                return TemplateType.SOUND_LIST_CLASSIC;
            } else if ("GBSoundDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.SOUND_DETAIL_CLASSIC;
            } else if ("GBArticleDetailTemplateTypeToolBarUp".equals(mName)) {
                return TemplateType.SOUND_DETAIL_TOOLBARUP;
            } else if ("GBArticleDetailTemplateTypeToolBarUpBanner".equals(mName)) {
                return TemplateType.SOUND_DETAIL_TOOLBARUP_BANNER;
            } else if ("GBArticleDetailTemplateTypeToolBarSlide".equals(mName)) {
                return TemplateType.SOUND_DETAIL_TOOLBAR_SLIDE;
            } else if ("GBArticleDetailTemplateTypeToolBarSwipe".equals(mName)) {
                return TemplateType.SOUND_DETAIL_TOOLBAR_SWIPE;
            } else if ("GBBookmarkListTemplateTypeClassic".equals(mName)) {
                return TemplateType.BOOKMARK_LIST_CLASSIC;
            }  else if ("GBLiveListTemplateTypeClassic".equals(mName)) {
                return TemplateType.LIVE_LIST_CLASSIC;
            } else if ("GBLiveListTemplateTypePlus".equals(mName)) {
                return TemplateType.LIVE_LIST_PLUS;
            } else if ("GBAgendaListTemplateTypeExpandable".equals(mName)) {
                return TemplateType.AGENDA_LIST_EXPANDABLE;
            } else if ("GBAgendaListTemplateTypeMap".equals(mName)) {
                return TemplateType.AGENDA_LIST_MAP_EXPANDABLE;
            } else if ("GBAgendaDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.AGENDA_DETAIL_CLASSIC;
            } else if ("GBProfileTemplateTypeClassic".equals(mName)) {
                return TemplateType.PROFILE_CLASSIC;
            } else if ("GBProfileCommerceTemplateTypeClassic".equals(mName)) {
                return TemplateType.PROFILE_COMMERCE_CLASSIC;
            } else if ("GBProfileadvancedTemplateTypeClassic".equals(mName)) {
                return TemplateType.PROFILE_ADVANCED_CLASSIC;
            } else if ("GBEventContentTemplateTypeBanner".equals(mName)) {
                return TemplateType.EVENT_DETAIL_BANNER;
            } else if ("GBEventContentTemplateTypeCover".equals(mName)) {
                return TemplateType.EVENT_DETAIL_COVER;
            } else if ("GBEventContentTemplateTypeClassic".equals(mName)) {
                return TemplateType.EVENT_DETAIL_CLASSIC;
            } else if ("GBNodeListTemplateTypeVisuels".equals(mName)) {
                return TemplateType.NODE_LIST_VISUELS;
            } else if ("GBNodeListTemplateTypeVisuelsColor".equals(mName)) {
                return TemplateType.NODE_LIST_VISUELS_COLOR;
            } else if ("GBNodeListTemplateTypeUneGrid".equals(mName)) {
                return TemplateType.NODE_LIST_UNE_GRID;
            }  else if ("GBNodeListTemplateTypeUneGridColor".equals(mName)) {
                return TemplateType.NODE_LIST_UNE_GRID_COLOR;
            }  else if ("GBNodeListTemplateTypeGrid".equals(mName)) {
                return TemplateType.NODE_LIST_GRID;
            }  else if ("GBNodeListTemplateTypeGridColor".equals(mName)) {
                return TemplateType.NODE_LIST_GRID_COLOR;
            }  else if ("GBNodeListTemplateTypeList".equals(mName)) {
                return TemplateType.NODE_LIST_CLASSIC;
            } else if ("GBNodeListTemplateTypeListColor".equals(mName)) {
                return TemplateType.NODE_LIST_CLASSIC_COLOR;
            } else if ("GBNodeListTemplateTypeSlideShow".equals(mName)) {
                return TemplateType.NODE_LIST_SLIDESHOW;
            } else if ("GBNodeListTemplateTypeScratch".equals(mName)) {
                return TemplateType.NODE_LIST_SCRATCH;
            } else if ("GBAboutListTemplateTypeClassic".equals(mName)) {
                return TemplateType.ABOUT_LIST_CLASSIC;
            } else if ("GBAboutListTemplateTypeBannerImage".equals(mName)) {
                return TemplateType.ABOUT_LIST_BANNER;
            } else if ("GBAboutListTemplateTypeBannerImageAndTitle".equals(mName)) {
                return TemplateType.ABOUT_LIST_BANNER_TITLE;
            } else if ("GBShopListTemplateTypeClassic".equals(mName)) {
                return TemplateType.SHOP_LIST_CLASSIC;
            } else if ("GBFormListTemplateTypeClassic".equals(mName)) {
                return TemplateType.FORM_LIST_CLASSIC;
            } else if ("GBUserslistTemplateTypeClassic".equals(mName)) {
                return TemplateType.USER_LIST_CLASSIC;
            } else if ("GBUserslistTemplateTypeGrid".equals(mName)) {
                return TemplateType.USER_LIST_GRID;
            } else if ("GBChatListTemplateTypeSquare".equals(mName)) {
                return TemplateType.CHAT_LIST_SQUARE;
            } else if ("GBChatListTemplateTypeRounded".equals(mName)) {
                return TemplateType.CHAT_LIST_ROUNDED;
            } else if ("GBChatListTemplateTypeNoPhoto".equals(mName)) {
                return TemplateType.CHAT_LIST_NO_PIC;
            } else if ("GBChatDetailTemplateTypeSquare".equals(mName)) {
                return TemplateType.CHAT_DETAIL_SQUARE;
            } else if ("GBChatDetailTemplateTypeRounded".equals(mName)) {
                return TemplateType.CHAT_LIST_ROUNDED;
            } else if ("GBChatDetailTemplateTypeNoPhoto".equals(mName)) {
                return TemplateType.CHAT_DETAIL_NO_PIC;
            } else if ("GBLoyaltyListTemplateTypeRounded".equals(mName)) {
                return TemplateType.LOYALTY_LIST_ROUNDED;
            } else if ("GBLoyaltyListTemplateTypeSquare".equals(mName)) {
                return TemplateType.LOYALTY_LIST_SQUARE;
            } else if ("GBLoyaltyListTemplateTypeProgress".equals(mName)) {
                return TemplateType.LOYALTY_LIST_PROGRESS;
            } else if ("GBCouponListTemplateTypeVisual".equals(mName)) {
                return TemplateType.COUPONING_LIST_VISUAL;
            } else if ("GBCouponListTemplateTypeClassic".equals(mName)) {
                return TemplateType.COUPONING_LIST_CLASSIC;
            } else if ("GBCouponListTemplateTypeMinimal".equals(mName)) {
                return TemplateType.COUPONING_LIST_MINIMAL;
            } else if ("GBCouponDetailTemplateTypeClassic".equals(mName)) {
                return TemplateType.COUPONING_DETAIL_BANNER;
            } else if ("GBCouponDetailTemplateTypeMinimal".equals(mName)) {
                return TemplateType.COUPONING_DETAIL_MINIMAL;
            } else if ("GBCommerceListTemplateTypeCard".equals(mName)) {
                return TemplateType.CATALOG_LIST_CARD;
            } else if ("GBCommerceListTemplateTypeGrid".equals(mName)) {
                return TemplateType.CATALOG_LIST_GRID;
            } else if ("GBCommercesearchListTemplateTypeGrid".equals(mName)) {
                return TemplateType.COMMERCE_SEARCH;
            } else if ("GBCommercebagListTemplateTypeClassic".equals(mName)) {
                return TemplateType.COMMERCE_BAG;
            } else if ("GBCommercetosTemplateTypeTos".equals(mName)) {
                return TemplateType.COMMERCE_TOS_TOS;
            } else if ("GBCommercetosTemplateTypePrivacy".equals(mName)) {
                return TemplateType.COMMERCE_TOS_PRIVACY;
            } else if ("GBCommercetosTemplateTypeRefund".equals(mName)) {
                return TemplateType.COMMERCE_TOS_REFUND;
            } else if ("GBCommercecollectionsListTemplateTypeVisual".equals(mName)) {
                return TemplateType.COMMERCE_COLLECTIONS_VISUAL;
            } else if ("GBCommercecollectionsListTemplateTypeClassic".equals(mName)) {
                return TemplateType.COMMERCE_COLLECTIONS_CLASSIC;
            } else if ("GBCommercecollectionsListTemplateTypeSwipe".equals(mName)) {
                return TemplateType.COMMERCE_COLLECTIONS_SWIPE;
            }
        } catch (Exception e) {
            // Any exception raised while reading the setting ends up here. mName may still be null
            // in the message if getString itself threw. The exception is not rethrown, so callers
            // always get a value, never an error.
            GBLog.v(TAG, "Template type impossible to get " + mName);
        }
        // Reached when the name is null, empty or not listed above, and after a caught exception.
        // Callers must treat UNKNOWN as "no template".
        return TemplateType.UNKNOWN;
    }

    /**
     * Map the content template name stored under "key" in the given settings node to its content template type
     *
     * @param key Field holding the content template name
     * @return The matching content template type, UNKNOWN if none matches
     */
    private static SettingsConstants.ContentTemplateType getContentTemplateType(final JsonNode settings, String key) {
        String mName = null;
        try {
            mName = getString(settings, key, null);
            // Several module-specific names collapse onto one constant. For example, the article,
            // maps and sound "Classic" names all return ContentTemplateType.CLASSIC, so callers
            // cannot tell from the result which module it came from.
            if ("GBArticleContentTemplateTypeClassic".equals(mName)) {
                return ContentTemplateType.CLASSIC;
            } else if ("GBArticleContentTemplateTypeBanner".equals(mName)) {
                return ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(mName)) {
                return ContentTemplateType.BANNER_INFOS;
            } else if ("GBArticleContentTemplateTypeBannerNoNavBar".equals(mName)) {
                return ContentTemplateType.BANNER_NO_NAVBAR;
            } else if ("GBMapsContentTemplateTypeClassic".equals(mName)) {
                return ContentTemplateType.CLASSIC;
            } else if ("GBMapsContentTemplateTypeHTML".equals(mName)) {
                return ContentTemplateType.HTML;
            } else if ("GBSoundContentTemplateTypeBanner".equals(mName)) {
                return ContentTemplateType.BANNER;
            } else if ("GBSoundContentTemplateTypeClassic".equals(mName)) {
                return ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            // Exceptions from reading the setting are logged and swallowed. The method then falls
            // through to UNKNOWN, the same result as an unlisted name.
            GBLog.v(TAG, "ContentTemplate type impossible to get " + mName);
        }
        // Returned for a null, missing or unrecognised content template name.
        return ContentTemplateType.UNKNOWN;
    }

    /**
     * Map the event content template name stored under "key" in the given settings node to its content template type
     *
     * @param key Field holding the event content template name
     * @return The matching content template type, CLASSIC by default
     */
    private static SettingsConstants.ContentTemplateType getEventContentTemplateType(final JsonNode settings, String key) {
        String mName = null;
        try {
            // Unlike getContentTemplateType, this method never returns UNKNOWN. A missing key, a
            // null value or any unlisted name resolves to CLASSIC.
            mName = getString(settings, key, null);

            if ("GBEventContentTemplateTypeBanner".equals(mName)) {
                return ContentTemplateType.BANNER;
            } else if ("GBEventContentTemplateTypeCover".equals(mName)) {
                return ContentTemplateType.COVER;
            } else  {
                // Default branch: everything other than the Banner and Cover names, including
                // null, becomes CLASSIC.
                return ContentTemplateType.CLASSIC;
            }

        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + mName);
            // A failure while reading also yields CLASSIC, so callers always receive a usable
            // event layout.
            return ContentTemplateType.CLASSIC;
        }
    }

    /**
     * Define if a given module is present in the gbsettings/gbsections application settings.
     *
     * @param type The type of module we want to check (e.g. ARTICLE)
     * @return true if at least one module of this type is present in the settings
     */
    public static boolean isModulePresent(SettingsConstants.ModuleType type) {
        // A null sections node means no section can hold the module, so the method answers false
        // without iterating.
        JsonNode app = getGbsettingsSections();
        if (app == null) {
            return false;
        }
        // Only the field names are read here; each one is passed to getGbsettingsSectionsType to
        // resolve its module type. If the node has no fields, the loop body never runs and the
        // method returns false.
        final Iterator<String> keys = app.fieldNames();
        boolean isDefined = false;
        // The loop stops at the first section whose type equals the requested one, so the
        // remaining sections are not resolved once a match is found.
        while (keys.hasNext() && !isDefined) {
            // Iterate through all section keys and compare their module type
            SettingsConstants.ModuleType currentType = Settings.getGbsettingsSectionsType(keys.next());
            // The comparison uses ==, which is an identity check on enum constants. A null from
            // getGbsettingsSectionsType never matches a non-null type, but if type itself is null,
            // a section resolving to null would count as present.
            if (currentType == type) {
                isDefined = true;
            }
        }
        return isDefined;
    }

	/**
	 * Return the sectionId of the profile module
	 * @return Return the sectionId of the profile module
	 */
	public static String getProfileSectionId() {
		JsonNode settingsJsonNode = getGbsettingsSections();

		if (settingsJsonNode == null) return null;

		String ret = null;

		Iterator<String> fieldNames = settingsJsonNode.fieldNames();
		// This loop stops at the first section whose id Utils.isStringValid accepts, so if several
		// sections match, the one returned depends on the JsonNode field order. The same pattern
		// is used by the other section-id lookups below.
		while(fieldNames.hasNext() && !Utils.isStringValid(ret)) {
			String sectionId = fieldNames.next();

			ModuleType currentSectionType = getGbsettingsSectionsType(sectionId);
			// Each profile module type counts only when the app's login type matches it. For
			// example, a PROFILE_COMMERCE section is skipped under CLASSIC login, and the search
			// moves on.
			switch (currentSectionType) {
				case PROFILE:
					if (getGbsettingsLoginType() == UserApiType.CLASSIC) {
						ret = sectionId;
					}
					break;
				case PROFILE_COMMERCE:
					if (getGbsettingsLoginType() == SettingsConstants.UserApiType.COMMERCE) {
						ret = sectionId;
					}
					break;
				case PROFILE_ADVANCED:
					if (getGbsettingsLoginType() == SettingsConstants.UserApiType.CLASSICV3) {
						ret = sectionId;
					}
					break;
			}
		}
		return ret;
	}

	/**
	 * Return the sectionId of the loyaltycard module
	 * @return Return the sectionId of the loyaltycard module
	 */
	public static String getLoyaltyCardPunchSectionId() {
		JsonNode settingsJsonNode = getGbsettingsSections();

		if (settingsJsonNode == null) return null;

		String ret = null;

		Iterator<String> fieldNames = settingsJsonNode.fieldNames();
		while(fieldNames.hasNext() && !Utils.isStringValid(ret)) {
			String sectionId = fieldNames.next();

			ModuleType currentSectionType = getGbsettingsSectionsType(sectionId);
			if (currentSectionType == ModuleType.LOYALTY) {
				ret = sectionId;
			}
		}
		return ret;
	}

	/**
	 * Return the commerce collection sectionId
	 * @param shopCollectionId the collection id of the commerce catalog
	 * @return Return the commerce collection sectionId
	 */
	public static String getCommerceSectionId(String shopCollectionId) {
		JsonNode settingsJsonNode = getGbsettingsSections();

		if (settingsJsonNode == null) return null;

		String ret = null;

		Iterator<String> fieldNames = settingsJsonNode.fieldNames();
		while(fieldNames.hasNext() && !Utils.isStringValid(ret)) {
			String sectionId = fieldNames.next();

			ModuleType currentSectionType = getGbsettingsSectionsType(sectionId);
			// The collection id is turned into a string before comparing, so shopCollectionId must
			// be its exact decimal text. A null shopCollectionId throws here once a COMMERCE
			// section is reached.
			if (currentSectionType == ModuleType.COMMERCE && shopCollectionId.equals(String.valueOf(getGbsettingsSectionsCommercesource(sectionId).getCollectionId()))) {
				ret = sectionId;
			}
		}
		return ret;
	}

	/**
	 * Return the couponing module sectionId
	 * @return Return the couponing module sectionId
	 */
	public static String getCouponingSectionId() {
		JsonNode settingsJsonNode = getGbsettingsSections();

		if (settingsJsonNode == null) return null;

		String ret = null;

		Iterator<String> fieldNames = settingsJsonNode.fieldNames();
		while(fieldNames.hasNext() && !Utils.isStringValid(ret)) {
			String sectionId = fieldNames.next();

			ModuleType currentSectionType = getGbsettingsSectionsType(sectionId);
			if (currentSectionType == SettingsConstants.ModuleType.COUPONING) {
				ret = sectionId;
			}
		}
		return ret;
	}

	/**
	 * Return the chat sectionId
	 * @return The chat sectionId
	 */
	public static String getChatSectionId() {
		JsonNode settingsJsonNode = getGbsettingsSections();

		if (settingsJsonNode == null) return null;

		String ret = null;

		Iterator<String> fieldNames = settingsJsonNode.fieldNames();
		while(fieldNames.hasNext() && !Utils.isStringValid(ret)) {
			String sectionId = fieldNames.next();

			ModuleType currentSectionType = getGbsettingsSectionsType(sectionId);
			if (currentSectionType == SettingsConstants.ModuleType.CHAT) {
				ret = sectionId;
			}
		}

		return ret;
	}

	/**
	 * Return the corresponding sectionId of the module type
	 * @param moduleType the module type
	 * @return The corresponding sectionId of the module type
	 */
	public static String getSectionIdForModule(ModuleType moduleType) {
		JsonNode settingsJsonNode = getGbsettingsSections();

		if (settingsJsonNode == null) return null;

		String ret = null;

		Iterator<String> fieldNames = settingsJsonNode.fieldNames();
		while(fieldNames.hasNext() && !Utils.isStringValid(ret)) {
			String sectionId = fieldNames.next();

			ModuleType currentSectionType = getGbsettingsSectionsType(sectionId);
			if (currentSectionType == moduleType) {
				ret = sectionId;
			}
		}

		return ret;
	}

	/**
	 * Return the corresponding module type
	 * @param node the node holding the value
	 * @param key the key of the module type string in the node
	 * @return The corresponding module type
	 */
	public static ModuleType getModuleType(JsonNode node, String key) {
		// Declared outside the try so that the log can show the value that failed. Any exception,
		// and any string not listed, yields UNKNOWN and never null.
		String stringValue = null;
		try {
			stringValue = getString(node, key, null);
			// The matching is exact and case-sensitive. "GBModuleTypeMaps" and "GBModuleTypeMap"
			// are different types, and "GBModuleTypeAgenda" maps to EVENT.
			if("GBModuleTypeAbout".equals(stringValue)) return ModuleType.ABOUT;
			if("GBModuleTypeArticle".equals(stringValue)) return ModuleType.ARTICLE;
			if("GBModuleTypeBookmark".equals(stringValue)) return ModuleType.BOOKMARK;
			if("GBModuleTypeClickto".equals(stringValue)) return ModuleType.CLICKTO;
			if("GBModuleTypeCustom".equals(stringValue)) return ModuleType.CUSTOM;
			if("GBModuleTypeHome".equals(stringValue)) return ModuleType.HOME;
			if("GBModuleTypePlugin".equals(stringValue)) return ModuleType.PLUGIN;
			if("GBModuleTypeMap".equals(stringValue)) return ModuleType.MAP;
			if("GBModuleTypeMaps".equals(stringValue)) return ModuleType.MAPS_DISTANT;
			if("GBModuleTypeContact".equals(stringValue)) return ModuleType.CONTACT;
			if("GBModuleTypePhoto".equals(stringValue)) return ModuleType.PHOTO;
			if("GBModuleTypeProfile".equals(stringValue)) return ModuleType.PROFILE;
			if("GBModuleTypeCommerceprofile".equals(stringValue)) return ModuleType.PROFILE_COMMERCE;
			if("GBModuleTypeProfileadvanced".equals(stringValue)) return ModuleType.PROFILE_ADVANCED;
			if("GBModuleTypeSettings".equals(stringValue)) return ModuleType.SETTINGS;
			if("GBModuleTypeShop".equals(stringValue)) return ModuleType.SHOP;
			if("GBModuleTypeSound".equals(stringValue)) return ModuleType.SOUND;
			if("GBModuleTypeSubmit".equals(stringValue)) return ModuleType.SUBMIT;
			if("GBModuleTypeTwitter".equals(stringValue)) return ModuleType.TWITTER;
			if("GBModuleTypeVideo".equals(stringValue)) return ModuleType.VIDEO;
			if("GBModuleTypeAgenda".equals(stringValue)) return ModuleType.EVENT;
			if("GBModuleTypeLive".equals(stringValue)) return ModuleType.LIVE;
			if("GBModuleTypeNode".equals(stringValue)) return ModuleType.NODE;
			if("GBModuleTypeForm".equals(stringValue)) return ModuleType.FORM;
			if("GBModuleTypeQrcode".equals(stringValue)) return ModuleType.QRCODE;
			if("GBModuleTypeUserslist".equals(stringValue)) return ModuleType.USERLIST;
			if("GBModuleTypeChat".equals(stringValue)) return ModuleType.CHAT;
			if("GBModuleTypeCouponing".equals(stringValue)) return ModuleType.COUPONING;
			if("GBModuleTypeLoyalty".equals(stringValue)) return ModuleType.LOYALTY;
			if("GBModuleTypeSearch".equals(stringValue)) return ModuleType.SEARCH;
			if("GBModuleTypeTos".equals(stringValue)) return ModuleType.TOS;
			if("GBModuleTypeCommerce".equals(stringValue)) return ModuleType.COMMERCE;
			if("GBModuleTypeCommercetos".equals(stringValue)) return ModuleType.COMMERCE_TOS;
			if("GBModuleTypeCommercesearch".equals(stringValue)) return ModuleType.COMMERCE_SEARCH;
			if("GBModuleTypeCommercebag".equals(stringValue)) return ModuleType.COMMERCE_BAG;
			if("GBModuleTypeCommercecollectionslist".equals(stringValue)) return ModuleType.COMMERCE_COLLECTIONS;
		}catch (Exception e){
			GBLog.v(TAG, "Module type impossible to get " + stringValue);
		}
		return ModuleType.UNKNOWN;
	}

	private static ToolbarButtonType getToolbarButtonType(JsonNode node, String key) {
		String stringValue = null;
		try {
			stringValue = getString(node, key, null);
			if("iconComments".equals(stringValue)) return ToolbarButtonType.COMMENT;
			if("iconFavoris".equals(stringValue)) return ToolbarButtonType.FAVORITE;
			if("iconFontSize".equals(stringValue)) return ToolbarButtonType.FONTSIZE;
			if("iconShare".equals(stringValue)) return ToolbarButtonType.SHARE;
			if("iconAdd".equals(stringValue)) return ToolbarButtonType.ADD;
			if("iconBuy".equals(stringValue)) return ToolbarButtonType.PURCHASE;
		}catch (Exception e){
			GBLog.v(TAG, "Toolbar button type impossible to get " + stringValue);
		}
		return ToolbarButtonType.UNKNOWN;
	}

	public static AdType getAdType(JsonNode node, String key) {
		String stringValue = null;
		try {
			stringValue = getString(node, key, null);

			if("internal".equals(stringValue)) return AdType.INTERNAL;
			if("admob".equals(stringValue)) return AdType.ADMOB;
			if("dfp".equals(stringValue)) return AdType.DFP;
			if("fbnativead".equals(stringValue)) return AdType.FACEBOOK;
		}catch (Exception e){
			GBLog.v(TAG, "Ads type impossible to get " + stringValue);
		}
		return AdType.UNKNOWN;
	}

	/**
	 * When the factor is applied, the value is scaled by the display density and truncated. For
	 * example, 15 at density 1.5 gives 22. On an exception, defaultValue is returned unscaled.
	 */
	public static int getDimension(JsonNode node, String key, int defaultValue, boolean multiplyByDensityFactor) {
		int ret;
		try {
			ret = getInt(node, key, defaultValue);
			if (multiplyByDensityFactor) {
				final float density = GBApplication.getAppResources().getDisplayMetrics().density;
				// The cast truncates toward zero rather than rounding.
				return (int) (ret * density);
			}
		}catch (Exception e){
			GBLog.v(TAG, "Dimension impossible to get " + key);
			return defaultValue;
		}
		return ret;
	}

	private static CategoryTemplate getCategoryTemplate(JsonNode node, String key, CategoryTemplate defaultCategory) {
		String stringValue = null;
		try {
			stringValue = getString(node, key, null);
			// Only these five strings are recognised. Anything else, including a missing value,
			// returns the given defaultCategory.
			if ("GBCategoriesTemplateTypeCircleBand".equals(stringValue)) {
				return CategoryTemplate.CIRCLEBAND;
			}
			else if ("GBCategoriesTemplateTypeIconCircleBand".equals(stringValue)) {
				return CategoryTemplate.ICON_CIRCLEBAND;
			}
			else if ("GBCategoriesTemplateTypeGhost".equals(stringValue)) {
				return CategoryTemplate.GHOST;
			}
			else if ("GBCategoriesTemplateTypePager".equals(stringValue)) {
				return CategoryTemplate.PAGER;
			}
			else if ("GBCategoriesTemplateTypeDropdown".equals(stringValue)) {
				return CategoryTemplate.DROPDOWN;
			}

		}catch (Exception e){
			GBLog.v(TAG, "Category template impossible to get " + stringValue);
		}
		return defaultCategory;
	}

	public static String getSectionIdForService(Service service) {
		JsonNode settingsJsonNode = getGbsettingsSections();

		if (settingsJsonNode == null) return null;

		String ret = null;

		Iterator<String> fieldNames = settingsJsonNode.fieldNames();
		while(fieldNames.hasNext() && !Utils.isStringValid(ret)) {
			String sectionId = fieldNames.next();

			// Sections whose service is unknown give null here, so passing null as service matches
			// the first such section.
			Service currentService = getGbsettingsSectionsService(sectionId);
			if (currentService == service) {
				ret = sectionId;
			}
		}

		return ret;
	}

	/**
	 * This method returns null, not a default enum, for missing, unknown or failing values.
	 * Callers comparing with == therefore never match on those values.
	 */
	private static Service getService(JsonNode node, String key) {
		String stringValue = null;
		try {
			stringValue = getString(node, key, null);
			if ("soundcloud".equals(stringValue)) {
				return Service.SOUNDCLOUD;
			}
			else if ("flickr".equals(stringValue)) {
				return Service.FLICKR;
			}
			else if ("facebook".equals(stringValue)) {
				return Service.FACEBOOK;
			}
			else if ("facebookevents".equals(stringValue)) {
				return Service.FACEBOOK_EVENTS;
			}
			else if ("podcast".equals(stringValue) || "wmpodcast".equals(stringValue)) {
				return Service.PODCAST;
			}
			else if ("twitter".equals(stringValue)) {
				return Service.TWITTER;
			}
			else if ("wmarticle".equals(stringValue)) {
				return Service.WMARTICLE;
			}
			else if ("youtube".equals(stringValue)) {
				return Service.YOUTUBE;
			}
			else if ("livevideo".equals(stringValue)) {
				return Service.LIVEVIDEO;
			}
			else if ("liveradio".equals(stringValue)) {
				return Service.LIVERADIO;
			}
			else if ("liveplus".equals(stringValue)) {
				return Service.LIVEPLUS;
			}
			else if ("tos".equals(stringValue)) {
				return Service.TOS_TOS;
			}
			else if ("privacy".equals(stringValue)) {
				return Service.TOS_PRIVACY;
			}
			else if ("refund".equals(stringValue)) {
				return Service.TOS_REFUND;
			}
			else if ("classictos".equals(stringValue)) {
				return Service.CLASSIC_TOS;
			}
			else if ("classicprivacy".equals(stringValue)) {
				return Service.CLASSIC_PRIVACY;
			}

		}catch (Exception e){
			GBLog.v(TAG, "Service impossible to get " + stringValue);
		}
		return null;
	}

	/**
	 * Any string other than daily, weekly or monthly, including a missing value, gives SINGLE.
	 * Null is returned only if reading the value throws.
	 */
	private static ScheduleFrequency getScheduleFrequency(JsonNode node, String key) {
		String stringValue = null;
		try {
			stringValue = getString(node, key, null);
			if("daily".equals(stringValue)) return ScheduleFrequency.DAILY;
			else if("weekly".equals(stringValue)) return ScheduleFrequency.WEEKLY;
			else if("monthly".equals(stringValue)) return ScheduleFrequency.MONTHLY;
			else return ScheduleFrequency.SINGLE;
		}catch (Exception e){
			GBLog.v(TAG, "Frequency impossible to get " + stringValue);
		}
		return null;
	}

	/**
	 * The colours are read in order, so if one read throws, the later fields keep whatever
	 * MinimalArticlesParams holds by default. A params object is always returned.
	 */
	private static MinimalArticlesParams getMinimalArticleParams(JsonNode node) {
		MinimalArticlesParams params = new MinimalArticlesParams();
			try {
				params.mBackgroundColor = getColor(node, "backgroundColor", Color.BLACK);
				params.mSubtitleColor = getColor(node, "subtitleColor", Color.WHITE);
				params.mTitleColor = getColor(node, "titleColor", Color.WHITE);
			}catch (Exception e){
				GBLog.w(TAG, "Minimal params imppossible to get ");
			}
		return params;
	}

	private static StartExpandableMode getStartExpandableMode(JsonNode node, String key) {
		try {
			// A numeric value of 0, 1 or 2 is read first. -1 marks a missing or non-numeric value,
			// and then the same key is read again as a string such as "all" or "none".
			int mode = getInt(node, key, -1);
			if (mode == -1) {
				String string_mode = getString(node, key, "first");
				if (string_mode.contentEquals("all")) {
					return StartExpandableMode.ALL_OPENED;
				} else if (string_mode.contentEquals("none")) {
					return StartExpandableMode.NONE_OPENED;
				}
				// Any other string, including the "first" default, opens only the first item.
				// Integer values outside 0..2 do the same.
				return StartExpandableMode.FIRST_OPENED;
			}
			switch (mode) {
				case 0:
					return StartExpandableMode.NONE_OPENED;
				case 1:
					return StartExpandableMode.FIRST_OPENED;
				case 2:
					return StartExpandableMode.ALL_OPENED;
				default:
					return StartExpandableMode.FIRST_OPENED;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "startExpandableMode impossible to get");
			return StartExpandableMode.FIRST_OPENED;
		}
	}

	private static ExpandableMode getExpandableMode(JsonNode node, String key) {
		try {
			int mode = getInt(node, key, -1);
			if (mode == -1) {
				// The string names do not follow the numeric order: "normal" maps like 0, "none"
				// maps like 2, and any other string maps like 1.
				String string_mode = getString(node, key, "first");
				if (string_mode.contentEquals("normal")) {
					return ExpandableMode.OPENING_ONE_CLOSES_NONE;
				} else if (string_mode.contentEquals("none")) {
					return ExpandableMode.OPENING_ONE_OPENS_ALL;
				}
				return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
			}
			switch (mode) {
				case 0:
					return ExpandableMode.OPENING_ONE_CLOSES_NONE;
				case 1:
					return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
				case 2:
					return ExpandableMode.OPENING_ONE_OPENS_ALL;
				default:
					return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "expandableMode impossible to get");
			return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
		}
	}

	/**
	 * Converts a "vertical_horizontal" alignment string (e.g. "top_left") into Gravity flags.
	 * Without "_", top/left is used.
	 */
	private static int getContentAlignGravity(String imageAlignmentAsString, int defaultIamgeAlignment) {
		String vGravityName = "top";
		String hGravityName  = "left";
		// Only a string containing "_" is split, at the first "_": "bottom_right" gives "bottom"
		// and "right", and "center_left_x" gives "center" and "left_x". Without "_" the default
		// "top" and "left" are used, so "right" alone still gives LEFT|TOP.
		if (imageAlignmentAsString.contains("_")) {
			vGravityName = imageAlignmentAsString.substring(0, imageAlignmentAsString.indexOf("_"));
			hGravityName = imageAlignmentAsString.substring(imageAlignmentAsString.indexOf("_") + 1);
		}

		int contentAlign = Gravity.CENTER_HORIZONTAL;

		// Any unknown horizontal name falls to LEFT. The initial CENTER_HORIZONTAL is always
		// overwritten, so it never reaches the result.
		switch(hGravityName){
		case "center":
			contentAlign = Gravity.CENTER_HORIZONTAL;
			break;
		case "right":
			contentAlign = Gravity.RIGHT;
			break;
		case "left":
		default :
			contentAlign = Gravity.LEFT;
			break;
		}

		// The vertical flag is OR-ed onto the horizontal one. "bottom_center" gives
		// CENTER_HORIZONTAL|BOTTOM, and an unknown vertical name gives TOP.
		switch(vGravityName){
		case "top":
		default :
			contentAlign |= Gravity.TOP;
			break;
		case "bottom":
			contentAlign |= Gravity.BOTTOM;
			break;
		case "center":
			contentAlign |= Gravity.CENTER_VERTICAL;
			break;
		}

		return contentAlign;
	}

	/**
	 * A missing value reads as 0, which gives LOGO_CATEGORIES, and out-of-range numbers do the
	 * same. defaultType is used only when reading throws.
	 */
	private static NavbarTitleType getNavbarTitleType(JsonNode node, String key, NavbarTitleType defaultType) {
		int navbarTitleType = 0;
		try {
			navbarTitleType = getInt(node, key, 0);
			switch (navbarTitleType) {
				case 0:
					return NavbarTitleType.LOGO_CATEGORIES;
				case 1:
					return NavbarTitleType.LOGO_ONLY;
				case 2:
					return NavbarTitleType.CATEGORIES_ONLY;
				default:
					return NavbarTitleType.LOGO_CATEGORIES;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "expandableMode impossible to get" + navbarTitleType);
		}
		return defaultType;
	}

	private static VerticalAlign getVerticalAlign(JsonNode node, String key, VerticalAlign defaultType) {
		String verticalAlignAsString = null;
		try {
			verticalAlignAsString = getString(node, key, null);
			if (verticalAlignAsString == null) {
				return defaultType;
			}
			// This uses a prefix match, so a combined value such as "bottom_left" gives BOTTOM.
			// Values that match no prefix fall back to defaultType.
			if (verticalAlignAsString.startsWith("bottom")) {
				return VerticalAlign.BOTTOM;
			} else if (verticalAlignAsString.startsWith("center")) {
				return VerticalAlign.CENTER;
			} else if (verticalAlignAsString.startsWith("top")) {
				return VerticalAlign.TOP;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "verticalAlign impossible to get" + verticalAlignAsString);
		}
		return defaultType;
	}

	public static HorizontalAlign getHorizontalAlign(JsonNode node, String key, HorizontalAlign defaultType) {
		String horizontalAlignAsString = null;
		try {
			horizontalAlignAsString = getString(node, key, null);
			if (horizontalAlignAsString == null) {
				return defaultType;
			}
			// This is the suffix counterpart of getVerticalAlign: "top_right" gives RIGHT here.
			// Values with no known ending return defaultType.
			if (horizontalAlignAsString.endsWith("left")) {
				return HorizontalAlign.LEFT;
			} else if (horizontalAlignAsString.endsWith("center")) {
				return HorizontalAlign.CENTER;
			} else if (horizontalAlignAsString.endsWith("right")) {
				return HorizontalAlign.RIGHT;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "verticalAlign impossible to get" + horizontalAlignAsString);
		}
		return defaultType;
	}

	public static String getWebzineid() {
		// When the settings have no "idWebzine", the id built into the app resources is used, so
		// the result has a value even before remote settings are present.
		return getString(getSettings(), "idWebzine",
				GBApplication.getAppResources().getString(R.string.wm_webzine));
	}

	/**
	 * True only when the configured webzine id is one of the two ids listed below.
	 */
	public static boolean isLaProvenceGroup() {
		// Compares the webzine id against two fixed ids, ignoring case, so a differently cased id
		// still matches. The id is looked up again for the second comparison.
		return getWebzineid().equalsIgnoreCase("375994") || getWebzineid().equalsIgnoreCase("147657");
	}

	public static String getBaseUrl() {
		return getString(getSettings(), "baseUrl",
				null);
	}

	public static String getMobileUrl() {
		return getString(getSettings(), "mobileUrl",
				null);
	}

	public static String getWhiteLabelCDN() {
		return getString(getSettings(), "whiteLabelCDN",
				null);
	}

	public static String getLang() {
		// Logs the configured language and the device language on every call. Callers such as
		// getGbsettingsIsrtl call this several times in a row, so each of those calls logs once
		// per lookup.
		GBLog.important(TAG, "Locale " + getString(getSettings(), "lg",
				null) + "Default " + Locale.getDefault().getLanguage());
		// When settings carry no "lg", the device's default language code is used, for example
		// "fr" on a French device.
		return getString(getSettings(), "lg",
				Locale.getDefault().getLanguage());
	}

	public static JsonNode getDefaultfontNode() {
		return getObject(getSettings(), "defaultFont");
	}

	private static JsonNode getEngineConfig() {
		return getObject(getSettings(), "engineConfig");
	}

	public static JsonNode getEngineConfigApiBaseUrl() {
		return getObject(getEngineConfig(), "apiBaseUrl");
	}

	public static String getEngineConfigApiBaseUrlStatusBaseUrl() {
		// Used when "statusApiBaseUrl" is absent from the engine config.
		return getString(getEngineConfigApiBaseUrl(), "statusApiBaseUrl",
				"https://status.platform.example");
	}

	public static String getEngineConfigApiBaseUrlContentApiBaseUrl() {
		// The fallback is evaluated before the lookup, so the content source base URL is always
		// read, even when "contentApiBaseUrl" is set.
		return getString(getEngineConfigApiBaseUrl(), "contentApiBaseUrl",
				getGbsettingsContentsourceBaseurl());
	}

	private static JsonNode getDisabledimage() {
		return getObject(getSettings(), "disabledImage");
	}

	public static String getDisabledimageImageurl() {
		return getImage3x(getDisabledimage());
	}

	public static JsonNode getGbsettings() {
		return getObject(getSettings(), "gbsettings");
	}

	public static boolean getGbsettingsDisablewebviewzoom() {
		return getBool(getGbsettings(), "disableWebviewZoom",
				false);
	}

	// Without an explicit setting, Arabic, Hebrew and Persian are treated as RTL
	public static boolean getGbsettingsIsrtl() {
		// An explicit "isRTL" value always wins. The language check is only the default, and it is
		// computed before the lookup even when the key is present.
		return getBool(
				getGbsettings(),
				"isRTL",
				getLang().contentEquals("ar") || getLang().contentEquals("he")
						|| getLang().contentEquals("fa"));
	}

	public static int getGbsettingsinterstitialCounterDelay() {
		// Defaults to 3 when "interstitialCounterDelay" is not set.
		return getInt(getGbsettings(),
				"interstitialCounterDelay", 3);
	}

	public static boolean getGbsettingsInterstitialAtLaunch() {
		return getBool(getGbsettings(),
				"interstitialAtLaunch", false);
	}

	public static boolean getGbsettingsSharedownloadandroidonly() {
		return getBool(getGbsettings(),
				"shareDownloadAndroidOnly", false);
	}

	public static boolean getGbsettingsKeeppushhistory() {
		return getBool(getGbsettings(), "keepPushHistory", false);
	}

	/**
	 * Maps a field style name to its enum. Unknown or null names give SQUARE_ROUNDED, and this
	 * method never throws.
	 */
	public static SettingsConstants.FieldStyle getFieldStyle(
			String fieldStyleName) {
		// A null name makes the switch throw a NullPointerException. The catch below then keeps
		// this SQUARE_ROUNDED value, so null and unknown names give the same result.
		SettingsConstants.FieldStyle fieldstyle = SettingsConstants.FieldStyle.SQUARE_ROUNDED;

		try {
			// Matching is case-sensitive: "Square" falls through to the default.
			switch (fieldStyleName) {

			case "square":
				fieldstyle = SettingsConstants.FieldStyle.SQUARE;
				break;

			case "rounded":
				fieldstyle = SettingsConstants.FieldStyle.ROUNDED;
				break;

			case "squarerounded":
				fieldstyle = SettingsConstants.FieldStyle.SQUARE_ROUNDED;
				break;

			default:
				fieldstyle = SettingsConstants.FieldStyle.SQUARE_ROUNDED;
				break;

			}

		} catch (Exception e) {
			GBLog.v(TAG, "Field style impossible to get " + fieldStyleName);
		}
		return fieldstyle;

	}

	public static SettingsConstants.ButtonStyle getGbsettingsButtonstyle() {
		String buttonStyleString = null;
		SettingsConstants.ButtonStyle buttonstyle = SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL;

		try {
			// A missing key gives "squarerounded_normal". A null stored value would make the
			// switch throw, and the catch keeps the preset SQUARE_ROUNDED_NORMAL.
			buttonStyleString = getString(getGbsettings(), "buttonStyle",
					"squarerounded_normal");

			switch (buttonStyleString) {

			case "square_normal":
				buttonstyle = SettingsConstants.ButtonStyle.SQUARE_NORMAL;
				break;

			case "square_light":
				buttonstyle = SettingsConstants.ButtonStyle.SQUARE_LIGHT;
				break;

			case "squarerounded_light":
				buttonstyle = SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT;
				break;

			case "squarerounded_normal":
				buttonstyle = SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL;
				break;

			case "rounded_normal":
				buttonstyle = SettingsConstants.ButtonStyle.ROUNDED_NORMAL;
				break;

			case "rounded_light":
				buttonstyle = SettingsConstants.ButtonStyle.ROUNDED_LIGHT;
				break;

			default:
				buttonstyle = SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL;
				break;

			}

		} catch (Exception e) {
			GBLog.v(TAG, "Button style impossible to get " + buttonStyleString);
		}
		return buttonstyle;

	}

	public static SettingsConstants.ButtonStyleV2 getButtonstyleV2(
			String buttonTypeName) {
		// A null name throws in the switch and ends here via the catch, the same as any unknown
		// name.
		SettingsConstants.ButtonStyleV2 buttonstyle = SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED;

		try {

			switch (buttonTypeName) {

			case "rounded":
				buttonstyle = SettingsConstants.ButtonStyleV2.ROUNDED;
				break;

			case "squarerounded":
				buttonstyle = SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED;
				break;

			case "square":
				buttonstyle = SettingsConstants.ButtonStyleV2.SQUARE;
				break;

			default:
				buttonstyle = SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED;
				break;

			}

		} catch (Exception e) {
			GBLog.v(TAG, "Button style impossible to get " + buttonTypeName);
		}
		return buttonstyle;

	}

	/**
	 * Each template parser below starts from a preset default and overwrites it only on a
	 * recognised value. Exceptions are logged at verbose level and swallowed, so callers always
	 * receive a non-null enum.
	 */
	private static SettingsConstants.LoyaltyPunchesTemplate getLoyaltyPunchTemplate(
			JsonNode list, String name) {
		String loyaltyPunchTemplateString = null;
		SettingsConstants.LoyaltyPunchesTemplate punchesTemplate = SettingsConstants.LoyaltyPunchesTemplate.NUMBERS;

		try {
			// With a null default, a missing key makes contentEquals throw. The catch turns that
			// into the preset NUMBERS, so missing, unknown and "numbers" values all map to
			// NUMBERS.
			loyaltyPunchTemplateString = getString(list, name, null);

			if (loyaltyPunchTemplateString.contentEquals("icon")) {
				punchesTemplate = SettingsConstants.LoyaltyPunchesTemplate.ICON;

			} else if (loyaltyPunchTemplateString.contentEquals("image")) {
				punchesTemplate = SettingsConstants.LoyaltyPunchesTemplate.IMAGE;

			} else {
				punchesTemplate = SettingsConstants.LoyaltyPunchesTemplate.NUMBERS;

			}

		} catch (Exception e) {
			GBLog.v(TAG, "LoyaltyPunchesTemplate impossible to get"
					+ loyaltyPunchTemplateString);
		}
		return punchesTemplate;

	}

	private static SettingsConstants.LoyaltyProgressTemplate getLoyaltyProgressTemplate(
			JsonNode list, String name) {
		String loyaltyProgressTemplateString = null;
		SettingsConstants.LoyaltyProgressTemplate punchesTemplate = SettingsConstants.LoyaltyProgressTemplate.ICON;

		try {
			loyaltyProgressTemplateString = getString(list, name, null);

			// Only "image" changes the result. Every other value, and a missing key through the
			// caught exception, stays ICON.
			if (loyaltyProgressTemplateString.contentEquals("image")) {
				punchesTemplate = SettingsConstants.LoyaltyProgressTemplate.IMAGE;

			}

		} catch (Exception e) {
			GBLog.v(TAG, "LoyaltyProgressTemplate impossible to get"
					+ loyaltyProgressTemplateString);
		}
		return punchesTemplate;

	}

	private static SettingsConstants.LoyaltyRewardsTemplate getLoyaltyRewardsTemplate(
			JsonNode list, String name) {
		String loyaltyRewardsTemplateString = null;
		SettingsConstants.LoyaltyRewardsTemplate rewardsTemplate = SettingsConstants.LoyaltyRewardsTemplate.LIST;

		try {
			loyaltyRewardsTemplateString = getString(list, name, null);

			// Only the exact "GBRewardListTemplateTypeMinimal" selects MINIMAL. Anything else,
			// including a missing key, stays LIST.
			if (loyaltyRewardsTemplateString
					.contentEquals("GBRewardListTemplateTypeMinimal")) {
				rewardsTemplate = SettingsConstants.LoyaltyRewardsTemplate.MINIMAL;

			}

		} catch (Exception e) {
			GBLog.v(TAG, "LoyaltyProgressTemplate impossible to get"
					+ loyaltyRewardsTemplateString);
		}
		return rewardsTemplate;

	}

	private static SettingsConstants.UserApiType getUserApiType(JsonNode list,
			String name) {
		String apiTypeString = null;
		SettingsConstants.UserApiType apiType = SettingsConstants.UserApiType.CLASSIC;

		try {
			apiTypeString = getString(list, name, null);

			// A missing key throws on the null string and falls back to CLASSIC through the catch,
			// like any unrecognised value.
			if (apiTypeString.contentEquals("commerce")) {
				apiType = SettingsConstants.UserApiType.COMMERCE;

			} else if (apiTypeString.contentEquals("classicv3")) {
				apiType = SettingsConstants.UserApiType.CLASSICV3;

			} else {
				apiType = SettingsConstants.UserApiType.CLASSIC;
			}

		} catch (Exception e) {
			GBLog.v(TAG, "API USER TYPE impossible to get" + apiTypeString);
		}
		return apiType;

	}

	private static SettingsConstants.LoginTemplate getLoginTemplate(JsonNode list,
			String name) {
		String loginTemplateString = null;
		SettingsConstants.LoginTemplate loginTemplate = SettingsConstants.LoginTemplate.LONG;

		try {
			loginTemplateString = getString(list, name, null);

			// SHORT and SOCIAL need the exact template names. Missing or other values keep LONG.
			if (loginTemplateString.contentEquals("GBLoginTemplateShort")) {
				loginTemplate = SettingsConstants.LoginTemplate.SHORT;

			} else if (loginTemplateString
					.contentEquals("GBLoginTemplateSocial")) {
				loginTemplate = SettingsConstants.LoginTemplate.SOCIAL;
			}

		} catch (Exception e) {
			GBLog.v(TAG, "LoginTemplate impossible to get" + loginTemplateString);
		}
		return loginTemplate;

	}

	private static SettingsConstants.TabTemplate getTabTemplate(JsonNode list,
			String tabTemplateValueString) {
		String tabTemplateString = null;
		SettingsConstants.TabTemplate tabTemplate = SettingsConstants.TabTemplate.MATERIAL;

		try {
			tabTemplateString = getString(list, tabTemplateValueString, null);

			// Missing or unrecognised values keep MATERIAL, with missing keys reaching it through
			// the caught exception.
			if (tabTemplateString.contentEquals("capsule")) {
				tabTemplate = SettingsConstants.TabTemplate.CAPSULE;

			} else if (tabTemplateString.contentEquals("block")) {
				tabTemplate = SettingsConstants.TabTemplate.BLOCK;
			}

		} catch (Exception e) {
			GBLog.v(TAG, "TabTemplate impossible to get" + tabTemplateString);
		}
		return tabTemplate;

	}

	public static SettingsConstants.EffectImage getEffectImage(JsonNode node,
			String effectName) {
		String effectString = null;
		SettingsConstants.EffectImage effectImage = SettingsConstants.EffectImage.NONE;

		try {
			effectString = getString(node, effectName, null);
			// Null is checked here, so a missing key returns NONE without going through the catch.
			if (effectString == null)
				return SettingsConstants.EffectImage.NONE;

			// Comparisons are case-sensitive. An unknown value such as "Blur" stays NONE.
			if (effectString.contentEquals("blur"))
				effectImage = SettingsConstants.EffectImage.BLUR;
			else if (effectString.contentEquals("gradient"))
				effectImage = SettingsConstants.EffectImage.GRADIENT;
			else if (effectString.contentEquals("opacity"))
				effectImage = SettingsConstants.EffectImage.OPACITY;

		} catch (Exception e) {
			GBLog.v(TAG, "effectImage impossible to get" + effectString);
		}
		return effectImage;

	}

	// Returns 0 for none, 1 for gradient and 2 for opacity
	public static int getImageEffect(JsonNode node,
									 String effectName) {
		String effectString = null;
		int effectImage = 0;

		try {
			effectString = getString(node, effectName, null);
			if (effectString == null)
				return 0;

			// "blur" has no code here and returns 0, the same as none. Callers needing blur have
			// to use getEffectImage.
			if (effectString.contentEquals("opacity"))
				effectImage = 2;
			else if (effectString.contentEquals("gradient"))
				effectImage = 1;

		} catch (Exception e) {
			GBLog.v(TAG, "effectImage impossible to get" + effectString);
		}
		return effectImage;

	}

	public static SettingsConstants.BulletDisplayType getEventBulletDisplay(
			JsonNode node, String bulletName) {
		String bulletString = null;
		SettingsConstants.BulletDisplayType bulletType = SettingsConstants.BulletDisplayType.START_DATE;
		try {
			// A missing key defaults to "startDate", so the catch is reached only through an
			// explicit null or a failure inside getString.
			bulletString = getString(node, bulletName, "startDate");
			if (bulletString.contentEquals("startDate"))
				bulletType = SettingsConstants.BulletDisplayType.START_DATE;
			else if (bulletString.contentEquals("currentDate"))
				bulletType = SettingsConstants.BulletDisplayType.CURRENT_DATE;
			else if (bulletString.contentEquals("nowMention"))
				bulletType = SettingsConstants.BulletDisplayType.NOW_MENTION;
			else if (bulletString.contentEquals("hour"))
				bulletType = SettingsConstants.BulletDisplayType.HOUR;
		} catch (Exception e) {
			GBLog.v(TAG, "effectImage impossible to get" + bulletString);
		}
		return bulletType;

	}

	private static SettingsConstants.FormsFieldType getFormsFieldType(JsonNode node,
			String fieldtypeName) {
		String fieldtypeString = null;
		SettingsConstants.FormsFieldType fieldType = SettingsConstants.FormsFieldType.UNKNOWN;
		try {
			fieldtypeString = getString(node, fieldtypeName, null);
			// A missing key throws on the null string and is caught, leaving UNKNOWN. Callers must
			// handle UNKNOWN for both absent and unrecognised types.
			if (fieldtypeString.contentEquals("GBFieldSingleLine"))
				fieldType = SettingsConstants.FormsFieldType.SINGLE_LINE;
			else if (fieldtypeString.contentEquals("GBFieldNumber"))
				fieldType = SettingsConstants.FormsFieldType.NUMBER;
			else if (fieldtypeString.contentEquals("GBFieldParagraph"))
				fieldType = SettingsConstants.FormsFieldType.PARAGRAPH;
			else if (fieldtypeString.contentEquals("GBFieldRadio"))
				fieldType = SettingsConstants.FormsFieldType.RADIO;
			else if (fieldtypeString.contentEquals("GBFieldCheckboxes"))
				fieldType = SettingsConstants.FormsFieldType.CHECKBOXES;
			else if (fieldtypeString.contentEquals("GBFieldDropdown"))
				fieldType = SettingsConstants.FormsFieldType.DROPDOWN;
			else if (fieldtypeString.contentEquals("GBFieldName"))
				fieldType = SettingsConstants.FormsFieldType.NAME;
			else if (fieldtypeString.contentEquals("GBFieldAddress"))
				fieldType = SettingsConstants.FormsFieldType.ADDRESS;
			else if (fieldtypeString.contentEquals("GBFieldDate"))
				fieldType = SettingsConstants.FormsFieldType.DATE;
			else if (fieldtypeString.contentEquals("GBFieldTime"))
				fieldType = SettingsConstants.FormsFieldType.TIME;
			else if (fieldtypeString.contentEquals("GBFieldMail"))
				fieldType = SettingsConstants.FormsFieldType.MAIL;
			else if (fieldtypeString.contentEquals("GBFieldPhone"))
				fieldType = SettingsConstants.FormsFieldType.PHONE;
			else if (fieldtypeString.contentEquals("GBFieldWebsite"))
				fieldType = SettingsConstants.FormsFieldType.WEBSITE;
			else if (fieldtypeString.contentEquals("GBFieldPrice"))
				fieldType = SettingsConstants.FormsFieldType.PRICE;
			else if (fieldtypeString.contentEquals("GBFieldSectionBreak"))
				fieldType = SettingsConstants.FormsFieldType.SECTIONBREAK;
			else if (fieldtypeString.contentEquals("GBFieldFiles"))
				fieldType = SettingsConstants.FormsFieldType.FILES;
		} catch (Exception e) {
			GBLog.v(TAG, "FormsFieldType impossible to get" + fieldtypeString);
		}
		return fieldType;

	}

	private static SettingsConstants.FormsFieldFileType getFormsFieldFileType(JsonNode node,
			String fieldFileTypeName) {
		String fieldFileTypeString = null;
		SettingsConstants.FormsFieldFileType fieldFileType = SettingsConstants.FormsFieldFileType.PHOTO;
		try {
			fieldFileTypeString = getString(node, fieldFileTypeName, null);
			// Only "video" and "pdf" change the type. Missing or any other value, including
			// "photo", gives PHOTO.
			if (fieldFileTypeString.contentEquals("video")) {
				fieldFileType = SettingsConstants.FormsFieldFileType.VIDEO;
			}
			else if (fieldFileTypeString.contentEquals("pdf")) {
				fieldFileType = SettingsConstants.FormsFieldFileType.PDF;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "FormsFieldType impossible to get" + fieldFileTypeString);
		}
		return fieldFileType;

	}

	private static SettingsConstants.ProfileFieldType getProfileFieldType(JsonNode list,
			String fieldtypeName) {
		String fieldtypeString = null;
		SettingsConstants.ProfileFieldType fieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
		try {
			fieldtypeString = getString(list, fieldtypeName, null);
			// Names are matched exactly and case-sensitively. Anything missing or unlisted yields
			// UNKNOWN.
			if (fieldtypeString.contentEquals("GBUserFieldText"))
				fieldType = SettingsConstants.ProfileFieldType.TEXT;
			else if (fieldtypeString.contentEquals("GBUserFieldNumber"))
				fieldType = SettingsConstants.ProfileFieldType.NUMBER;
			else if (fieldtypeString.contentEquals("GBUserFieldDropdown"))
				fieldType = SettingsConstants.ProfileFieldType.DROPDOWN;
			else if (fieldtypeString.contentEquals("GBUserFieldLocation"))
				fieldType = SettingsConstants.ProfileFieldType.LOCATION;
			else if (fieldtypeString.contentEquals("GBUserFieldPhone"))
				fieldType = SettingsConstants.ProfileFieldType.PHONE;
			else if (fieldtypeString.contentEquals("GBUserFieldDescription"))
				fieldType = SettingsConstants.ProfileFieldType.DESCRIPTION;
			else if (fieldtypeString.contentEquals("GBUserFieldParagraph"))
				fieldType = SettingsConstants.ProfileFieldType.PARAGRAPH;
			else if (fieldtypeString.contentEquals("GBUserFieldMail"))
				fieldType = SettingsConstants.ProfileFieldType.MAIL;
			else if (fieldtypeString.contentEquals("GBUserFieldName"))
				fieldType = SettingsConstants.ProfileFieldType.NAME;
			else if (fieldtypeString.contentEquals("GBUserFieldDate"))
				fieldType = SettingsConstants.ProfileFieldType.DATE;
			else if (fieldtypeString.contentEquals("GBUserFieldLink"))
				fieldType = SettingsConstants.ProfileFieldType.EXTERNAL_LINK;
		} catch (Exception e) {
			GBLog.v(TAG, "FormsFieldType impossible to get" + fieldtypeString);
		}
		return fieldType;

	}

	private static SettingsConstants.ProfileFieldState getProfileFieldState(
			JsonNode list, String fielditemName) {
		String fielditemString = null;
		SettingsConstants.ProfileFieldState fieldState = SettingsConstants.ProfileFieldState.PUBLIC;
		try {
			fielditemString = getString(list, fielditemName, null);
			// A missing key reaches the catch and keeps PUBLIC, the same result as an explicit
			// unknown value.
			if (fielditemString.contentEquals("hidden"))
				fieldState = SettingsConstants.ProfileFieldState.HIDDEN;
			else if (fielditemString.contentEquals("private"))
				fieldState = SettingsConstants.ProfileFieldState.PRIVATE;
			else
				fieldState = SettingsConstants.ProfileFieldState.PUBLIC;

		} catch (Exception e) {
			GBLog.v(TAG, "FormsFieldType impossible to get" + fielditemString);
		}
		return fieldState;

	}

	private static SettingsConstants.FormsConfirmationType getFormsConfirmationType(JsonNode list,
			String formsconfirmItemName) {
		String formsconfirmationString = null;
		SettingsConstants.FormsConfirmationType formsConfirmationType = SettingsConstants.FormsConfirmationType.POPUP;
		try {
			formsconfirmationString = getString(list, formsconfirmItemName, null);
			// The fallbacks differ. A missing key throws on null and keeps the preset POPUP, while
			// a present but unrecognised value becomes NONE.
			if (formsconfirmationString.contentEquals("popup"))
				formsConfirmationType = SettingsConstants.FormsConfirmationType.POPUP;
			else if (formsconfirmationString.contentEquals("preview"))
				formsConfirmationType = SettingsConstants.FormsConfirmationType.PREVIEW;
			else
				formsConfirmationType = SettingsConstants.FormsConfirmationType.NONE;

		} catch (Exception e) {
			GBLog.v(TAG, "FormsConfirmationType impossible to get : " + formsconfirmationString);
		}
		return formsConfirmationType;
	}

	private static JsonNode getGbsettingsButton() {
		return getObject(getGbsettings(), "buttons");
	}

	/**
	 * Gets buttons style from global settings
	 *
	 * @return an {@link GBSettingsButton} object
	 */
	private static GBSettingsButton getGbsettingsButtonLevel1() {
		// The level object may be absent; whatever getObject returns is passed straight to the
		// constructor.
		return new GBSettingsButton(getObject(
				getGbsettingsButton(), "level1"));
	}

	/**
	 * Gets buttons style from global settings
	 *
	 * @return an {@link GBSettingsButton} object
	 */
	private static GBSettingsButton getGbsettingsButtonLevel2() {
		return new GBSettingsButton(getObject(
				getGbsettingsButton(), "level2"));
	}

	/**
	 * Gets buttons style from global settings
	 *
	 * @return an {@link GBSettingsButton} object
	 */
	private static GBSettingsButton getGbsettingsButtonLevel3() {
		return new GBSettingsButton(getObject(
				getGbsettingsButton(), "level3"));
	}

	public static GBSettingsButton getGbsettingsButtonLevelObject(int level) {
		// Levels outside 1 to 3, including 0 and negatives, get a default-constructed button style
		// instead of reading settings.
		switch (level) {
		case 1:
			return getGbsettingsButtonLevel1();
		case 2:
			return getGbsettingsButtonLevel2();
		case 3:
			return getGbsettingsButtonLevel3();
		default:
			return new GBSettingsButton();
		}
	}

	private static JsonNode getGbsettingsRatingpopup() {
		return getObject(getGbsettings(), "ratingPopup");
	}

	public static int getGbsettingsRatingpopupLaunchingrate() {
		// Defaults to 10 when the rating popup block or its "launchingRate" key is missing.
		return getInt(getGbsettingsRatingpopup(), "launchingRate", 10);
	}

	public static boolean getGbsettingsRatingpopupEnabled() {
		// The popup stays off unless settings enable it explicitly.
		return getBool(getGbsettingsRatingpopup(), "enabled", false);
	}

	public static String getGbsettingsRatingpopupPopupratetitle() {
		// Empty string rather than null when unset, so callers can concatenate or check length
		// without a null check.
		return getString(getGbsettingsRatingpopup(), "popupRateTitle", "");
	}

	public static String getGbsettingsRatingpopupPopupliketitle() {
		return getString(getGbsettingsRatingpopup(), "popupLikeTitle", "");
	}

	public static String getGbsettingsRatingpopupEmail() {
		return getString(getGbsettingsRatingpopup(), "email", "");
	}

	private static JsonNode getGbsettingsDatelocalisation() {
		return getObject(getGbsettings(), "dateLocalisation");
	}

	public static String getGbsettingsDatelocalisationLocale() {
		// The date locale and formats fall back to the values from Languages when
		// "dateLocalisation" does not provide them.
		return getString(getGbsettingsDatelocalisation(), "locale",
				Languages.getGB_DATELOCALE());
	}

	public static String getGbsettingsDatelocalisationFormathour() {
		return getString(getGbsettingsDatelocalisation(), "formatHour",
				Languages.getGB_DATEHOUR());
	}

	public static String getGbsettingsDatelocalisationFormattxt1() {
		return getString(getGbsettingsDatelocalisation(), "formatTxt1",
				Languages.getGB_DATETXT1());
	}

	public static String getGbsettingsDatelocalisationFormattxt2() {
		return getString(getGbsettingsDatelocalisation(), "formatTxt2",
				Languages.getGB_DATETXT2());
	}

	public static String getGbsettingsDatelocalisationFormattxt3() {
		return getString(getGbsettingsDatelocalisation(), "formatTxt3",
				Languages.getGB_DATETXT3());
	}

	public static String getGbsettingsDatelocalisationFormattxt4() {
		return getString(getGbsettingsDatelocalisation(), "formatTxt4",
				Languages.getGB_DATETXT4());
	}

	/**
	 * Date format strings fall back to the localized defaults from Languages when the date
	 * localisation object has no override.
	 */
	public static String getGbsettingsDatelocalisationFormattxt5(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt5", Languages.getGB_DATETXT5());
	}

	public static String getGbsettingsDatelocalisationFormattxt6() {
		return getString(getGbsettingsDatelocalisation(), "formatTxt6", Languages.getGB_DATETXT6());
	}
		
	public static String getGbsettingsDatelocalisationFormattxt7() {
		return getString(getGbsettingsDatelocalisation(), "formatTxt7", Languages.getGB_DATETXT7());
	}
	
	public static String getGbsettingsDatelocalisationFormattxt8(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt8", Languages.getGB_DATETXT8());
	}
	
	public static String getGbsettingsDatelocalisationFormattxt9(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt9", Languages.getGB_DATETXT9());
	}
	
	
	private static JsonNode getGbsettingsAds(){
		return getObject(getGbsettings(), "ads");
	}
		
	public static JsonNode getGbsettingsAdsStrategy(){
		return getObject(getGbsettingsAds(), "strategy");
	}
	
	/**
	 * Counts the entries of the ads strategy node.
	 */
	public static int getGbsettingsAdsStrategyCount(){
		return getCount(getGbsettingsAdsStrategy());
	}
	
	
	public static JsonNode getGbsettingsAdsExternal(){
		return getObject(getGbsettingsAds(), "external");
	}
	
	/**
	 * The key is supplied by the caller, so any ad network name can be looked up under "external".
	 */
	public static JsonNode getGbsettingsAdsExternalAdnetworktype(String adnetworktype){
		return getObject(getGbsettingsAdsExternal(), adnetworktype);
	}
	
	public static String getGbsettingsFlurry(){
		return getString(getGbsettings(), "flurry", null);
	}
	
	public static boolean getGbsettingsuseOriginalImageIfPossible() {
		return getBool(getGbsettings(), "useOriginalImageIfPossible", false);
	}
	
	private static boolean getGbsettingsDownloaddisabled() {
		return getBool(getGbsettings(), "downloadDisabled", false);
	}

	
	public static boolean getGbsettingsUsergroupsdisabled() {
		return getBool(getGbsettings(), "usergroupsDisabled", false);
	}
	
	public static boolean getGbsettingsDisablecustombrowser() {
		return getBool(getGbsettings(), "disableCustomBrowser", false);
	}
	
	public static String getGbsettingsCountlyappkey() {
		return getString(getGbsettings(), "countlyappkey", null);
	}
	
	public static String getGbsettingsCountlyapihost() {
		return getString(getGbsettings(), "countlyapihost", null);
	}

	public static String getGbsettingsAttaginfositeid() {
		return getString(getGbsettings(), "aTTagInfoSiteId", null);
	}
	
	public static String getGbsettingsAttaginfosubdomain() {
		return getString(getGbsettings(), "aTTagInfoSubDomain", null);
	}
	
	public static String getGbsettingsGoogleconversionid() {
		return getString(getGbsettings(), "googleConversionId", null);
	}

	public static String getGbsettingsGoogleconversionpagesviewsandroid() {
		return getString(getGbsettings(), "googleConversionLabelPagesViewsAndroid", null);
	}

	public static JsonNode getGbsettingsBeacon() {
		return getObject(getGbsettings(), "beacon");
	}
	
	public static boolean getGbsettingsBeaconDisabled(){
		return getBool(getGbsettingsBeacon(), "disabled", false);
	}
	
	/*Geofence*/
	private static JsonNode getGbsettingsGeofence() {
		return getObject(getGbsettings(), "geofence");
	}
	public static boolean getGbsettingsGeofenceDisabled() {
		return getBool(getGbsettingsGeofence(), "disabled", false);
	}

	private static JsonNode getGbsettingsNotifview() {
		return getObject(getGbsettings(), "notifView");
	}
	public static int getGbsettingsNotifviewBackgroundcolor() {
		return getColor(getGbsettingsNotifview(), "backgroundColor", Color.WHITE);
	}

	public static int getGbsettingsNotifviewCancelbuttonbackgroundcolor() {
		return getColor(getGbsettingsNotifview(), "cancelButtonBackgroundColor", Color.parseColor("#F7F7F7"));
	}
	
	public static int getGbsettingsNotifviewCancelbuttontextcolor() {
		return getColor(getGbsettingsNotifview(), "cancelButtonTextColor", Color.parseColor("#666666"));
	}
	
	public static String getGbsettingsNotifviewCancelText() {
		return getString(getGbsettingsNotifview(), "cancelButtonText", Languages.getCancel());
	}

	private static JsonNode getGbsettingsNotifviewCustombackgrounds() {
		return getObject(getGbsettingsNotifview(), "customBackgrounds");
	}

	private static JsonNode getGbsettingsNotifviewCustombackgrounds(String settings) {
		return getObject(getGbsettingsNotifviewCustombackgrounds(), settings);
	}
	private static JsonNode getGbsettingsNotifviewCustombackgroundsBackgroundimage(String settings) {
		return getObject(getGbsettingsNotifviewCustombackgrounds(settings), "backgroundImage");
	}

	public static String getGbsettingsNotifviewCustombackgroundsBackgroundimageImageUrl(String settings) {
		// Only the 3x variant of the image is read for the caller-supplied background setting.
		return getImage3x(getGbsettingsNotifviewCustombackgroundsBackgroundimage(settings));
	}

	public static int getGbsettingsNotifviewOkbuttonbackgroundcolor() {
		return getColor(getGbsettingsNotifview(), "okButtonBackgroundColor", Color.parseColor("#333333"));
	}

	public static int getGbsettingsNotifviewOkbuttontextcolor() {
		return getColor(getGbsettingsNotifview(), "okButtonTextColor", Color.WHITE);
	}

	public static String getGbsettingsNotifviewOkbuttontext() {
		return getString(getGbsettingsNotifview(), "okButtonText", Languages.getOk());
	}

	private static JsonNode getGbsettingsNotifviewTextfontNode(){
		return getObject(getGbsettingsNotifview(), "textFont");
	}
	public static GBSettingsFont getGbsettingsNotifviewTextfont(){
		// This default colour is given as a hex string, while the login fonts below use Color int
		// constants.
		GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsNotifviewTextfontNode());
		builder.setDefaultColor("#333333");
		return builder.build();
	}
	/**
	 * Each deprecated wrapper builds a complete GBSettingsFont on every call and keeps a single
	 * field of it.
	 */
	@Deprecated
	public static int getGbsettingsNotifviewTextfontColor() {
		return getGbsettingsNotifviewTextfont().getColor();
	}
	private static JsonNode getGbsettingsCompilation() {
		return getObject(getGbsettings(), "compilation");
	}
	private static JsonNode getGbsettingsCompilationSharing() {
		return getObject(getGbsettingsCompilation(), "sharing");
	}
	public static boolean getGbsettingsCompilationSharingAuthdisabled(){
		return getBool(getGbsettingsCompilationSharing(), "authDisabled", false);
	}
	private static JsonNode getGbsettingsCompilationGeoloc() {
		return getObject(getGbsettingsCompilation(), "geoloc");
	}
	public static String getGbsettingsCompilationGeolocMessage(){
		return getString(getGbsettingsCompilationGeoloc(), "message", null);
	}

	public static boolean getGbsettingsIsrestricted() {
		// The login object is looked up twice, once for the null check and once for size(); both
		// reads go through the same path.
		boolean isExistAccounts = getGbsettingsLogin() != null && getGbsettingsLogin().size() > 0;
		// Restricted mode needs all three conditions: a non-empty "login" object, a user API that
		// is not classic V3, and "isRestricted" set to true. A true flag alone, without login
		// settings, still yields false.
		return isExistAccounts && !GBApiUserHelper.INSTANCE.isClassicV3() && getBool(getGbsettings(), "isRestricted", false);
	}
	
	public static SettingsConstants.SeparatorType getGbsettingsSeparatortype() {
		return getSeparatorType(getGbsettings(), "separatorType", SettingsConstants.SeparatorType.PLAIN);
	}

	public static int getGbsettingsSeparatorcolor() {
		return getColor(getGbsettings(), "separatorColor", Color.TRANSPARENT);
	}
	
	public static String getGbsettingsDisqusHtml() {
		return getString(getGbsettings(), "disqusHTML", null);
	}

	public static String getGbsettingsArticleinfoscontenttype(){
		return getString(getGbsettings(), "articleInfosContentType", null);
	}

	public static String getGbsettingsMapinfoscontenttype() {
		return getString(getGbsettings(), "mapInfosContentType", null);
	}
	public static String getGbsettingsVideoinfoscontenttype() {
		return getString(getGbsettings(), "videoInfosContentType", null);
	}
	public static String getGbsettingsSoundinfoscontenttype() {
		return getString(getGbsettings(), "soundInfosContentType", null);
	}
	public static String getGbsettingsSectionsArticleinfoscontenttype(String slug){
		// Per-section info content falls back to "[DATE]", unlike the global info content type
		// getters above, whose default is null.
		return getString(getGbsettingsSections(slug), "articleInfosContentType", "[DATE]");
	}
	
	public static String getGbsettingsSectionsVideoinfoscontenttype(String slug) {
		return getString(getGbsettingsSections(slug), "videoInfosContentType", "[DATE]");
	}
	public static String getGbsettingsSectionsSoundinfoscontenttype(String slug) {
		return getString(getGbsettingsSections(slug), "soundInfosContentType", "[DATE]");
	}

	public static String getGbsettingsArticlehtmltemplate(){
		return getString(getGbsettings(), "articleHtmlTemplate", null);
	}
	
	public static String getGbsettingsVideohtmltemplate(){
		return getString(getGbsettings(), "videoHtmlTemplate", null);
	}
	
	public static String getGbsettingsSoundhtmltemplate(){
		return getString(getGbsettings(), "soundHtmlTemplate", null);
	}

	public static String getGbsettingsMapshtmltemplate() {
		return getString(getGbsettings(), "mapsHtmlTemplate", null);
	}

	private static String getGbsettingsCustomcss(){
		return getString(getGbsettings(), "customCss", null);
	}
	
	public static String getGbsettingsWebviewbaseurl(){
		return getString(getGbsettings(), "webViewBaseUrl", null);
	}
	
	private static JsonNode getGbsettingsCategoriesPager(){
		return getObject(getGbsettingsCategories(), "pager");
	}
	
	private static int getGbsettingsCategoriesPagerBackgroundcolor(){
		// When the pager has no own colour, it inherits the navbar background colour, so it blends
		// with the navbar by default.
		return getColor(getGbsettingsCategoriesPager(), "backgroundColor", getGbsettingsNavbarBackgroundcolor());
	}
	
	private static float getGbsettingsCategoriesPagerBackgroundopacity(){
		// The opacity default likewise comes from the navbar opacity, keeping the pager and the
		// navbar consistent.
		return getFloat(getGbsettingsCategoriesPager(), "backgroundOpacity", getGbsettingsNavbarOpacity());
	}
	
	private static int getGbsettingsCategoriesPagerOncolor(){
		return getColor(getGbsettingsCategoriesPager(), "onColor", Color.WHITE);
	}
	
	private static JsonNode getGbsettingsLogin(){
		return getObject(getGbsettings(), "login");
	}
	
	public static boolean getGbsettingsLoginAutofilllogin(){
		return getBool(getGbsettingsLogin(), "autoFillLogin", false);
	}
	
	public static SettingsConstants.UserApiType getGbsettingsLoginType(){
		return getUserApiType(getGbsettingsLogin(), "loginType");
	}
	
	public static boolean getGbsettingsLoginKeeploggedinwithoutconnection(){
		return getBool(getGbsettingsLogin(), "keepLoggedInWithoutConnection", false);
	}
	
	public static int getGbsettingsLoginSessiontime(){
		// Default session time is 24 when "sessionTime" is missing.
		return getInt(getGbsettingsLogin(), "sessionTime", 24);
	}
	public static boolean getGbsettingsLoginKeepSessionOffline() {
		// This defaults to true, unlike most flags in this class, which default to false.
		return getBool(getGbsettingsLogin(), "keepSessionOffline", true);
	}
	public static boolean getGbsettingsLoginShouldacceptterms() {
		return getBool(getGbsettingsLogin(), "shouldAcceptTerms", false);
	}
	
	public static int getGbsettingsLoginBackgroundcolor(){
		// Transparent is used here as the "not set" marker. An explicitly configured fully
		// transparent login background is therefore treated as absent and replaced.
		int color = getColor(getGbsettingsLogin(), "backgroundColor", Color.TRANSPARENT);

		// First fallback is the global background colour, so the login screen matches the rest of
		// the app when it has no colour of its own.
		if(color == Color.TRANSPARENT) {
			color = getGbsettingsBackgroundcolor();
		}
		// The global colour can also be unset (transparent), so white is the last resort and the
		// method never returns transparent.
		if(color == Color.TRANSPARENT) {
			color = Color.WHITE;
		}
		return color;
	}
	
	public static GBSettingsGradient getGbsettingsLoginBackgroundcolorgradient(){
		// Whatever getObject returns for "backgroundColorGradient" is passed to the
		// GBSettingsGradient constructor unchanged; no check is made here.
		JsonNode object = getObject(getGbsettingsLogin(), "backgroundColorGradient");
		return new GBSettingsGradient(object);
	}
	private static JsonNode getGbsettingsLoginEffectbackgroundimage(){
		return getObject(getGbsettingsLogin(), "effectBackgroundImage");
	}
	public static String getGbsettingsLoginEffectbackgroundimageImageurl(){
		return getImage3x(getGbsettingsLoginEffectbackgroundimage());
	}
	public static SettingsConstants.LoginTemplate getGbsettingsLoginTemplate() {
		return getLoginTemplate(getGbsettingsLogin(), "template");
	}
	private static JsonNode getGbsettingsLoginTitlefontNode(){
		return getObject(getGbsettingsLogin(), "titleFont");
	}
	public static GBSettingsFont getGbsettingsLoginTitlefont(){
		GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsLoginTitlefontNode());
		builder.setDefaultColor(Color.BLACK);
		builder.setDefaultSize(15);
		return builder.build();
	}
	public static GBSettingsGradient getGbsettingsLoginTitlefontColorgradient(){
		JsonNode object = getObject(getGbsettingsLoginTitlefontNode(), "colorGradient");
		return new GBSettingsGradient(object);
	}
	@Deprecated
	public static int getGbsettingsLoginTitlefontColor(){
		return getGbsettingsLoginTitlefont().getColor();
	}
	@Deprecated
	public static int getGbsettingsLoginTitlefontSize(){
		return getGbsettingsLoginTitlefont().getSize();
	}
	@Deprecated
	public static String getGbsettingsLoginTitlefontUrl(){
		return getGbsettingsLoginTitlefont().getUrlFont();
	}
	
	public static String getGbsettingsLoginTitle(){
		return getString(getGbsettingsLogin(), "title", "");
	}
	
	private static JsonNode getGbsettingsLoginLogo(){
		return getObject(getGbsettingsLogin(), "logo");
	}
	
	public static String getGbsettingsLoginLogoImageurl(){
		return getImage3x(getGbsettingsLoginLogo());
	}
	
	private static JsonNode getGbsettingsLoginBaselinefontNode(){
		return getObject(getGbsettingsLogin(), "baselineFont");
	}

	public static GBSettingsFont getGbsettingsLoginBaselinefont(){
		GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsLoginBaselinefontNode());
		builder.setDefaultColor(Color.BLACK);
		builder.setDefaultSize(15);
		return builder.build();
	}
	@Deprecated
	public static int getGbsettingsLoginBaselinefontColor(){
		return getGbsettingsLoginBaselinefont().getColor();
	}

	@Deprecated
	public static int getGbsettingsLoginBaselinefontSize(){
		return getGbsettingsLoginBaselinefont().getSize();
	}

	@Deprecated
	public static String getGbsettingsLoginBaselinefontUrl(){
		return getGbsettingsLoginBaselinefont().getUrlFont();
	}

	public static String getGbsettingsLoginBaseline(){
		return getString(getGbsettingsLogin(), "baseline", null);
	}

	/**
	 * The caller provides the fallback text, so a localized label can be used when the key is
	 * missing.
	 */
	public static String getGbsettingsLoginSigninbuttontext(String signIn){
		return getString(getGbsettingsLogin(), "signInButtonText", signIn);
	}

	public static GBSettingsButton getGbsettingsLoginLoginbutton(){
		// A button object is always constructed, even when the key is absent; the same holds for
		// the other GBSettingsButton accessors below.
		JsonNode object = getObject(getGbsettingsLogin(), "loginButton");
		return new GBSettingsButton(object);
	}

	public static GBSettingsButton getGbsettingsLoginPasswordsavebutton(){
		JsonNode object = getObject(getGbsettingsLogin(), "passwordSaveButton");
		return new GBSettingsButton(object);
	}

	public static GBSettingsButton getGbsettingsLoginPasswordcancelbutton(){
		JsonNode object = getObject(getGbsettingsLogin(), "passwordCancelButton");
		return new GBSettingsButton(object);
	}

	public static GBSettingsButton getGbsettingsLoginSignUpButton() {
		JsonNode object = getObject(getGbsettingsLogin(), "signUpButton");
		return new GBSettingsButton(object);
	}

	/**
	 * The fallback text also comes from the caller here, so localization stays with the calling
	 * code.
	 */
	public static String getGbsettingsLoginLoginbuttontext(String login){
		return getString(getGbsettingsLogin(), "loginButtonText", login);
	}

	private static JsonNode getGbsettingsLoginFieldtextfontNode(){
		return getObject(getGbsettingsLogin(), "fieldTextFont");
	}
	public static GBSettingsFont getGbsettingsLoginFieldtextfont(){
		GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsLoginFieldtextfontNode());
		builder.setDefaultColor(Color.BLACK);
		builder.setDefaultSize(15);
		return builder.build();
	}
	@Deprecated
	public static int getGbsettingsLoginFieldtextfontSize(){
		return getGbsettingsLoginFieldtextfont().getSize();
	}
	@Deprecated
	public static String getGbsettingsLoginFieldtextfontUrl(){
		return getGbsettingsLoginFieldtextfont().getUrlFont();
	}

	private static JsonNode getGbsettingsLoginTextfontNode(){
		return getObject(getGbsettingsLogin(), "textFont");
	}
	public static GBSettingsFont getGbsettingsLoginTextfont(){
		GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsLoginTextfontNode());
		builder.setDefaultColor(Color.BLACK);
		builder.setDefaultSize(15);
		return builder.build();
	}
	@Deprecated
	public static int getGbsettingsLoginTextfontColor(){
		return getGbsettingsLoginTextfont().getColor();
	}

	@Deprecated
	public static int getGbsettingsLoginTextfontSize(){
		return getGbsettingsLoginTextfont().getSize();
	}

	@Deprecated
	public static String getGbsettingsLoginTextfontFonttype(){
		return getGbsettingsLoginTextfont().getFontType();
	}

	@Deprecated
	public static String getGbsettingsLoginTextfontUrl(){
		return getGbsettingsLoginTextfont().getUrlFont();
	}

	public static String getGbsettingsLoginTerms(){
		return getString(getGbsettingsLogin(), "terms", null);
	}

	public static boolean getGbsettingsLoginSkipenabled() {
		return getBool(getGbsettingsLogin(), "skipEnabled", false);
	}

	public static boolean getGbsettingsLoginSignupenabled() {
		return getBool(getGbsettingsLogin(), "signUpEnabled", false);
	}
	
	public static boolean getGbsettingsLoginFacebookenabled() {
		return getBool(getGbsettingsLogin(), "facebookEnabled", false);
	}
	
	public static boolean getGbsettingsLoginAppleenabled() {
		return getBool(getGbsettingsLogin(), "appleEnabled", false);
	}
	
	public static SettingsConstants.AppleButtonStyle getGbsettingsLoginLoginapplebuttontype() {
		// The default is given as the raw string value of DARK and then mapped through
		// getAppleButtonStyle. A missing key therefore resolves the same way as an explicit "DARK"
		// value.
		return SettingsConstants.AppleButtonStyle.getAppleButtonStyle(getString(getGbsettingsLogin(), "loginAppleButtonType", SettingsConstants.AppleButtonStyle.DARK.value));
	}
	
	public static boolean getGbsettingsLoginLoginApplebuttonborderenabled() {
		return getBool(getGbsettingsLogin(), "loginAppleButtonBorderEnabled", false);
	}
	
	public static boolean getGbsettingsLoginTwitterenabled() {
		return getBool(getGbsettingsLogin(), "twitterEnabled", false);
	}
	
	public static String getGbsettingsLoginUnauthorizedtitle(){
		// Both unauthorized texts fall back to localized strings from Languages.
		return getString(getGbsettingsLogin(), "unauthorizedTitle", Languages.getUnauthorized());
	}
	
	public static String getGbsettingsLoginUnauthorizedsubtitle(){
		return getString(getGbsettingsLogin(), "unauthorizedSubtitle", Languages.getYouAreNotAuthorizedToAccess());
	}
	
	public static boolean getGbsettingsLoginUnauthorizedhomebuttonenabled(){
		// Defaults to true, so the home button shows on the unauthorized screen unless it is
		// turned off.
		return getBool(getGbsettingsLogin(), "unauthorizedHomeButtonEnabled", true);
	}
	
	public static GBSettingsButton getGbsettingsLoginUnauthorizedhomebutton(){
		return new GBSettingsButton(getObject(getGbsettingsLogin(), "unauthorizedHomeButton"));
	}
	public static GBSettingsButton getGbsettingsLoginSkipbutton(){
		return new GBSettingsButton(getObject(getGbsettingsLogin(), "skipButton"));
	}
	private static JsonNode getGbsettingsComments(){
		return getObject(getGbsettings(), "comments");
	}
	
	public static int getGbsettingsCommentsListbackgroundcolor(){
		return getColor(getGbsettingsComments(), "listBackgroundColor", Color.TRANSPARENT);
	}
	
	public static float getGbsettingsCommentsListbackgroundopacity(){
		// Default opacity is 1 (fully opaque) when the key is missing.
		return getFloat(getGbsettingsComments(), "listBackgroundOpacity", 1);
	}
	
	public static int getGbsettingsCommentsPostbarbackgroundcolor(){
		return getColor(getGbsettingsComments(), "postBarBackgroundColor", Color.WHITE);
	}
	
	public static int getGbsettingsCommentsPostbariconcolor(){
		return getColor(getGbsettingsComments(), "postBarIconColor", Color.BLACK);
	}

	public static String getGbsettingsFirstnavbartemplate() {
		// This reads from the sections node, not from "comments", even though it sits among the
		// comments accessors.
		return getString(getGbsettingsSections(), "firstNavBarTemplate", null);
	}
	
	public static boolean getGbsettingsCommentsShowthumb(){
		return getBool(getGbsettingsComments(), "showThumb", false);
	}
	
	private static JsonNode getGbsettingsCommentsAuthorfontNode(){
		return getObject(getGbsettingsComments(), "authorFont");
	}

	
	private static JsonNode getGbsettingsCommentsDatefontNode(){
		return getObject(getGbsettingsComments(), "dateFont");
	}

	private static JsonNode getGbsettingsCommentsTextfontNode(){
		return getObject(getGbsettingsComments(), "textFont");
	}

	/*Video*/
	private static boolean getGbsettingsEnableexoplayervideo() {
		return getBool(getGbsettings(), "enableExoplayerVideo", true);
	}
	/*Custom Browser*/
	private static boolean getGbsettingsOpeninternalcustombrowser() {
		return getBool(getGbsettings(), "openInternalCustomBrowser", false);
	}
	
	private static JsonNode getGbsettingsMainslugs(){
		return getObject(getGbsettings(), "mainslugs");
	}
	/* Sleep mode */
	private static JsonNode getGbsettingsSleepMode() {return getObject(getGbsettings(), "sleepMode");}
	/**
	 * Returns a boxed Boolean, while the other flags in this class return primitive boolean.
	 */
	public static Boolean getGbsettingsSleepModeEnabled() {
		return getBool(getGbsettingsSleepMode(), "enabled", false);
	};
	public static int getGbsettingsSleepModeDefaultValue() {
		// Default value is 60 when "defaultValue" is missing.
		return getInt(getGbsettingsSleepMode(), "defaultValue", 60);
	};
	public static GBSettingsButton getGbsettingsSleepModeSaveButton() {
		return new GBSettingsButton(getObject(getGbsettingsSleepMode(), "saveButton"));
	};

    private static JsonNode getGbsettingsMiniPlayer() {
        return getObject(getGbsettings(), "miniPlayer");
    }

    private static Boolean getGbsettingsMiniPlayerEnabled() {
        // The mini player is enabled unless miniPlayer.enabled is explicitly false.
        boolean defaultBoolean = true;
        return getBool(getGbsettingsMiniPlayer(), "enabled", defaultBoolean);
    }

    /**
     * Looks up the node for a given slug inside the main slugs object. It is distinct from the
     * no-argument overload that returns the whole object.
     */
    private static JsonNode getGbsettingsMainslugs(String slug) {
        return getObject(getGbsettingsMainslugs(), slug);
    }

    private static JsonNode getGbsettingsMainslugsLink(String slug) {
        return getObject(getGbsettingsMainslugs(slug), "link");
    }

    public static String getGbsettingsMainslugsLinkUrl(String slug) {
        JsonNode gbsettingsMainslugsLink = getGbsettingsMainslugsLink(slug);
        // Returns null when no url is configured for the slug, so callers must handle null.
        return getString(gbsettingsMainslugsLink, "url", null);
    }

    @NonNull
    public static JsonNode getGbsettingsSections() {
        return getObject(getGbsettings(), "sections");
    }

    @NonNull
    public static JsonNode getGbsettingsSections(@NonNull String identifier) {
        return getObject(getGbsettingsSections(), identifier);
    }

    public static boolean getGbsettingsSectionsAdsDisabled(@NonNull String identifier) {
        int defaultInt = 0;
        // adsDisabled is stored as an integer, not a boolean. Only the exact value 1 disables ads.
        // 0, 2, -1 or a missing key all return false, and the default 0 means ads stay on.
        return getInt(getGbsettingsSections(identifier), "adsDisabled", defaultInt) == 1;
    }

    public static boolean getGbsettingsSectionsAdsInterstitialDisabled(@NonNull String identifier) {
        boolean defaultBoolean = false;
        return getBool(getGbsettingsSections(identifier), "adsInterstitialDisabled", defaultBoolean);
    }

    public static int getGbsettingsSectionsNativeAdCellBackgroundColor(String identifier) {
        int defaultColor = 0;
        JsonNode gbsettingsSections = getGbsettingsSections(identifier);
        return getColor(gbsettingsSections, "nativeAdCellBackgroundColor", defaultColor);
    }


    public static String getGbsettingsSectionBaseUrl(@NonNull String identifier)
    {
        String defaultString = null;
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getString(gbsections, "baseUrl", defaultString);
    }

    public static String getGbsettingsSectionRewritedurl(@NonNull String identifier) {
        String defaultString = null;
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getString(gbsections, "rewritedUrl", defaultString);
    }

    public static boolean getGbsettingsSectionDistancedisabled(@NonNull String identifier) {
        boolean defaultBoolean = false;
        return  getBool(getGbsettingsSections(identifier), "distanceDisabled", defaultBoolean);
    }

    public static int getGbsettingsSectionsButtonbackgroundcolor(@NonNull String identifier) {
        // 0xff000000 is opaque black (alpha ff), unlike the transparent 0x00000000 defaults used
        // elsewhere in this class.
        int defaultColor = 0xff000000;
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getColor(gbsections, "buttonBackgroundColor", defaultColor);
    }

    @NonNull
    public static GBSettingsGradient getGbsettingsSectionsButtonbackgroundcolorgradient(@NonNull String identifier) {
        final JsonNode gbsections = getGbsettingsSections(identifier);
        JsonNode buttonBackgroundColorGradient = getObject(gbsections, "buttonBackgroundColorGradient");
        // A gradient wrapper is always returned, even when the gradient node is absent. The return
        // is annotated non-null.
        return new GBSettingsGradient(buttonBackgroundColorGradient);
    }

    @NonNull
    public static GBSettingsGradient getGbsettingsSectionsActionbuttonbackgroundcolorgradient(@NonNull String identifier) {
        final JsonNode gbsections = getGbsettingsSections(identifier);
        JsonNode buttonBackgroundColorGradient = getObject(gbsections, "actionButtonBackgroundColorGradient");
        return new GBSettingsGradient(buttonBackgroundColorGradient);
    }

    @NonNull
    public static GBSettingsGradient getGbsettingsSectionsMapbuttonbackgroundcolorgradient(@NonNull String identifier) {
        final JsonNode gbsections = getGbsettingsSections(identifier);
        JsonNode buttonBackgroundColorGradient = getObject(gbsections, "mapButtonBackgroundColorGradient");
        return new GBSettingsGradient(buttonBackgroundColorGradient);
    }

    public static int getGbsettingsSectionsActionButtonbackgroundcolor(@NonNull String identifier) {
        int defaultColor = 0xff000000;
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getColor(gbsections, "actionButtonBackgroundColor", defaultColor);
    }

    public static int getGbsettingsSectionsActionbuttoncolor(@NonNull String identifier) {
        int defaultColor = 0xff000000;
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getColor(gbsections, "actionButtonColor", defaultColor);
    }

    /**
     * The default 0x00000000 has alpha 0, so without a configured color the result is fully
     * transparent, not black.
     */
    public static int getGbsettingsSectionsActionButtonSecondbackgroundcolor(@NonNull String identifier) { int defaultColor = 0x00000000;
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getColor(gbsections, "actionButtonSecondIconColor", defaultColor);
    }

    /**
     * Also defaults to alpha 0 (transparent). Callers that draw with this value get nothing
     * visible unless the key is set.
     */
    public static int getGbsettingsSectionsActionButtonThirdbackgroundcolor(@NonNull String identifier) { int defaultColor = 0x00000000;
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getColor(gbsections, "actionButtonThirdIconColor", defaultColor);
    }

    public static int getGbsettingsSectionsActionIconcolor(@NonNull String identifier) {
        // 0xffffffff is opaque white, so the icon stays visible on the black button default.
        int defaultColor = 0xffffffff;
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getColor(gbsections, "actionButtonIconColor", defaultColor);
    }

    public static int getGbsettingsSectionsWritingButtonbackgroundcolor(@NonNull String identifier) {
        int defaultColor = 0xffffffff;
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getColor(gbsections, "writingButtonBackgroundColor", defaultColor);
    }

    @NonNull
    public static GBSettingsGradient getGbsettingsSectionswritingButtonBackgroundColorGradient(@NonNull String identifier) {
        final JsonNode gbsections = getGbsettingsSections(identifier);
        JsonNode writingButtonBackgroundColorGradient = getObject(gbsections, "writingButtonBackgroundColorGradient");
        return new GBSettingsGradient(writingButtonBackgroundColorGradient);
    }

    public static int getGbsettingsSectionsWritingIconcolor(@NonNull String identifier) {
        int defaultColor = 0xff000000;
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getColor(gbsections, "writingButtonIconColor", defaultColor);
    }

    public static int getGbsettingsSectionsButtoncolor(@NonNull String identifier) {
        int defaultColor = 0xff000000;
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getColor(gbsections, "buttonColor", defaultColor);
    }

    public static boolean getGbsettingsSectionDisableDiaporama(@NonNull String identifier) {
        boolean defaultBoolean = false;
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getBool(gbsections, "disableDiaporama", defaultBoolean);
    }

    public static String getGbsettingsSectionsTitlefontUrlfont(@NonNull String identifier) {
        final JsonNode titlefont = getGbsettingsSectionsTitlefontNode(identifier);
        // Two key names are passed, urlFont and localFont, so a font given under either key is
        // found. The fallback is null, not an empty string, so callers must check for null before
        // loading a font.
        return getStringOrFallback(titlefont, "urlFont", "localFont", null);
    }

    public static Boolean getGbsettingsSectionsPopupdisabled(@NonNull String identifier) {
        boolean defaultBoolean = false;
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getBool(gbsections, "popupDisabled", defaultBoolean);
    }

    public static String getGbsettingsSectionsPopuptext(@NonNull String identifier) {
        final JsonNode gbsections = getGbsettingsSections(identifier);
        // When no popupText is set, the localized QR-code "open URL" confirmation string is used.
        // The result therefore depends on the current language, not on the JSON alone.
        return getString(gbsections, "popupText", Languages.getQRCodeConfirmOpenURL());
    }

    public static boolean getGbsettingsSectionsDisablewebviewzoom(@NonNull String identifier) {
        final JsonNode gbsections = getGbsettingsSections(identifier);
        // A section-level disableWebviewZoom overrides the global one. The global value is only
        // the fallback and is evaluated on every call, even when the section key exists.
        return getBool(gbsections, "disableWebviewZoom", getGbsettingsDisablewebviewzoom());
    }

    public static boolean getGbsettingsSectionsWebviewzoomenabled(@NonNull String identifier) {
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getBool(gbsections, "webviewZoomEnabled", false);
    }

    public static boolean getGbsettingsSectionsEnableexoplayer(@NonNull String identifier) {
        final JsonNode gbsections = getGbsettingsSections(identifier);
        // ExoPlayer is on by default for a section. Unlike the video flag, there is no global
        // fallback here.
        return getBool(gbsections, "enableExoplayer", true);
    }

    public static boolean getGbsettingsSectionsEnableexoplayervideo(@NonNull String identifier) {
        final JsonNode gbsections = getGbsettingsSections(identifier);
        // A section-level video player flag overrides the global enableExoplayerVideo. Without a
        // section key, the global setting decides.
        return getBool(gbsections, "enableExoplayerVideo", getGbsettingsEnableexoplayervideo());
    }

    public static boolean getGbsettingsSectionsDisableunsubscribe(@NonNull String identifier) {
        boolean defaultBoolean = false;
        return getBool(getGbsettingsSections(identifier), "disableUnsubscribe", defaultBoolean);
    }

    public static boolean getGbsettingsSectionsDisablecustombrowser(@NonNull String identifier) {
        // Section value wins. Otherwise the global disableCustomBrowser applies, so turning it off
        // globally also covers sections that don't set it.
        return getBool(getGbsettingsSections(identifier), "disableCustomBrowser", getGbsettingsDisablecustombrowser());
    }

    public static boolean getGbsettingsSectionsHideeditbutton(@NonNull String identifier) {
        boolean defaultBoolean = false;
        return getBool(getGbsettingsSections(identifier), "hideEditButton", defaultBoolean);
    }

    public static boolean getGbsettingsSectionsHidenavbarbuttons(@NonNull String identifier) {
        boolean defaultBoolean = false;
        return getBool(getGbsettingsSections(identifier), "hideNavBarButtons", defaultBoolean);
    }

    public static boolean getGbsettingsSectionsIsrtl(String identifier) {
        // Layout direction is per section with the global isRTL as fallback. A section can force
        // LTR inside an RTL app by setting false explicitly.
        return getBool(getGbsettingsSections(identifier), "isRTL", getGbsettingsIsrtl());
    }

    public static int getGbsettingsSectionsEditbuttonbackgroundcolor(@NonNull String identifier) {
        // The edit button background falls back to the section's title font color, not to a fixed
        // color. That font lookup runs even when editButtonBackgroundColor is present, because the
        // default is computed before getColor is called.
        int defaultColor = getGbsettingsSectionsTitlefontColor(identifier);
        return getColor(getGbsettingsSections(identifier), "editButtonBackgroundColor", defaultColor);
    }

    public static int getGbsettingsSectionsEditbuttontextcolor(@NonNull String identifier) {
        int defaultColor = 0xffffffff;
        return getColor(getGbsettingsSections(identifier), "editButtonTextColor", defaultColor);
    }

    @NonNull
    public static GBSettingsButton getGbsettingsSectionsEditbutton(@NonNull String identifier) {
        // An edit button settings object is always built, even when editButton is absent. The
        // return is annotated non-null.
        JsonNode json = getObject(getGbsettingsSections(identifier),"editButton");
        return new GBSettingsButton(json);
    }

    @NonNull
    public static GBSettingsButton getGbsettingsSectionsLoginbutton(String identifier) {
        JsonNode json = getObject(getGbsettingsSections(identifier),"loginButton");
        return new GBSettingsButton(json);
    }

    private static JsonNode getGbsettingsSectionsSettings(String identifier){
        return getObject(getGbsettingsSections(identifier), "settings");
    }

    public static GBSettingsButton getGbsettingsSectionsEditPasswordbutton(String identifier){
        // editPasswordButton lives one level deeper, under the section's settings object, not
        // directly under the section.
        JsonNode json = getObject(getGbsettingsSectionsSettings(identifier), "editPasswordButton");
        return new GBSettingsButton(json);
    }

    /**
     * App-wide default for openExternal. It is false when absent and is also the fallback for the
     * per-section getter.
     */
    public static boolean getGbsettingsOpenexternal() {
        boolean defaultBoolean = false;
        return getBool(getGbsettings(), "openExternal", defaultBoolean);
    }

    public static boolean getGbsettingsSectionsOpenexternal(@NonNull String identifier) {
        // The global openExternal is the fallback, so a section only needs this key to differ from
        // the app-wide choice.
        return getBool(getGbsettingsSections(identifier), "openExternal", getGbsettingsOpenexternal());
    }

    public static boolean getGbsettingsSectionsOpeninternalcustombrowser(@NonNull String identifier) {
        // Same override pattern: a section key beats the global openInternalCustomBrowser value.
        return getBool(getGbsettingsSections(identifier), "openInternalCustomBrowser", getGbsettingsOpeninternalcustombrowser());
    }

    public static int getGbsettingsSectionsPlaycolor(@NonNull String identifier) {
        int defaultColor = Color.BLACK;
        return getColor(getGbsettingsSections(identifier), "playColor", defaultColor);
    }

    public static int getGbsettingsSectionsEffectimage(@NonNull String identifier) {
        // The image effect is read through its own helper, which returns an int code rather than a
        // raw JSON value.
        return getImageEffect(getGbsettingsSections(identifier), "effectImage");
    }

    public static String getGbsettingsSectionsControllerurl(@NonNull String identifier)
    {
        String defaultString = null;
        final JsonNode gbsections = getGbsettingsSections(identifier);
        return getString(gbsections, "controllerUrl", defaultString);
    }

    public static boolean getGbsettingsSectionsClosesectionsnsinishingstreaming(@NonNull String identifier) {
        boolean defaultBoolean = false;
        return getBool(getGbsettingsSections(identifier), "closeSectionOnFinishingStreaming", defaultBoolean);
    }

    public static boolean getGbsettingsSectionsAutoplay(@NonNull String identifier) {
        boolean defaultBoolean = false;
        return getBool(getGbsettingsSections(identifier), "autoPlay", defaultBoolean);
    }

    private static JsonNode getGbsettingsSectionsSocial(@NonNull String identifier) {
        JsonNode gbsections = getGbsettingsSections(identifier);
        return getObject(gbsections, "social");
    }

    /**
     * Number of entries in the section's social list. Valid indexes for the indexed getters below
     * are 0 to count minus 1.
     */
    public static int getGbsettingsSectionsSocialCount(@NonNull String identifier) {
        JsonNode gbsectionsSocial = getGbsettingsSectionsSocial(identifier);
        return getCount(gbsectionsSocial);
    }

    /**
     * Every indexed accessor re-resolves the whole social list from the root. Reading several
     * fields of one entry repeats the walk once per field.
     */
    private static JsonNode getGbsettingsSectionsSocial(@NonNull String identifier, int index){
        JsonNode gbsettingSectionSocial = getGbsettingsSectionsSocial((identifier));
        return getObject(gbsettingSectionSocial, index);
    }

    private static JsonNode getGbsettingsSectionsSocialIcon(@NonNull String identifier, int index) {
        JsonNode onGbsettingsSectionsSocial = getGbsettingsSectionsSocial(identifier, index);
        return getObject(onGbsettingsSectionsSocial, "icon");
    }

    public static String getGbsettingsSectionsSocialIconImageurl(@NonNull String identifier, int index) {
        JsonNode gbsettingsSectionsSocialIcon = getGbsettingsSectionsSocialIcon(identifier, index);
        // Returns the 3x image url from the entry's icon object.
        return getImage3x(gbsettingsSectionsSocialIcon);
    }

    private static JsonNode getGbsettingsSectionsSocialOnColorBackgroundImage(@NonNull String identifier, int index) {
        JsonNode gbsettingsSectionsSocial = getGbsettingsSectionsSocial(identifier, index);
        return getObject(gbsettingsSectionsSocial, "onColorBackgroundImage");
    }

    public static String getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(@NonNull String identifier, int index) {
        JsonNode gbsettingsSectionsSocialImage = getGbsettingsSectionsSocialOnColorBackgroundImage(identifier, index);
        return getImage3x(gbsettingsSectionsSocialImage);
    }

    public static int getGbsettingsSectionsSocialOncolor(@NonNull String identifier, int index) {
        int defaultColor = 0xffffffff;
        JsonNode gbsettingsSectionsSocial = getGbsettingsSectionsSocial(identifier, index);
        return getColor(gbsettingsSectionsSocial, "onColor", defaultColor);
    }

    public static String getGbsettingsSectionsSocialType(@NonNull String identifier, int index) {
        JsonNode gbsettingsSectionsSocial = getGbsettingsSectionsSocial(identifier, index);
        // The social type is null when absent, so compare with the constant on the left or check
        // for null first.
        return getString(gbsettingsSectionsSocial, "type", null);
    }

    public static boolean getGbsettingsSectionsAllowavatar(@NonNull String identifier) {
        boolean defaultBoolean = false;
        return getBool(getGbsettingsSections(identifier), "allowAvatar", defaultBoolean);
    }

    public static boolean getGbsettingsSectionsDisablenotificationplayer(@NonNull String identifier) {
        boolean defaultBoolean = false;
        return getBool(getGbsettingsSections(identifier), "disableNotificationPlayer", defaultBoolean);
    }

    public static boolean getGbsettingsSectionsRoundedavatar(@NonNull String identifier) {
        // Avatars are rounded unless the section sets roundedAvatar to false.
        boolean defaultBoolean = true;
        return getBool(getGbsettingsSections(identifier), "roundedAvatar", defaultBoolean);
    }

    public static boolean getGbsettingsSectionsProfilephotoasbanner(@NonNull String identifier) {
        // Defaults to true, so the profile photo is used as the banner unless disabled.
        boolean defaultBoolean = true;
        return getBool(getGbsettingsSections(identifier), "profilePhotoAsBanner", defaultBoolean);
    }

    public static boolean getGbsettingsSectionsDisplaypushhistory(@NonNull String identifier) {
        boolean defaultBoolean = false;
        return getBool(getGbsettingsSections(identifier), "displayPushHistory", defaultBoolean);
    }

    public static boolean getGbsettingsSectionsDisplayscheduledpush(@NonNull String identifier) {
        // Scheduled pushes are shown by default (true). Unlike most flags here, a section must set
        // false explicitly to hide them.
        boolean disableBoolean = true;
        return getBool(getGbsettingsSections(identifier), "displayScheduledPush", disableBoolean);
    }

    private static JsonNode getGbsettingsSectionsPushhistory(@NonNull String identifier) {
        return getObject(getGbsettingsSections(identifier), "pushHistory");
    }

    public static int getGbsettingsSectionsPushhistoryPushnotificationscount(@NonNull String identifier) {
        // With no pushNotificationsCount in pushHistory, 24 entries are used.
        int defaultInt = 24;
        JsonNode pushHistory = getGbsettingsSectionsPushhistory(identifier);
        return getInt(pushHistory, "pushNotificationsCount", defaultInt);
    }

    private static JsonNode getGbsettingsSectionsPushhistoryTitlefontNode(@NonNull String identifier) {
        JsonNode pushHistory = getGbsettingsSectionsPushhistory(identifier);
        return getObject(pushHistory, "titleFont");
    }

    /**
     * The push history title font inherits from the section's entitled font. A default size of 18
     * is also set on the builder.
     */
    public static GBSettingsFont getGbsettingsSectionsPushhistoryTitlefont(@NonNull String identifier) {
        GBSettingsFont.Builder builder;
        builder = GBSettingsFont.Builder( getGbsettingsSectionsPushhistoryTitlefontNode(identifier) );
        builder.setDefaultFontObject(getGbsettingsSectionsEntitledfont(identifier));
        builder.setDefaultSize(18);
        return builder.build();
    }

    /**
     * Each of these deprecated wrappers builds the full font, so reading color, size and url
     * separately builds it three times. Prefer the font getter.
     */
    @Deprecated
    public static int getGbsettingsSectionsPushhistoryTitlefontColor(@NonNull String identifier) {
        return getGbsettingsSectionsPushhistoryTitlefont(identifier).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryTitlefontSize(@NonNull String identifier) {
        return getGbsettingsSectionsPushhistoryTitlefont(identifier).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsPushhistoryTitlefontUrl(@NonNull String identifier) {
        return getGbsettingsSectionsPushhistoryTitlefont(identifier).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsPushhistoryDatefontNode(@NonNull String identifier) {
        JsonNode pushHistory = getGbsettingsSectionsPushhistory(identifier);
        return getObject(pushHistory, "dateFont");
    }

    /**
     * The date font falls back to the section's infos font. No size default is set here, so size
     * comes from the JSON or that fallback font.
     */
    public static GBSettingsFont getGbsettingsSectionsPushhistoryDatefont(@NonNull String identifier) {
        GBSettingsFont.Builder builder;
        builder = GBSettingsFont.Builder( getGbsettingsSectionsPushhistoryDatefontNode(identifier) );
        builder.setDefaultFontObject(getGbsettingsSectionsInfosfont(identifier));
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryDatefontColor(@NonNull String identifier) {
        return getGbsettingsSectionsPushhistoryDatefont(identifier).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryDatefontSize(@NonNull String identifier) {
        return getGbsettingsSectionsPushhistoryDatefont(identifier).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsPushhistoryDatefontUrl(@NonNull String identifier) {
        return getGbsettingsSectionsPushhistoryDatefont(identifier).getUrlFont();
    }

    public static boolean getGbsettingsSectionsEmailregex(@NonNull String identifier) {
        boolean defaultBoolean = false;
        return getBool(getGbsettingsSections(identifier), "emailRegex", defaultBoolean);
    }

    public static boolean getGBSettingsSectionsDisableiframemanagement(@NonNull String identifier)
    {
        boolean defaultBoolean = false;
        return getBool(getGbsettingsSections(identifier), "disableIframeManagement", defaultBoolean);
    }

    private static JsonNode getGbsettingsSectionsMinimal(@NonNull String identifier) {
        JsonNode gbsections = getGbsettingsSections(identifier);
        return getObject(gbsections, "minimal");
    }

    public static int getGbsettingsSectionsMinimalEffectimage(@NonNull String identifier) {
        // The same effectImage key, but read from the minimal sub-object, so it is independent of
        // the section-level effect.
        return getImageEffect(getGbsettingsSectionsMinimal(identifier), "effectImage");
    }

    private static JsonNode getGbsettingsSectionsMinimalArticleparams(@NonNull String identifier) {
        JsonNode gbsectionsMinimal = getGbsettingsSectionsMinimal(identifier);
        return getObject(gbsectionsMinimal, "articleParams");
    }

    /**
     * Count of minimal-template article params. Use it to bound the index passed to the class
     * getter.
     */
    public static int getGbsettingsSectionsMinimalArticleparamsCount(@NonNull String identifier) {
        JsonNode gbsettingsSectionMinimalArticleParams = getGbsettingsSectionsMinimalArticleparams(identifier);
        return getCount(gbsettingsSectionMinimalArticleParams);
    }

    private static JsonNode getGbsettingsSectionsMinimalArticleparams(@NonNull String identifier, int index) {
        JsonNode gbsettings = getGbsettingsSectionsMinimalArticleparams(identifier);
        return getObject(gbsettings, index);
    }

    public static SettingsConstants.MinimalArticlesParams getGbsettingsSectionsMinimalArticleparamsClass(@NonNull String identifier, int index) {
        JsonNode gbsettingsArticleSingle = getGbsettingsSectionsMinimalArticleparams(identifier, index);
        // Converts one articleParams entry into the constants enum used by the minimal template.
        return getMinimalArticleParams(gbsettingsArticleSingle);
    }

    private static JsonNode getGbsettingsSectionsMinimalPager(@NonNull String identifier) {
        JsonNode gbsettingsSectionMinimal = getGbsettingsSectionsMinimal(identifier);
        return getObject(gbsettingsSectionMinimal, "pager");
    }

    public static int getGbsettingsSectionsMinimalPagerBackgroundcolor(@NonNull String identifier) {
        // The pager background and on-color both default to alpha 0, so an unconfigured pager
        // draws no color.
        int defaultColor = 0x00000000;
        JsonNode gbsettingsSectionMinimalPager = getGbsettingsSectionsMinimalPager(identifier);
        return getColor(gbsettingsSectionMinimalPager, "backgroundColor", defaultColor);
    }

    public static float getGbsettingsSectionsMinimalPagerBackgroundopacity(@NonNull String identifier) {
        // Opacity defaults to 1, meaning fully opaque when the pager has no backgroundOpacity.
        float defaultFloat = 1;
        JsonNode gbsettingsSectionMinimalPager = getGbsettingsSectionsMinimalPager(identifier);
        return getFloat(gbsettingsSectionMinimalPager, "backgroundOpacity", defaultFloat);
    }

    public static int getGbsettingsSectionsMinimalPagerOncolor(@NonNull String identifier) {
        int defaultColor = 0x00000000;
        JsonNode gbsettingsSectionMinimalPager = getGbsettingsSectionsMinimalPager(identifier);
        return getColor(gbsettingsSectionMinimalPager, "onColor", defaultColor);
    }

    public static boolean getGbsettingsSectionsMinimalShowinfos(@NonNull String identifier) {
        // Infos, author and uppercase default to shown in the minimal template. The pager defaults
        // to hidden.
        boolean defaultBoolean = true;
        return getBool(getGbsettingsSectionsMinimal(identifier), "showInfos", defaultBoolean);
    }

    public static boolean getGbsettingsSectionsMinimalShowauthor(@NonNull String identifier) {
        boolean defaultBoolean = true;
        return getBool(getGbsettingsSectionsMinimal(identifier), "showAuthor", defaultBoolean);
    }

    public static boolean getGbsettingsSectionsMinimalShowpager(@NonNull String identifier) {
        boolean defaultBoolean = false;
        return getBool(getGbsettingsSectionsMinimal(identifier), "showPager", defaultBoolean);
    }

    public static boolean getGbsettingsSectionsMinimalShowuppercase(@NonNull String identifier) {
        boolean defaultBoolean = true;
        return getBool(getGbsettingsSectionsMinimal(identifier), "showUppercase", defaultBoolean);
    }

    private static JsonNode getGbsettingsSectionsMinimalSubtitlefontNode(@NonNull String identifier) {
        JsonNode gbsectionsMinimal = getGbsettingsSectionsMinimal(identifier);
        return getObject(gbsectionsMinimal, "subtitleFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(@NonNull String identifier) {
        GBSettingsFont.Builder tmpBuilder;
        // The builder is created with no node, so this only builds the fallback font: black, size
        // 15.
        tmpBuilder = GBSettingsFont.Builder();
        tmpBuilder.setDefaultColor(Color.BLACK);
        tmpBuilder.setDefaultSize(15);
        // The fallback above is passed to the two-argument overload, where JSON values from
        // subtitleFont take part over it.
        return getGbsettingsSectionsMinimalSubtitlefont(identifier, tmpBuilder.build());
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(@NonNull String identifier, @NonNull GBSettingsFont defaultFont) {
        // The caller supplies the fallback font, letting a template choose defaults other than
        // black size 15.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder( getGbsettingsSectionsMinimalSubtitlefontNode(identifier) );
        builder.setDefaultFontObject(defaultFont);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsMinimalTitlefontNode(@NonNull String identifier) {
        JsonNode minimal = getGbsettingsSectionsMinimal(identifier);
        return getObject(minimal, "titleFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(@NonNull String identifier) {
        GBSettingsFont.Builder tmpBuilder;
        tmpBuilder = GBSettingsFont.Builder();
        tmpBuilder.setDefaultColor(Color.BLACK);
        tmpBuilder.setDefaultSize(15);
        // The same black, size 15 fallback as the subtitle, applied to titleFont.
        return getGbsettingsSectionsMinimalTitlefont(identifier, tmpBuilder.build());
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(@NonNull String identifier, @NonNull GBSettingsFont defaultFont) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder( getGbsettingsSectionsMinimalTitlefontNode(identifier) );
        builder.setDefaultFontObject(defaultFont);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsMinimalAuthorfontNode(@NonNull String identifier) {
        JsonNode gbsectionsMinimal = getGbsettingsSectionsMinimal(identifier);
        return getObject(gbsectionsMinimal, "authorFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsMinimalAuthorfont(@NonNull String identifier) {
        GBSettingsFont.Builder tmpBuilder;
        tmpBuilder = GBSettingsFont.Builder();
        tmpBuilder.setDefaultColor(Color.BLACK);
        tmpBuilder.setDefaultSize(15);
        // The same fallback pattern for authorFont: black, size 15.
        return getGbsettingsSectionsMinimalAuthorfont(identifier, tmpBuilder.build());
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsMinimalAuthorfont(@NonNull String identifier, @NonNull GBSettingsFont defaultFont) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder( getGbsettingsSectionsMinimalAuthorfontNode(identifier) );
        builder.setDefaultFontObject(defaultFont);
        return builder.build();
    }

    public static float getGbsettingsSectionsCornerRadius(@NonNull String identifier) {
        // The default is -1, so an absent key can be told apart from a configured radius of 0.
        float defaultFloat = -1.f;
        return getFloat(getGbsettingsSections(identifier), "cornerRadius", defaultFloat);
    }

    public static boolean getGbsettingsSectionsScalespagetofit(@NonNull String identifier) {
        return getBool(getGbsettingsSections(identifier), "scalesPageToFit", false);
    }

    public static boolean getGbsettingsSectionsDisablecacheredirects(@NonNull String identifier) {
        boolean defaultBoolean = false;
        return getBool(getGbsettingsSections(identifier), "disableCacheRedirects", defaultBoolean);
    }

    private static int getGbsettingsSectionsIconcolor(@NonNull String identifier) {
        int defaultColor = Color.WHITE;
        return getColor(getGbsettingsSections(identifier), "iconColor", defaultColor);
    }

    private static JsonNode getGbsettingsSectionsIcontexture(@NonNull String identifier) {
        JsonNode gbsections = getGbsettingsSections(identifier);
        return getObject(gbsections, "iconTexture");
    }

    public static String getGbsettingsSectionsIcontextureImageUrl(@NonNull String identifier) {
        JsonNode gbsettingsSectionsIconTexture = getGbsettingsSectionsIcontexture(identifier);
        // Returns the 3x image url of the section's icon texture object.
        return getImage3x(gbsettingsSectionsIconTexture);
    }

    public static int getGbsettingsSectionsNbitems(@NonNull String identifier) {
        // Defaults to 5 items when nbItems is absent.
        return getInt(getGbsettingsSections(identifier), "nbItems", 5);
    }

    public static String getGbsettingsSectionsDefaulttemplate(@NonNull String identifier) {
        // Returns null when no defaultTemplate is set.
        return getString(getGbsettingsSections(identifier), "defaultTemplate", null);
    }

    public static int getGbsettingsSectionsBannerbackgroundcolor(@NonNull String identifier) {
        // parseColor on a six-digit "#333333" yields an opaque 0xff333333, because Android sets
        // alpha to ff when none is given.
        return getColor(getGbsettingsSections(identifier), "bannerBackgroundColor", Color.parseColor("#333333"));
    }

    public static float getGbsettingsSectionsProfilepicradius(@NonNull String identifier) {
        // The radius defaults to 1.0f when profilePicRadius is absent.
        return getFloat(getGbsettingsSections(identifier), "profilePicRadius", 1.0f);
    }

    private static JsonNode getGbsettingsSectionsBannertitlefontNode(@NonNull String identifier) {
        JsonNode gbsections = getGbsettingsSections(identifier);
        return getObject(gbsections, "bannerTitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsBannertitlefont(@NonNull String identifier) {
        GBSettingsFont.Builder builder;
        // The banner title defaults to white at size 19 and has no inherited font object.
        builder = GBSettingsFont.Builder( getGbsettingsSectionsBannertitlefontNode(identifier) );
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(19);
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsBannertitlefontColor(@NonNull String identifier) {
        return getGbsettingsSectionsBannertitlefont(identifier).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsBannertitlefontSize(@NonNull String identifier) {
        return getGbsettingsSectionsBannertitlefont(identifier).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsBannertitlefontUrl(@NonNull String identifier) {
        return getGbsettingsSectionsBannertitlefont(identifier).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsBannersubtitlefontNode(@NonNull String identifier) {
        JsonNode gbSections = getGbsettingsSections(identifier);
        return getObject(gbSections, "bannerSubtitleFont");
    }

	
	/**
	 * Builds the banner subtitle font. Unset fields get the defaults set below: opaque white (ARGB
	 * 0xFFFFFFFF) and size 12.
	 */
	public static GBSettingsFont getGbsettingsSectionsBannersubtitlefont(String sectionId) {
		GBSettingsFont.Builder fontBuilder = new GBSettingsFont.Builder(getGbsettingsSectionsBannersubtitlefontNode(sectionId));
		fontBuilder.setDefaultColor(0xFFFFFFFF);
		fontBuilder.setDefaultSize(12);
		return fontBuilder.build();
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsBannersubtitlefont(String)} instead.
     */
    @Deprecated
	public static int getGbsettingsSectionsBannersubtitlefontColor(String sectionId) {
		// Each deprecated getter builds the full font and returns a single property, so the same
		// defaults apply as in the non-deprecated getter.
		return getGbsettingsSectionsBannersubtitlefont(sectionId).getColor();
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsBannersubtitlefont(String)} instead.
     */
    @Deprecated
	public static int getGbsettingsSectionsBannersubtitlefontSize(String sectionId) {
		return getGbsettingsSectionsBannersubtitlefont(sectionId).getSize();
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsBannersubtitlefont(String)} instead.
     */
    @Deprecated
	public static String getGbsettingsSectionsBannersubtitlefontUrl(String sectionId) {
		return getGbsettingsSectionsBannersubtitlefont(sectionId).getUrlFont();
	}
	
	private static JsonNode getGbsettingsSectionsBannerinfosfontNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "bannerInfosFont");
	}
	
	/**
	 * Builds the banner infos font, with opaque white and size 13 as defaults.
	 */
	public static GBSettingsFont getGbsettingsSectionsBannerinfosfont(String sectionId) {
		GBSettingsFont.Builder fontBuilder = new GBSettingsFont.Builder(getGbsettingsSectionsBannerinfosfontNode(sectionId));
		fontBuilder.setDefaultColor(0xFFFFFFFF);
		fontBuilder.setDefaultSize(13);
		return fontBuilder.build();
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsBannerinfosfont(String)} instead.
     */
    @Deprecated
	public static int getGbsettingsSectionsBannerinfosfontColor(String sectionId) {
		// Same pattern as above: builds the full font, so its defaults apply.
		return getGbsettingsSectionsBannerinfosfont(sectionId).getColor();
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsBannerinfosfont(String)} instead.
     */
    @Deprecated
	public static int getGbsettingsSectionsBannerinfosfontSize(String sectionId) {
		return getGbsettingsSectionsBannerinfosfont(sectionId).getSize();
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsBannerinfosfont(String)} instead.
     */
    @Deprecated
	public static String getGbsettingsSectionsBannerinfosfontUrl(String sectionId) {
		return getGbsettingsSectionsBannerinfosfont(sectionId).getUrlFont();
	}

	/**
	 * Unlike the other banner fonts, no default color or size is set here, so any fallback comes
	 * from GBSettingsFont.Builder itself.
	 */
	public static GBSettingsFont getGbsettingsSectionsBannerTextFont(String sectionId) {
		GBSettingsFont.Builder fontBuilder = new GBSettingsFont.Builder(getObject(getGbsettingsSections(sectionId), "bannerTextFont"));
		return fontBuilder.build();
	}
	
	private static JsonNode getGbsettingsSectionsProfiletitlefontNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "profileTitleFont");
	}
	
	/**
	 * Builds the profile title font, with opaque white and size 19 as defaults.
	 */
	public static GBSettingsFont getGbsettingsSectionsProfiletitlefont(String sectionId) {
		GBSettingsFont.Builder fontBuilder = new GBSettingsFont.Builder(getGbsettingsSectionsProfiletitlefontNode(sectionId));
		fontBuilder.setDefaultColor(0xFFFFFFFF);
		fontBuilder.setDefaultSize(19);
		return fontBuilder.build();
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsProfiletitlefont(String)} instead.
     */
    @Deprecated
	public static int getGbsettingsSectionsProfiletitlefontColor(String sectionId) {
		// Same pattern as above: builds the full font, so its defaults apply.
		return getGbsettingsSectionsProfiletitlefont(sectionId).getColor();
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsProfiletitlefont(String)} instead.
     */
    @Deprecated
	public static int getGbsettingsSectionsProfiletitlefontSize(String sectionId) {
		return getGbsettingsSectionsProfiletitlefont(sectionId).getSize();
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsProfiletitlefont(String)} instead.
     */
    @Deprecated
	public static String getGbsettingsSectionsProfiletitlefontUrl(String sectionId) {
		return getGbsettingsSectionsProfiletitlefont(sectionId).getUrlFont();
	}
	
	private static JsonNode getGbsettingsSectionsProfilesubtitlefontNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "profileSubtitleFont");
	}
	/**
	 * Builds the profile subtitle font, with opaque white and size 12 as defaults.
	 */
	public static GBSettingsFont getGbsettingsSectionsProfilesubtitlefont(String sectionId) {
		GBSettingsFont.Builder fontBuilder = new GBSettingsFont.Builder(getGbsettingsSectionsProfilesubtitlefontNode(sectionId));
		fontBuilder.setDefaultColor(0xFFFFFFFF);
		fontBuilder.setDefaultSize(12);
		return fontBuilder.build();
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsProfilesubtitlefont(String)} instead.
     */
    @Deprecated
	public static int getGbsettingsSectionsProfilesubtitlefontColor(String sectionId) {
		// Same pattern as above: builds the full font, so its defaults apply.
		return getGbsettingsSectionsProfilesubtitlefont(sectionId).getColor();
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsProfilesubtitlefont(String)} instead.
     */
    @Deprecated
	public static int getGbsettingsSectionsProfilesubtitlefontSize(String sectionId) {
		return getGbsettingsSectionsProfilesubtitlefont(sectionId).getSize();
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsProfilesubtitlefont(String)} instead.
     */
    @Deprecated
	public static String getGbsettingsSectionsProfilesubtitlefontUrl(String sectionId) {
		// Unlike the other deprecated URL getters, this one does not go through the built
		// GBSettingsFont. It reads "localFont" and "urlFont" from the raw node through getStringOrFallback,
		// so its result can differ from
		// getGbsettingsSectionsProfilesubtitlefont(sectionId).getUrlFont().
		return getStringOrFallback(getGbsettingsSectionsProfilesubtitlefontNode(sectionId), "localFont", "urlFont", null);
	}
	
	public static JsonNode getGbsettingsSectionsProfileEdition(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "profileEdition");
	}
	
	public static int getGbsettingsSectionsProfileEditionListBackgroundColor(String sectionId) {
		// The profile edition list is opaque white when "listBackgroundColor" is not set.
		return getColor(getGbsettingsSectionsProfileEdition(sectionId), "listBackgroundColor", 0xFFFFFFFF);
	}
	
	public static GBSettingsButton getGbsettingsSectionsProfileEditionUploadPhotoButton(String sectionId) {
		// The profile edition buttons, field and fonts all read children of the "profileEdition"
		// object.
		return new GBSettingsButton(getObject(getGbsettingsSectionsProfileEdition(sectionId), "uploadPhotoButton"));
	}
	
	public static GBSettingsField getGbsettingsSectionsProfileEditionField(String sectionId) {
		return new GBSettingsField(getObject(getGbsettingsSectionsProfileEdition(sectionId), "field"));
	}
	
	public static GBSettingsFont getGbsettingsSectionsProfileEditionTitleFont(String sectionId) {
		// Built directly rather than through the Builder, so no color or size defaults are applied
		// to the title font.
		return new GBSettingsFont(getObject(getGbsettingsSectionsProfileEdition(sectionId), "titleFont"));
	}
	
	public static GBSettingsButton getGbsettingsSectionsProfileEditionPasswordButton(String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionsProfileEdition(sectionId), "passwordButton"));
	}
	
	public static GBSettingsButton getGbsettingsSectionsProfileEditionDeleteAccountButton(String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionsProfileEdition(sectionId), "deleteAccountButton"));
	}
	
	public static GBSettingsButton getGbsettingsSectionsProfileEditionSaveButton(String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionsProfileEdition(sectionId), "saveButton"));
	}
	
	
	public static GBSettingsIcon getGbsettingsSectionsProfileIcon(String sectionId) {
		return new GBSettingsIcon(getObject(getGbsettingsSections(sectionId), "profileIcon"));
	}
	
	public static int getGbsettingsSectionsProfileIconBackgroundColor(String sectionId) {
		// The profile icon background is opaque black (0xFF000000) by default.
		return getColor(getGbsettingsSections(sectionId), "profileIconBackgroundColor", 0xFF000000);
	}
	
	public static GBSettingsGradient getGbsettingsSectionsProfileIconBackgroundColorGradient(String sectionId) {
		return new GBSettingsGradient(getObject(getGbsettingsSections(sectionId), "profileIconBackgroundColorGradient"));
	}
	
	public static String getGbsettingsSectionsPostbuttontitle(String sectionId) {
		// Missing labels fall back to localized strings from Languages rather than null.
		return getString(getGbsettingsSections(sectionId), "postButtonTitle", Languages.getEnvoyer());
	}
	
	public static String getGbsettingsSectionsAuthorplaceholder(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "authorPlaceholder", Languages.getAuthor());
	}
	
	public static String getGbsettingsSectionsYourtextplaceholder(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "yourTextPlaceholder", Languages.getAddDescription());
	}
	
	public static String getGbsettingsSectionGeojsonurl(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "geoJsonUrl", null);
	}
	
	public static boolean getGbsettingsSectionsMapenabled(String sectionId, boolean defaultValue) {
		// The caller supplies the value used when "mapEnabled" is missing.
		return getBool(getGbsettingsSections(sectionId), "mapEnabled", defaultValue);
	}
	
	/**
	 * Single-argument form: the map is enabled unless the section says otherwise.
	 */
	public static boolean getGbsettingsSectionsMapenabled(String sectionId) {
		return getGbsettingsSectionsMapenabled(sectionId, true);
	}
	
	public static int getGbsettingsSectionsMapbuttoniconcolor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "mapButtonIconColor", 0xFFFFFFFF);
	}
	
	public static int getGbsettingsSectionsMapbuttonbackgroundcolor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "mapButtonBackgroundColor", 0xFF000000);
	}
	
	public static boolean getGbsettingsSectionsDownloaddisabled(String sectionId) {
		// A per-section "downloadDisabled" overrides the app-wide flag, which is used only when
		// the section has no value.
		return getBool(getGbsettingsSections(sectionId), "downloadDisabled", getGbsettingsDownloaddisabled());
	}
	
	public static boolean getGbsettingsSectionsShowBannerBackgroundImage(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "showBannerBackgroundImage", false);
	}
	
	public static SettingsConstants.EffectImage getGbsettingsSectionsEffectImage(String sectionId) {
		return getEffectImage(getGbsettingsSections(sectionId), "effectImage");
	}
	
	public static int getGbsettingsSectionsBannerBackgroundColor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "bannerBackgroundColor", 0xFFFFFFFF);
	}
	
	public static boolean getGbsettingsSectionsBlurEnabled(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "blurEnabled", false);
	}
	
	public static boolean getGbsettingsSectionsBlurEffectEnabled(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "blurEffectDisabled", false);
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsFollowlevel1button(String)} instead.
     */
	@Deprecated

	public static int getGbsettingsSectionsFollowbuttoncoloron(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "followButtonColorOn", 0xFFFFFFFF);
	}
	
	/**
	 * @deprecated Please use {@link Settings#getGbsettingsSectionsFollowlevel1button(String)} instead.
	 */
	@Deprecated
	public static int getGbsettingsSectionsFollowbuttoncoloroff(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "followButtonColorOff", 0xFFFFFFFF);
	}
	
	/**
	 * @deprecated Please use {@link Settings#getGbsettingsSectionsFollowlevel1button(String)} instead.
	 */

	@Deprecated
	public static int getGbsettingsSectionsFollowbuttonfillcolor(String sectionId) {
		// Alpha 0 makes the default fill fully transparent.
		return getColor(getGbsettingsSections(sectionId), "followButtonFillColor", 0x00000000);
	}
	
	public static GBSettingsButton getGbsettingsSectionsFollowlevel1button(String sectionId) {
		// Follow buttons are read as whole button objects for two levels. This replaces the
		// deprecated per-color getters.
		return new GBSettingsButton(getObject(getGbsettingsSections(sectionId), "followLevel1Button"));
	}
	
	public static GBSettingsButton getGbsettingsSectionsFollowlevel2button(String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSections(sectionId), "followLevel2Button"));
	}
	
	public static String getGbsettingsSectionsSectionurl(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "sectionUrl", null);
	}
	
	public static String getGbsettingsSectionsUrl(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "url", null);
	}
	
	public static String getGbsettingsSectionsLivetitle(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "liveTitle", null);
	}
	
	public static String getGbsettingsSectionsLiveoffdescription(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "liveOffDescription", null);
	}
	
	public static boolean getGbsettingsSectionsLiveoffhtml(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "liveOffHtml", false);
	}
	
	private static JsonNode getGbsettingsSectionsLiveoff(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "liveOff");
	}
	
	private static JsonNode getGbsettingsSectionsLiveoffBackgroundimage(String sectionId) {
		return getObject(getGbsettingsSectionsLiveoff(sectionId), "backgroundImage");
	}
	
	public static String getGbsettingsSectionsLiveoffBackgroundimageImageurl(String sectionId) {
		// Resolves the image URL from the nested "liveOff.backgroundImage" object through
		// getImage3x.
		return getImage3x(getGbsettingsSectionsLiveoffBackgroundimage(sectionId));
	}
	
	private static JsonNode getGbsettingsSectionsScheduling(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "scheduling");
	}
	
	private static JsonNode getGbsettingsSectionsSchedulingBeginning(String sectionId) {
		return getObject(getGbsettingsSectionsScheduling(sectionId), "beginning");
	}
	
	public static String getGbsettingsSectionsSchedulingBeginningDate(String sectionId) {
		// The date and hour are returned as raw strings, or null when absent. No parsing happens
		// here.
		return getString(getGbsettingsSectionsSchedulingBeginning(sectionId), "date", null);
	}
	
	public static String getGbsettingsSectionsSchedulingBeginningHour(String sectionId) {
		return getString(getGbsettingsSectionsSchedulingBeginning(sectionId), "hour", null);
	}
	
	private static JsonNode getGbsettingsSectionsSchedulingEnd(String sectionId) {
		return getObject(getGbsettingsSectionsScheduling(sectionId), "end");
	}
	
	public static String getGbsettingsSectionsSchedulingEndDate(String sectionId) {
		return getString(getGbsettingsSectionsSchedulingEnd(sectionId), "date", null);
	}
	
	public static String getGbsettingsSectionsSchedulingEndHour(String sectionId) {
		return getString(getGbsettingsSectionsSchedulingEnd(sectionId), "hour", null);
	}
	
	public static int getGbsettingsSectionsSchedulingDaymonth(String sectionId) {
		// -1 is returned when "dayMonth" is absent.
		return getInt(getGbsettingsSectionsScheduling(sectionId), "dayMonth", -1);
	}
	
	/**
	 * Returns seven slots that start at 0, and an entry stays 0 when "dayWeek" lists fewer days.
	 * Each listed string is converted in its listed order into the slot matching its position, not
	 * the slot for that weekday. For example, ["a", "b"] fills slots 0 and 1 and leaves slots 2 to
	 * 6 at 0.
	 */
	public static Integer[] getGbsettingsSectionsSchedulingDayweek(String sectionId) {
		String[] dayweek = getStringArray(getGbsettingsSectionsScheduling(sectionId), "dayWeek");
		Integer[] dayweekInt = new Integer[7];
		dayweekInt [0] = 0;
		dayweekInt [1] = 0;
        dayweekInt [2] = 0;
        dayweekInt [3] = 0;
        dayweekInt [4] = 0;
        dayweekInt [5] = 0;
        dayweekInt [6] = 0;
		for (int i=0; i<dayweek.length; i++)
			dayweekInt[i] = converToCalendarDayweek(dayweek[i]);
		return dayweekInt;
	}
	
	public static SettingsConstants.ScheduleFrequency getGbsettingsSectionsSchedulingFrequency(String sectionId) {
		return getScheduleFrequency(getGbsettingsSectionsScheduling(sectionId), "frequency");
	}
	
	public static boolean getGbsettingsSectionsSchedulingEnabled(String sectionId) {
		// Scheduling is off unless the "scheduling" object explicitly enables it.
		return getBool(getGbsettingsSectionsScheduling(sectionId), "enabled", false);
	}
	
	public static String getGbsettingsSectionsSchedulingTimezone(String sectionId) {
		// With no timezone configured, the schedule uses the IANA zone "Europe/Paris".
		return getString(getGbsettingsSectionsScheduling(sectionId), "timezone", "Europe/Paris");
	}
	
	private static String getGbsettingsSectionsStreamurl(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "streamUrl", null);
	}
	
	public static String getGbsettingsSectionsStreamurlandroid(String sectionId) {
		// "streamUrlAndroid" takes precedence. The generic "streamUrl" is used only when the
		// Android-specific key is missing.
		return getString(getGbsettingsSections(sectionId), "streamUrlAndroid", getGbsettingsSectionsStreamurl(sectionId));
	}
	
	public static boolean getGbsettingsSectionsShowshare(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "showShare", false);
	}
	
	public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
		// Returns the parsed module type. getGbsettingsSectionsTypeString returns the raw "type"
		// string for the same key.
		return getModuleType(getGbsettingsSections(sectionId), "type");
	}
	
	public static String getGbsettingsSectionsTypeString(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "type", null);
	}	
	
	public static int getGbsettingsSectionsBordercolor(String sectionId) {
		// 0 is transparent black in ARGB, so no border color shows unless one is configured.
		return getColor(getGbsettingsSections(sectionId), "borderColor", 0);
	}

	public static int getGbsettingsSectionsCesuresummary(String sectionId) {
		// Default of 100 when "cesureSummary" is not configured.
		return getInt(getGbsettingsSections(sectionId), "cesureSummary", 100);
	}
	
	public static JsonNode getGbsettingsSectionsDatefontNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "dateFont");
	}
	
	/**
	 * A default size of 0 is passed when "dateFont" gives none. How 0 is then treated is up to the
	 * caller of the built font.
	 */
	public static GBSettingsFont getGbsettingsSectionsDatefont(String sectionId) {
		GBSettingsFont.Builder fontBuilder = new GBSettingsFont.Builder(getGbsettingsSectionsDatefontNode(sectionId));
		fontBuilder.setDefaultColor(0xFFFFFFFF);
		fontBuilder.setDefaultSize(0);
		return fontBuilder.build();
	}
	
	private static JsonNode getGbsettingsSectionsDefaultthumb(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "defaultThumb");
	}
	
	public static String getGbsettingsSectionsDefaultthumbImageUrl(String sectionId) {
		// Resolves the image URL from the "defaultThumb" object through getImage3x.
		return getImage3x(getGbsettingsSectionsDefaultthumb(sectionId));
	}
	
	public static String getGbsettingsSectionsEmptytext(String sectionId) {
		// The empty-state text falls back to the localized no-favourite text.
		return getString(getGbsettingsSections(sectionId), "emptyText", Languages.getNoFavouriteText());
	}
	
	public static JsonNode getGbsettingsSectionsEmptyscreen(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "emptyScreen");
	}
	
	public static int getGbsettingsSectionsEmptyscreenIconcolor(String sectionId) {
		// Empty-screen icon and text default to opaque black.
		return getColor(getGbsettingsSectionsEmptyscreen(sectionId), "iconColor", 0xFF000000);
	}
	
	public static int getGbsettingsSectionsEmptyscreenTextcolor(String sectionId) {
		return getColor(getGbsettingsSectionsEmptyscreen(sectionId), "textColor", 0xFF000000);
	}
	
	public static String getGbsettingsSectionsKmlUrl(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "kmlUrl", null);
	}
	
	public static int getGbsettingsSectionsDefaultmarkercolor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "defaultMarkerColor", 0xFFFF0000);
	}
	
	public static int getGbsettingsSectionsDefaultfillcolor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "defaultFillColor", 0xFFFF0000);
	}
	
	public static float getGbsettingsSectionsDefaultfillopacity(String sectionId) {
		// Opacity is a float. The 0.4f default pairs with the opaque red fill color above.
		return getFloat(getGbsettingsSections(sectionId), "defaultFillOpacity", 0.4f);
	}
	
	public static int getGbsettingsSectionsDefaultstrokecolor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "defaultStrokeColor", 0xFFFF0000);
	}
	
	public static float getGbsettingsSectionsDefaultstrokeopacity(String sectionId) {
		// Default stroke opacity is 0.7f and default width is 4, both used when the section omits
		// them.
		return getFloat(getGbsettingsSections(sectionId), "defaultStrokeOpacity", 0.7f);
	}
	
	public static int getGbsettingsSectionsDefaultstrokewidth(String sectionId) {
		return getInt(getGbsettingsSections(sectionId), "defaultStrokeWidth", 4);
	}
	
	public static int getGbsettingsSectionsCellselectedcolor(String sectionId) {
		// Without "cellSelectedColor", the selected cell takes the section's list background
		// color, so selection is not visually distinct unless one of them is configured.
		return getColor(getGbsettingsSections(sectionId), "cellSelectedColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
	}
	
	private static JsonNode getGbsettingsSectionsTimelinefontNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "timelineFont");
	}
	
	/**
	 * -1 as an int is 0xFFFFFFFF, the same opaque white used elsewhere. The size defaults to 0 as
	 * for the date font.
	 */
	public static GBSettingsFont getGbsettingsSectionsTimelinefont(String sectionId) {
		GBSettingsFont.Builder fontBuilder = new GBSettingsFont.Builder(getGbsettingsSectionsTimelinefontNode(sectionId));
		fontBuilder.setDefaultColor(-1);
		fontBuilder.setDefaultSize(0);
		return fontBuilder.build();
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsTimelinefont(String)} instead.
     */
    @Deprecated
	public static int getGbsettingsSectionsTimelinefontColor(String sectionId) {
		// Same pattern as above: builds the full font, so its defaults apply.
		return getGbsettingsSectionsTimelinefont(sectionId).getColor();
	}

    /**
     * @deprecated Please use {@link Settings#getGbsettingsSectionsTimelinefont(String)} instead.
     */
    @Deprecated
	public static String getGbsettingsSectionsTimelinefontFonturl(String sectionId) {
		return getGbsettingsSectionsTimelinefont(sectionId).getUrlFont();
	}
	
	public static int getGbsettingsSectionsPlayertintcolor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "playerTintColor", 0xFFFFFFFF);
	}
	
	public static int getGbsettingsSectionMiniplayerbackgroundcolor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "miniPlayerBackgroundColor", 0xFFFFFFFF);
	}
	
	public static int getGbsettingsSectionsMiniplayertintcolor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "miniPlayerTintColor", 0xFF000000);
	}
	
	private static JsonNode getGbsettingsSectionsMiniPlayer(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "miniPlayer");
	}
	
	public static Boolean getGbsettingsSectionsMiniPlayerEnabled(String sectionId) {
		// The section's "miniPlayer.enabled" overrides the app-wide mini player setting, which is
		// used when the section's key or object is absent. The boolean is boxed to match the
		// declared Boolean return type.
		return getBool(getGbsettingsSectionsMiniPlayer(sectionId), "enabled", getGbsettingsMiniPlayerEnabled());
	}
	
	public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "liveNoBufferWhenStopped", false);
	}
	
	private static JsonNode getGbsettingsSectionsLivedefaultthumb(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "liveDefaultThumb");
	}
	
	public static String getGbsettingsSectionsLivedefaultthumbImageUrl(String sectionId) {
		// Same image lookup as above, applied to "liveDefaultThumb".
		return getImage3x(getGbsettingsSectionsLivedefaultthumb(sectionId));
	}
	
	public static int getGbsettingsSectionsEqualizercolor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "equalizerColor", 0xFFFFFFFF);
	}
	
	public static float getGbsettingsSectionsEqualizeropacity(String sectionId) {
		// The equalizer is drawn at 0.3f opacity by default and is enabled by default.
		return getFloat(getGbsettingsSections(sectionId), "equalizerOpacity", 0.3f);
	}
	
	public static boolean getGbsettingsSectionsEqualizerenabled(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "equalizerEnabled", true);
	}
	
	public static boolean getGbsettingsSectionsHistoryenabled(String sectionId) {
		// Play history is on unless the section disables it.
		return getBool(getGbsettingsSections(sectionId), "historyEnabled", true);
	}
	
	public static boolean getGbsettingsSectionsEnableNativeShortcut(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "enableNativeShortcut", false);
	}
	
	public static String getGbsettingsSectionsTitle(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "title", null);
	}
	
	public static String getGbsettingsSectionsPrettytitle(String sectionId) {
		// Falls back to the plain "title", which may itself be null.
		return getString(getGbsettingsSections(sectionId), "prettyTitle", getGbsettingsSectionsTitle(sectionId));
	}
	
	public static String getGbsettingsSectionsDescription(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "description", null);
	}
	
	/**
	 * @return  color integer in ARGB format
	 */
	public static int getGbsettingsSectionsBackgroundcolor(String sectionId) {
		// Falls back to the app-wide background color when the section has none.
		return getColor(getGbsettingsSections(sectionId), "backgroundColor", getGbsettingsBackgroundcolor());
	}

    /**
     * @return  {@link GBSettingsGradient}
     */
	public static GBSettingsGradient getGbsettingsSectionsBackgroundcolorgradient(String sectionId) {
		// The section's own gradient wins. The app-wide "backgroundColorGradient" is read only
		// when the section has no such object, so a section cannot opt out of the global gradient
		// by omitting the key.
		JsonNode sectionGradientNode = getObject(getGbsettingsSections(sectionId), "backgroundColorGradient");
		if (sectionGradientNode==null) {
			JsonNode settingsGradientNode = getObject(getGbsettings(), "backgroundColorGradient");
			sectionGradientNode = settingsGradientNode;
		}
		// The node may still be null here when neither level defines a gradient, and the
		// GBSettingsGradient constructor receives that null as is.
		return new GBSettingsGradient(sectionGradientNode);
	}

	/**
	 * The caller supplies the fallback color used when the section has no "listBackgroundColor".
	 */
	public static int getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(String sectionId, int defaultColor) {
		return getColor(getGbsettingsSections(sectionId), "listBackgroundColor", defaultColor);
	}

	private static JsonNode getGbsettingsSectionsEffectbackgroundimage(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "effectBackgroundImage");
	}
	
	/**
	 * Falls back to the app-wide effect background image only when the section yields no image URL
	 * at all.
	 */
	private static String getGbsettingsSectionsEffectbackgroundimageImageurl(String sectionId) {
		String jsonNode = getImage3x(getGbsettingsSectionsEffectbackgroundimage(sectionId));
		return ((jsonNode==null)?getGbsettingsEffectbackgroundimageImageurl():jsonNode);
	}
	/**
	 * Public entry point for the section background image. It returns the effect background image,
	 * with the same app-wide fallback.
	 */
	public static String getGbsettingsSectionsBackgroundimageImageurl(String sectionId) {
		return getGbsettingsSectionsEffectbackgroundimageImageurl(sectionId);
	}

    /*************************************************************************************
     *
     * GBSETTINGS SECTIONS SETTINGS GET METHODS
     *
     *************************************************************************************/

    public static boolean getGbsettingsSectionsShowuppercase(String id) {
        // This flag is read from the minimal sections settings rather than the full section
        // settings used by the other getters.
        return getBool(Settings.getGbsettingsSectionsMinimal(id), "showUppercase", true);
    }

    public static int getGbsettingsSectionsListbackgroundcolor(String id) {
        return getColor(Settings.getGbsettingsSections(id), "listBackgroundColor", 0);
    }

    public static float getGbsettingsSectionsListbackgroundopacity(String id) {
        return getFloat(getGbsettingsSections(id), "listBackgroundOpacity", 1.0F);
    }

    /**
     * Combines the list background color and its opacity. The opacity defaults to 1.0, so the
     * color is fully opaque when no opacity is set.
     */
    public static int getGbsettingsSectionsListbackgroundcolorWithOpacity(String id){
        return UiUtils.addOpacity(getGbsettingsSectionsListbackgroundcolor(id), getGbsettingsSectionsListbackgroundopacity(id));
    }

    /**
     * Falls back on the global separator type, so a section only needs this key to override the
     * app-wide value.
     */
    public static SeparatorType getGbsettingsSectionsSeparatortype(String id) {
        return getSeparatorType(getGbsettingsSections(id), "separatorType", getGbsettingsSeparatortype());
    }

    /**
     * Falls back on the global separator color in the same way.
     */
    public static int getGbsettingsSectionsSeparatorcolor(String id) {
        return getColor(getGbsettingsSections(id), "separatorColor", getGbsettingsSeparatorcolor());
    }

    public static boolean getGbsettingsSectionsShowinfos(String id){
        return getBool(getGbsettingsSections(id), "showInfos", true);
    }

    public static boolean getGbsettingsSectionsShowauthor(String id){
       return getBool(getGbsettingsSections(id), "showAuthor", true);
    }

    public static boolean getGbsettingsSectionsShowsummary(String id){
        return getBool(getGbsettingsSections(id), "showSummary", true);
    }

    public static String getGbsettingsSectionEndingurl(String id){
        return getString(getGbsettingsSections(id), "endingUrl", null);
    }

    public static boolean getGbsettingsSectionDisableGlobalMargins(String id){
        return getBool(getGbsettingsSections(id), "disableGlobalMargins", false);
    }

    public static boolean getGbsettingsSectionCenterTitleAndInfos(String id){
        return getBool(getGbsettingsSections(id), "centerTitleAndInfos", false);
    }

    public static boolean getGbsettingsSectionsIsrestricted(String id) {
        return getBool(getGbsettingsSections(id), "isRestricted", false);
    }

    /**
     * Decides restriction for a section and every section above it on its navigation path. No
     * login settings, or an empty login object, means nothing is restricted, whatever the section
     * flags say.
     */
    public static boolean getGbsettingsSectionsIsrestrictedWithPath(String id) {
        JsonNode loginSettings = getGbsettingsLogin();
        if(loginSettings == null || loginSettings.size() <= 0) {
            return false;
        }
        ModuleType moduleType = getGbsettingsSectionsType(id);
        // In classic V3 user mode only the advanced profile module counts as restricted, so the
        // per-section flags and the path walk are skipped entirely.
        boolean isClassicV3 = GBApiUserHelper.INSTANCE.isClassicV3();
        if(isClassicV3){
            return moduleType == ModuleType.PROFILE_ADVANCED;
        }
        // always restricted
        if (moduleType == ModuleType.PROFILE
                || moduleType == ModuleType.CHAT
                || moduleType == ModuleType.LOYALTY
                || moduleType == ModuleType.PROFILE_COMMERCE) {
            return true;
        }

        // The path is split on "/", so each segment must itself be a section id for the lookup
        // below to find its settings.
        String canonicalPath = NavigationAndDetailsFactory.instance().getPathToSection(id);

        // With no usable path, only this section's own isRestricted flag decides.
        if(!Utils.isStringValid(canonicalPath)){
            return getBool(getGbsettingsSections(id), "isRestricted", false);
        }

        // Any restricted ancestor restricts everything beneath it. For a path "a/b/c" where only
        // "b" has isRestricted true, sections "b" and "c" both come back restricted. Segments are
        // checked with the plain flag, so the module-type rules above apply only to the section
        // asked about.
        String[] pathSelfs = canonicalPath.split("/");
        for(String pathSelf : pathSelfs){
            if(getGbsettingsSectionsIsrestricted(pathSelf)){
                return true;
            }
        }
        return false;
    }

    public static boolean getGbsettingsSectionsThumbenabled(String id) {
        return getBool(getGbsettingsSections(id), "thumbEnabled", true);
    }

    public static boolean getGbsettingsSectionsShowthumb(String id) {
        return getBool(getGbsettingsSections(id), "showThumb", true);
    }

    public static boolean getGbsettingsSectionsShowprofilepic(String id) {
        return getBool(getGbsettingsSections(id), "showProfilePic", false);
    }

    public static String getGbsettingsSectionsInfoscontenttype(String id, String defaultValue) {
        return getString(getGbsettingsSections(id), "infosContentType", defaultValue);
    }

    public static String getGbsettingsSectionsInfostrip(String id) {
        return getString(getGbsettingsSections(id), "infosTrip", Languages.getEventInfostrip());
    }

    public static String getGbsettingsSectionsInfosticketing(String id) {
        return getString(getGbsettingsSections(id), "infosTicketing", Languages.getBuyTicket());
    }

    private static JsonNode getGbsettingsSectionsSubtitlefontNode(String id) {
        return getObject(getGbsettingsSections(id), "subtitleFont");
    }

    /**
     * Base font for a section. Color defaults to -1 and size to 0; the entitled, name and infos
     * fonts take this font as their fallback, so changing these defaults changes all of them.
     */
    public static GBSettingsFont getGbsettingsSectionsSubtitlefont(String id) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsSubtitlefontNode(id));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(0);
        return builder.build();
    }

    /**
     * Each call rebuilds the whole font object. Callers needing several properties should fetch
     * the GBSettingsFont once.
     */
    @Deprecated
    public static int getGbsettingsSectionsSubtitlefontColor(String id) {
        return getGbsettingsSectionsSubtitlefont(id).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionsSubtitlefontFonttype(String id) {
        return getGbsettingsSectionsSubtitlefont(id).getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionsSubtitlefontSize(String id) {
        return getGbsettingsSectionsSubtitlefont(id).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsSubtitlefontUrl(String id) {
        return getGbsettingsSectionsSubtitlefont(id).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsEntitledfontNode(String id) {
        return getObject(getGbsettingsSections(id), "entitledFont");
    }

    /**
     * Any property missing from entitledFont is taken from the subtitle font, which carries its
     * own -1 color and 0 size defaults.
     */
    public static GBSettingsFont getGbsettingsSectionsEntitledfont(String id) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsEntitledfontNode(id));
        builder.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(id));
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsNamefontNode(String id) {
        return getObject(getGbsettingsSections(id), "nameFont");
    }

    /**
     * Falls back on the subtitle font in the same way as the entitled font.
     */
    public static GBSettingsFont getGbsettingsSectionsNamefont(String id) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsNamefontNode(id));
        builder.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(id));
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsNamefontColor(String id) {
        return getGbsettingsSectionsNamefont(id).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsNamefontSize(String id) {
        return getGbsettingsSectionsNamefont(id).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsNamefontUrl(String id) {
        return getGbsettingsSectionsNamefont(id).getUrlFont();
    }


    private static JsonNode getGbsettingsSectionsInfosfontNode(String id) {
        return getObject(getGbsettingsSections(id), "infosFont");
    }

    /**
     * Falls back on the subtitle font in the same way as the entitled font.
     */
    public static GBSettingsFont getGbsettingsSectionsInfosfont(String id) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsInfosfontNode(id));
        builder.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(id));
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsInfosfontColor(String id) {
        return getGbsettingsSectionsInfosfont(id).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionsInfosfontFonttype(String id) {
        return getGbsettingsSectionsInfosfont(id).getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionsInfosfontSize(String id) {
        return getGbsettingsSectionsInfosfont(id).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsInfosfontUrl(String id) {
        return getGbsettingsSectionsInfosfont(id).getUrlFont();
    }

    public static String getGbsettingsSectionsMinimalContentAlign(String sectionName){
        return getString(getGbsettingsSectionsMinimal(sectionName), "contentAlign", null);
    }

    /**
     * Returns gravityIsMissing when contentAlign is absent. The same value is passed on as the
     * default for an alignment string that is present but not recognized.
     */
    public static int getGbsettingsSectionMinimalContentAlignGravity(String sectionName, int gravityIsMissing) {
        String contentAlign = getGbsettingsSectionsMinimalContentAlign(sectionName);
        if(!Utils.isStringNonNull(contentAlign)) { return gravityIsMissing; }
        return getContentAlignGravity(contentAlign, gravityIsMissing);
    }

    public static TemplateType getGbsettingsSectionsTemplate(String id) {
        return getTemplateType(getGbsettingsSections(id), "template");
    }

    /**
     * Only the six listed templates count as minimal. Any other template, including a new minimal
     * one not added to this list, returns false.
     */
    public static boolean isSectionTemplateMinimal(String id) {

        TemplateType templateType = getGbsettingsSectionsTemplate(id);
        // Switching on a null enum throws, so this relies on getTemplateType never returning null.
        switch (templateType) {
            case ARTICLE_LIST_MINIMAL_COLOR:
            case ARTICLE_LIST_MINIMAL_PHOTOS:
            case COUPONING_DETAIL_MINIMAL:
            case COUPONING_LIST_MINIMAL:
            case VIDEO_LIST_MINIMAL_COLOR:
            case VIDEO_LIST_MINIMAL_PHOTOS:
                return true;
        }
        return false;
    }

    public static String getGbsettingsSectionsTemplateString(String id) {
        return getString(getGbsettingsSections(id), "template", null);
    }

    private static JsonNode getGbsettingsSectionsMargin(String id) {
        return getObject(getGbsettingsSections(id), "margin");
    }

    /**
     * Each side falls back on the global margin read with wantPx false. The default is passed
     * unconverted, and the conversion happens only once, inside getDimension.
     */
    public static int getGbsettingsSectionsMarginLeft(String id, boolean wantPx) {
        return getDimension(getGbsettingsSectionsMargin(id), "left", getGbsettingsMarginLeft(false), wantPx);
    }
    public static int getGbsettingsSectionsMarginTop(String id, boolean wantPx) {
        return getDimension(getGbsettingsSectionsMargin(id), "top", getGbsettingsMarginTop(false), wantPx);
    }
    public static int getGbsettingsSectionsMarginRight(String id, boolean wantPx) {
        return getDimension(getGbsettingsSectionsMargin(id), "right", getGbsettingsMarginRight(false), wantPx);
    }
    public static int getGbsettingsSectionsMarginBottom(String id, boolean wantPx) {
        return getDimension(getGbsettingsSectionsMargin(id), "bottom", getGbsettingsMarginBottom(false), wantPx);
    }

    public static ThumbFormat getGbsettingsSectionsThumbformat(String id) {
        return getThumbFormat(getGbsettingsSections(id), "thumbFormat", ThumbFormat.SQUARE);
    }

    public static ThumbPosition getGbsettingsSectionsThumbposition(String id) {
        return getThumbPosition(getGbsettingsSections(id), "thumbPosition", ThumbPosition.LEFT);
    }


    private static JsonNode getGbsettingsSectionsSearchSearchbar(String id) {
        return getObject(getGbsettingsSectionsSearch(id), "searchBar");
    }

    /**
     * A tint color of 0 is treated as unset, even when 0 came from the navbar searchbar default,
     * and the navbar back button icon color is used instead. A fully transparent black tint
     * therefore cannot be chosen.
     */
    public static int getGbsettingsSectionsSearchSearchbarTintcolor(String id) {
        int tintcolor = getColor(getGbsettingsSectionsSearchSearchbar(id), "tintColor", NavbarSettings.getGbsettingsSectionsNavbarSearchbarTintcolor(id));
        // no tint color set: fall back on the navbar back button icon color
        return (tintcolor == 0 ? NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(id) : tintcolor);
    }

    public static String getGbsettingsSectionsDisqusshortname(String id) {
        // Defaults to an empty string rather than null, so callers can use the value without a
        // null check.
        return getString(getGbsettingsSections(id), "disqusShortname", "");
    }

    public static boolean getGbsettingsSectionsDisqusenabled(String id) {
        return getBool(getGbsettingsSections(id), "disqusEnabled", false);
    }

    private static JsonNode getGbsettingsSectionIcon(String id) {
        return getObject(getGbsettingsSections(id), "icon");
    }

    private static JsonNode getGbsettingsSectionsIconImage(String id) {
        return getObject(getGbsettingsSectionIcon(id), "image");
    }

    public static String getGbsettingsSectionsIconImageImageUrl(String id) {
        // Only the 3x image URL is read for section icons, as for the other image getters in this
        // class.
        return getImage3x(getGbsettingsSectionsIconImage(id));
    }

    public static boolean getGbsettingsSectionsIconImageIscolored(String id) {
        return getBool(getGbsettingsSectionsIconImage(id), "isColored", false);
    }

    /**
     * @return color to set the overlay color
     */
    public static int getGbsettingsSectionsOverlaycolor(String id) {
        return getColor(getGbsettingsSections(id), "overlayColor", 0);
    }

    public static float getGbsettingsSectionsOverlayOpacity(String id) {
        // Overlay opacity defaults to 0, so with no setting the overlay is invisible even when an
        // overlay color is set.
        return getFloat(getGbsettingsSections(id), "overlayOpacity", 0.0F);
    }

    private static JsonNode getGbsettingsSectionsTwittericon(String id) {
        return getObject(getGbsettingsSections(id), "twitterIcon");
    }
    private static JsonNode getGbsettingsSectionsTwittericonImage(String id) {
        return getObject(getGbsettingsSectionsTwittericon(id), "image");
    }
    public static String getGbsettingsSectionsTwittericonImageImageUrl(String id) {
        return getImage3x(getGbsettingsSectionsTwittericonImage(id));
    }
    public static int getGbsettingsSectionsTwittericonNormalcolor(String id) {
        return getColor(getGbsettingsSectionsTwittericon(id), "normalColor", 0);
    }

    private static JsonNode getGbsettingsSectionsQuoteicon1(String id) {
        return getObject(getGbsettingsSections(id), "quoteIcon1");
    }
    private static JsonNode getGbsettingsSectionsQuoteicon1Image(String id) {
        return getObject(getGbsettingsSectionsQuoteicon1(id), "image");
    }
    public static String getGbsettingsSectionsQuoteicon1ImageImageUrl(String id) {
        return getImage3x(getGbsettingsSectionsQuoteicon1Image(id));
    }

    private static JsonNode getGbsettingsSectionsQuoteicon2(String id) {
        return getObject(getGbsettingsSections(id), "quoteIcon2");
    }
    private static JsonNode getGbsettingsSectionsQuoteicon2Image(String id) {
        return getObject(getGbsettingsSectionsQuoteicon2(id), "image");
    }
    public static String getGbsettingsSectionsQuoteicon2ImageImageUrl(String id) {
        return getImage3x(getGbsettingsSectionsQuoteicon2Image(id));
    }

    private static JsonNode getGbsettingsSectionsReplyicon(String id) {
        return getObject(getGbsettingsSections(id), "replyIcon");
    }
    private static JsonNode getGbsettingsSectionsReplyiconImage(String id) {
        return getObject(getGbsettingsSectionsReplyicon(id), "image");
    }
    public static String getGbsettingsSectionsReplyiconImageImageUrl(String id) {
        return getImage3x(getGbsettingsSectionsReplyiconImage(id));
    }

    private static JsonNode getGbsettingsSectionsRetweeticon2(String id) {
        return getObject(getGbsettingsSections(id), "retweetIcon2");
    }
    private static JsonNode getGbsettingsSectionsRetweeticon2Image(String id) {
        return getObject(getGbsettingsSectionsRetweeticon2(id), "image");
    }
    public static String getGbsettingsSectionsRetweeticon2ImageImageUrl(String id) {
        return getImage3x(getGbsettingsSectionsRetweeticon2Image(id));
    }

    public static boolean getGbsettingsSectionsSaveimageenabled(String id) {
        return getBool(getGbsettingsSections(id), "saveImgEnabled", false);
    }
    public static int getGbsettingsSectionsLinkcolor(String id) {
        return getColor(getGbsettingsSections(id), "linkColor", 0);
    }
    public static String getGbsettingsSectionsCustomcss(String id) {
        // A section without its own customCss inherits the global custom CSS.
        return getString(getGbsettingsSections(id), "customCss", getGbsettingsCustomcss());
    }

    public static boolean getGbsettingsSectionsEnableHorizontalScroll(String id){
        return getBool(getGbsettingsSections(id), "enableHorizontalScroll", false);
    }

    private static JsonNode getGbsettingsSectionsConnectionerrorplaceholder(String id) {
        return getObject(getGbsettingsSections(id), "connectionErrorPlaceholder");
    }
    public static String getGbsettingsSectionsConnectionerrorplaceholderImageurl(String id) {
        return getImage3x(getGbsettingsSectionsConnectionerrorplaceholder(id));
    }

    private static JsonNode getGbsettingsSectionsLoadingplaceholder(String id) {
        return getObject(getGbsettingsSections(id), "loadingPlaceholder");
    }
    public static String getGbsettingsSectionsLoadingplaceholderImageurl(String id) {
        return getImage3x(getGbsettingsSectionsLoadingplaceholder(id));
    }

    private static JsonNode getGbsettingsSectionsTextfontNode(String id) {
        return getObject(getGbsettingsSections(id), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsTextfont(String id) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsTextfontNode(id));
        // Same defaults as the subtitle font: color -1 and size 0.
        builder.setDefaultColor(-1);
        builder.setDefaultSize(0);
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTextfontColor(String id) {
        return getGbsettingsSectionsTextfont(id).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionsTextfontFonttype(String id) {
        return getGbsettingsSectionsTextfont(id).getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionsTextfontSize(String id) {
        return getGbsettingsSectionsTextfont(id).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsTextfontUrl(String id) {
        return getGbsettingsSectionsTextfont(id).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsAuthorfontNode(String id) {
        return getObject(getGbsettingsSections(id), "authorFont");
    }

    public static GBSettingsFont getGbsettingsSectionsAuthorfont(String id) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsAuthorfontNode(id));
        // Same defaults as the subtitle font. Unlike the entitled font, the author font does not
        // inherit from the subtitle font.
        builder.setDefaultColor(-1);
        builder.setDefaultSize(0);
        return builder.build();
    }

    public static boolean getGbsettingsSectionsDisplaylist(String id) {
        return getBool(getGbsettingsSections(id), "displayList", true);
    }

    public static boolean getGbsettingsSectionsDisplaylistfirst(String id) {
        return getBool(getGbsettingsSections(id), "displayListFirst", true);
    }

    // Default pin icon and its color
    private static JsonNode getGbsettingsSectionsDefaultpinicon(String id) {
        return getObject(getGbsettingsSections(id), "defaultPinIcon");
    }
    public static String getGbsettingsSectionsDefaultpiniconImageurl(String id) {
        return getImage3x(getGbsettingsSectionsDefaultpinicon(id));
    }
    public static int getGbsettingsSectionsDefaultpiniconcolor(String id) {
        return getColor(getGbsettingsSections(id), "defaultPinIconColor", 0);
    }

    public static boolean getGbsettingsSectionShowLogo(String id) {
        return getBool(getGbsettingsSections(id), "showLogo", true);
    }

    private static JsonNode getGbsettingsSectionsLogo(String id) {
        return getObject(getGbsettingsSections(id), "logo");
    }
    public static String getGbsettingsSectionsLogoImageurl(String id) {
        return getImage3x(getGbsettingsSectionsLogo(id));
    }
    public static float getGbsettingsSectionLogoCornerRadius(String id) {
        // The corner radius defaults to 0.25 when logoCornerRadius is not set.
        return getFloat(getGbsettingsSections(id), "logoCornerRadius", 0.25F);
    }


    public static String getGbsettingsSectionsContenttitle(String id) {
        return getString(getGbsettingsSections(id), "contentTitle", null);
    }

    public static String getGbsettingsSectionsContentsubtitle(String id) {
        return getString(getGbsettingsSections(id), "contentSubtitle", null);
    }

    public static boolean getGbsettingsSectionsUnhooked(String id) {
        return getBool(getGbsettingsSections(id), "unhooked", false);
    }


    // Chat: allow push notification when receiving a message in the chat
    public static boolean getGbsettingsChatpushenabled() {
        // This is an app-wide setting read from the root settings, not a per-section one. Push is
        // on unless it is explicitly disabled.
        return getBool(getGbsettings(), "chatPushEnabled", true);
    }

    public static boolean getGbsettingsSectionsHideNotificationDownloadUrl(String sectionName) {
        return getBool(getGbsettingsSections(sectionName), "hideNotificationDownloadUrl", false);
    }
    public static GBLinkNavigation getGbsettingsSectionNavigationLink(String sectionName) {
        // Always returns an object, even when the section has no link node; GBLinkNavigation is
        // built from whatever getObject returns.
        return new GBLinkNavigation(getObject(getGbsettingsSections(sectionName), "link"));
    }

    private static JsonNode getGbsettingsSectionsLinks(String id) {
        return getObject(getGbsettingsSections(id), "links");
    }

    /**
     * Number of entries in the links collection. Valid indexes for the indexed link getters run
     * from 0 up to this count minus one.
     */
    public static int getGbsettingsSectionsLinksCount(String id) {
        return getCount(getGbsettingsSectionsLinks(id));
    }

    /**
     * Indexed overload of the links getter. It reads entry index of the links node and relies on
     * getObject's handling of an out-of-range index.
     */
    private static JsonNode getGbsettingsSectionsLinks(String id, int index) {
        return getObject(getGbsettingsSectionsLinks(id), index);
    }

    private static JsonNode getGbsettingsSectionsLinksIcon(String id, int index) {
        return getObject(getGbsettingsSectionsLinks(id, index), "icon");
    }
    public static String getGbsettingsSectionsLinksIconImageurl(String id, int index) {
        return getImage3x(getGbsettingsSectionsLinksIcon(id, index));
    }
    public static String getGbsettingsSectionsLinksLink(String id, int index) {
        return getString(getGbsettingsSectionsLinks(id, index), "link", null);
    }
    public static String getGbsettingsSectionsLinksTitle(String id, int index) {
        return getString(getGbsettingsSectionsLinks(id, index), "title", null);
    }

    /**
     * Reads any top-level object of the section settings by a key chosen by the caller.
     */
    private static JsonNode getGbsettingsSectionsTemplatetoken(String id, String key) {
        return getObject(getGbsettingsSections(id), key);
    }

    public static int getGbsettingsSectionsTemplatetokenBackgroundcolor(String sectionSlug, String tokenSlug) {
        // Falls back to the section's background color, not a fixed constant, so a token with no
        // color of its own matches its section.
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "backgroundColor", getGbsettingsSectionsBackgroundcolor(sectionSlug));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenEffectbackgroundimage(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "effectBackgroundImage");
    }

    public static String getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(String sectionSlug, String tokenSlug) {
        // A null URL means the token has no usable effect image; only then is the section-level
        // image used. An empty but non-null string is returned as is.
        String effectBackgroundImageUrl = getImage3x(getGbsettingsSectionsTemplatetokenEffectbackgroundimage(sectionSlug, tokenSlug));
        if (effectBackgroundImageUrl == null) {
            effectBackgroundImageUrl = getGbsettingsSectionsEffectbackgroundimageImageurl(sectionSlug);
        }

        return effectBackgroundImageUrl;
    }

    public static boolean getGbsettingsSectionsTemplatetokenShowicon(String sectionSlug, String tokenSlug, boolean defaultValue) {
        // The caller supplies the default because templates disagree on whether the icon is shown
        // when the key is missing.
        return getBool(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "showIcon", defaultValue);
    }

    public static boolean getGbsettingsSectionsTemplatetokenShowpager(String sectionSlug, String tokenSlug) {
        return getBool(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "showPager", false);
    }

    public static boolean getGbsettingsSectionsTemplatetokenShowtitle(String sectionSlug, String tokenSlug) {
        // Titles show by default while the pager and subtitle-on-first do not; changing these
        // defaults changes rendering for every token lacking the key.
        return getBool(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "showTitle", true);
    }

    public static int getGbsettingsSectionsTemplatetokenBandbackgroundcolor(String sectionSlug, String tokenSlug) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "bandBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsTemplatetokenBandbackgroundopacity(String sectionSlug, String tokenSlug) {
        // A band with no configured opacity is drawn at 0.2, so a white band with no settings is
        // only faintly visible.
        return getFloat(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "bandBackgroundOpacity", 0.2f);
    }

    public static SettingsConstants.EffectImage getGbsettingsSectionsTemplatetokenEffectImage(String sectionSlug, String tokenSlug) {
        return getEffectImage(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "effectImage");
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenTextfontNode(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsTemplatetokenTextfont(String sectionSlug, String tokenSlug) {
        // The token's own textFont node wins; any field it lacks is taken from the section text
        // font passed as the default object.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenTextfontNode(sectionSlug, tokenSlug));

        builder.setDefaultFontObject(getGbsettingsSectionsTextfont(sectionSlug));

        return builder.build();
    }

    public static int getGbsettingsSectionsTemplatetokenIconcolor(String sectionSlug, String tokenSlug) {
        // Without a token iconColor, the section icon color is used.
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "iconColor", getGbsettingsSectionsIconcolor(sectionSlug));
    }

    public static int getGbsettingsSectionsTemplatetokenIconcolor(String sectionSlug, String tokenSlug, int elementIndex) {
        // This overload falls back to the button's resolved text color instead of the section icon
        // color, so an unstyled icon matches its label.
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "iconColor", getGbsettingsSectionsTemplatetokenButtonsTextfontColor(sectionSlug, tokenSlug, elementIndex));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenIcontexture(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "iconTexture");
    }

    public static String getGbsettingsSectionsTemplatetokenIcontextureImageurl(String sectionSlug, String tokenSlug) {
        // Same null-only fallback as the effect image: a missing token texture inherits the
        // section texture.
        String iconTextureUrl = getImage3x(getGbsettingsSectionsTemplatetokenIcontexture(sectionSlug, tokenSlug));
        if (iconTextureUrl == null) {
            iconTextureUrl = getGbsettingsSectionsIcontextureImageUrl(sectionSlug);
        }

        return iconTextureUrl;
    }

    public static int getGbsettingsSectionsTemplatetokenBordercolor(String sectionSlug, String tokenSlug, int defaultColor) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "borderColor", defaultColor);
    }

    public static boolean getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(String sectionSlug, String tokenSlug) {
        return getBool(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "displaySubtitleOnFirst", false);
    }

    public static int getGbsettingsSectionsTemplatetokenListbackgroundcolor(String sectionSlug, String tokenSlug) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "listBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsTemplatetokenListbackgroundopacity(String sectionSlug, String tokenSlug) {
        // List opacity defaults to fully opaque (1), unlike the band opacity of 0.2.
        return getFloat(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "listBackgroundOpacity", 1f);
    }

    public static int getGbsettingsSectionsTemplatetokenCellbackgroundcolor(String sectionSlug, String tokenSlug) {
        // Cell and separator colors default to transparent so that nothing is drawn unless
        // configured.
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "cellBackgroundColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String sectionSlug, String tokenSlug) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "separatorColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String sectionSlug, String tokenSlug, int oldSeparatorColor) {
        // Lets the caller keep a color from an older setting when the token has no separatorColor.
        return getColor(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "separatorColor", oldSeparatorColor);
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenPagerObject(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "pager");
    }

    public static int getGbsettingsSectionsTemplatetokenPagerOncolor(String sectionSlug, String tokenSlug) {
        return getColor(getGbsettingsSectionsTemplatetokenPagerObject(sectionSlug, tokenSlug), "onColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsTemplatetokenPagerBackgroundcolor(String sectionSlug, String tokenSlug) {
        return getColor(getGbsettingsSectionsTemplatetokenPagerObject(sectionSlug, tokenSlug), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsTemplatetokenPagerBackgroundopacity(String sectionSlug, String tokenSlug) {
        return getFloat(getGbsettingsSectionsTemplatetokenPagerObject(sectionSlug, tokenSlug), "backgroundOpacity", 1f);
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenButtons(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "buttons");
    }

    public static JsonNode getGbsettingsSectionsTemplatetokenButtons(String sectionSlug, String tokenSlug, int elementIndex) {
        // Picks the button entry by position; elementIndex is the index into the "buttons" node.
        return getObject(getGbsettingsSectionsTemplatetokenButtons(sectionSlug, tokenSlug), elementIndex);
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsIconcolor(String sectionSlug, String tokenSlug, int elementIndex) {
        // The chain is button iconColor, then token iconColor, then the button text color, so an
        // index with no entry still resolves to a color.
        return getColor(getGbsettingsSectionsTemplatetokenButtons(sectionSlug, tokenSlug, elementIndex), "iconColor", getGbsettingsSectionsTemplatetokenIconcolor(sectionSlug, tokenSlug, elementIndex));
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(String sectionSlug, String tokenSlug, int elementIndex) {
        // A button without its own cell color inherits the token cell color, which itself defaults
        // to transparent.
        return getColor(getGbsettingsSectionsTemplatetokenButtons(sectionSlug, tokenSlug, elementIndex), "cellBackgroundColor", getGbsettingsSectionsTemplatetokenCellbackgroundcolor(sectionSlug, tokenSlug));
    }

    public static JsonNode getGbsettingsSectionsTemplatetokenButtonsTextfontNode(String sectionSlug, String tokenSlug, int elementIndex) {
        return getObject(getGbsettingsSectionsTemplatetokenButtons(sectionSlug, tokenSlug, elementIndex), "textFont");
    }

    /**
     * Build GBSettingsFont object from template token buttons font
     */
    public static GBSettingsFont getGbsettingsSectionsTemplatetokenButtonsTextfont(String sectionSlug, String tokenSlug, int elementIndex) {
        // Fonts resolve button font, then token text font, then section text font, because the
        // default object here is itself built with the section font as its default.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenButtonsTextfontNode(sectionSlug, tokenSlug, elementIndex));

        // Each call rebuilds the whole font chain; the color, size and URL accessors below each
        // repeat this work.
        builder.setDefaultFontObject(getGbsettingsSectionsTemplatetokenTextfont(sectionSlug, tokenSlug));

        return builder.build();
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsTextfontColor(String sectionSlug, String tokenSlug, int elementIndex) {
        return getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionSlug, tokenSlug, elementIndex).getColor();
    }

    public static int getGbsettingsSectionsTemplatetokenButtonsTextfontSize(String sectionSlug, String tokenSlug, int elementIndex) {
        return getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionSlug, tokenSlug, elementIndex).getSize();
    }

    public static String getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(String sectionSlug, String tokenSlug, int elementIndex) {

        String urlFont = getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionSlug, tokenSlug, elementIndex).getUrlFont();
        // The token text font is consulted again only when the URL fails Utils.isStringValid, so a
        // button font with an invalid URL still gets the token's font file.
        if (!Utils.isStringValid(urlFont)) {
            urlFont = getGbsettingsSectionsTemplatetokenTextfont(sectionSlug, tokenSlug).getUrlFont();
        }
        return urlFont;
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "sectionParams");
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String sectionSlug, String tokenSlug, String sectionId) {
        // sectionParams is keyed by section id, so each linked section can override cell and icon
        // styling within one token.
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionSlug, tokenSlug), sectionId);
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(String sectionSlug, String tokenSlug, String sectionId) {
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionSlug, tokenSlug, sectionId), "cellBackgroundImage");
    }

    public static String getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(String sectionSlug, String tokenSlug, String sectionId) {
        // Cell images resolve per-section entry, then the token's cell image. There is no
        // section-level step, so the result can still be null.
        String cellBackgroundImageUrl = getImage3x(getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(sectionSlug, tokenSlug, sectionId));
        if (cellBackgroundImageUrl == null) {
            cellBackgroundImageUrl = getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(sectionSlug, tokenSlug);
        }

        return cellBackgroundImageUrl;
    }

    public static int getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(String sectionSlug, String tokenSlug, String sectionId) {
        // Per-section cell color falls back to the token cell color, then to transparent.
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionSlug, tokenSlug, sectionId), "cellBackgroundColor", getGbsettingsSectionsTemplatetokenCellbackgroundcolor(sectionSlug, tokenSlug));
    }

    public static float getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(String sectionSlug, String tokenSlug, String sectionId) {
        // Per-section opacity falls back to the token cell opacity, which defaults to 1.0.
        return getFloat(getGbsettingsSectionsTemplatetokenSectionparams(sectionSlug, tokenSlug, sectionId), "cellBackgroundOpacity", getGbsettingsSectionsTemplatetokenCellbackgroundopacity(sectionSlug, tokenSlug));
    }

    public static int getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(String sectionSlug, String tokenSlug, String sectionId) {
        // Uses the title font color as the default, which is white when no titleFont color is set.
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionSlug, tokenSlug, sectionId), "titleColor", getGbsettingsSectionsTemplatetokenTitlefontColor(sectionSlug, tokenSlug));
    }

    public static int getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(String sectionSlug, String tokenSlug, String sectionId) {
        // Falls back through token iconColor to the section icon color.
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionSlug, tokenSlug, sectionId), "iconColor", getGbsettingsSectionsTemplatetokenIconcolor(sectionSlug, tokenSlug));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(String sectionSlug, String tokenSlug, String sectionId) {
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionSlug, tokenSlug, sectionId), "iconTexture");
    }

    public static String getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(String sectionSlug, String tokenSlug, String sectionId) {
        // Icon texture resolves per-section entry, then token, then section.
        String iconTextureUrl = getImage3x(getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(sectionSlug, tokenSlug, sectionId));
        if (iconTextureUrl == null) {
            iconTextureUrl = getGbsettingsSectionsTemplatetokenIcontextureImageurl(sectionSlug, tokenSlug);
        }

        return iconTextureUrl;
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenCellbackgroundimage(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "cellBackgroundImage");
    }

    public static String getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(String sectionSlug, String tokenSlug) {
        return getImage3x(getGbsettingsSectionsTemplatetokenCellbackgroundimage(sectionSlug, tokenSlug));
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenTitlefontNode(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsTemplatetokenTitlefont(String sectionSlug, String tokenSlug) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenTitlefontNode(sectionSlug, tokenSlug));

        // The title font has no default font object, only fixed defaults: white at size 14.
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(14);

        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenTitlefontColor(String sectionSlug, String tokenSlug) {
        return getGbsettingsSectionsTemplatetokenTitlefont(sectionSlug, tokenSlug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenTitlefontSize(String sectionSlug, String tokenSlug) {
        return getGbsettingsSectionsTemplatetokenTitlefont(sectionSlug, tokenSlug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsTemplatetokenTitlefontUrl(String sectionSlug, String tokenSlug) {
        return getGbsettingsSectionsTemplatetokenTitlefont(sectionSlug, tokenSlug).getUrlFont();
    }

    public static String getGbsettingsSectionsTemplatetokenSubtitle(String sectionSlug, String tokenSlug) {
        // A missing subtitle gives an empty string rather than null.
        return getString(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "subtitle", "");
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSubtitlefontNode(String sectionSlug, String tokenSlug) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsTemplatetokenSubtitlefont(String sectionSlug, String tokenSlug) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenSubtitlefontNode(sectionSlug, tokenSlug));

        // Subtitle defaults are white at size 13, one point smaller than the title.
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(13);

        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontColor(String sectionSlug, String tokenSlug) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionSlug, tokenSlug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontSize(String sectionSlug, String tokenSlug) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionSlug, tokenSlug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsTemplatetokenSubtitlefontUrl(String sectionSlug, String tokenSlug) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionSlug, tokenSlug).getUrlFont();
    }

    public static SettingsConstants.VerticalAlign getGbsettingsSectionsTemplatetokenTitleverticalalign(String sectionSlug, String tokenSlug) {
        // Vertical and horizontal alignment both read the same "titleAlign" key, each with its own
        // default: bottom and left.
        return getVerticalAlign(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "titleAlign", SettingsConstants.VerticalAlign.BOTTOM);
    }

    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsTemplatetokenTitlehorizontalalign(String sectionSlug, String tokenSlug) {
        return getHorizontalAlign(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "titleAlign", SettingsConstants.HorizontalAlign.LEFT);
    }

    public static float getGbsettingsSectionsTemplatetokenCellbackgroundopacity(String sectionSlug, String tokenSlug) {
        return getFloat(getGbsettingsSectionsTemplatetoken(sectionSlug, tokenSlug), "cellBackgroundOpacity", 1.0f);
    }

    public static JsonNode getGbsettingsSectionDetailaudioSettings(String sectionSlug) {
        return getObject(getGbsettingsSections(sectionSlug), "audioSettings");
    }

    public static boolean getGbsettingsSectionDetailautoplay(String sectionSlug) {
        // Autoplay and loop are both on when audioSettings or the key is absent.
        return getBool(getGbsettingsSectionDetailaudioSettings(sectionSlug), "autoplay", true);
    }

    public static boolean getGbsettingsSectionDetailloop(String sectionSlug) {
        return getBool(getGbsettingsSectionDetailaudioSettings(sectionSlug), "loop", true);
    }

    private static JsonNode getGbsettingsSectionDetail(String sectionSlug) {
        return getObject(getGbsettingsSections(sectionSlug), "detail");
    }

    private static JsonNode getGbsettingsSectionsDetailSender(String sectionSlug) {
        return getObject(getGbsettingsSectionDetail(sectionSlug), "sender");
    }

    public static int getGbsettingsSectionsDetailEffectimage(String sectionSlug) {
        // Returns an int from getImageEffect, unlike the token-level accessor, which returns a
        // SettingsConstants.EffectImage.
        return getImageEffect(getGbsettingsSectionDetail(sectionSlug), "effectImage");
    }

    private static JsonNode getGbsettingsSectionsDetailSenderTextFontNode(String sectionSlug) {
        return getObject(getGbsettingsSectionsDetailSender(sectionSlug), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailSenderTextFont(String sectionSlug) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsDetailSenderTextFontNode(sectionSlug));

        // Sender, recipient and post bar fonts all default to black at size 15, with no inherited
        // font object.
        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(15);

        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailSenderTextFontColor(String sectionSlug) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionSlug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailSenderTextFontSize(String sectionSlug) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionSlug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailSenderTextFontfontUrl(String sectionSlug) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionSlug).getUrlFont();
    }

    public static int getGbsettingsSectionsDetailSenderInfosfontcolor(String sectionSlug) {
        // The infos line colors default to black and the sender and recipient backgrounds to
        // transparent at full opacity.
        return getColor(getGbsettingsSectionsDetailSender(sectionSlug), "infosFontColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsDetailSenderBackgroundcolor(String sectionSlug) {
        return getColor(getGbsettingsSectionsDetailSender(sectionSlug), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsDetailSenderBackgroundopacity(String sectionSlug) {
        return getFloat(getGbsettingsSectionsDetailSender(sectionSlug), "backgroundOpacity", 1f);
    }

    private static JsonNode getGbsettingsSectionDetailRecipient(String sectionSlug) {
        return getObject(getGbsettingsSectionDetail(sectionSlug), "recipient");
    }

    private static JsonNode getGbsettingsSectionsDetailRecipientTextFontNode(String sectionSlug) {
        return getObject(getGbsettingsSectionDetailRecipient(sectionSlug), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailRecipientTextFont(String sectionSlug) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsDetailRecipientTextFontNode(sectionSlug));

        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(15);

        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailRecipientTextFontColor(String sectionSlug) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionSlug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailRecipientTextFontSize(String sectionSlug) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionSlug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailRecipientTextFontfontUrl(String sectionSlug) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionSlug).getUrlFont();
    }

    public static int getGbsettingsSectionsDetailRecipientInfosfontcolor(String sectionSlug) {
        return getColor(getGbsettingsSectionDetailRecipient(sectionSlug), "infosFontColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsDetailRecipientBackgroundcolor(String sectionSlug) {
        return getColor(getGbsettingsSectionDetailRecipient(sectionSlug), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsDetailRecipientBackgroundopacity(String sectionSlug) {
        return getFloat(getGbsettingsSectionDetailRecipient(sectionSlug), "backgroundOpacity", 1f);
    }

    private static JsonNode getGbsettingsSectionsDetailPostBar(String sectionSlug) {
        return getObject(getGbsettingsSectionDetail(sectionSlug), "postBar");
    }

    private static JsonNode getGbsettingsSectionsDetailPostbarButtonFontNode(String sectionSlug) {
        // The post bar button font is read from the "sendingButtonFont" key, not from a key named
        // after the accessor.
        return getObject(getGbsettingsSectionsDetailPostBar(sectionSlug), "sendingButtonFont");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailPostbarButtonFont(String sectionSlug) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarButtonFontNode(sectionSlug));

        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(15);

        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarButtonFontColor(String sectionSlug) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionSlug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarButtonFontSize(String sectionSlug) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionSlug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailPostbarButtonFontUrl(String sectionSlug) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionSlug).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsDetailPostbarTextfontNode(String sectionSlug) {
        return getObject(getGbsettingsSectionsDetailPostBar(sectionSlug), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailPostbarTextfont(String sectionSlug) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarTextfontNode(sectionSlug));

        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(15);

        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarTextfontColor(String sectionSlug) {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionSlug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarTextfontSize(String sectionSlug) {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionSlug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailPostbarTextfontUrl(String section) {
        return getGbsettingsSectionsDetailPostbarTextfont(section).getUrlFont();
    }

    public static int getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsDetailPostBar(section), "fieldBackgroundColor", 0);
    }

    public static int getGbsettingsSectionDetailPostBarBackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsDetailPostBar(section), "backgroundColor", 0);
    }

    public static float getGbsettingsSectionDetailPostBarBackgroundopacity(String section) {
        return getFloat(getGbsettingsSectionsDetailPostBar(section), "backgroundOpacity", 1.0F);
    }

    public static int getGbsettingsSectionsDetailRefreshDelay(String section) {
        // Defaults to 2000 ms when unset. The key is shared with the section-level getter below,
        // which defaults to 5000 ms, but it is read from the detail node here.
        return getInt(getGbsettingsSectionDetail(section), "refreshDelayAndroid", 2000);
    }

    public static int getGbsettingsSectionsOpenChatListRefreshDelay(String section) {
        // Same key as the detail refresh delay, but read from the section node, with a 5000 ms
        // default.
        return getInt(getGbsettingsSections(section), "refreshDelayAndroid", 5000);
    }

    public static int getGbsettingsSectionDetailOverlaycolor(String section) {
        return getColor(getGbsettingsSectionDetail(section), "overlayColor", 0);
    }

    public static int getGbsettingsSectionDetailBackgroundcolor(String section) {
        return getColor(getGbsettingsSectionDetail(section), "backgroundColor", 0);
    }

    public static float getGbsettingsSectionDetailBackgroundopacity(String section) {
        return getFloat(getGbsettingsSectionDetail(section), "backgroundOpacity", 1.0F);
    }

    public static String getGbsettingsSectionDetailInfoscontenttype(String section) {
        return getString(getGbsettingsSectionDetail(section), "infosContentType", Languages.getArticleInfosContentType());
    }

    public static JsonNode getGbsettingsSectionDetailInfosfontNode(String section) {
        return getObject(getGbsettingsSectionDetail(section), "infosFont");
    }

    /**
     * Info text inherits any missing attributes from the detail subtitle font.
     */
    public static GBSettingsFont getGbsettingsSectionDetailInfosfont(String section) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionDetailInfosfontNode(section));
        builder.setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(section));
        return builder.build();
    }

    public static JsonNode getGbsettingsSectionDetailDistancefontNode(String section) {
        return getObject(getGbsettingsSectionDetail(section), "distanceFont");
    }

    /**
     * Only the color gets a default here, -1, which as an ARGB int is opaque white. Other
     * attributes come from the builder's own defaults.
     */
    public static GBSettingsFont getGbsettingsSectionDetailDistancefont(String section) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionDetailDistancefontNode(section));
        builder.setDefaultColor(-1);
        return builder.build();
    }

    public static JsonNode getGbsettingsSectionDetailDatefontNode(String section) {
        return getObject(getGbsettingsSectionDetail(section), "dateFont");
    }

    /**
     * Date text inherits any missing attributes from the detail subtitle font, like the infos
     * font.
     */
    public static GBSettingsFont getGbsettingsSectionDetailDatefont(String section) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionDetailDatefontNode(section));
        builder.setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(section));
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailDatefontColor(String section) {
        return getGbsettingsSectionDetailDatefont(section).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailDatefontSize(String section) {
        return getGbsettingsSectionDetailDatefont(section).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailDatefontUrl(String section) {
        return getGbsettingsSectionDetailDatefont(section).getUrlFont();
    }

    public static JsonNode getGbsettingsSectionDetailEntitledfontNode(String section) {
        return getObject(getGbsettingsSectionDetail(section), "entitledFont");
    }

    /**
     * Entitled text inherits from the detail title font. That font in turn inherits from the
     * section title font.
     */
    public static GBSettingsFont getGbsettingsSectionDetailEntitledfont(String section) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionDetailEntitledfontNode(section));
        builder.setDefaultFontObject(getGbsettingsSectionDetailTitlefont(section));
        return builder.build();
    }

    public static int getGbsettingsSectionDetailPlayertintcolor(String section) {
        // -1 as an ARGB int is opaque white.
        return getColor(getGbsettingsSectionDetail(section), "playerTintColor", -1);
    }

    public static boolean getGbsettingsSectionDetailProfilephotoasbanner(String section) {
        return getBool(getGbsettingsSectionDetail(section), "profilePhotoAsBanner", true);
    }

    public static boolean getGbsettingsSectionDetailHidegradient(String section) {
        return getBool(getGbsettingsSectionDetail(section), "hideGradient", false);
    }

    public static boolean getGbsettingsSectionDetailHidephotos(String section) {
        return getBool(getGbsettingsSectionDetail(section), "hidePhotos", false);
    }

    public static String getGbsettingsSectionsSendMail(String section) {
        return getString(getGbsettingsSectionDetail(section), "sendMail", Languages.getSendMail());
    }

    public static String getGbsettingsSectionDetailBrowsewebsite(String section) {
        return getString(getGbsettingsSectionDetail(section), "browseWebsite", Languages.getBrowseWebsite());
    }

    public static int getGbsettingsSectionDetailMiniplayerbackgroundcolor(String section) {
        // -1 as an ARGB int is opaque white.
        return getColor(getGbsettingsSectionDetail(section), "miniPlayerBackgroundColor", -1);
    }

    public static int getGbsettingsSectionDetailListbackgroundcolor(String section) {
        // Falls back to the section-level list background color when the detail node has none. The
        // value can then chain further through getGbsettingsSectionsListbackgroundcolor.
        return getColor(getGbsettingsSectionDetail(section), "listBackgroundColor",
                getGbsettingsSectionsListbackgroundcolor(section));
    }

    public static int getGbsettingsSectionsEqualizerColor(String section) {
        // Reuses the list background color as the default, so an unset equalizer color matches the
        // list background.
        return getColor(getGbsettingsSections(section), "equalizerColor", getGbsettingsSectionsListbackgroundcolor(section));
    }

    public static boolean getGbsettingsSectionDetailShareenabled(String section) {
        // The key is "sharingenabled", not "shareEnabled". Configuration must use that exact
        // spelling, or the default true applies.
        return getBool(getGbsettingsSectionDetail(section), "sharingenabled", true);
    }

    public static String getGbsettingsSectionDetailNavbartitletoken(String section) {
        return getString(getGbsettingsSectionDetail(section), "navBarTitleToken", Languages.getPhotoDetailTitle());
    }

    public static boolean getGbsettingsSectionDetailDisableDiaporama(String section) {
        // A detail-level "disableDiaporama" overrides the section-level setting. Without it, the
        // section-level value is used.
        return getBool(getGbsettingsSectionDetail(section), "disableDiaporama", getGbsettingsSectionDisableDiaporama(section));
    }

    public static int getGbsettingsSectionDetailEqualizerColor(String section) {
        // The fallback chain is detail equalizerColor, then detail listBackgroundColor, then
        // section listBackgroundColor.
        return getColor(getGbsettingsSectionDetail(section), "equalizerColor",
                getGbsettingsSectionDetailListbackgroundcolor(section));
    }

    public static float getGbsettingsSectionDetailEqualizerOpacity(String section) {
        return getFloat(getGbsettingsSectionDetail(section), "equalizerOpacity", 0.3F);
    }

    public static float getGbsettingsSectionDetailListbackgroundopacity(String section) {
        // Falls back to the section-level list background opacity when the detail node does not
        // set one.
        return getFloat(getGbsettingsSectionDetail(section), "listBackgroundOpacity",
                getGbsettingsSectionsListbackgroundopacity(section));
    }

    public static float getGbsettingsSectionsEqualizerOpacity(String section) {
        // With no section-level equalizer opacity, the list background opacity is used. The
        // detail-level getter above uses a fixed 0.3 instead.
        return getFloat(getGbsettingsSections(section), "equalizerOpacity", getGbsettingsSectionsListbackgroundopacity(section));
    }

    public static boolean getGbsettingsSectionsUsebackbuttonmenu(String section) {
        return getBool(getGbsettingsSections(section), "useBackButtonMenu", false);
    }

    public static SettingsConstants.TemplateType getGbsettingsSectionDetailTemplate(String section) {
        return getTemplateType(getGbsettingsSectionDetail(section), "template");
    }

    public static boolean getGbsettingsSectionDetailShownavbartitle(String section) {
        return getBool(getGbsettingsSectionDetail(section), "showNavBarTitle", false);
    }

    public static boolean getGbsettingsSectionDetailShowtitle(String section) {
        return getBool(getGbsettingsSectionDetail(section), "showTitle", true);
    }

    public static boolean getGbsettingsSectionDetailShowdescription(String section) {
        return getBool(getGbsettingsSectionDetail(section), "showDescription", true);
    }

    public static int getGbsettingsSectionDetailLinkcolor(String section) {
        return getColor(getGbsettingsSectionDetail(section), "linkColor", 0);
    }

    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailContenttemplate(String section) {
        return getContentTemplateType(getGbsettingsSectionDetail(section), "contentTemplate");
    }

    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailEventcontenttemplate(String section) {
        // Reads the same "contentTemplate" key as the getter above, but maps it through the
        // event-specific converter.
        return getEventContentTemplateType(getGbsettingsSectionDetail(section), "contentTemplate");
    }

    /**
     * Picks the HTML template for a section detail. A per-section "htmlTemplate" value wins.
     * Otherwise the app-wide template for the section type is used, and the language template only
     * when the app-wide one is not a valid string. Types other than ARTICLE, VIDEO and SOUND fall
     * back to an empty string.
     */
    public static String getGbsettingsSectionDetailHtmltemplate(String section) {
        // Starts empty so that the default branch, which never sets it, leaves the language
        // template as the fallback.
        String appTemplate = "";
        String languageTemplate;
        switch (getGbsettingsSectionsType(section)) {
            case ARTICLE:
                languageTemplate = Languages.getArticleTemplateHTML();
                appTemplate = getGbsettingsArticlehtmltemplate();
                break;
            case VIDEO:
                languageTemplate = Languages.getVideoTemplateHTML();
                appTemplate = getGbsettingsVideohtmltemplate();
                break;
            case SOUND:
                languageTemplate = Languages.getSoundTemplateHTML();
                appTemplate = getGbsettingsSoundhtmltemplate();
                break;
            default:
                languageTemplate = "";
                break;
        }
        // The app-wide template is preferred over the language default when it is set
        return getString(getGbsettingsSectionDetail(section), "htmlTemplate",
                !Utils.isStringValid(appTemplate) ? languageTemplate : appTemplate);
    }

    /**
     * A null defaultTemplate is replaced with the language template for the section type. A
     * non-null one, even an empty string, is kept as given. A valid customTemplate beats
     * defaultTemplate, and a "htmlTemplateBannerInfos" value in the section detail beats both.
     */
    public static String getGbsettingsSectionDetailHtmltemplatebannerinfos(String section, String defaultTemplate, String customTemplate) {
        if (defaultTemplate == null) {
            // For types other than ARTICLE, VIDEO and SOUND, defaultTemplate stays null, so the
            // fallback may be null when customTemplate is not valid.
            switch (getGbsettingsSectionsType(section)) {
                case ARTICLE:
                    defaultTemplate = Languages.getArticleTemplateHTML();
                    break;
                case VIDEO:
                    defaultTemplate = Languages.getVideoTemplateHTML();
                    break;
                case SOUND:
                    defaultTemplate = Languages.getSoundTemplateHTML();
                    break;
                default:
                    break;
            }
        }
        return getString(getGbsettingsSectionDetail(section), "htmlTemplateBannerInfos",
                !Utils.isStringValid(customTemplate) ? defaultTemplate : customTemplate);
    }

    public static String getGbsettingsSectionDetailCustomcss(String section) {
        return getString(getGbsettingsSectionDetail(section), "customCss", getGbsettingsCustomcss());
    }

    public static int getGbsettingsSectionDetailTextBackgroundColor(String section) {
        return getColor(getGbsettingsSectionDetail(section), "textBackgroundColor", 0);
    }

    public static float getGbsettingsSectionDetailTextBackgroundOpacity(String section) {
        return getFloat(getGbsettingsSectionDetail(section), "textBackgroundOpacity", 0.6F);
    }

    /**
     * When "descFont" is absent, the description uses white (-1) at size 14.
     */
    public static GBSettingsFont getGbsettingsSectionDetailDescfont(String section) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionDetail(section), "descFont"));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(14);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsComments(String section) {
        return getObject(getGbsettingsSections(section), "comments");
    }

    /**
     * Section comment settings fall back to the app-wide comments settings one key at a time, so a
     * section can override any single value.
     */
    public static int getGbsettingsSectionCommentsListbackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsComments(section), "listBackgroundColor",
                getGbsettingsCommentsListbackgroundcolor());
    }

    public static float getGbsettingsSectionCommentsListbackgroundopacity(String section) {
        return getFloat(getGbsettingsSectionsComments(section), "listBackgroundOpacity",
                getGbsettingsCommentsListbackgroundopacity());
    }

    public static int getGbsettingsSectionCommentsPostbarbackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsComments(section), "postBarBackgroundColor",
                getGbsettingsCommentsPostbarbackgroundcolor());
    }

    public static int getGbsettingsSectionCommentsPostbariconcolor(String section) {
        return getColor(getGbsettingsSectionsComments(section), "postBarIconColor", getGbsettingsCommentsPostbariconcolor());
    }

    public static boolean getGbsettingsSectionCommentsShowthumb(String section) {
        return getBool(getGbsettingsSectionsComments(section), "showThumb", getGbsettingsCommentsShowthumb());
    }

    private static JsonNode getGbsettingsSectionCommentsAuthorfontNode(String section) {
        return getObject(getGbsettingsSectionsComments(section), "authorFont");
    }

    public static GBSettingsFont getGbsettingsSectionCommentsAuthorfont(String section) {
        // The second node supplies defaults for attributes missing from the section's authorFont.
        return GBSettingsFont.Builder(getGbsettingsSectionCommentsAuthorfontNode(section),
                getGbsettingsCommentsAuthorfontNode()).build();
    }

    private static JsonNode getGbsettingsSectionCommentsDatefontNode(String section) {
        return getObject(getGbsettingsSectionsComments(section), "dateFont");
    }

    public static GBSettingsFont getGbsettingsSectionCommentsDatefont(String section) {
        // The app-wide comments date font fills in attributes the section's dateFont leaves unset.
        return GBSettingsFont.Builder(getGbsettingsSectionCommentsDatefontNode(section), getGbsettingsCommentsDatefontNode())
                .build();
    }

    private static JsonNode getGbsettingsSectionCommentsTextfontNode(String section) {
        return getObject(getGbsettingsSectionsComments(section), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionCommentsTextfont(String section) {
        // The app-wide comments text font fills in attributes the section's textFont leaves unset.
        return GBSettingsFont.Builder(getGbsettingsSectionCommentsTextfontNode(section), getGbsettingsCommentsTextfontNode())
                .build();
    }

    public static String getGbsettingsSectionCommentsDate(String section) {
        return getString(getGbsettingsSectionsComments(section), "date", Languages.getCommentsPostedOn());
    }

    public static GBSettingsButton getGbsettingsSectionsCommentsPostButton(String section) {
        // A missing "postButton" node is passed through as returned by getObject. GBSettingsButton
        // decides the defaults.
        return new GBSettingsButton(getObject(getGbsettingsSectionsComments(section), "postButton"));
    }

    private static JsonNode getGbsettingsSectionDetailTextfontNode(String section) {
        return getObject(getGbsettingsSectionDetail(section), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionDetailTextfont(String section) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionDetailTextfontNode(section));
        // Uses the section-level subtitle font as the default, not the detail subtitle font that
        // the info and date fonts use.
        builder.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(section));
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailTextfontColor(String section) {
        return getGbsettingsSectionDetailTextfont(section).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailTextfontFonttype(String section) {
        return getGbsettingsSectionDetailTextfont(section).getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailTextfontSize(String section) {
        return getGbsettingsSectionDetailTextfont(section).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailTextfontUrl(String section) {
        return getGbsettingsSectionDetailTextfont(section).getUrlFont();
    }

    public static String getGbsettingsSectionDetailTextfontAlign(String section) {
        // Reads the alignment from the same textFont node the font is built from, defaulting to
        // "left".
        return getString(getGbsettingsSectionDetailTextfontNode(section), "textAlign", "left");
    }

    private static JsonNode getGbsettingsSectionDetailToolbar(String section) {
        return getObject(getGbsettingsSectionDetail(section), "toolbar");
    }

    public static int getGbsettingsSectionDetailToolbarBackgroundcolor(String section) {
        return getColor(getGbsettingsSectionDetailToolbar(section), "backgroundColor", 0);
    }

    public static float getGbsettingsSectionDetailToolbarOpacity(String section) {
        return getFloat(getGbsettingsSectionDetailToolbar(section), "opacity", 1.0F);
    }

    private static JsonNode getGbsettingsSectionDetailToolbarPager(String section) {
        return getObject(getGbsettingsSectionDetailToolbar(section), "pager");
    }

    public static int getGbsettingsSectionDetailToolbarPagerBackgroundcolor(String section) {
        return getColor(getGbsettingsSectionDetailToolbarPager(section), "backgroundColor", 0);
    }

    public static float getGbsettingsSectionDetailToolbarPagerBackgroundopacity(String section) {
        return getFloat(getGbsettingsSectionDetailToolbarPager(section), "backgroundOpacity", 1.0F);
    }

    public static int getGbsettingsSectionDetailToolbarPagerOncolor(String section) {
        return getColor(getGbsettingsSectionDetailToolbarPager(section), "onColor", 0);
    }

    private static JsonNode getGbsettingsSectionDetailToolbarBackgroundimage(String section) {
        return getObject(getGbsettingsSectionDetailToolbar(section), "backgroundImage");
    }

    public static String getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(String section) {
        // Only the 3x image variant is used for the toolbar background.
        return getImage3x(getGbsettingsSectionDetailToolbarBackgroundimage(section));
    }

    /**
     * Returns the positions of enabled toolbar buttons in their configured order. A missing or
     * empty buttons node gives an empty list. Indexes refer to the raw array, so callers must pass
     * them back unchanged to the index-based getters below.
     */
    public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(String section) {
        List<Integer> list = new ArrayList<>();
        // The count is read again on every pass, and each enabled check walks the settings tree
        // from the section down. Each pass repeats that lookup.
        for (int i = 0; i < getCount(getGbsettingsSectionDetailToolbarButtons(section)); i++) {
            if (getGbsettingsSectionDetailToolbarButtonEnabled(section, i)) {
                list.add(i);
            }
        }
        return list;
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtons(String section) {
        return getObject(getGbsettingsSectionDetailToolbar(section), "buttons");
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButton(String section, int index) {
        // Indexes into the buttons array rather than looking up a named field. An out-of-range
        // index gives whatever getObject returns for a missing element.
        return getObject(getGbsettingsSectionDetailToolbarButtons(section), index);
    }

    public static boolean getGbsettingsSectionDetailToolbarButtonEnabled(String section, int index) {
        // Buttons are disabled unless "enabled" is explicitly true.
        return getBool(getGbsettingsSectionDetailToolbarButton(section, index), "enabled", false);
    }

    public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(String section, int index) {
        return getToolbarButtonType(getGbsettingsSectionDetailToolbarButton(section, index), "type");
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIcon(String section, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButton(section, index), "icon");
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconImage(String section, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButtonIcon(section, index), "image");
    }

    public static String getGbsettingsSectionDetailToolbarButtonIconImageImageurl(String section, int index) {
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconImage(section, index));
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconplus(String section, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButton(section, index), "iconPlus");
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconplusImage(String section, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButtonIconplus(section, index), "image");
    }

    public static String getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(String section, int index) {
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconplusImage(section, index));
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconminus(String section, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButton(section, index), "iconMinus");
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconminusImage(String section, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButtonIconminus(section, index), "image");
    }

    public static String getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(String section, int index) {
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconminusImage(section, index));
    }

    private static JsonNode getGbsettingsSectionDetailToolbarIcons(String section) {
        return getObject(getGbsettingsSectionDetailToolbar(section), "icons");
    }

    public static int getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(String section) {
        return getColor(getGbsettingsSectionDetailToolbarIcons(section), "normalBackgroundColor", 0);
    }

    public static int getGbsettingsSectionDetailToolbarIconsNormalcolor(String section) {
        return getColor(getGbsettingsSectionDetailToolbarIcons(section), "normalColor", 0);
    }

    public static int getGbsettingsSectionDetailToolbarIconsSelectedcolor(String section) {
        return getColor(getGbsettingsSectionDetailToolbarIcons(section), "selectedColor", 0);
    }

    private static JsonNode getGbsettingsSectionDetailToolbarIconsNormaltexture(String section) {
        return getObject(getGbsettingsSectionDetailToolbarIcons(section), "normalTexture");
    }

    public static String getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(String section) {
        return getImage3x(getGbsettingsSectionDetailToolbarIconsNormaltexture(section));
    }

    private static JsonNode getGbsettingsSectionDetailToolbarIconsSelectedtexture(String section) {
        return getObject(getGbsettingsSectionDetailToolbarIcons(section), "selectedTexture");
    }

    public static String getGbsettingsSectionDetailToolbarIconsSelectedtextureImageurl(String section) {
        return getImage3x(getGbsettingsSectionDetailToolbarIconsSelectedtexture(section));
    }

    private static JsonNode getGbsettingsSectionDetailTitlefontNode(String section) {
        return getObject(getGbsettingsSectionDetail(section), "titleFont");
    }

    /**
     * Detail titles inherit any missing attributes from the section-level title font.
     */
    public static GBSettingsFont getGbsettingsSectionDetailTitlefont(String section) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionDetailTitlefontNode(section));
        builder.setDefaultFontObject(getGbsettingsSectionsTitlefont(section));
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailTitlefontColor(String sectiondetailId) {
        return getGbsettingsSectionDetailTitlefont(sectiondetailId).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailTitlefontFonttype(String sectiondetailId) {
        return getGbsettingsSectionDetailTitlefont(sectiondetailId).getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailTitlefontSize(String sectiondetailId) {
        return getGbsettingsSectionDetailTitlefont(sectiondetailId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailTitlefontUrl(String sectiondetailId) {
        return getGbsettingsSectionDetailTitlefont(sectiondetailId).getUrlFont();
    }

    public static String getGbsettingsSectionDetailTitlefontAlign(String sectiondetailId) {
        // Alignment is read from the raw title font node, not from GBSettingsFont, and is "left"
        // when the node or key is absent.
        return getString(getGbsettingsSectionDetailTitlefontNode(sectiondetailId), "textAlign", "left");
    }

    private static JsonNode getGbsettingsSectionDetailSubtitlefontNode(String sectiondetailId) {
        return getObject(getGbsettingsSectionDetail(sectiondetailId), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionDetailSubtitlefont(String sectiondetailId) {
        // The subtitle font of the detail view inherits unset attributes from the section's
        // subtitle font for the same id.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionDetailSubtitlefontNode(sectiondetailId));
        // The id given for the detail is reused as a section id for the default font, so both
        // lookups must accept the same identifier.
        builder.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectiondetailId));
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailSubtitlefontColor(String sectiondetailId) {
        return getGbsettingsSectionDetailSubtitlefont(sectiondetailId).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailSubtitlefontFonttype(String sectiondetailId) {
        return getGbsettingsSectionDetailSubtitlefont(sectiondetailId).getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailSubtitlefontSize(String sectiondetailId) {
        return getGbsettingsSectionDetailSubtitlefont(sectiondetailId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailSubtitlefontUrl(String sectiondetailId) {
        return getGbsettingsSectionDetailSubtitlefont(sectiondetailId).getUrlFont();
    }

    public static String getGbsettingsSectionDetailSubtitlefontAlign(String sectiondetailId) {
        // Same rule as the title alignment: read from the raw node, "left" when unset.
        return getString(getGbsettingsSectionDetailSubtitlefontNode(sectiondetailId), "textAlign", "left");
    }

    /**
     * gets the Twitter Icon related node object in the section detail setting
     * @param sectiondetailId
     * @return
     */
    private static JsonNode getGbsettingsSectionsDetailTwittericon(String sectiondetailId) {
        return getObject(getGbsettingsSectionDetail(sectiondetailId), "twitterIcon");
    }

    /**
     * Gets the normal color for the Twitter icon in the section detail settings
     * @param sectiondetailId
     * @return
     */
    public static int getGbsettingsSectionsDetailTwittericonNormalcolor(String sectiondetailId) {
        // Default 0x00000000 is fully transparent, the end of the fallback chain shared by the
        // quote, reply and retweet icons.
        return getColor(getGbsettingsSectionsDetailTwittericon(sectiondetailId), "normalColor", 0x00000000);
    }

    public static boolean getGbsettingsSectionDetailSeeRouteButtonDisabled(String sectionId) {
        return getBool(getGbsettingsSectionDetail(sectionId), "seeRouteButtonDisabled", false);
    }

    private static JsonNode getGbsettingsSectionsDetailQuoteicon1(String sectiondetailId) {
        return getObject(getGbsettingsSectionDetail(sectiondetailId), "quoteIcon1");
    }

    public static int getGbsettingsSectionsDetailQuoteicon1Normalcolor(String sectiondetailId) {
        // Quote icon 1 shares its fallback with the other detail icons: the Twitter icon normal
        // color, which is 0x00000000 when that is unset too.
        return getColor(getGbsettingsSectionsDetailQuoteicon1(sectiondetailId), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectiondetailId));
    }

    private static JsonNode getGbsettingsSectionsDetailQuoteicon2(String sectiondetailId) {
        return getObject(getGbsettingsSectionDetail(sectiondetailId), "quoteIcon2");
    }

    public static int getGbsettingsSectionsDetailQuoteicon2Normalcolor(String sectiondetailId) {
        // Falls back to the Twitter icon normal color, like quote icon 1.
        return getColor(getGbsettingsSectionsDetailQuoteicon2(sectiondetailId), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectiondetailId));
    }

    public static int getGbsettingsSectionsDetailReplyiconNormalcolor(String sectiondetailId) {
        // Reads the reply icon node from the section settings, not the detail settings, yet falls
        // back to the detail Twitter icon color.
        return getColor(getGbsettingsSectionsReplyicon(sectiondetailId), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectiondetailId));
    }

    private static JsonNode getGbsettingsSectionsDetailRetweeticon2(String sectiondetailId) {
        return getObject(getGbsettingsSectionDetail(sectiondetailId), "retweetIcon2");
    }

    public static int getGbsettingsSectionsDetailRetweeticon2Normalcolor(String sectiondetailId) {
        // Falls back to the detail Twitter icon normal color when "normalColor" is unset.
        return getColor(getGbsettingsSectionsDetailRetweeticon2(sectiondetailId), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectiondetailId));
    }


    //Sections
    private static JsonNode getGbsettingsSectionsTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "titleFont");
    }

    /**
     * gets the title font object of a section
     * @param sectionId
     * @return GBSettingsFont
     */
    public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsTitlefontNode(sectionId));
        // Opaque white and size 0 are the builder defaults for section fonts; a size of 0 is left
        // to the font consumer to interpret.
        builder.setDefaultColor(0xFFFFFFFF);
        builder.setDefaultSize(0);
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTitlefontColor(String sectionId) {
        return getGbsettingsSectionsTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionsTitlefontFonttype(String sectionId) {
        return getGbsettingsSectionsTitlefont(sectionId).getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionsTitlefontSize(String sectionId) {
        return getGbsettingsSectionsTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsTitlefont(sectionId).getUrlFont();
    }

    public static String getGbsettingsSectionsTitlealign(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "titleAlign", "left");
    }

    /**
     * gets the "on" color for the timeline of a section, defaulting to the timeline font color
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsTimelineoncolor(String sectionId) {
        // The timeline font color is computed on every call as the fallback, even when
        // "timelineOnColor" is set.
        return getColor(getGbsettingsSections(sectionId), "timelineOnColor", getGbsettingsSectionsTimelinefont(sectionId).getColor());
    }

    private static JsonNode getGbsettingsSectionsInfostimelinefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "infosTimelineFont");
    }

    /**
     * gets the infos timeline font of a section
     * @param sectionId
     * @return GBSettingsFont
     */
    public static GBSettingsFont getGbsettingsSectionsInfostimelinefont(String sectionId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsInfostimelinefontNode(sectionId));
        builder.setDefaultColor(0xFFFFFFFF);
        builder.setDefaultSize(0);
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsInfostimelinefontColor(String sectionId) {
        return getGbsettingsSectionsInfostimelinefont(sectionId).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionsInfostimelinefontUrl(String sectionId) {
        return getGbsettingsSectionsInfostimelinefont(sectionId).getUrlFont();
    }

    public static int getGbsettingsSectionsInfostimelineoncolor(String sectionId) {
        // Falls back to the infos timeline font color, which defaults to opaque white 0xFFFFFFFF
        // when the font node is absent.
        return getColor(getGbsettingsSections(sectionId), "infosTimelineOnColor", getGbsettingsSectionsInfostimelinefontColor(sectionId));
    }

    public static SettingsConstants.BulletDisplayType getGbsettingsSectionsBulletDisplay(String sectionId) {
        return getEventBulletDisplay(getGbsettingsSections(sectionId), "bulletDisplay");
    }

    public static int getGbsettingsSectionsDateColor(String sectionId) {
        // Opaque black text on the opaque white date background by default.
        return getColor(getGbsettingsSections(sectionId), "dateColor", 0xFF000000);
    }

    public static int getGbsettingsSectionsDateBackgroundColor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "dateBackgroundColor", 0xFFFFFFFF);
    }

    /**
     * gets the SectionsDefaultmaparea node object.
     * @param sectionId
     * @return
     */
    private static JsonNode getGbsettingsSectionsDefaultmaparea(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "defaultMapArea");
    }

    public static float getGbsettingsSectionsDefaultmapareaLat(String sectionId) {
        // The same default of -180 is used for both latitude and longitude, so callers can detect
        // an unset area by checking for it.
        return getFloat(getGbsettingsSectionsDefaultmaparea(sectionId), "lat", -180);
    }

    public static float getGbsettingsSectionsDefaultmapareaLon(String sectionId) {
        return getFloat(getGbsettingsSectionsDefaultmaparea(sectionId), "lon", -180);
    }

    public static int getGbsettingsSectionsDefaultmapareaZoom(String sectionId) {
        // Zoom defaults to 17 when the map area node or its "zoom" key is absent.
        return getInt(getGbsettingsSectionsDefaultmaparea(sectionId), "zoom", 17);
    }

    public static int getGbsettingsSectionsUnebackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "uneBackgroundColor", 0x00000000);
    }

    public static float getGbsettingsSectionsUneopacity(String sectionId) {
        // Opacity defaults to 1 when unset.
        return getFloat(getGbsettingsSections(sectionId), "uneOpacity", 1);
    }

    public static boolean getGbsettingsSectionsAcceptcookies(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "acceptCookies", false);
    }

    /**
     * gets the VideoItem of a section, PLAY when not set or unknown.
     * @param sectionId
     * @return
     */
    public static SettingsConstants.VideoItem getGbsettingsSectionsVideoitem(String sectionId) {
        // A null default makes an absent key and an unmatched value behave the same way.
        String value = getString(getGbsettingsSections(sectionId), "videoItem", null);

        // Comparing the literal against the value keeps a null value from throwing, so missing or
        // unknown values end up as PLAY.
        if ("camera".equals(value)) {
            return SettingsConstants.VideoItem.CAMERA;
        } else if ("duration".equals(value)) {
            return SettingsConstants.VideoItem.DURATION;
        }
        // Any value other than "camera" or "duration", including different case, maps to PLAY.
        return SettingsConstants.VideoItem.PLAY;
    }

    private static JsonNode getGbsettingsSectionsUnefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "uneFont");
    }

    /**
     * gets the "une" Subtitle Font of a section.
     * @param sectionId
     * @return
     */
    public static GBSettingsFont getGbsettingsSectionsUneSubtitlefont(String sectionId) {
        // Reads "uneSubtitleFont" inline, with the same white, size-0 defaults as the main "une"
        // font.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSections(sectionId), "uneSubtitleFont"));
        builder.setDefaultColor(0xFFFFFFFF);
        builder.setDefaultSize(0);
        return builder.build();
    }

    /**
     * gets the "une" Font of a section.
     * @param sectionId
     * @return
     */
    public static GBSettingsFont getGbsettingsSectionsUnefont(String sectionId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsUnefontNode(sectionId));
        builder.setDefaultColor(0xFFFFFFFF);
        builder.setDefaultSize(0);
        return builder.build();
    }

    /**
     * gets if the section has Categories/Subsection
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsHasCategories(String sectionId) {
        // Both conditions must hold: a single subsection does not count as categories, and a
        // "subsectionsEnabled" flag left unset counts as enabled, so two or more subsections with
        // no flag yield true.
        return getGbsettingsSectionsSubsectionsCount(sectionId) > 1 && getGbsettingsSectionsSubsectionsEnabled(sectionId);
    }

    /**
     * gets the number of categories of this section.
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsSubsectionsCount(String sectionId) {
        // Counts the "subsections" node; used by the categories check, which requires more than
        // one.
        return getCount(getGbsettingsSectionsSubsections(sectionId));
    }

    /**
     * Gets the subsections enabled of this section.
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) {
        // Default true: subsections are enabled unless the setting says otherwise.
        return getBool(getGbsettingsSections(sectionId), "subsectionsEnabled", true);
    }

    /**
     * gets the array of subsections in this section.
     * @param sectionId
     * @return
     */
    public static JsonNode getGbsettingsSectionsSubsections(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "subsections");
    }

    /**
     * gets a subsection object of this section
     * @param sectionId
     * @param subsectionIndex
     * @return
     */
    private static JsonNode getGbsettingsSectionsSubsection(String sectionId, int subsectionIndex) {
        // Index-based access; callers iterate from 0 up to the subsections count.
        return getObject(getGbsettingsSectionsSubsections(sectionId), subsectionIndex);
    }

    /**
     * gets the title of a subsection of this section
     * @param sectionId
     * @param subsectionIndex
     * @return
     */
    public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int subsectionIndex) {
        // Null, not an empty string, when the subsection or its title is absent.
        return getString(getGbsettingsSectionsSubsection(sectionId, subsectionIndex), "title", null);
    }

    /**
     * gets the order of a subsection of this section
     * @param sectionId
     * @param subsectionIndex
     * @return
     */
    public static String getGbsettingsSectionsSubsectionsOrder(String sectionId, int subsectionIndex) {
        return getString(getGbsettingsSectionsSubsection(sectionId, subsectionIndex), "order", null);
    }

    /**
     * gets the title of a subsection of this section
     * @param sectionId
     * @param id ids of the subsection
     * @return
     */
    public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, String id) {
        JsonNode subsections = getGbsettingsSectionsSubsections(sectionId);
        // Guards only the absent-array case; an array that is present but empty skips the loop and
        // also ends at the empty string.
        if (subsections != null) {
            int size = subsections.size();
            String ids;
            // Linear scan in array order; the first subsection whose "ids" text equals the given
            // id wins, so a duplicate id later in the array is never reached.
            for (int index = 0; index < size; index++) {
                JsonNode subsection = subsections.get(index);
                ids = subsection.get("ids").asText();
                // Comparison is exact and case-sensitive on the text form of "ids", so an id
                // differing only by case or whitespace falls through to the empty-string result.
                if (ids.equals(id)) {
                    return subsection.get("title").asText();
                }
            }
        }
        // Returns "" rather than null when the section has no subsections or no subsection
        // matches, unlike the index-based title lookup, which defaults to null.
        return "";
    }

    /**
     * gets the ids of a subsection of this section
     * @param sectionId
     * @param subsectionIndex
     * @return
     */
    public static String getGbsettingsSectionsSubsectionsIds(String sectionId, int subsectionIndex) {
        return getString(getGbsettingsSectionsSubsection(sectionId, subsectionIndex), "ids", null);
    }

    /**
     * gets the Icon object of a subsection of this section
     * @param sectionId
     * @param subsectionIndex
     * @return
     */
    private static JsonNode getGbsettingsSectionsSubsectionsIcon(String sectionId, int subsectionIndex) {
        return getObject(getGbsettingsSectionsSubsection(sectionId, subsectionIndex), "icon");
    }

    public static String getGbsettingsSectionsSubsectionsIconImageurl(String sectionId, int subsectionIndex) {
        // The icon URL is taken from the 3x image of the node.
        return getImage3x(getGbsettingsSectionsSubsectionsIcon(sectionId, subsectionIndex));
    }

    /**
     * gets the Normal Icon object of a subsection of this section
     * @param sectionId
     * @param subsectionIndex
     * @return
     */
    private static JsonNode getGbsettingsSectionsSubsectionsNormaliconperso(String sectionId, int subsectionIndex) {
        return getObject(getGbsettingsSectionsSubsection(sectionId, subsectionIndex), "normalIconPerso");
    }

    public static String getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(String sectionId, int subsectionIndex) {
        return getImage3x(getGbsettingsSectionsSubsectionsNormaliconperso(sectionId, subsectionIndex));
    }

    /**
     * gets the Selected Icon object of a subsection of this section
     * @param sectionId
     * @param subsectionIndex
     * @return
     */
    private static JsonNode getGbsettingsSectionsSubsectionsSelectediconperso(String sectionId, int subsectionIndex) {
        return getObject(getGbsettingsSectionsSubsection(sectionId, subsectionIndex), "selectedIconPerso");
    }

    public static String getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(String sectionId, int subsectionIndex) {
        return getImage3x(getGbsettingsSectionsSubsectionsSelectediconperso(sectionId, subsectionIndex));
    }

    /**
     * gets the Source of the data of a subsection of this section
     * @param sectionId
     * @param subsectionIndex
     * @return
     */
    public static GBContentSource getGbsettingsSectionsSubsectionsContentsourceObject(String sectionId, int subsectionIndex) {
        // The section's own content source is read first and passed as parent, so the subsection's
        // "contentSource" node is resolved against it by GBContentSource.
        GBContentSource parentContentSource = getGbsettingsSectionsContentsourceObject(sectionId);
        return new GBContentSource(getObject(getGbsettingsSectionsSubsection(sectionId, subsectionIndex), "contentSource"), parentContentSource);
    }

    /**
     * gets the Authenticated Source of the data of a subsection of this section.
     * @param sectionId
     * @param subsectionIndex
     * @return
     */
    public static GBContentSource getGbsettingsSectionsSubsectionsAuthenticatedcontentsourceObject(String sectionId, int subsectionIndex) {
        // Same parent pattern as the plain content source, but the parent comes from the section's
        // authenticated source, not from the regular one.
        GBContentSource parentContentSource = getGbsettingsSectionsAuthenticatedcontentsourceObject(sectionId);
        return new GBContentSource(getObject(getGbsettingsSectionsSubsection(sectionId, subsectionIndex), "authenticatedContentSource"), parentContentSource);
    }


    /**
     * gets the action button of the "typebutton" template token of a section.
     * @param sectionId
     * @return
     */
    public static GBSettingsButton getGbsettingsSectionsTypebuttonbutton(String sectionId) {
        // The button comes from the "typebutton" template token of the section, not from a direct
        // section key.
        return new GBSettingsButton(getObject(getGbsettingsSectionsTemplatetoken(sectionId, "typebutton"), "actionButton"));
    }

    /**
     * gets the contact email of a section
     * @param sectionId
     * @return
     */
    public static String getGbsettingsSectionsContactEmail(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "contactEmail", "");
    }

    public static String getGbsettingsSectionsCreditscontent(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "creditsContent", "");
    }

    public static int getGbsettingsSectionsCreditshtml(String sectionId) {
        // Read as an int flag rather than a boolean, defaulting to 0.
        return getInt(getGbsettingsSections(sectionId), "creditsHtml", 0);
    }

    /* Generic services */

    public static int getGbsettingsSectionsShowcontact(String sectionId) {
        // Int flag defaulting to 0 when unset.
        return getInt(getGbsettingsSections(sectionId), "showContact", 0);
    }

    public static int getGbsettingsSectionsShowcredits(String sectionId) {
        return getInt(getGbsettingsSections(sectionId), "showCredits", 0);
    }

    public static int getGbsettingsSectionsShowrecommend(String sectionId) {
        // The JSON key is spelled "showRecommand" while the method says "recommend"; the key must
        // match the settings data as written.
        return getInt(getGbsettingsSections(sectionId), "showRecommand", 0);// RECOMMAND (!), pas RECOMMEND
    }

    /**
     * gets the Service of a section.
     * @param sectionId
     * @return
     */
    public static SettingsConstants.Service getGbsettingsSectionsService(String sectionId) {
        // The service name string is mapped to SettingsConstants.Service by getService;
        // getGbsettingsSectionsServiceName returns the raw string for the same key.
        return getService(getGbsettingsSections(sectionId), "service");
    }

    public static String getGbsettingsSectionsServiceName(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "service", null);
    }

    private static JsonNode getGbsettingsSectionsServices(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "services");
    }

    public static int getGbsettingsSectionsServicesCount(String sectionId) {
        return getCount(getGbsettingsSectionsServices(sectionId));
    }

    private static JsonNode getGbsettingsSectionsServices(String sectionId, int index) {
        // Overload by index over the "services" array; valid indexes run from 0 to the services
        // count minus one.
        return getObject(getGbsettingsSectionsServices(sectionId), index);
    }

    public static String getGbsettingsSectionsServicesType(String sectionId, int index) {
        return getString(getGbsettingsSectionsServices(sectionId, index), "type", null);
    }

    public static JsonNode getGbsettingsSectionsServicesIcon(String sectionId, int index) {
        return getObject(getGbsettingsSectionsServices(sectionId, index), "icon");
    }

    public static String getGbsettingsSectionsServicesDescription(String sectionId, int index, String defaultValue) {
        return getString(getGbsettingsSectionsServices(sectionId, index), "description", defaultValue);
    }

    public static String getGbsettingsSectionsServicesTitle(String sectionId, int index, String defaultTitle) {
        return getString(getGbsettingsSectionsServices(sectionId, index), "title", defaultTitle);
    }

    public static String getGbsettingsSectionsServicesAuthorplaceholder(String sectionId, int index) {
        // A service without its own "authorPlaceholder" takes the section-wide placeholder.
        return getString(getGbsettingsSectionsServices(sectionId, index), "authorPlaceholder", getGbsettingsSectionsAuthorplaceholder(sectionId));
    }

    public static String getGbsettingsSectionsServicesYourtextplaceholder(String sectionId, int index) {
        // A service without its own "yourTextPlaceholder" takes the section-wide placeholder.
        return getString(getGbsettingsSectionsServices(sectionId, index), "yourTextPlaceholder", getGbsettingsSectionsYourtextplaceholder(sectionId));
    }

    public static String getGbsettingsSectionsServicesIconImageurl(String sectionId, int index) {
        return getImage3x(getGbsettingsSectionsServicesIcon(sectionId, index));
    }



    /**
     * gets the Send File Button of a section
     * @param sectionId
     * @return
     */
    public static GBSettingsButton getGbsettingsSectionsSendfilebutton(String sectionId) {
        return new GBSettingsButton(getObject(getGbsettingsSections(sectionId), "sendFileButton"));
    }

    /**
     * gets if image is under navBar of a section.
     * @param sectionId
     * @return
     */
    public static boolean getGbsettingsSectionsImageundernavbar(String sectionId) {
        // Default true: the image sits under the nav bar unless the setting says otherwise.
        return getBool(getGbsettingsSections(sectionId), "imageUnderNavBar", true);
    }

    public static boolean getGbsettingsSectionsUsefirstarrayasbanner(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "useFirstArrayAsBanner", false);
    }

    public static boolean getGbsettingsSectionsHidecontacturl(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "hideContactUrl", false);
    }

    public static boolean getGbsettingsSectionsReplacecontacturlbyappname(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "replaceContactUrlByAppName", false);
    }

    public static SettingsConstants.ExpandableMode getGbsettingsSectionsExpandablemode(String sectionId) {
        return getExpandableMode(getGbsettingsSections(sectionId), "expandableMode");
    }

    public static SettingsConstants.StartExpandableMode getGbsettingsSectionsStartexpandablemode(String sectionId) {
        return getStartExpandableMode(getGbsettingsSections(sectionId), "startExpandableMode");
    }

    public static String getGbsettingsSectionsConfirmationmessage(String sectionId) {
        // The default is the localized form confirmation text, computed on every call.
        return getString(getGbsettingsSections(sectionId), "confirmationMessage", Languages.getFormConfirmText());
    }

    public static String getGbsettingsSectionsEndingmessage(String sectionId) {
        // The default is the localized success title.
        return getString(getGbsettingsSections(sectionId), "endingMessage", Languages.getSuccessTitle());
    }

    public static String getGbsettingsSectionsErrormessage(String sectionId) {
        // The default is the localized error title.
        return getString(getGbsettingsSections(sectionId), "errorMessage", Languages.getErrorTitle());
    }

    public static int getGbsettingsSectionsFieldbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "fieldBackgroundColor", 0x0);
    }

    public static int getGbsettingsSectionsFieldbordercolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "fieldBorderColor", 0x0);
    }

    public static int getGbsettingsSectionsFieldoffcolor(String sectionId) {
        // An unset "fieldOffColor" falls back to the border color, which itself falls back to 0x0
        // when unset, so the chain ends at fully transparent black.
        return getColor(getGbsettingsSections(sectionId), "fieldOffColor", getGbsettingsSectionsFieldbordercolor(sectionId));
    }

    public static int getGbsettingsSectionsFieldoncolor(String sectionId) {
        // The fallback reaches into the submit button's background color, so an unset
        // "fieldOnColor" follows the button styling rather than a fixed color.
        return getColor(getGbsettingsSections(sectionId), "fieldOnColor", getGbsettingsSectionsSubmitbutton(sectionId).getBackground().getColor());
    }

    public static boolean getGbsettingsSectionsFieldrounded(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "fieldRounded", false);
    }

    private static JsonNode getGbsettingsSectionsFieldsubtitlefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "fieldSubtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsFieldsubtitlefont(String sectionId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsFieldsubtitlefontNode(sectionId));
        builder.setDefaultColor(0xFFFFFFFF);
        builder.setDefaultSize(0);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsFieldtextfontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "fieldTextFont");
    }

    public static GBSettingsFont getGbsettingsSectionsFieldtextfont(String sectionId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsFieldtextfontNode(sectionId));
        builder.setDefaultColor(0xFFFFFFFF);
        builder.setDefaultSize(0);
        return builder.build();
    }

    /**
     * Retrieve the "fields" list node
     * @param sectionId
     * @return
     */
    private static JsonNode getGbsettingsSectionsFields(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "fields");
    }

    /**
     * Retrieve the length of the "fields" list
     * @param sectionId
     * @return
     */
    public static int getGbsettingsSectionsFieldsCount(String sectionId) {
        // Counts the entries of the "fields" node.
        return getCount(getGbsettingsSectionsFields(sectionId));
    }

    /**
     * Retrieve a single field object by its id
     * @param sectionId
     * @param sectionFieldsFieldId
     * @return
     */
    private static JsonNode getGbsettingsSectionsFields(String sectionId, String sectionFieldsFieldId) {
        // The field is looked up by string id within the "fields" node rather than by position.
        return getObject(getGbsettingsSectionsFields(sectionId), sectionFieldsFieldId);
    }

    /**
     * Retrieve a field type by its id
     * @param sectionId
     * @param sectionFieldsFieldId
     * @return
     */
    public static SettingsConstants.FormsFieldType getGbsettingsSectionsFieldsFieldtype(String sectionId, String sectionFieldsFieldId) {
        return getFormsFieldType(getGbsettingsSectionsFields(sectionId, sectionFieldsFieldId), "fieldType");
    }

    /**
     * Retrieve a field background color by its id, defaulting to the section's field background color
     * @param sectionId
     * @param sectionFieldsFieldId
     * @return
     */
    public static int getGbsettingsSectionsFieldsFieldbackgroundcolor(String sectionId, String sectionFieldsFieldId) {
        // Per-field value first, then the section-wide "fieldBackgroundColor", then 0x0; changing
        // the section default changes every field that leaves it unset.
        return getColor(getGbsettingsSectionsFields(sectionId, sectionFieldsFieldId), "fieldBackgroundColor", getGbsettingsSectionsFieldbackgroundcolor(sectionId));
    }

    /**
     * gets the font node of a field of a section of Form type.
     * @param sectionId
     * @param sectionFieldsFieldId
     * @return
     */
    private static JsonNode getGbsettingsSectionsFieldsFieldtextfontNode(String sectionId, String sectionFieldsFieldId) {
        return getObject(getGbsettingsSectionsFields(sectionId, sectionFieldsFieldId), "fieldTextFont");
    }

    /**
     * gets the font of a field of a section of Form type.
     * @param sectionId
     * @param sectionFieldsFieldId
     * @return
     */
    public static GBSettingsFont getGbsettingsSectionsFieldsFieldtextfont(String sectionId, String sectionFieldsFieldId) {
        // The field font node is layered over the section's field text font, so any attribute
        // absent on the field is taken from the section-level font.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, sectionFieldsFieldId));
        builder.setDefaultFontObject(getGbsettingsSectionsFieldtextfont(sectionId));
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldtextfontColor(String sectionId, String sectionFieldsFieldId){
        return getGbsettingsSectionsFieldsFieldtextfont(sectionId, sectionFieldsFieldId).getColor();
    }

    /**
     * gets the font color of a field of a section of Form type.
     * @param sectionId
     * @param sectionFieldsFieldId
     * @param defaultValue
     * @return
     */
    public static int getGbsettingsSectionsFieldsFieldtextfontColor(String sectionId, String sectionFieldsFieldId, int defaultValue) {
        // Unlike the deprecated overload, this reads "color" directly from the field node and uses
        // the caller's default, skipping the section-level font fallback.
        return getColor(getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, sectionFieldsFieldId), "color", defaultValue);
    }

    /**
     * Kept for older callers; it goes through a full font object. The overload that takes a
     * default reads only "size" and returns the caller's default when it is absent.
     */
    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldtextfontSize(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getSize();
    }

    public static int getGbsettingsSectionsFieldsFieldtextfontSize(String sectionId, String fieldId, int defaultValue) {
        return getInt(getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, fieldId), "size", defaultValue);
    }

    @Deprecated
    public static String getGbsettingsSectionFieldsFieldtextfontUrl(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getUrlFont();
    }

    public static String getGbsettingsSectionFieldsFieldtextfontUrl(String sectionId, String fieldId, String defaultValue){
        // "localFont" is tried before "urlFont"; the default is returned only when neither is
        // present.
        return getStringOrFallback(getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, fieldId), "localFont", "urlFont", defaultValue);
    }

    private static JsonNode getGbsettingsSectionsFieldsFieldsubtitlefontNode(String sectionId, String fieldId){
        return getObject(getGbsettingsSectionsFields(sectionId, fieldId), "fieldSubtitleFont");
    }

    /**
     * Any value missing from the field's own subtitle font comes from the section-wide subtitle
     * font.
     */
    public static GBSettingsFont getGbsettingsSectionsFieldsFieldsubtitlefont(String sectionId, String fieldId){
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsFieldsFieldsubtitlefontNode(sectionId, fieldId));
        builder.setDefaultFontObject(getGbsettingsSectionsFieldsubtitlefont(sectionId));
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldsubtitlefontColor(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldsubtitlefontSize(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsFieldsFieldsubtitlefontUrl(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getUrlFont();
    }

    public static boolean getGbsettingsSectionsFieldsFieldrounded(String sectionId, String fieldId){
        // A field without "fieldRounded" takes on the section-level setting, so changing the
        // section default changes every field that does not set its own.
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "fieldRounded", getGbsettingsSectionsFieldrounded(sectionId));
    }

    public static int getGbsettingsSectionsFieldsFieldbordercolor(String sectionId, String fieldId){
        // Same fallback as rounding: a field without its own border color uses the section's
        // border color.
        return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "fieldBorderColor", getGbsettingsSectionsFieldbordercolor(sectionId));
    }

    public static String getGbsettingsSectionsFieldsTitle(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "title", "");
    }

    public static String getGbsettingsSectionsFieldsSubtitle(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "subtitle", "");
    }

    public static boolean getGbsettingsSectionsFieldsRandomchoices(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "randomChoices", false);
    }

    public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, String fieldId) {
        return getStringArray(getGbsettingsSectionsFields(sectionId, fieldId), "choices");
    }

    /**
     * -1 means no default choice is set.
     */
    public static int getGbsettingsSectionsFieldsDefaultchoice(String sectionId, String fieldId) {
        return getInt(getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice", -1);
    }

    /**
     * Reads the same "defaultChoice" key as the int getter above, but as an array of strings, for
     * fields that allow several default choices.
     */
    public static String[] getGbsettingsSectionsFieldsDefaultchoiceAsArray(String sectionId, String fieldId) {
        return getStringArray(getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice");
    }

    public static String getGbsettingsSectionsFieldsInstructions(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "instructions", "");
    }

    public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "required", false);
    }

    private static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholder", "");
    }

    /**
     * The asterisk is added only when the placeholder is valid, so an empty placeholder never
     * turns into a lone " *".
     */
    public static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId, boolean addAsterisktIfNeeded) {
        String placeholder = getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId);
        if (addAsterisktIfNeeded && Utils.isStringValid(placeholder)) placeholder += " *";
        return placeholder;
    }

    public static boolean getGbsettingsSectionsFieldsPlaceholderontop(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderOnTop", false);
    }

    public static String getGbsettingsSectionsFieldsPlaceholderaddress(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress", Languages.getAddress());
    }

    public static String getGbsettingsSectionsFieldsPlaceholderaddress2(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress2", Languages.getAddressLine2());
    }

    public static String getGbsettingsSectionsFieldsPlaceholdercity(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderCity", Languages.getCity());
    }

    public static String getGbsettingsSectionsFieldsPlaceholderstate(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderState", Languages.getStateOrRegion());
    }

    public static String getGbsettingsSectionsFieldsPlaceholderzipcode(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderZipCode", Languages.getPostalOrZipCode());
    }

    public static boolean getGbsettingsSectionsFieldsAutocompletiongeoloc(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "autoCompletionGeoloc", false);
    }

    public static int getGbsettingsSectionsFieldsGeolocbuttonbackgroundcolor(String sectionId, String fieldId) {
        // With no color of its own, the geolocation button matches the background color of the
        // section's submit button.
        return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "geolocButtonBackgroundColor", getGbsettingsSectionsSubmitbutton(sectionId).getBackground().getColor());
    }

    public static String getGbsettingsSectionsFieldsDefaultcountry(String sectionId, String fieldId) {
        // Uses the device locale's country code when the field gives none; this can be an empty
        // string if the locale has no country.
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultCountry", Locale.getDefault().getCountry());
    }

    public static int getGbsettingsSectionsFieldsGeolocbuttoncolor(String sectionId, String fieldId) {
        // With no color of its own, the geolocation icon matches the submit button's text color,
        // which is white unless that font sets a color.
        return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "geolocButtonColor", getGbsettingsSectionsSubmitbuttontextfontColor(sectionId));
    }

    /**
     * Returns null rather than an empty string when there is no default date, so callers must
     * check for null. The same applies to "defaultTime" below.
     */
    public static String getGbsettingsSectionsFieldsDefaultdate(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultDate", null);
    }

    public static String getGbsettingsSectionsFieldsDefaulttime(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultTime", null);
    }

    public static String getGbsettingsSectionsFieldsCurrencyglyph(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "currencyGlyph", "$");
    }

    public static String getGbsettingsSectionsFieldsCurrencycode(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "currencyCode", "USD");
    }

    public static SettingsConstants.FormsFieldFileType getGbsettingsSectionsFieldsFiletype(String sectionId, String fieldId) {
        return getFormsFieldFileType(getGbsettingsSectionsFields(sectionId, fieldId), "fileType");
    }

    public static SettingsConstants.FormsConfirmationType getGbsettingsSectionsConfirmationtype(String sectionId) {
        return getFormsConfirmationType(getGbsettingsSections(sectionId), "confirmationType");
    }

    public static String getGbsettingsSectionsFieldsSendbuttontext(String sectionId, String fieldId) {
        // A field without "sendButtonText" uses the section's submit button text, which may itself
        // be empty.
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonText", getGbsettingsSectionsSubmitbuttontext(sectionId));
    }

    public static GBSettingsButton getGbsettingsSectionsFieldsFieldSendfileButton(String sectionId, String fieldId) {
        return new GBSettingsButton(getObject(getGbsettingsSectionsFields(sectionId, fieldId), "sendFileButton"));
    }

    /**
     * Looks up a field by its position in the section's fields array. The sectionId/fieldId
     * overloads look it up by id instead, so the two sets of getters do not share lookups.
     */
    private static JsonNode getGbsettingsSectionsFields(String sectionId, int index) {
        return getObject(getGbsettingsSectionsFields(sectionId), index);
    }

    public static String getGbsettingsSectionsFieldsId(String sectionId, int index) {
        return getString(getGbsettingsSectionsFields(sectionId, index), "id", null);
    }

    /**
     * The technical type of the field
     */
    public static SettingsConstants.ProfileFieldType getGbsettingsSectionsProfileFieldsFieldtype(String sectionId, int index) {
        return getProfileFieldType(getGbsettingsSectionsFields(sectionId, index), "type");
    }

    /**
     * The technical type of the field
     */
    public static String getGbsettingsSectionsProfileFieldsFieldtypeString(String sectionId, int index) {
        return getString(getGbsettingsSectionsFields(sectionId, index), "type", "");
    }

    /**
     * The field's name
     */
    public static String getGbsettingsSectionsFieldsName(String sectionId, int index) {
        return getString(getGbsettingsSectionsFields(sectionId, index), "name", "");
    }

    /**
     * The list of potential choices of the field
     */
    public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, int index) {
        return getStringArray(getGbsettingsSectionsFields(sectionId, index), "choices");
    }

    /**
     * True if the field is required
     */
    public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, int index) {
        return getBool(getGbsettingsSectionsFields(sectionId, index), "required", false);
    }

    public static SettingsConstants.ProfileFieldState getGbsettingsSectionsFieldsState(String sectionId, int index) {
        return getProfileFieldState(getGbsettingsSectionsFields(sectionId, index), "state");
    }

    public static String[] getGbsettingsSectionsFieldsorder(String sectionId) {
        return getStringArray(getGbsettingsSections(sectionId), "fieldsOrder");
    }

    private static JsonNode getGbsettingsSectionsInfos(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "infos");
    }

    private static JsonNode getGbsettingsSectionsInfosImages(String sectionId) {
        return getObject(getGbsettingsSectionsInfos(sectionId), "images");
    }

    public static int getGbsettingsSectionsInfosImagesCount(String sectionId) {
        return getCount(getGbsettingsSectionsInfosImages(sectionId));
    }

    private static JsonNode getGbsettingsSectionsInfosImages(String sectionId, int index) {
        return getObject(getGbsettingsSectionsInfosImages(sectionId), index);
    }

    public static String getGbsettingsSectionsInfosImagesImageurl(String sectionId, int index) {
        // Returns the 3x image URL of the image at this index.
        return getImage3x(getGbsettingsSectionsInfosImages(sectionId, index));
    }

    public static String getGbsettingsSectionsInfosImagesId(String sectionId, int index) {
        return getString(getGbsettingsSectionsInfosImages(sectionId, index), "id", "");
    }

    public static String getGbsettingsSectionsInfosContent(String sectionId) {
        return getString(getGbsettingsSectionsInfos(sectionId), "content", "");
    }

    public static String getGbsettingsSectionsInfosTitle(String sectionId) {
        return getString(getGbsettingsSectionsInfos(sectionId), "title", "");
    }

    public static String getGbsettingsSectionsSubmitbuttontext(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "submitButtonText", "");
    }

    private static JsonNode getGbsettingsSectionsSubmitbuttontextfontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "submitButtonTextFont");
    }

    public static GBSettingsButton getGbsettingsSectionsSubmitbutton(String sectionId) {
        return new GBSettingsButton(getObject(getGbsettingsSections(sectionId), "submitButton"));
    }

    public static String getGbsettingsSectionsConfirmationbuttontext(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "confirmationButtonText", Languages.getFormButtonConfirmText());
    }

    @Deprecated
    public static GBSettingsFont getGbsettingsSectionsSubmitbuttontextfont(String sectionId) {
        // Defaults are white text with size 0. Size 0 here is simply what the builder is given
        // when the node sets no size.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsSubmitbuttontextfontNode(sectionId));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(0);
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSubmitbuttontextfontColor(String sectionId) {
        return getGbsettingsSectionsSubmitbuttontextfont(sectionId).getColor();
    }

    public static GBSettingsButton getGbsettingsSectionsPreviewConfirmationbutton(String sectionId) {
        return new GBSettingsButton(getObject(getGbsettingsSectionsPreview(sectionId), "confirmationButton"));
    }

    private static JsonNode getGbsettingsSectionsPreview(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "preview");
    }

    private static JsonNode getGbsettingsSectionsSubmiticons(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "submitIcons");
    }

    public static int getGbsettingsSectionsSubmiticonNormalcolor(String sectionId) {
        return getColor(getGbsettingsSectionsSubmiticons(sectionId), "normalColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionsSubmiticonNormaltexture(String sectionId) {
        return getObject(getGbsettingsSectionsSubmiticons(sectionId), "normalTexture");
    }

    public static String getGbsettingsSectionsSubmiticonNormaltextureImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsSubmiticonNormaltexture(sectionId));
    }

    private static JsonNode getGbsettingsSectionsSorting(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "sorting");
    }

    /**
     * Falls back to the middle enabled tab, zero-based, rounding half up and never below 0: 4
     * enabled targets give round(2.0)-1 = 1, 3 give round(1.5)-1 = 1, 1 gives round(0.5)-1 = 0,
     * and none gives max(-1, 0) = 0. A stored "defaultTabIndex" wins over this and is returned as
     * stored, even when it points past the enabled list.
     */
    public static int getGbsettingsSectionsSortingDefaulttabindex(String sectionId) {
        // Defaults to the middle tab of the enabled targets
        int defaultTabIndex = Math.max(Math.round(getGbsettingsSectionsSortingTargetsEnabled(sectionId).size() / 2.0F) - 1, 0);
        // An explicit "defaultTabIndex" is returned unchanged and is not checked against the
        // number of enabled tabs.
        return getInt(getGbsettingsSectionsSorting(sectionId), "defaultTabIndex", defaultTabIndex);
    }

    private static String[] getGbsettingsSectionsSortingTargets(String sectionId) {
        return getStringArray(getGbsettingsSectionsSorting(sectionId), "targets");
    }

    /**
     * Keeps the order of "targets" and drops a target when its tab has "enabled" set to false; a
     * tab with no "enabled" key counts as enabled. For a USERLIST section an enabled target is
     * always kept. For any other type it is kept only if at least one of its searchable sections
     * passes the current user's rights check, so the result can change after sign-in or sign-out
     * without any change to the settings.
     */
    public static List<String> getGbsettingsSectionsSortingTargetsEnabled(String sectionId) {
        List<String> tabTargetsList = new ArrayList<>();
        for (String tabTarget : getGbsettingsSectionsSortingTargets(sectionId)) {
            if (getGbsettingsSectionsSortingTabsEnabled(sectionId, tabTarget)) {
                // The section type does not depend on the loop variable, yet it is read again for
                // every target.
                if (getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.USERLIST) {
                    tabTargetsList.add(tabTarget);
                } else {
                    Set<String> searchableSectionids = getGbsettingsSectionsSortingTabsSearchableSectionIdsRetrictedFiltered(sectionId, tabTarget);
                    if (!searchableSectionids.isEmpty()) {
                        tabTargetsList.add(tabTarget);
                    }
                }
            }
        }
        return tabTargetsList;
    }

    private static JsonNode getGbsettingsSectionsSortingTabs(String sectionId) {
        return getObject(getGbsettingsSectionsSorting(sectionId), "tabs");
    }

    private static JsonNode getGbsettingsSectionsSortingTabs(String sectionId, String tabTarget) {
        return getObject(getGbsettingsSectionsSortingTabs(sectionId), tabTarget);
    }

    public static String getGbsettingsSectionsSortingTabsTitle(String sectionId, String tabTarget) {
        return getString(getGbsettingsSectionsSortingTabs(sectionId, tabTarget), "title", null);
    }

    private static boolean getGbsettingsSectionsSortingTabsEnabled(String sectionId, String tabTarget) {
        // Missing "enabled" counts as true, so tabs are enabled unless they are explicitly turned
        // off.
        return getBool(getGbsettingsSectionsSortingTabs(sectionId, tabTarget), "enabled", true);
    }

    public static Set<String> getGbsettingsSectionsSortingTabsSearchableSectionIds(String sectionId, String tabTarget) {
        return getArrayStringValuesFromJson(getGbsettingsSectionsSortingTabs(sectionId, tabTarget), "searchableSectionIds");
    }

    /**
     * Returns a new set holding only the ids for which the user helper grants rights; the set read
     * from the settings is left as it was. No matching ids gives an empty set, never null, and the
     * caller above depends on that to hide the tab.
     */
    public static Set<String> getGbsettingsSectionsSortingTabsSearchableSectionIdsRetrictedFiltered(String sectionId, String tabTarget) {
        Set<String> source = getGbsettingsSectionsSortingTabsSearchableSectionIds(sectionId, tabTarget);
        Set<String> retrictedTarget = new HashSet<>();

        for (String sectionid : source) {
            if (GBApiUserHelper.INSTANCE.hasRightsWithsPath(sectionid)) retrictedTarget.add(sectionid);
        }
        return retrictedTarget;
    }

    public static int getGbsettingsSectionsSortingNormalbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSectionsSorting(sectionId), "normalBackgroundColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsSortingSelectedbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSectionsSorting(sectionId), "selectedBackgroundColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsSortingTitleselectedcolor(String sectionId) {
        return getColor(getGbsettingsSectionsSorting(sectionId), "titleSelectedColor", Color.BLACK);
    }

    private static JsonNode getGbsettingsSectionsSortingTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsSorting(sectionId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsSortingTitlefont(String sectionId) {
        // Defaults to black text at size 13 when the sorting title font leaves these unset.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsSortingTitlefontNode(sectionId));
        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(13);
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontColor(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontSize(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsSortingTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getUrlFont();
    }

    public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(String sectionId) {
        return getTabTemplate(getGbsettingsSectionsSorting(sectionId), "template");
    }

    private static JsonNode getGbsettingsSectionsCategories(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "categories");
    }

    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
        // With no section-level "template", the global categories template is used. Navbar title
        // below works the same way.
        return getCategoryTemplate(getGbsettingsSectionsCategories(sectionId), "template", getGbsettingsCategoriesTemplate());
    }

    public static SettingsConstants.NavbarTitleType getGbsettingsSectionsCategoriesNavbartitle(String sectionId) {
        return getNavbarTitleType(getGbsettingsSectionsCategories(sectionId), "navBarTitle", getGbsettingsCategoriesNavbartitle());
    }

    private static JsonNode getGbsettingsSectionsCategoriesCircle(String sectionId) {
        return getObject(getGbsettingsSectionsCategories(sectionId), "circle");
    }

    /**
     * The section's own "circle" object takes priority, and the global categories circle is used
     * only when the section has none. The check is all-or-nothing: if the section object exists
     * but lacks a key, the getters below fall to their hard-coded defaults rather than to the
     * global circle. The lookup is done twice on the non-null path.
     */
    private static JsonNode getCircleObjectForSection(String sectionId) {
        return getGbsettingsSectionsCategoriesCircle(sectionId) != null ? getGbsettingsSectionsCategoriesCircle(sectionId) : getGbsettingsCategoriesCircle();
    }

    public static int getGbsettingsSectionsCategoriesCircleBordercolor(String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "borderColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "normalBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "selectedBackgroundColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsCategoriesCircleTitleselectedcolor(String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "titleSelectedColor", Color.WHITE);
    }


    private static JsonNode getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(String sectionId) {
        return getObject(getCircleObjectForSection(sectionId), "selectedBackgroundImage");
    }

    public static String getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(sectionId));
    }

    private static JsonNode getGbsettingsSectionsCategoriesCircleTitlefontNode(String sectionId) {
        return getObject(getCircleObjectForSection(sectionId), "titleFont");
    }

    /**
     * Any value missing from the section's circle title font comes from the global categories
     * circle title font instead of fixed constants.
     */
    public static GBSettingsFont getGbsettingsSectionsCategoriesCircleTitlefont(String sectionId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsCategoriesCircleTitlefontNode(sectionId));
        builder.setDefaultFontObject(getGbsettingsCategoriesCircleTitlefont());
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesCircleTitlefontColor(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesCircleTitlefontSize(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesCircleTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(String sectionId) {
        return getObject(getCircleObjectForSection(sectionId), "normalBackgroundImage");
    }

    public static String getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(sectionId));
    }

    private static JsonNode getGbsettingsSectionsCategoriesIconcircle(String sectionId) {
        return getObject(getGbsettingsSectionsCategories(sectionId), "iconCircle");
    }

    // GBSETTINGS / CATEGORIES / ICON CIRCLE
    public static int getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(String columns) {
        // The section settings for these columns are read first. When the key is absent there, the
        // global categories icon circle value applies. The same section-then-global pattern is
        // used by the getters below that pass a getGbsettingsCategories... default.
        return getColor(getGbsettingsSectionsCategoriesIconcircle(columns), "backgroundColor", getGbsettingsCategoriesIconcircleBackgroundcolor());
    }

    public static int getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(String columns) {
        return getColor(getGbsettingsSectionsCategoriesIconcircle(columns), "selectedIconColor", getGbsettingsCategoriesIconcircleSelectediconcolor());
    }

    public static int getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(String columns) {
        return getColor(getGbsettingsSectionsCategoriesIconcircle(columns), "normalIconColor", getGbsettingsCategoriesIconcircleNormaliconcolor());
    }

    public static String getGbsettingsSectionsCategoriesIconcircleTitle(String columns) {
        return getString(getGbsettingsSectionsCategoriesIconcircle(columns), "title", getGbsettingsCategoriesIconcircleTitle());
    }

    public static JsonNode getGbsettingsSectionsCategoriesIconcircleTitlefontNode(String columns) {
        return getObject(getGbsettingsSectionsCategoriesIconcircle(columns), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsCategoriesIconcircleTitlefont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsCategoriesIconcircleTitlefontNode(columns));
        // Values missing from the section's "titleFont" node come from the global categories icon
        // circle title font.
        builder.setDefaultFontObject(getGbsettingsCategoriesIconcircleTitlefont());
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesIconcircleTitlefontColor(String columns) {
        // This builds the whole font object on every call just to read one field. Callers needing
        // several fields should call the font getter once.
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(columns).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesIconcircleTitlefontSize(String columns) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(columns).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(String columns) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(columns).getUrlFont();
    }

    // GBSETTINGS / CATEGORIES / DROPDOWN
    private static JsonNode getGbsettingsSectionsCategoriesDropdown(String columns) {
        return getObject(getGbsettingsSectionsCategories(columns), "dropdown");
    }

    public static int getGbsettingsSectionsCategoriesDropdownBackgroundcolor(String columns) {
        return getColor(getGbsettingsSectionsCategoriesDropdown(columns), "backgroundColor", getGbsettingsCategoriesDropdownBackgroundcolor());
    }

    public static float getGbsettingsSectionsCategoriesDropdownOpacity(String columns) {
        // The key read is "backgroundOpacity", not "opacity", even though the method name says
        // Opacity.
        return getFloat(getGbsettingsSectionsCategoriesDropdown(columns), "backgroundOpacity", getGbsettingsCategoriesDropdownOpacity());
    }

    public static int getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(String columns) {
        return getColor(getGbsettingsSectionsCategoriesDropdown(columns), "titleSelectedColor", getGbsettingsCategoriesDropdownTitleselectedcolor());
    }

    private static JsonNode getGbsettingsSectionsCategoriesDropdownTitlefontNode(String columns) {
        return getObject(getGbsettingsSectionsCategoriesDropdown(columns), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsCategoriesDropdownTitlefont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsCategoriesDropdownTitlefontNode(columns));
        // Missing dropdown title font values come from the global categories dropdown title font.
        builder.setDefaultFontObject(getGbsettingsCategoriesDropdownTitlefont());
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontColor(String columns) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(columns).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontSize(String columns) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(columns).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesDropdownTitlefontUrl(String columns) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(columns).getUrlFont();
    }

    // GBSETTINGS / CATEGORIES / PAGER
    private static JsonNode getGbsettingsSectionsCategoriesPager(String columns) {
        return getObject(getGbsettingsSectionsCategories(columns), "pager");
    }

    public static int getGbsettingsSectionsCategoriesPagerBackgroundcolor(String columns) {
        return getColor(getGbsettingsSectionsCategoriesPager(columns), "backgroundColor", getGbsettingsCategoriesPagerBackgroundcolor());
    }

    public static float getGbsettingsSectionsCategoriesPagerBackgroundopacity(String columns) {
        return getFloat(getGbsettingsSectionsCategoriesPager(columns), "backgroundOpacity", getGbsettingsCategoriesPagerBackgroundopacity());
    }

    public static int getGbsettingsSectionsCategoriesPagerOncolor(String columns) {
        return getColor(getGbsettingsSectionsCategoriesPager(columns), "onColor", getGbsettingsCategoriesPagerOncolor());
    }

    // GBSETTINGS / SECTIONS
    public static int getGbsettingsSectionsValidationDelay(String columns) {
        // Defaults to 3600 when "validationDelay" is absent. The unit is set by whoever reads this
        // value.
        return getInt(getGbsettingsSections(columns), "validationDelay", 3600);
    }

    public static boolean getGbsettingsSectionsPunchenabled(String columns) {
        // Punch cards are enabled unless the settings explicitly set "punchEnabled" to false. Club
        // cards, below, are the opposite: they are off unless enabled.
        return getBool(getGbsettingsSections(columns), "punchEnabled", true);
    }

    public static boolean getGbsettingsSectionsClubcardenabled(String columns) {
        return getBool(getGbsettingsSections(columns), "clubCardEnabled", false);
    }

    private static JsonNode getGbsettingsSectionsClubCard(String columns) {
        // The key is the lowercase "clubcard", unlike the camel-case "clubCardEnabled" flag read
        // beside it.
        return getObject(getGbsettingsSections(columns), "clubcard");
    }

    private static JsonNode getGbsettingsSectionsClubCardTitlefontNode(String columns) {
        return getObject(getGbsettingsSectionsClubCard(columns), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardTitlefont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsClubCardTitlefontNode(columns));
        // Defaults are -1 for color (0xFFFFFFFF, all bits set) and 21 for size. The other club
        // card fonts differ only in size: state 17, infos 24, gift 23.
        builder.setDefaultColor(-1);
        builder.setDefaultSize(21);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsClubCardSubtitlefontNode(String columns) {
        return getObject(getGbsettingsSectionsClubCard(columns), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardSubtitlefont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsClubCardSubtitlefontNode(columns));
        // The subtitle font takes the club card infos font as its fallback, so a subtitle missing
        // from the section settings looks like the infos text. The default size is set after the
        // fallback object so that size 0 is the last size default the builder receives.
        builder.setDefaultFontObject(getGbsettingsSectionsClubCardInfosfont(columns));
        // This overrides the fallback's default size of 24 with 0. Keep this call after
        // setDefaultFontObject if the builder keeps the last value it is given.
        builder.setDefaultSize(0);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsClubCardStatefontNode(String columns) {
        return getObject(getGbsettingsSectionsClubCard(columns), "stateFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardStatefont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsClubCardStatefontNode(columns));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(17);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsClubCardInfosfontNode(String columns) {
        return getObject(getGbsettingsSectionsClubCard(columns), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardInfosfont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsClubCardInfosfontNode(columns));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(24);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsClubCardGiftfontNode(String columns) {
        return getObject(getGbsettingsSectionsClubCard(columns), "giftFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardGiftfont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsClubCardGiftfontNode(columns));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(23);
        return builder.build();
    }

    public static boolean getGbsettingsSectionsClubCardHideGradient(String columns) {
        return getBool(getGbsettingsSectionsClubCard(columns), "hideGradient", false);
    }

    public static boolean getGbsettingsSectionsClubCardIsRounded(String columns) {
        // Club cards are rounded and allow an avatar unless the settings disable it. The gradient
        // is shown unless "hideGradient" is true.
        return getBool(getGbsettingsSectionsClubCard(columns), "isRounded", true);
    }

    public static boolean getGbsettingsSectionsClubCardAllowAvatar(String columns) {
        return getBool(getGbsettingsSectionsClubCard(columns), "allowAvatar", true);
    }

    public static int getGbsettingsSectionsClubCardNoCardIconColor(String columns) {
        // With no "noCardIconColor", the icon color follows the punches "iconColorOff". That value
        // itself defaults to -1, so the chain ends at -1 when both keys are absent.
        return getColor(getGbsettingsSectionsClubCard(columns), "noCardIconColor", getGbsettingsSectionsPunchesIconcoloroff(columns));
    }

    public static int getGbsettingsSectionsClubCardNoCardTextColor(String columns) {
        // The text color shares its fallback with the icon color above. Without an override, both
        // match the punches "iconColorOff".
        return getColor(getGbsettingsSectionsClubCard(columns), "noCardTextColor", getGbsettingsSectionsPunchesIconcoloroff(columns));
    }

    private static JsonNode getGbsettingsSectionsPunches(String columns) {
        return getObject(getGbsettingsSections(columns), "punches");
    }

    public static SettingsConstants.LoyaltyPunchesTemplate getGbsettingsSectionsPunchesTemplate(String columns) {
        return getLoyaltyPunchTemplate(getGbsettingsSectionsPunches(columns), "template");
    }

    public static int getGbsettingsSectionsPunchesIconcoloron(String columns) {
        // -1 is the int 0xFFFFFFFF. It is the default for the on and off icon colors, so those two
        // are equal unless the settings set one of them.
        return getColor(getGbsettingsSectionsPunches(columns), "iconColorOn", -1);
    }

    public static int getGbsettingsSectionsPunchesIconcoloroff(String columns) {
        return getColor(getGbsettingsSectionsPunches(columns), "iconColorOff", -1);
    }

    private static JsonNode getGbsettingsSectionsPunchesIcon(String columns) {
        return getObject(getGbsettingsSectionsPunches(columns), "icon");
    }

    private static JsonNode getGbsettingsSectionsPunchesIconImage(String columns) {
        return getObject(getGbsettingsSectionsPunchesIcon(columns), "image");
    }

    public static String getGbsettingsSectionsPunchesIconImageurl(String columns) {
        // Only the 3x variant of the punch icon image is returned.
        return getImage3x(getGbsettingsSectionsPunchesIconImage(columns));
    }

    public static int getGbsettingsSectionsPunchesBackgroundcoloroff(String columns) {
        // The off background defaults to 0, all bits clear, while the on background defaults to
        // -1.
        return getColor(getGbsettingsSectionsPunches(columns), "backgroundColorOff", 0);
    }

    public static int getGbsettingsSectionsPunchesBackgroundcoloron(String columns) {
        return getColor(getGbsettingsSectionsPunches(columns), "backgroundColorOn", -1);
    }

    public static int getGbsettingsSectionsPunchesBorderon(String columns) {
        // The border falls back to the punches on-icon color, not to a fixed value. Changing the
        // iconColorOn default also changes this border.
        return getColor(getGbsettingsSectionsPunches(columns), "borderOn", getGbsettingsSectionsPunchesIconcoloron(columns));
    }

    public static int getGbsettingsSectionsPunchesBorderoff(String columns) {
        // The off border follows the off-icon color when "borderOff" is absent, and ends at -1
        // when neither key is present.
        return getColor(getGbsettingsSectionsPunches(columns), "borderOff", getGbsettingsSectionsPunchesIconcoloroff(columns));
    }

    private static JsonNode getGbsettingsSectionsPunchesImageon(String columns) {
        return getObject(getGbsettingsSectionsPunches(columns), "imageOn");
    }

    public static String getGbsettingsSectionsPunchesImageonImageurl(String columns) {
        // This returns null when "imageOn" or its "imageUrl" is absent, so callers must handle
        // null. The same applies to the off image below.
        return getString(getGbsettingsSectionsPunchesImageon(columns), "imageUrl", null);
    }

    private static JsonNode getGbsettingsSectionsPunchesImageoff(String columns) {
        return getObject(getGbsettingsSectionsPunches(columns), "imageOff");
    }

    public static String getGbsettingsSectionsPunchesImageoffImageurl(String columns) {
        return getString(getGbsettingsSectionsPunchesImageoff(columns), "imageUrl", null);
    }

    private static JsonNode getGbsettingsSectionsPunchesTextfontNode(String columns) {
        return getObject(getGbsettingsSectionsPunches(columns), "textFont");
    }

    public static String getGbsettingsSectionsPunchesTextfontUrl(String columns) {
        // Two candidate keys are given for the font location, with null as the final fallback.
        return getStringOrFallback(getGbsettingsSectionsPunchesTextfontNode(columns), "urlFont", "localFont", null);
    }

    public static GBSettingsButton getGbsettingsSectionsValidationbuttonSettingsButton(String columns) {
        // A button object is always returned. When "validationButton" is absent, GBSettingsButton
        // receives whatever getObject yields for a missing key.
        return new GBSettingsButton(getObject(getGbsettingsSections(columns), "validationButton"));
    }

    private static JsonNode getGbsettingsSectionsPager(String columns) {
        return getObject(getGbsettingsSections(columns), "pager");
    }

    public static int getGbsettingsSectionsPagerOncolor(String columns) {
        // When "onColor" is absent, the pager indicator uses the punches "backgroundColorOn",
        // which defaults to -1.
        return getColor(getGbsettingsSectionsPager(columns), "onColor", getGbsettingsSectionsPunchesBackgroundcoloron(columns));
    }

    public static int getGbsettingsSectionsPagerBackgroundcolor(String columns) {
        // The pager background defaults to 0 with full opacity (1.0), so the background color
        // alone decides what shows.
        return getColor(getGbsettingsSectionsPager(columns), "backgroundColor", 0);
    }

    public static float getGbsettingsSectionsPagerBackgroundopacity(String columns) {
        return getFloat(getGbsettingsSectionsPager(columns), "backgroundOpacity", 1.0F);
    }

    private static JsonNode getGbsettingsSectionsProgressbar(String columns) {
        return getObject(getGbsettingsSections(columns), "progressBar");
    }

    public static SettingsConstants.LoyaltyProgressTemplate getGbsettingsSectionsProgressbarTemplate(String columns) {
        return getLoyaltyProgressTemplate(getGbsettingsSectionsProgressbar(columns), "template");
    }

    public static int getGbsettingsSectionsProgressbarColor(String columns) {
        return getColor(getGbsettingsSectionsProgressbar(columns), "color", -1);
    }

    public static int getGbsettingsSectionsProgressbarBackgroundcolor(String columns) {
        // -16777216 is 0xFF000000: the top byte set, the rest clear. It is the dark default shared
        // by the progress bar, result and confirmation backgrounds and the QR code button color.
        return getColor(getGbsettingsSectionsProgressbar(columns), "backgroundColor", -16777216);
    }

    public static int getGbsettingsSectionsProgressbarIconcolor(String columns) {
        return getColor(getGbsettingsSectionsProgressbar(columns), "iconColor", -1);
    }

    private static JsonNode getGbsettingsSectionsProgressbarInfosfontNode(String columns) {
        return getObject(getGbsettingsSectionsProgressbar(columns), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsProgressbarInfosfont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsProgressbarInfosfontNode(columns));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(22);
        return builder.build();
    }

    public static GBSettingsIcon getGbsettingsSectionsProgressbarIcon(String columns) {
        // The icon and image wrappers are always constructed, even when the node is absent.
        return new GBSettingsIcon(getObject(getGbsettingsSectionsProgressbar(columns), "icon"));
    }

    public static JsonNode getGbsettingsSectionsProgressbarImageNode(String columns) {
        return getObject(getGbsettingsSectionsProgressbar(columns), "image");
    }

    public static GBSettingsImage getGbsettingsSectionsProgressbarImage(String columns) {
        return new GBSettingsImage(getGbsettingsSectionsProgressbarImageNode(columns));
    }

    private static JsonNode getGbsettingsSectionsActionscreens(String columns) {
        return getObject(getGbsettingsSections(columns), "actionScreens");
    }

    private static JsonNode getGbsettingsSectionsActionscreensResult(String columns) {
        return getObject(getGbsettingsSectionsActionscreens(columns), "result");
    }

    private static JsonNode getGbsettingsSectionsActionscreensResultTextfontNode(String columns) {
        return getObject(getGbsettingsSectionsActionscreensResult(columns), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsActionscreensResultTextfont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsActionscreensResultTextfontNode(columns));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(24);
        return builder.build();
    }

    public static int getGbsettingsSectionsActionscreensResultIconcolor(String columns) {
        return getColor(getGbsettingsSectionsActionscreensResult(columns), "iconColor", -1);
    }

    public static int getGbsettingsSectionsActionscreensResultBackgroundcolor(String columns) {
        return getColor(getGbsettingsSectionsActionscreensResult(columns), "backgroundColor", -16777216);
    }

    public static GBSettingsButton getGbsettingsSectionsActionscreensConfirmationConfirmationbutton(String columns) {
        // This reads from the confirmation node defined just below. Both the button and the
        // confirmation text font live under "actionScreens"/"confirmation".
        return new GBSettingsButton(getObject(getGbsettingsSectionsActionscreensConfirmation(columns), "confirmationButton"));
    }

    private static JsonNode getGbsettingsSectionsActionscreensConfirmation(String columns) {
        return getObject(getGbsettingsSectionsActionscreens(columns), "confirmation");
    }

    private static JsonNode getGbsettingsSectionsActionscreensConfirmationTextfontNode(String columns) {
        return getObject(getGbsettingsSectionsActionscreensConfirmation(columns), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsActionscreensConfirmationTextfont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsActionscreensConfirmationTextfontNode(columns));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(26);
        return builder.build();
    }

    public static int getGbsettingsSectionsActionscreensConfirmationBackgroundcolor(String columns) {
        return getColor(getGbsettingsSectionsActionscreensConfirmation(columns), "backgroundColor", -16777216);
    }

    public static String getGbsettingsSectionsActionscreensConfirmationText(String columns) {
        // When no "text" is configured, the localized reward confirmation string from Languages is
        // used.
        return getString(getGbsettingsSectionsActionscreensConfirmation(columns), "text", Languages.getAreYourSureReward());
    }

    private static JsonNode getGbsettingsSectionsActionscreensQrcode(String columns) {
        return getObject(getGbsettingsSectionsActionscreens(columns), "qrCode");
    }

    public static int getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(String columns) {
        return getColor(getGbsettingsSectionsActionscreensQrcode(columns), "buttonBackgroundColor", -1);
    }

    public static GBSettingsGradient getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(String columns) {
        // A gradient object is returned even without a configured gradient. The plain
        // "buttonBackgroundColor" above is read separately.
        JsonNode node = getObject(getGbsettingsSectionsActionscreensQrcode(columns), "buttonBackgroundColorGradient");
        return new GBSettingsGradient(node);
    }

    public static int getGbsettingsSectionsActionscreensQrcodeButtoncolor(String columns) {
        return getColor(getGbsettingsSectionsActionscreensQrcode(columns), "buttonColor", -16777216);
    }

    private static JsonNode getGbsettingsSectionsRewards(String columns) {
        return getObject(getGbsettingsSections(columns), "rewards");
    }

    public static SettingsConstants.LoyaltyRewardsTemplate getGbsettingsSectionsRewardsTemplate(String columns) {
        return getLoyaltyRewardsTemplate(getGbsettingsSectionsRewards(columns), "template");
    }

    public static int getGbsettingsSectionsRewardsListbackgroundcolor(String columns) {
        // The list background defaults to 0 with opacity 1.0.
        return getColor(getGbsettingsSectionsRewards(columns), "listBackgroundColor", 0);
    }

    public static float getGbsettingsSectionsRewardsListbackgroundopacity(String columns) {
        return getFloat(getGbsettingsSectionsRewards(columns), "listBackgroundOpacity", 1.0F);
    }

    public static int getGbsettingsSectionsRewardsSeparatorcolor(String columns) {
        // The separator color and type fall back to the app-wide separator settings rather than to
        // fixed values.
        return getColor(getGbsettingsSectionsRewards(columns), "separatorColor", getGbsettingsSeparatorcolor());
    }

    public static SettingsConstants.SeparatorType getGbsettingsSectionsRewardsSeparatortype(String columns) {
        return getSeparatorType(getGbsettingsSectionsRewards(columns), "separatorType", getGbsettingsSeparatortype());
    }

    private static JsonNode getGbsettingsSectionsRewardsTitlefontNode(String columns) {
        return getObject(getGbsettingsSectionsRewards(columns), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsTitlefont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsRewardsTitlefontNode(columns));
        builder.setDefaultColor(-1);
        // Rewards title and subtitle fonts default to color -1 with sizes 16 and 12.
        builder.setDefaultSize(16);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsRewardsSubtitlefontNode(String columns) {
        return getObject(getGbsettingsSectionsRewards(columns), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsSubtitlefont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsRewardsSubtitlefontNode(columns));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(12);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsRewardsGiftfontNode(String columns) {
        return getObject(getGbsettingsSectionsRewards(columns), "giftFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsGiftfont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsRewardsGiftfontNode(columns));
        builder.setDefaultColor(-1);
        // The default size is copied from the rewards detail gift font. Every call therefore
        // builds that second font as well, and a change to the detail gift font's default size
        // also changes this one.
        builder.setDefaultSize(getGbsettingsSectionsRewardsDetailGiftfont(columns).getSize());
        return builder.build();
    }

    public static int getGbsettingsSectionsRewardsLinkcolor(String columns) {
        return getColor(getGbsettingsSectionsRewards(columns), "linkColor", -1);
    }

    private static JsonNode getGbsettingsSectionsRewardsInfosfontNode(String columns) {
        // Every getter re-walks the settings tree from the columns key on each call. Nothing is
        // cached in this class.
        return getObject(getGbsettingsSectionsRewards(columns), "infosFont");
    }

    // Gbsettings.Sections.Rewards Infos font ==================================================

    public static GBSettingsFont getGbsettingsSectionsRewardsInfosfont(String sectionId) {
        // The rewards list info font falls back to the rewards detail info font, which in turn
        // falls back to white at size 14. A detail-level change therefore also changes the list
        // when the list sets no font.
        Builder builder = new Builder(getGbsettingsSectionsRewardsInfosfontNode(sectionId));
        // The fallback is built in full before this builder uses it, so each call builds both
        // fonts.
        GBSettingsFont defaultFontObject = getGbsettingsSectionsRewardsDetailInfosfont(sectionId);
        builder.setDefaultFontObject(defaultFontObject);
        return builder.build();
    }

    // gbsettings.sections.rewards TextFont

    private static JsonNode getGbsettingsSectionsRewardsTextfontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewards(sectionId), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsTextfont(String sectionId) {
        Builder builder = new Builder(getGbsettingsSectionsRewardsTextfontNode(sectionId));
        // Unlike the other rewards fonts, the list text font falls back to the list title font
        // rather than to a fixed color and size.
        GBSettingsFont defaultFontObject = getGbsettingsSectionsRewardsTitlefont(sectionId);
        builder.setDefaultFontObject(defaultFontObject);
        return builder.build();
    }

    // gbsettings.sections.rewards icon color

    public static int getGbsettingsSectionsRewardsIconcolor(String sectionId) {
        return getColor(getGbsettingsSectionsRewards(sectionId), "iconColor", Color.WHITE);
    }

    // gbsettings.sections.rewards.detail

    private static JsonNode getGbsettingsSectionsRewardsDetail(String sectionId) {
        return getObject(getGbsettingsSectionsRewards(sectionId), "detail");
    }

    // gbsettings.sections.rewards Redeem button

    public static GBSettingsButton getGbsettingsSectionsRewardsRedeembuttonSettingsButton(String sectionId){
        // Reads the same "redeemButton" node as getGbsettingsSectionsRewardsRedeembutton below,
        // wrapped as a GBSettingsButton.
        return new GBSettingsButton(getObject(getGbsettingsSectionsRewards(sectionId),"redeemButton"));
    }

    private static JsonNode getGbsettingsSectionsRewardsRedeembutton(String sectionId) {
        return getObject(getGbsettingsSectionsRewards(sectionId), "redeemButton");
    }

    public static String getGbsettingsSectionsRewardsRedeembuttonText(String sectionId) {
        // If no text is set, the label comes from Languages.getRedeem().
        return getString(getGbsettingsSectionsRewardsRedeembutton(sectionId), "text",Languages.getRedeem());
    }

    // gbsettings.sections.rewards.detail List Background Color

    public static int getGbsettingsSectionsRewardsDetailListbackgroundcolor(String sectionId) {
        // With a transparent default, the list background is invisible unless configured, whatever
        // the opacity says.
        return getColor(getGbsettingsSectionsRewardsDetail(sectionId), "listBackgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsRewardsDetailListbackgroundopacity(String sectionId) {
        // Opacity defaults to 1.0, fully opaque, and applies alongside the color above.
        return getFloat(getGbsettingsSectionsRewardsDetail(sectionId), "listBackgroundOpacity", 1.0f);
    }

    // gbsettings.sections.rewards.detail Icon Color

    public static int getGbsettingsSectionsRewardsDetailIconcolor(String sectionId) {
        return getColor(getGbsettingsSectionsRewardsDetail(sectionId), "iconColor", Color.WHITE);
    }

    // gbsettings.sections.rewards.detail Title Font

    private static JsonNode getGbsettingsSectionsRewardsDetailTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTitlefont(String sectionId) {
        // The detail title font defaults to white at size 30.
        Builder builder = new Builder(getGbsettingsSectionsRewardsDetailTitlefontNode(sectionId));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(30);
        return builder.build();
    }

    // gbsettings.sections.rewards.detail Infos Font

    private static JsonNode getGbsettingsSectionsRewardsDetailInfosfontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailInfosfont(String sectionId) {
        // The detail info font defaults to white at size 14. The list info font also falls back to
        // it.
        Builder builder = new Builder(getGbsettingsSectionsRewardsDetailInfosfontNode(sectionId));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(14);
        return builder.build();
    }

    // gbsettings.sections.rewards.detail Text Font

    private static JsonNode getGbsettingsSectionsRewardsDetailTextfontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTextfont(String sectionId) {
        // The detail text font defaults to white at size 18.
        Builder builder = new Builder(getGbsettingsSectionsRewardsDetailTextfontNode(sectionId));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(18);
        return builder.build();
    }

    // gbsettings.sections.rewards.detail Gift Font

    private static JsonNode getGbsettingsSectionsRewardsDetailGiftfontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "giftFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailGiftfont(String sectionId) {
        // The gift font defaults to white at size 25.
        Builder builder = new Builder(getGbsettingsSectionsRewardsDetailGiftfontNode(sectionId));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(25);
        return builder.build();
    }

    // gbsettings.sections.detail.sendMessage button

    public static GBSettingsButton getGbsettingsSectionsDetailSendmessagebutton(String sectionId) {
        return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId),"sendMessageButton"));
    }

    // gbsettings.sections.detail Link font

    public static GBSettingsFont getGbsettingsSectionsDetailLinkfont(String sectionId){
        // The section detail link font defaults to black at size 14, unlike the white rewards
        // detail fonts.
        Builder builder = new Builder(getObject(getGbsettingsSectionDetail(sectionId),"linkFont"));
        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(14);
        return builder.build();
    }

    // gbsettings.sections.detail link color

    public static int getGbsettingsSectionsDetailLinkcolor(String sectionId) {
        // The section detail link color defaults to blue. The rewards detail link color below
        // defaults to white.
        return getColor(getGbsettingsSectionDetail(sectionId),"linkColor",Color.BLUE);
    }

    // gbsettings.sections.rewards.detail Link color

    public static int getGbsettingsSectionsRewardsDetailLinkcolor(String sectionId) {
        return getColor(getGbsettingsSectionsRewardsDetail(sectionId),"linkColor",Color.WHITE);
    }

    // gbsettings.sections.rewards.detail Separator color

    public static int getGbsettingsSectionsRewardsDetailSeparatorcolor(String sectionId) {
        // The default comes from the global separator color, so a section that sets no separator
        // color follows the app-wide value.
        int defaultCol = getGbsettingsSeparatorcolor();
        return getColor(getGbsettingsSectionsRewardsDetail(sectionId),"separatorColor",defaultCol);
    }

    // gbsettings.sections.rewards.detail Redeem button

    public static GBSettingsButton getGbsettingsSectionsRewardsDetailRedeembuttonSettingsButton(String sectionId){
        // Reads the detail "redeemButton" node, separate from the list-level redeem button.
        return new GBSettingsButton(getObject(getGbsettingsSectionsRewardsDetail(sectionId),"redeemButton"));
    }

    private static JsonNode getGbsettingsSectionsRewardsDetailRedeembutton(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "redeemButton");
    }

    public static String getGbsettingsSectionsRewardsDetailRedeembuttonText(String sectionId) {
        // Same fallback label as the list-level redeem button text.
        return getString(getGbsettingsSectionsRewardsDetailRedeembutton(sectionId), "text",Languages.getRedeem());
    }

    // gbsettings.sections.rewards Pager

    private static JsonNode getGbsettingsSectionsRewardsPager(String sectionId) {
        return getObject(getGbsettingsSectionsRewards(sectionId), "pager");
    }

    public static int getGbsettingsSectionsRewardsPagerOncolor(String sectionId) {
        // The pager on-color defaults to white, and its background defaults to transparent.
        return getColor(getGbsettingsSectionsRewardsPager(sectionId), "onColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsRewardsPagerBackgroundColor(String sectionId) {
        return getColor(getGbsettingsSectionsRewardsPager(sectionId), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsRewardsPagerBackgroundOpacity(String sectionId) {
        return getFloat(getGbsettingsSectionsRewardsPager(sectionId), "backgroundOpacity", 1.0f);
    }

    // gbsettings.sections.rewards.detail Pager

    private static JsonNode getGbsettingsSectionsRewardsDetailPager(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "pager");
    }

    public static int getGbsettingsSectionsRewardsDetailPagerOncolor(String sectionId) {
        // The detail pager has the same defaults as the list pager but reads its own "pager" node
        // under detail.
        return getColor(getGbsettingsSectionsRewardsDetailPager(sectionId), "onColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsRewardsDetailPagerBackgroundColor(String sectionId) {
        return getColor(getGbsettingsSectionsRewardsDetailPager(sectionId), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsRewardsDetailPagerBackgroundOpacity(String sectionId) {
        return getFloat(getGbsettingsSectionsRewardsDetailPager(sectionId), "backgroundOpacity", 1.0f);
    }

    // gbsettings.sections.rewards.history

    private static JsonNode getGbsettingsSectionsRewardsHistory(String sectionId) {
        return getObject(getGbsettingsSectionsRewards(sectionId), "history");
    }

    public static int getGbsettingsSectionsRewardsHistoryListbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "listBackgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsRewardsHistoryListbackgroundopacity(String sectionId) {
        return getFloat(getGbsettingsSectionsRewardsHistory(sectionId), "listBackgroundOpacity", 1.0f);
    }

    public static int getGbsettingsSectionsRewardsHistorySeparatorcolor(String sectionId) {
        // Same global fallback as the detail separator color, read again on every call.
        int defaultCol = getGbsettingsSeparatorcolor();
        return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "separatorColor", defaultCol);
    }

    public static SeparatorType getGbsettingsSectionsRewardsHistorySeparatortype(String sectionId) {
        // The separator type also falls back to the app-wide type when the history node does not
        // set one.
        SeparatorType defaultSep = getGbsettingsSeparatortype();
        return getSeparatorType(getGbsettingsSectionsRewardsHistory(sectionId),"separatorType",defaultSep);
    }

    // gbsettings.sections.rewards.history Title Font

    private static JsonNode getGbsettingsSectionsRewardsHistoryTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsHistory(sectionId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsHistoryTitlefont(String sectionId) {
        // The history title font defaults to white at size 16.
        Builder builder = new Builder(getGbsettingsSectionsRewardsHistoryTitlefontNode(sectionId));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(16);
        return builder.build();
    }

    // gbsettings.sections.rewards.history Subtitle Font

    private static JsonNode getGbsettingsSectionsRewardsHistorySubtitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsHistory(sectionId), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsHistorySubtitlefont(String sectionId) {
        // The history subtitle font defaults to white at size 12.
        Builder builder = new Builder(getGbsettingsSectionsRewardsHistorySubtitlefontNode(sectionId));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(12);
        return builder.build();
    }

    // gbsettings.sections.rewards.history Icon color

    public static int getGbsettingsSectionsRewardsHistoryIconcolor(String sectionId) {
        return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "iconColor", Color.WHITE);
    }

    // gbsettings Load More

    private static JsonNode getGbsettingsLoadmore() {
        return getObject(getGbsettings(), "loadMore");
    }

    public static int getGbsettingsLoadmoreTextcolor() {
        // Load-more text takes the navbar pull-to-refresh color as its default. Changing that
        // navbar setting recolors load-more text wherever no textColor is set.
        int defaultCol = getGbsettingsNavbarPulltorefresh();
        return getColor(getGbsettingsLoadmore(),"textColor",defaultCol);
    }

    // gbsettings Navbar

    private static JsonNode getGbsettingsNavbar() {
        return getObject(getGbsettings(), "navBar");
    }

    public static int getGbsettingsNavbarBackgroundcolor() {
        return getColor(getGbsettingsNavbar(), "backgroundColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsNavbarPulltorefresh() {
        // Black is the default here, and it is also the default load-more text color passed on
        // above.
        return getColor(getGbsettingsNavbar(), "pullToRefresh", Color.BLACK);
    }

    public static float getGbsettingsNavbarOpacity() {
        // The navbar opacity defaults to 0.7 when it is not set, unlike the 1.0 default used by
        // the other opacity values in this class.
        return getFloat(getGbsettingsNavbar(), "opacity", 0.7f);
    }

    // gbSettings No Content Image

    private static JsonNode getGbsettingsNocontentimage() {
        return getObject(getGbsettings(), "noContentImage");
    }

    public static String getGbsettingsNocontentimageImageurl() {
        // The image URL is taken through getImage3x from the noContentImage node.
        return getImage3x(getGbsettingsNocontentimage());
    }

    // gbSettings Root

    private static JsonNode getGbsettingsRoot() {
        return getObject(getGbsettings(), "root");
    }

    public static BrowsingSettings.GBBrowsingModeType getGbsettingsRootType() {
        String type = getGbsettingsRootTypeString();
        // The raw type string may be null when "type" is missing. Its mapping to a mode is left to
        // GBBrowsingModeType.
        return BrowsingSettings.GBBrowsingModeType.getGBBrowsingModeType(type);
    }

    public static String getGbsettingsRootTypeString() {
        // Returns null, not an empty string, when "type" is missing.
        return getString(getGbsettingsRoot(),"type", null);
    }

    public static String [] getGbsettingsRootTargets() {
        // The list is copied into an ArrayList because Arrays.asList returns a fixed-size list
        // whose remove would throw UnsupportedOperationException.
        ArrayList<String> sections = new ArrayList<String>(Arrays.asList(getStringArray(getGbsettingsRoot(), "targets")));
        // Only when the chat module is present, and only if its section is unhooked, is the chat
        // section id taken out of the root targets. Every other target keeps its order.
        if(isModulePresent(ModuleType.CHAT)) {
            String secId = getChatSectionId();
            if(getGbsettingsSectionsUnhooked(secId)){
                // remove(Object) drops only the first matching entry, so a chat id listed twice in
                // targets would still appear once.
                sections.remove(secId);
            }
        }
        // Passing an array of the exact size lets toArray fill it directly instead of allocating a
        // second one.
        return sections.toArray(new String [sections.size()]);
    }

    private static JsonNode getGbsettingsRootScratch() {
        return getObject(getGbsettingsRoot(), "scratch");
    }

    public static String getGbsettingsRootScratchControllerurl(){
        // Returns null when "controllerUrl" is missing.
        return getString(getGbsettingsRootScratch(),"controllerUrl",null);
    }

    // gbsettings.sections Search

    public static boolean getGbsettingsSectionsSearchenabled(String sectionId) {
        boolean bool = false;
        // Search is read only for USERLIST sections. For any other type this returns false even
        // when searchEnabled is true.
        if (getGbsettingsSectionsType(sectionId) == ModuleType.USERLIST) {
            bool = getBool(getGbsettingsSections(sectionId), "searchEnabled", false);
        }
        return bool;
    }

    // gbsettings.sections Repeat Events Details

    public static boolean getGbsettingsSectionsRepeatevents(String sectionId) {
        return getBool(getGbsettingsSections(sectionId),"repeatEvents",false);
    }

    public static String getGbsettingsSectionsSearchurl(String sectionId){
        // sectionId is not used. The URL depends only on the webzine id, with the fixed segments
        // that follow it.
        return "https://api.appmaker.example/userapi/app/searchUsers/"+getWebzineid()+
                "/[GEOLOC]/1/24/";
    }

    public static JsonNode getGbsettingsSectionsSearch(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "search");
    }

    public static JsonNode getGbsettingsSectionsSearchAdvancedsearch(String sectionId) {
        return getObject(getGbsettingsSectionsSearch(sectionId), "advancedSearch");
    }

    public static int getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(String sectionId) {
        // The advanced search background defaults to white at opacity 1.0.
        return getColor(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "backgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(String sectionId) {
        return getFloat(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "backgroundOpacity", 1.0f);
    }

    public static String[] getGbsettingsSectionsSearchAdvancedsearchFilters(String sectionId) {
        // The filters are read as a string array from the advancedSearch node.
        return getStringArray(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "filters");
    }

    public static GBSettingsImage getGbsettingsSectionsSearchAdvancedsearchFiltericon(String sectionId) {
        return getSettingsImage(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "filterIcon");
    }

    public static GBSettingsButton getGbsettingsSectionsSearchAdvancedsearchApplybutton(String sectionId) {
        return new GBSettingsButton(getObject(getGbsettingsSectionsSearchAdvancedsearch(sectionId),"applyButton"));
    }

    public static JsonNode getGbsettingsSectionsSearchEmptyscreen(String sectionId) {
        return getObject(getGbsettingsSectionsSearch(sectionId), "emptyScreen");
    }

    public static int getGbsettingsSectionsSearchEmptyscreenIconcolor(String sectionId) {
        // The empty-screen icon and text colors both default to black.
        return getColor(getGbsettingsSectionsSearchEmptyscreen(sectionId), "iconColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsSearchEmptyscreenTextcolor(String sectionId) {
        return getColor(getGbsettingsSectionsSearchEmptyscreen(sectionId), "textColor", Color.BLACK);
    }

    // gbsettings.sections.article

    private static JsonNode getGbsettingsSectionsArticle(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "article");
    }

    private static JsonNode getGbsettingsSectionsArticleImages(String sectionId) {
        return getObject(getGbsettingsSectionsArticle(sectionId), "images");
    }

    public static int getGbsettingsSectionsArticleImagesCount(String sectionId) {
        return getCount(getGbsettingsSectionsArticleImages(sectionId));
    }

    private static JsonNode getGbsettingsSectionsArticleImages(String sectionId, int imgIndex){
        // imgIndex is passed unchanged to getObject and is not checked here against
        // getGbsettingsSectionsArticleImagesCount.
        return getObject(getGbsettingsSectionsArticleImages(sectionId),imgIndex);
    }

    public static String getGbsettingsSectionsArticleImagesImageurl(String sectionId, int imgIndex){
        return getImage3x(getGbsettingsSectionsArticleImages(sectionId,imgIndex));
    }

    public static String getGbsettingsSectionsArticleImagesId(String sectionId, int imgIndex){
        // An image with no id gives an empty string, not null.
        return getString(getGbsettingsSectionsArticleImages(sectionId,imgIndex), "id", "");
    }

    public static String getGbsettingsSectionsArticleContent(String sectionId) {
        // Missing article content or title gives an empty string.
        return getString(getGbsettingsSectionsArticle(sectionId), "content", "");
    }

    public static String getGbsettingsSectionsArticleTitle(String sectionId) {
        return getString(getGbsettingsSectionsArticle(sectionId), "title", "");
    }

    // gbsettings.sections.targets

    public static String[] getGbsettingsSectionsTargets(String sectionId) {
        return getStringArray(getGbsettingsSections(sectionId), "targets");
    }

    // gbsettings.section.widgettargts

    public static String [] getGbsettingsSectionsWidgettargets(String sectionId){
        return getStringArray(getGbsettingsSections(sectionId),"widgetTargets");
    }

    // gbsettings.effectbackgroundImage

    private static JsonNode getGbsettingseffectBackgroundimage() {
        return getObject(getGbsettings(), "effectBackgroundImage");
    }

    private static String getGbsettingsEffectbackgroundimageImageurl() {
        // Image URL chosen through getImage3x.
        return getImage3x(getGbsettingseffectBackgroundimage());
    }

    // gbsettings.backgroundColor

    public static int getGbsettingsBackgroundcolor() {
        return getColor(getGbsettings(), "backgroundColor", Color.TRANSPARENT);
    }

    // gbsettings.category

    private static JsonNode getGbsettingsCategories() {
        return getObject(getGbsettings(), "categories");
    }

    private static CategoryTemplate getGbsettingsCategoriesTemplate() {
        // When no template is set, categories use CIRCLEBAND.
        return getCategoryTemplate(getGbsettingsCategories(), "template", CategoryTemplate.CIRCLEBAND);
    }

    private static NavbarTitleType getGbsettingsCategoriesNavbartitle() {
        // When no navBarTitle is set, categories use LOGO_CATEGORIES.
        return getNavbarTitleType(getGbsettingsCategories(), "navBarTitle", NavbarTitleType.LOGO_CATEGORIES);
    }

    // gbsettings.categories circle

    private static JsonNode getGbsettingsCategoriesCircle() {
        return getObject(getGbsettingsCategories(), "circle");
    }

    private static JsonNode getGbsettingsCategoriesCircleTitlefontNode() {
        return getObject(getGbsettingsCategoriesCircle(), "titleFont");
    }

    public static GBSettingsFont getGbsettingsCategoriesCircleTitlefont() {
        // The fully qualified Builder here is the same class as the imported Builder. Only the
        // color default is set, so the size comes from the node or from the Builder's own default.
        com.obvizo.v2.core.data.models.settings.GBSettingsFont.Builder builder = new com.obvizo.v2.core.data.models.settings.GBSettingsFont.Builder(getGbsettingsCategoriesCircleTitlefontNode());
        builder.setDefaultColor(Color.WHITE);
        return builder.build();
    }

    // gbsettings.categories IconCircle

    private static JsonNode getGbsettingsCategoriesIconcircle() {
        return getObject(getGbsettingsCategories(), "iconCircle");
    }

    private static int getGbsettingsCategoriesIconcircleBackgroundcolor() {
        return getColor(getGbsettingsCategoriesIconcircle(), "backgroundColor", Color.TRANSPARENT);
    }

    private static int getGbsettingsCategoriesIconcircleSelectediconcolor() {
        return getColor(getGbsettingsCategoriesIconcircle(), "selectedIconColor", Color.TRANSPARENT);
    }

    private static int getGbsettingsCategoriesIconcircleNormaliconcolor() {
        return getColor(getGbsettingsCategoriesIconcircle(), "normalIconColor", Color.TRANSPARENT);
    }

    private static String getGbsettingsCategoriesIconcircleTitle() {
        return getString(getGbsettingsCategoriesIconcircle(), "title", "");
    }

    private static JsonNode getGbsettingsCategoriesIconcircleTitlefontNode() {
        return getObject(getGbsettingsCategoriesIconcircle(), "titleFont");
    }

    private static GBSettingsFont getGbsettingsCategoriesIconcircleTitlefont() {
        Builder builder = new Builder(getGbsettingsCategoriesIconcircleTitlefontNode());
        builder.setDefaultColor(Color.WHITE);
        // Only the color has a default. Size is whatever the node or the Builder supplies.
        return builder.build();
    }

    // gbsettings.categories Dropdown

    private static JsonNode getGbsettingsCategoriesDropdown() {
        return getObject(getGbsettingsCategories(), "dropdown");
    }

    private static int getGbsettingsCategoriesDropdownBackgroundcolor() {
        // The dropdown defaults to black with white selected titles.
        return getColor(getGbsettingsCategoriesDropdown(), "backgroundColor", Color.BLACK);
    }

    private static float getGbsettingsCategoriesDropdownOpacity() {
        // Reads "backgroundOpacity" from the dropdown node, defaulting to 0.9.
        return getFloat(getGbsettingsCategoriesDropdown(), "backgroundOpacity", 0.9f);
    }

    private static int getGbsettingsCategoriesDropdownTitleselectedcolor() {
        return getColor(getGbsettingsCategoriesDropdown(), "titleSelectedColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsCategoriesDropdownTitlefontNode() {
        return getObject(getGbsettingsCategoriesDropdown(), "titleFont");
    }

    private static GBSettingsFont getGbsettingsCategoriesDropdownTitlefont() {
        Builder builder = new Builder(getGbsettingsCategoriesDropdownTitlefontNode());
        builder.setDefaultColor(Color.WHITE);
        // The dropdown title font defaults to white at size 15.
        builder.setDefaultSize(15);
        return builder.build();
    }


    // gbsettings.margin

    private static JsonNode getGbsettingsMargin() {
        return getObject(getGbsettings(), "margin");
    }

    public static int getGbsettingsMarginLeft(boolean responsive) {
        // Each margin side defaults to 0. The responsive flag is handed to getDimension for every
        // side.
        return getDimension(getGbsettingsMargin(), "left", 0, responsive);
    }
    public static int getGbsettingsMarginTop(boolean responsive) {
        return getDimension(getGbsettingsMargin(), "top", 0, responsive);
    }
    public static int getGbsettingsMarginRight(boolean responsive) {
        return getDimension(getGbsettingsMargin(), "right", 0, responsive);
    }
    public static int getGbsettingsMarginBottom(boolean responsive) {
        return getDimension(getGbsettingsMargin(), "bottom", 0, responsive);
    }

    // gbsettings.sections.detail Redeem button

    public static GBSettingsButton getGbsettingsSectionsDetailRedeembutton(String sectionId){
        return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId),"redeemButton"));
    }

    // gbsettings.sections.detail border color

    public static int getGbsettingsSectionDetailBordercolor(String sectionId) {
        // The detail border color falls back to the section's own border color, so the list value
        // applies to the detail view unless the detail node sets one.
        return getColor(getGbsettingsSectionDetail(sectionId),"borderColor",getGbsettingsSectionsBordercolor(sectionId));
    }

    public static boolean getGbsettingsSectionsDetailShowInfo(String sectionId) {
        // Infos are shown by default. Only an explicit false in showInfos hides them.
        return getBool(getGbsettingsSectionDetail(sectionId), "showInfos", true);
    }

    public static boolean getGbsettingsSectionDetailCoverbordersenabled(String sectionId) {
        // Cover borders are enabled by default. Only an explicit false turns them off.
        return getBool(getGbsettingsSectionDetail(sectionId), "coverBordersEnabled", true);
    }

    public static boolean getGbsettingsSectionsEqualizerEnabled(String sectionId){
        // The section-level and detail-level equalizer flags are read separately and both default
        // to true. Neither one falls back to the other.
        return getBool(getGbsettingsSections(sectionId), "equalizerEnabled", true);
    }

    public static boolean getGbsettingsSectionDetailEqualizerEnabled(String sectionId){
        // Detail-level flag, separate from the section-level one above and also true by default.
        return getBool(getGbsettingsSectionDetail(sectionId), "equalizerEnabled", true);
    }

    public static GBSettingsButton getGbsettingsSectionDetailSeeroutebutton(String sectionId) {
        // Wraps the section detail's "seeRouteButton" object. The other detail buttons below read
        // sibling keys of the same node.
        return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId), "seeRouteButton"));
    }

    public static GBSettingsButton getGbsettingsSectionDetaiBuybutton(String sectionId) {
        return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId), "buyButton"));
    }

    public static GBSettingsButton getGbsettingsSectionDetailActionbutton(String sectionId) {
        return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId), "actionButton"));
    }

    @Deprecated
    public static int getGbsettingsSectionDetailButtonbackgroundcolor(String sectionId) {
        // Reads the single shared "buttonBackgroundColor" of the detail node, defaulting to white.
        return getColor(getGbsettingsSectionDetail(sectionId), "buttonBackgroundColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionsMinimalInfosNode(String sectionId) {

        return getObject(getGbsettingsSectionsMinimal(sectionId), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalInfosfont(String sectionId) {

        // Font settings go through the Builder so that a missing node or missing fields fall back
        // to the defaults given below. Here that is a light grey at size 16.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsMinimalInfosNode(sectionId));
        builder.setDefaultColor("#C9C9C9");
        builder.setDefaultSize(16);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsMinimalPlaceNode(String sectionId) {

        return getObject(getGbsettingsSectionsMinimal(sectionId), "place");
    }

    private static JsonNode getGbsettingsSectionsMinimalPlaceTitleNode(String sectionId) {

        return getObject(getGbsettingsSectionsMinimalPlaceNode(sectionId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceTitleFont(String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceTitleNode(sectionId));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(30);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsMinimalPlaceSubtitleNode(String sectionId) {

        return getObject(getGbsettingsSectionsMinimalPlaceNode(sectionId), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceSubtitleFont(String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceSubtitleNode(sectionId));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(14);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsMinimalPlaceInfosNode(String sectionId) {

        return getObject(getGbsettingsSectionsMinimalPlaceNode(sectionId), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceInfosFont(String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceInfosNode(sectionId));
        // The default color follows the section's own subtitle font, so an unset place infos color
        // tracks whatever the subtitle uses. The size still defaults to 20.
        builder.setDefaultColor(getGbsettingsSectionsSubtitlefont(sectionId).getColor());
        builder.setDefaultSize(20);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsDetailNode(String sectionId) {

        return getObject(getGbsettingsSections(sectionId), "detail");
    }

    private static JsonNode getGbsettingsSectionsDetailMinimalNode(String sectionId) {

        return getObject(getGbsettingsSectionsDetailNode(sectionId), "minimal");
    }

    public static int getGbsettingsSectionsDetailMinimalListbackgroundColor(String sectionId) {

        return getColor(getGbsettingsSectionsDetailMinimalNode(sectionId), "listBackgroundColor", Color.WHITE);
    }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalTitleFont(String sectionId) {

        // Minimal detail fonts default to white. The sizes are larger than the plain detail fonts:
        // title 32, subtitle 22, infos 16.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(sectionId),"titleFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(32);
        return builder.build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalSubtitleFont(String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(sectionId), "subtitleFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(22);
        return builder.build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalInfosFont(String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(sectionId), "infosFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(16);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsDetailMinimalPlaceNode(String sectionId) {

        return getObject(getGbsettingsSectionsDetailMinimalNode(sectionId), "place");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceTitleFont(String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(sectionId),"titleFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(30);
        return builder.build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(sectionId), "subtitleFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(14);
        return builder.build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceInfosFont(String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(sectionId), "infosFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(16);
        return builder.build();
    }

    public static String getGbsettingsSectionsDetailTitleandinfosalign(String sectionId) {

        // A missing value gives "left", one of the words convertHorizontalSettingsAlignToGravity
        // accepts.
        return getString(getGbsettingsSectionsDetailNode(sectionId), "titleAndInfosAlign", "left");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailInfosFont(String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(sectionId), "infosFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(11);
        return builder.build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailSubtitleFont(String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(sectionId), "subtitleFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(13);
        return builder.build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailTitleFont(String sectionId) {

        // Plain detail fonts default to white, with sizes title 20, subtitle 13, infos 11.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(sectionId), "titleFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(20);
        return builder.build();
    }

    public static int getGbsettingsSectionsDetailListbackgroundColor(String sectionId) {

        return getColor(getGbsettingsSectionsDetailNode(sectionId),"listBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsDetailListbackgroundOpacity(String sectionId) {

        // Opacity defaults to 1, fully opaque, when unset.
        return getFloat(getGbsettingsSectionsDetailNode(sectionId), "listBackgroundOpacity", 1f);
    }

    public static TemplateType getGbsettingsSectionsDetailTemplate(String sectionId) {

        return getTemplateType(getGbsettingsSectionsDetailNode(sectionId), "template");
    }

    private static JsonNode getGbsettingsSectionsDetailPlaceNode(String sectionId) {

        return getObject(getGbsettingsSectionsDetailNode(sectionId), "place");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailPlaceTitleFont(String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailPlaceNode(sectionId),"titleFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(16);
        return builder.build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailPlaceSubtitleFont(String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailPlaceNode(sectionId),"subtitleFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(11);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsSavedNode(final String sectionId) {

        return getObject(getGbsettingsSections(sectionId), "saved");
    }

    public static GBSettingsFont getGbsettingsSectionsSavedInfosFont(final String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(sectionId), "infosFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(11);
        return builder.build();
    }

    public static GBSettingsFont getGbsettingsSectionsSavedSubtitleFont(final String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(sectionId), "subtitleFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(11);
        return builder.build();
    }

    public static GBSettingsFont getGbsettingsSectionsSavedTitleFont(final String sectionId) {

        // Saved and historical lists share the same font defaults: white, title 13, subtitle and
        // infos 11.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(sectionId), "titleFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(13);
        return builder.build();
    }

    public static int getGbsettingsSectionsSavedListbackgroundColor(final String sectionId) {

        return getColor(getGbsettingsSectionsSavedNode(sectionId), "listBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsSavedListbackgroundOpacity(final String sectionId) {

        // Opacity defaults to 1 when unset.
        return getFloat(getGbsettingsSectionsSavedNode(sectionId), "listBackgroundOpacity", 1f);
    }

    public static boolean getGbsettingsSectionsSavedShowThumb(final String sectionId) {

        // The flag is stored as an int, and only the exact value 1 means true. 0, 2 or -1 all hide
        // the thumbnail, and a missing key shows it.
        return getInt(getGbsettingsSectionsSavedNode(sectionId), "showThumb", 1) == 1;
    }

    public static boolean getGbsettingsSectionsSavedShowInfos(final String sectionId) {

        // Same int-as-flag rule as showThumb: only 1 shows the infos, and a missing key counts as
        // 1.
        return getInt(getGbsettingsSectionsSavedNode(sectionId), "showInfos", 1) == 1;
    }

    public static ThumbFormat getGbsettingsSectionsSavedThumbFormat(final String sectionId) {

        // Saved-list thumbnails default to WIDE on the LEFT, the same defaults as the historical
        // list.
        return getThumbFormat(getGbsettingsSectionsSavedNode(sectionId), "thumbFormat", ThumbFormat.WIDE);
    }

    public static ThumbPosition getGbsettingsSectionsSavedThumbPosition(final String sectionId) {

        return getThumbPosition(getGbsettingsSectionsSavedNode(sectionId), "thumbPosition", ThumbPosition.LEFT);
    }

    public static String getGbsettingsSectionsSavedInfosContentType(final String sectionId) {

        // The default is null, not empty, so callers must handle a missing value.
        return getString(getGbsettingsSectionsSavedNode(sectionId), "infosContentType", null);
    }

    private static JsonNode getGbsettingsSectionsHistoricalNode(final String sectionId) {

        return getObject(getGbsettingsSections(sectionId), "historical");
    }

    public static GBSettingsFont getGbsettingsSectionsHistoricalInfosFont(final String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(sectionId), "infosFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(11);
        return builder.build();
    }

    public static GBSettingsFont getGbsettingsSectionsHistoricalSubtitleFont(final String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(sectionId), "subtitleFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(11);
        return builder.build();
    }

    public static GBSettingsFont getGbsettingsSectionsHistoricalTitleFont(final String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(sectionId), "titleFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(13);
        return builder.build();
    }

    public static int getGbsettingsSectionsHistoricalListbackgroundColor(final String sectionId) {

        return getColor(getGbsettingsSectionsHistoricalNode(sectionId), "listBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsHistoricalListbackgroundOpacity(final String sectionId) {

        // Opacity defaults to 1 when unset.
        return getFloat(getGbsettingsSectionsHistoricalNode(sectionId), "listBackgroundOpacity", 1f);
    }

    public static boolean getGbsettingsSectionsHistoricalShowThumb(final String sectionId) {

        // Only 1 shows the thumbnail, and a missing key counts as 1.
        return getInt(getGbsettingsSectionsHistoricalNode(sectionId), "showThumb", 1) == 1;
    }

    public static boolean getGbsettingsSectionsHistoricalShowInfos(final String sectionId) {

        // Only 1 shows the infos, and a missing key counts as 1.
        return getInt(getGbsettingsSectionsHistoricalNode(sectionId), "showInfos", 1) == 1;
    }

    public static ThumbFormat getGbsettingsSectionsHistoricalThumbFormat(final String sectionId) {

        // The defaults match the saved list: WIDE format, LEFT position.
        return getThumbFormat(getGbsettingsSectionsHistoricalNode(sectionId), "thumbFormat", ThumbFormat.WIDE);
    }

    public static ThumbPosition getGbsettingsSectionsHistoricalThumbPosition(final String sectionId) {

        return getThumbPosition(getGbsettingsSectionsHistoricalNode(sectionId), "thumbPosition", ThumbPosition.LEFT);
    }

    /**
     * Reads the section's "actionScreens" object, which is the parent of the "confirmation" and
     * "result" screen settings below.
     */
    private static JsonNode getGbsettingsSectionsActionScreensCouponingNode(final String sectionId) {

        return getObject(getGbsettingsSections(sectionId), "actionScreens");
    }

    private static JsonNode getGbsettingsSectionsActionScreensConfirmationNode(final String sectionId) {

        return getObject(getGbsettingsSectionsActionScreensCouponingNode(sectionId), "confirmation");
    }

    public static GBSettingsFont getGbsettingsSectionsActionScreensConfirmationTextFont(final String sectionId) {

        // Confirmation and result screens both default their text to white at size 32.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsActionScreensConfirmationNode(sectionId), "textFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(32);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsActionScreensResultNode(final String sectionId) {

        return getObject(getGbsettingsSectionsActionScreensCouponingNode(sectionId), "result");
    }

    public static GBSettingsFont getGbsettingsSectionsActionScreensResultTextFont(final String sectionId) {

        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsSectionsActionScreensResultNode(sectionId), "textFont"));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(32);
        return builder.build();
    }

    public static boolean getGbsettingsSectionsShowDistance(String sectionId) {
        // The fallback is app-wide, not per section. When the section sets no "showDistance",
        // distance is shown if any of the map, distant-map, user-list, event or couponing modules
        // is present. An explicit value in the section always overrides that.
        return getBool(getGbsettingsSections(sectionId), "showDistance", isModulePresent(MAP) || isModulePresent(MAPS_DISTANT) || isModulePresent(USERLIST) || isModulePresent(EVENT) || isModulePresent(COUPONING));
    }

    public static String getGbsettingsSectionsInfosContentType(final String sectionId) {

        // The default is null when the section defines no "infosContentType".
        return getString(getGbsettingsSections(sectionId), "infosContentType", null);
    }

    public static int getGbsettingsSectionsDaysUntilStart(final String sectionId) {
        // A missing value gives 0.
        return getInt(getGbsettingsSections(sectionId), "daysUntilStart", 0);
    }

    public static GBContentSource getGbsettingsSectionsContentsourceObject(String sectionId) {
        return new GBContentSource(getObject(getGbsettingsSections(sectionId),"contentSource"));
    }

    private static JsonNode getGbsettingsContentsource() {

        return getObject(getSettings(), "contentSource");
    }

    /**
     * Builds the content base URL. The "baseUrl" in the settings wins when present and is returned
     * as stored, with no scheme added.
     */
    public static String getGbsettingsContentsourceBaseurl() {

        JsonNode json = getGbsettingsContentsource();
        String url = CommonConstants.BASE_URL;
        if (!url.startsWith("http")) {
            url = "https://" + url;
        }

        return getString(json, "baseUrl", url);
    }

    public static GBCommerceSource getGbsettingsSectionsCommercesource(String sectionId) {
        return new GBCommerceSource(getObject(getGbsettingsSections(sectionId), "commerceSource"));
    }

    public static GBContentSource getGbsettingsSectionsAuthenticatedcontentsourceObject(String sectionId) {
        return new GBContentSource(getObject(getGbsettingsSections(sectionId),"authenticatedContentSource"));
    }

    private static JsonNode getGbsettingsNotfound() {
        return getObject(getGbsettings(),"notFound");
    }

    public static int getGbsettingsNotfoundBackgroundcolor() {
        return getColor(getGbsettingsNotfound(),"backgroundColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsNotfoundImage404() {
        return getObject(getGbsettingsNotfound(),"image404");
    }

    public static String getGbsettingsNotfoundImage404Imageurl() {
        // Returns the 3x image variant of the "image404" object.
        return getImage3x(getGbsettingsNotfoundImage404());
    }

    public static boolean getGbsettingsNotfoundShowimage404() {
        // The 404 image is hidden unless the settings enable it explicitly.
        return getBool(getGbsettingsNotfound(),"showImage404",false);
    }

    public static String getGbsettingsNotfoundTitle() {
        return getString(getGbsettingsNotfound(),"title","404");
    }

    public static String getGbsettingsNotfoundBaseline() {
        // The fallback is the localized "page not found" string, so it changes with the app
        // language, unlike the fixed "404" title default.
        return getString(getGbsettingsNotfound(),"baseline",Languages.getPageNotFound());
    }

    public static String getGbsettingsNotfoundText() {
        // The default is empty, so callers get a non-null string when no text is configured.
        return getString(getGbsettingsNotfound(),"text","");
    }

    public static GBSettingsFont getGbsettingsNotfoundTextFont() {
        // The 404 page uses dark defaults, unlike the section screens: black text at 15 and a
        // black title color.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getObject(getGbsettingsNotfound(), "textFont"));
        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(15);
        return builder.build();
    }

    public static int getGbsettingsNotfoundTitlecolor() {
        return getColor(getGbsettingsNotfound(),"titleColor",Color.BLACK);
    }

    /**
     * Maps a settings alignment word to an Android Gravity horizontal constant. Matching is exact
     * and case-sensitive, so "Center" or "middle" fall through to defaultAlign.
     */
    public static int convertHorizontalSettingsAlignToGravity(final String align, int defaultAlign) {
        // This check must stay ahead of the switch, because a switch on a null String throws
        // NullPointerException.
        if (!Utils.isStringNonNull(align)) {
            return defaultAlign;
        }
        switch (align) {
            case "center":
                return Gravity.CENTER_HORIZONTAL;
            case "left":
                return Gravity.LEFT;
            case "right":
                return Gravity.RIGHT;
        }
        return defaultAlign;
    }

    /**
     * Vertical counterpart of the horizontal mapping. It uses "middle", not "center", for
     * CENTER_VERTICAL, and any other word returns defaultAlign.
     */
    public static int convertVerticalSettingsAlignToGravity(final String align, int defaultAlign) {
        // Keep this before the switch, since switching on a null String throws
        // NullPointerException.
        if (!Utils.isStringNonNull(align)) {
            return defaultAlign;
        }
        switch (align) {
            case "top":
                return Gravity.TOP;
            case "middle":
                return Gravity.CENTER_VERTICAL;
            case "bottom":
                return Gravity.BOTTOM;
        }
        return defaultAlign;
    }

    public static boolean getGbsettingsSectionsDisplaycontact(String sectionId) {
        // Contact display is on unless the section turns it off.
        return getBool(getGbsettingsSections(sectionId), "displayContact", true);
    }
    
    private static JsonNode getGbsettingsSectionsOrder(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "order");
    }

    public static int getGbsettingsSectionsOrderListbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSectionsOrder(sectionId), "listBackgroundColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionsPush(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "push");
    }

    public static int getGbsettingsSectionsPushListbackgroundcolor(String sectionId) {
        // This is a chained fallback: push list background, then the order list background, then
        // white. Changing the order default therefore also changes push screens that leave this
        // unset.
        return getColor(getGbsettingsSectionsPush(sectionId), "listBackgroundColor", getGbsettingsSectionsOrderListbackgroundcolor(sectionId));
    }
    
    public static GBSettingsIcon getGbsettingsSectionsPushIcon(String sectionId) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsPush(sectionId), "icon"));
    }
    
    /**
     * This is built straight from the node, without the Builder defaults used elsewhere, so no
     * color or size fallback is set here.
     */
    public static GBSettingsFont getGbsettingsSectionsPushTitlefont(String sectionId) {
        return new GBSettingsFont(getObject(getGbsettingsSectionsPush(sectionId), "titleFont"));
    }
    
    /**
     * Like the title font, this has no Builder defaults applied.
     */
    public static GBSettingsFont getGbsettingsSectionsPushTextfont(String sectionId) {
        return new GBSettingsFont(getObject(getGbsettingsSectionsPush(sectionId), "textFont"));
    }
    
    private static JsonNode getGbsettingsSectionsPushEmptyScreens(String sectionId) {
        return getObject(getGbsettingsSectionsPush(sectionId), "emptyScreens");
    }

    public static int getGbsettingsSectionsPushEmptyScreensListBackgroundColor(String sectionId) {
        return getColor(getGbsettingsSectionsPushEmptyScreens(sectionId), "listBackgroundColor", Color.WHITE);
    }
    
    /**
     * Constructed directly, with no default color or size set.
     */
    public static GBSettingsFont getGbsettingsSectionsPushEmptyScreenTitlefont(String sectionId) {
        return new GBSettingsFont(getObject(getGbsettingsSectionsPushEmptyScreens(sectionId), "titleFont"));
    }

    /**
     * Constructed directly, with no default color or size set.
     */
    public static GBSettingsFont getGbsettingsSectionsPushEmptyScreenTextfont(String sectionId) {
        return new GBSettingsFont(getObject(getGbsettingsSectionsPushEmptyScreens(sectionId), "textFont"));
    }
    
    public static GBSettingsIcon getGbsettingsSectionsPushEmptyScreenPushDisableIcon(String sectionId) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsPushEmptyScreens(sectionId), "pushDisableIcon"));
    }

    public static GBSettingsIcon getGbsettingsSectionsPushEmptyScreenNoPushIcon(String sectionId) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsPushEmptyScreens(sectionId), "noPushIcon"));
    }

    public static GBSettingsButton getGbsettingsSectionsPushEmptyScreenActivatePushButton(String section) {
        return new GBSettingsButton(getObject(getGbsettingsSectionsPushEmptyScreens(section), "activatePushButton"));
    }

    public static GBSettingsButton getGbsettingsSectionsBuyButton(String section) {
        return new GBSettingsButton(getObject(getGbsettingsSections(section), "buyButton"));
    }


    public static JsonNode getGbsettingsConsent() {
        return getObject(getGbsettings(), "consent");
    }

    public static String getGbsettingsConsentAppId() {
        // If the key is absent, an empty string is returned rather than null.
        return getString(getGbsettingsConsent(), "consentAppId", "");
    }

    public static Boolean getGbsettingsTcFormEnabled() {
        // The terms form is off unless "tcFormEnabled" is true.
        return getBool(getGbsettingsConsent(), "tcFormEnabled", false);
    }

    private static JsonNode getGbsettingsSectionsContact(String section) {
        return getObject(getGbsettingsSections(section), "contact");
    }

    public static GBSettingsIcon getGbsettingsSectionsContactIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsContact(section), "icon"));
    }

    private static JsonNode getGbsettingsSectionsShare(String section) {
        return getObject(getGbsettingsSections(section), "share");
    }

    public static GBSettingsIcon getGbsettingsSectionsShareIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsShare(section), "icon"));
    }

    private static JsonNode getGbsettingsSectionsTerms(String section) {
        return getObject(getGbsettingsSections(section), "terms");
    }

    public static GBSettingsIcon getGbsettingsSectionsTermsIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsTerms(section), "icon"));
    }

    private static JsonNode getGbsettingsSectionsPrivacy(String section) {
        return getObject(getGbsettingsSections(section), "privacy");
    }

    public static GBSettingsIcon getGbsettingsSectionsPrivacyIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsPrivacy(section), "icon"));
    }

    private static JsonNode getGbsettingsSectionsLogout(String section) {
        return getObject(getGbsettingsSections(section), "logout");
    }

    public static GBSettingsIcon getGbsettingsSectionsLogoutIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsLogout(section), "icon"));
    }

    public static GBSettingsIcon getGbsettingsSectionsSettingsIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsSettings(section), "icon"));
    }

    private static JsonNode getGbsettingsSectionsSubscribe(String section) {
        return getObject(getGbsettingsSections(section), "subscribe");
    }

    public static GBSettingsIcon getGbsettingsSectionsSubscribeIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsSubscribe(section), "icon"));
    }

    private static JsonNode getGbsettingsSectionsRestore(String section) {
        return getObject(getGbsettingsSections(section), "restore");
    }

    public static GBSettingsIcon getGbsettingsSectionsRestoreIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsRestore(section), "icon"));
    }

    /**
     * Share is shown unless "displayShare" is explicitly false.
     */
    public static Boolean getGbsettingsSectionsDisplayShare(String section) {
        return getBool(getGbsettingsSections(section), "displayShare", true);
    }

    /**
     * Push is shown unless "displayPush" is explicitly false.
     */
    public static Boolean getGbsettingsSectionsdisplayPush(String section) {
        return getBool(getGbsettingsSections(section), "displayPush", true);
    }

    public static GBSettingsFont getGbsettingsSectionsSubscribedLabelFont(String section) {
        return new GBSettingsFont(getObject(getGbsettingsSections(section), "subscribedLabelFont"));
    }

    public static int getGbsettingsSectionsSubscribedLabelBackgroundColor(String section) {
        // The default 0xFFFFFFFF is opaque white (alpha FF).
        return getColor(getGbsettingsSections(section), "subscribedLabelBackgroundColor", 0xFFFFFFFF);
    }

    /**
     * This path differs from the other section getters. It indexes the object returned by the
     * no-argument getGbsettingsSections() by the section key, instead of calling
     * getGbsettingsSections(section).
     */
    public static JsonNode getGbsettingsSectionsAppsettings(String section) {
        return getObject(getObject(getGbsettingsSections(), section), "appSettings");
    }

    public static GBSettingsFont getGbsettingsSectionsAppsettingsTitlefont(String section) {
        return new GBSettingsFont(getObject(getGbsettingsSectionsAppsettings(section), "titleFont"));
    }

    public static int getGbsettingsSectionsAppsettingsOptionselectedcolor(String section) {
        // The default 0xFF000000 is opaque black, unlike the 0x000000 defaults, which have alpha 0
        // and are transparent.
        return getColor(getGbsettingsSectionsAppsettings(section), "optionSelectedColor", 0xFF000000);
    }

    public static int getGbsettingsSectionsAppsettingsListbackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsAppsettings(section), "listBackgroundColor", 0xFFFFFFFF);
    }

    public static JsonNode getGbsettingsSectionsAppsettingsDistance(String section) {
        return getObject(getGbsettingsSectionsAppsettings(section), "distance");
    }

    public static JsonNode getGbsettingsSectionsAppsettingsConsent(String section) {
        return getObject(getGbsettingsSectionsAppsettings(section), "consent");
    }

    public static JsonNode getGbsettingsSectionsAppsettingsClearcache(String section) {
        return getObject(getGbsettingsSectionsAppsettings(section), "clearCache");
    }

    public static JsonNode getGbsettingsSectionsAppsettingsDeletecache(String section) {
        return getObject(getGbsettingsSectionsAppsettings(section), "deleteCache");
    }

    public static GBSettingsIcon getGbsettingsSectionsAppsettingsDistanceicon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsAppsettingsDistance(section), "icon"));
    }

    public static GBSettingsIcon getGbsettingsSectionsAppsettingsConsenticon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsAppsettingsConsent(section), "icon"));
    }

    public static GBSettingsIcon getGbsettingsSectionsAppsettingsClearcacheicon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsAppsettingsClearcache(section), "icon"));
    }

    public static GBSettingsIcon getGbsettingsSectionsAppsettingsDeletecacheicon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsAppsettingsDeletecache(section), "icon"));
    }

    public static int getGbsettingsSectionsLogoutButtonColor(String section) {
        return getColor(getGbsettingsSections(section), "logoutButtonColor", 0xFF000000);
    }

    public static int getGbsettingsSectionsLogoutButtonBackgroundColor(String section) {
        // The default 0x000000 has alpha 0, so an unset value draws as fully transparent. The
        // opaque defaults in this class are written 0xFF000000.
        return getColor(getGbsettingsSections(section), "logoutButtonBackgroundColor", 0x000000);
    }

    public static GBSettingsGradient getGbsettingsSectionsLogoutButtonBackgroundColorGradient(String section) {
        return new GBSettingsGradient(getObject(getGbsettingsSections(section), "logoutButtonBackgroundColorGradient"));
    }

    private static JsonNode getGbsettingsSectionsPushSettings(String section) {
        return getObject(getGbsettingsSectionsPush(section), "settings");
    }

    public static int getGbsettingsSectionsPushSettingsListbackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsPushSettings(section), "listBackgroundColor", 0xFFFFFFFF);
    }

    public static GBSettingsFont getGbsettingsSectionsPushSettingsTextfont(String section) {
        return new GBSettingsFont(getObject(getGbsettingsSectionsPushSettings(section), "textFont"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushSettingsTitlefont(String section) {
        return new GBSettingsFont(getObject(getGbsettingsSectionsPushSettings(section), "titleFont"));
    }

    public static int getGbsettingsSectionsPushSettingsToggleSelectedColor(String section) {
        return getColor(getGbsettingsSectionsPushSettings(section), "toggleSelectedColor", 0xFF000000);
    }


    public static JsonNode getGbsettingsRestrictedContent() {
        return getObject(getGbsettings(), "restrictedContent");
    }

    public static JsonNode getGbsettingsRestrictedContentBackground() {
        return getObject(getGbsettingsRestrictedContent(), "background");
    }

    public static int getGbsettingsRestrictedContentBackgroundColor() {
        // The default 0x000000 is transparent black because its alpha byte is 0.
        return getColor(getGbsettingsRestrictedContentBackground(), "color", 0x000000);
    }

    public static GBSettingsGradient getGbsettingsRestrictedContentBackgroundColorGradient() {
        return new GBSettingsGradient(getObject(getGbsettingsRestrictedContentBackground(), "colorGradient"));
    }

    public static String getGbsettingsRestrictedContentShape() {
        return getString(getGbsettingsRestrictedContent(), "shape", "");
    }

    public static float getGbsettingsRestrictedContentRadius() {
        // If "radius" is absent, the radius is 0.
        return getFloat(getGbsettingsRestrictedContent(), "radius", 0);
    }

    /**
     * Maps the raw "shape" string to an enum. Any value not listed, including an empty string,
     * gives SHARP.
     */
    public static SettingsConstants.RestrictedContentShape getRestrictedContentShape(String shape) {

        try {
            // A switch on a null String throws NullPointerException, which the catch below logs,
            // so null input also ends at SHARP.
            switch (shape) {
                case "sharp":
                    return SettingsConstants.RestrictedContentShape.SHARP;
                case "rounded":
                    return SettingsConstants.RestrictedContentShape.ROUNDED;
                case "round":
                    return SettingsConstants.RestrictedContentShape.ROUND;
                case "custom":
                    return SettingsConstants.RestrictedContentShape.CUSTOM;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Restricted content shape impossible to get " + shape);
        }
        // This is the fallback for unknown, empty and null shapes alike, which keeps callers free
        // of null checks.
        return SettingsConstants.RestrictedContentShape.SHARP;
    }

    public static String getGbsettingsRestrictedContentTitleText() {
        // The default is null rather than "", so callers must handle a missing title as null.
        return getString(getGbsettingsRestrictedContent(), "titleText", null);
    }

    public static GBSettingsFont getGbsettingsRestrictedContentTitleFont() {
        return new GBSettingsFont(getObject(getGbsettingsRestrictedContent(), "titleFont"));
    }

    public static String getGbsettingsRestrictedContentSubtitleText() {
        // The default is null, as it is for the title text, so a missing subtitle comes back as
        // null.
        return getString(getGbsettingsRestrictedContent(), "subtitleText", null);
    }

    public static GBSettingsFont getGbsettingsRestrictedContentSubtitleFont() {
        return new GBSettingsFont(getObject(getGbsettingsRestrictedContent(), "subtitleFont"));
    }

    public static GBSettingsButton getGbsettingsRestrictedContentSubscriptionButton() {
        return new GBSettingsButton(getObject(getGbsettingsRestrictedContent(), "subscriptionButton"));
    }

    public static GBSettingsButton getGbsettingsRestrictedContentLoginButton() {
        return new GBSettingsButton(getObject(getGbsettingsRestrictedContent(), "loginButton"));
    }

    public static JsonNode getGbsettingsRestrictedContentObstrusiveBackground() {
        return getObject(getGbsettingsRestrictedContent(), "obstrusiveBackground");
    }

    public static int getGbsettingsRestrictedContentObstrusiveBackgroundColor() {
        // Opaque black by default, and the separate opacity below also defaults to 1.
        return getColor(getGbsettingsRestrictedContentObstrusiveBackground(), "color", 0xFF000000);
    }

    public static float getGbsettingsRestrictedContentObstrusiveBackgroundOpacity() {
        // 1f is the default when "opacity" is absent.
        return getFloat(getGbsettingsRestrictedContentObstrusiveBackground(), "opacity", 1f);
    }

    public static JsonNode getGbsettingsRestrictedContentPremiumSticker() {
        return getObject(getGbsettingsRestrictedContent(), "premiumSticker");
    }

    public static Boolean getGbsettingsRestrictedContentPremiumStickerShowIcon() {
        // The sticker icon is hidden unless "showIcon" is set to true.
        return getBool(getGbsettingsRestrictedContentPremiumSticker(), "showIcon", false);
    }

    public static GBSettingsIcon getGbsettingsRestrictedContentPremiumStickerIcon() {
        return new GBSettingsIcon(getObject(getGbsettingsRestrictedContentPremiumSticker(), "icon"));
    }

    public static int getGbsettingsRestrictedContentPremiumStickerIconColor() {
        return getColor(getGbsettingsRestrictedContentPremiumSticker(), "iconColor", 0xFF000000);
    }

    public static GBSettingsGradient getGbsettingsRestrictedContentPremiumStickerIconColorGradient() {
        return new GBSettingsGradient(getObject(getGbsettingsRestrictedContentPremiumSticker(), "iconColorGradient"));
    }

    private static JsonNode getGbsettingsRestrictedContentPremiumStickerLogo() {
        return getObject(getGbsettingsRestrictedContentPremiumSticker(), "logo");
    }

    public static String getGbsettingsRestrictedContentPremiumStickerLogoUrl() {
        // Only the 3x image variant of the logo object is read.
        return getImage3x(getGbsettingsRestrictedContentPremiumStickerLogo());
    }

    public static JsonNode getGbsettingsRestrictedContentPremiumStickerBackground() {
        return getObject(getGbsettingsRestrictedContentPremiumSticker(), "background");
    }

    public static int getGbsettingsRestrictedContentPremiumStickerBackgroundColor() {
        // The default 0x000000 has alpha 0, so an unset sticker background is transparent.
        return getColor(getGbsettingsRestrictedContentPremiumStickerBackground(), "color", 0x000000);
    }

    public static GBSettingsGradient getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient() {
        return new GBSettingsGradient(getObject(getGbsettingsRestrictedContentPremiumStickerBackground(), "colorGradient"));
    }

    /**
     * Works like getRestrictedContentShape, but there is no CUSTOM case here, so "custom" falls
     * back to SHARP.
     */
    public static SettingsConstants.PremiumStickerShape getPremiumStickerShape(String shape) {
        try {
            // A null shape throws from the switch, is logged, and returns SHARP.
            switch (shape) {
                case "sharp":
                    return SettingsConstants.PremiumStickerShape.SHARP;
                case "rounded":
                    return SettingsConstants.PremiumStickerShape.ROUNDED;
                case "round":
                    return SettingsConstants.PremiumStickerShape.ROUND;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Premium sticker shape impossible to get " + shape);
        }
        return SettingsConstants.PremiumStickerShape.SHARP;
    }

    public static String getGbsettingsRestrictedContentPremiumStickerShape() {
        return getString(getGbsettingsRestrictedContentPremiumSticker(), "shape", "");
    }

    public static JsonNode getGbsettingsRestrictedContentPremiumStickerDetail() {
        return getObject(getGbsettingsRestrictedContentPremiumSticker(), "detail");
    }

    public static String getGbsettingsRestrictedContentPremiumStickerDetailText() {
        return getString(getGbsettingsRestrictedContentPremiumStickerDetail(), "text", "");
    }

    public static GBSettingsFont getGbsettingsRestrictedContentPremiumStickerDetailTextFont() {
        return new GBSettingsFont(getObject(getGbsettingsRestrictedContentPremiumStickerDetail(), "textFont"));
    }

    public static JsonNode getGbsettingsSubscription() {
        return getObject(getGbsettings(), "subscription");
    }

    public static GBSettingsFont getGbsettingsSubscriptionTitleFont() {
        return new GBSettingsFont(getObject(getGbsettingsSubscription(), "titleFont"));
    }

    public static GBSettingsFont getGbsettingsSubscriptionTextFont() {
        return new GBSettingsFont(getObject(getGbsettingsSubscription(), "textFont"));
    }

    public static GBSettingsFont getGbsettingsSubscriptionLinkFont() {
        return new GBSettingsFont(getObject(getGbsettingsSubscription(), "linkFont"));
    }

    public static int getGbsettingsSubscriptionCloseIconColor() {
        // The default 0x000000 has alpha 0, so a close icon with no configured color is
        // transparent.
        return getColor(getGbsettingsSubscription(), "closeIconColor", 0x000000);
    }

    public static String getGbsettingsSubscriptionShape() {
        return getString(getGbsettingsSubscription(), "shape", "");
    }

    /**
     * "sharp" has no case here. It and every other unmatched or null value reach the SHARP
     * fallback at the end.
     */
    public static SettingsConstants.SubscriptionShape getSubscriptionShape(String shape) {
        try {
            // A null shape makes the switch throw, and the catch only logs it before falling
            // through to SHARP.
            switch (shape) {
                case "rounded":
                    return SettingsConstants.SubscriptionShape.ROUNDED;
                case "round":
                    return SettingsConstants.SubscriptionShape.ROUND;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Subscription Style impossible to get " + shape);
        }
        return SettingsConstants.SubscriptionShape.SHARP;
    }

    public static Boolean getGbsettingsSubscriptionShadowEnabled() {
        return getBool(getGbsettingsSubscription(), "shadowEnabled", false);
    }

    public static JsonNode getGbsettingsSubscriptionSeparator() {
        return getObject(getGbsettingsSubscription(), "separator");
    }

    public static int getGbsettingsSubscriptionSeparatorColor() {
        // A missing separator color gives transparent black (alpha 0).
        return getColor(getGbsettingsSubscriptionSeparator(), "color", 0x000000);
    }

    public static JsonNode getGbsettingsSubscriptionBackground() {
        return getObject(getGbsettingsSubscription(), "background");
    }

    public static int getGbsettingsSubscriptionBackgroundColor() {
        // A missing background color gives transparent black (alpha 0).
        return getColor(getGbsettingsSubscriptionBackground(), "color", 0x000000);
    }

    public static GBSettingsGradient getGbsettingsSubscriptionBackgroundColorGradient() {
        return new GBSettingsGradient(getObject(getGbsettingsSubscriptionBackground(), "colorGradient"));
    }

    private static JsonNode getGbsettingsSubscriptionBackgroundImage() {
        return getObject(getGbsettingsSubscriptionBackground(), "image");
    }

    public static String getGbsettingsSubscriptionBackgroundImageUrl() {
        // Only the 3x variant of the background image is used.
        return getImage3x(getGbsettingsSubscriptionBackgroundImage());
    }

    /**
     * The entry order comes from the "subscriptionOrder" string array.
     */
    public static String[] getGbsettingsSubscriptionOrder() {
        return getStringArray(getGbsettingsSubscription(), "subscriptionOrder");
    }

    public static JsonNode getGbsettingsSubscriptionContent() {
        return getObject(getGbsettingsSubscription(), "subscriptionContent");
    }

    private static JsonNode getGbsettingsSubscriptionContentLogo() {
        return getObject(getGbsettingsSubscriptionContent(), "logo");
    }

    public static String getGbsettingsSubscriptionContentLogoUrl() {
        // Only the 3x variant of the logo is used.
        return getImage3x(getGbsettingsSubscriptionContentLogo());
    }

    public static String getGbsettingsSubscriptionContentTitle() {
        return getString(getGbsettingsSubscriptionContent(), "title", "");
    }

    public static String getGbsettingsSubscriptionContentDescription() {
        return getString(getGbsettingsSubscriptionContent(), "description", "");
    }

    public static String getGbsettingsSubscriptionContentTerms() {
        return getString(getGbsettingsSubscriptionContent(), "terms", "");
    }

    public static String[] getGbsettingsSubscriptionLinksOrder() {
        // The keys in this array are meant for getGbsettingsSubscriptionContentLinks(String).
        return getStringArray(getGbsettingsSubscriptionContent(), "linksOrder");
    }

    public static JsonNode getGbsettingsSubscriptionContentLinks() {
        return getObject(getGbsettingsSubscriptionContent(), "links");
    }

    /**
     * The key selects one child of the "links" object, and that child is wrapped in a GBLink.
     */
    public static GBLink getGbsettingsSubscriptionContentLinks(String key) {
        return new GBLink(getObject(getGbsettingsSubscriptionContentLinks(), key));
    }

    /**
     * The no-argument overload returns the whole "subscriptions" object. The String overload below
     * picks one entry from it by type.
     */
    public static JsonNode getGbsettingsSubscriptions() {
        return getObject(getGbsettingsSubscription(), "subscriptions");
    }

    /**
     * The type key selects one child of "subscriptions". Every per-type getter below goes through
     * this method.
     */
    public static JsonNode getGbsettingsSubscriptions(String type) {
        return getObject(getGbsettingsSubscriptions(), type);
    }

    public static GBSettingsFont getGbsettingsSubscriptionsTitleFont(String type) {
        return new GBSettingsFont(getObject(getGbsettingsSubscriptions(type), "titleFont"));
    }

    public static GBSettingsFont getGbsettingsSubscriptionsTextFont(String type) {
        return new GBSettingsFont(getObject(getGbsettingsSubscriptions(type), "textFont"));
    }

    public static JsonNode getGbsettingsSubscriptionsBackground(String type) {
        return getObject(getGbsettingsSubscriptions(type), "background");
    }

    public static int getGbsettingsSubscriptionsBackgroundColor(String type) {
        // The default 0x000000 has alpha 0, so a type with no background color set is transparent.
        return getColor(getGbsettingsSubscriptionsBackground(type), "color", 0x000000);
    }

    public static GBSettingsGradient getGbsettingsSubscriptionsBackgroundColorGradient(String type) {
        return new GBSettingsGradient(getObject(getGbsettingsSubscriptionsBackground(type), "colorGradient"));
    }

    public static GBSettingsButton getGbsettingsSubscriptionsActionButton(String type) {
        return new GBSettingsButton(getObject(getGbsettingsSubscriptions(type), "actionButton"));
    }

    public static JsonNode getGbsettingsSubscriptionsSubscriptionContent(String type) {
        return getObject(getGbsettingsSubscriptions(type), "subscriptionContent");
    }

    public static String getGbsettingsSubscriptionsSubscriptionContentTitle(String type) {
        return getString(getGbsettingsSubscriptionsSubscriptionContent(type), "title", "");
    }

    public static String getGbsettingsSubscriptionsSubscriptionContentDescription(String type) {
        return getString(getGbsettingsSubscriptionsSubscriptionContent(type), "description", "");
    }

    public static JsonNode getGbsettingsSubscriptionsSubscriptionContentActionButton(String type) {
        return getObject(getGbsettingsSubscriptionsSubscriptionContent(type), "actionButton");
    }

    public static String getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(String type) {
        return getString(getGbsettingsSubscriptionsSubscriptionContentActionButton(type), "title", "");
    }
}

package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import java.util.Locale;

/**
 * Static accessors over the settings tree. Every getter walks again from getSettings() on each
 * call, so results reflect the settings current at that moment.
 */
public class Settings {

	private static final String TAG;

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
}

package com.obvizo.v2.data;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;

public class Settings {
	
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
		// GBSettingsFont. It reads "localFont" and "urlFont" from the raw node through getString2,
		// so its result can differ from
		// getGbsettingsSectionsProfilesubtitlefont(sectionId).getUrlFont().
		return getString2(getGbsettingsSectionsProfilesubtitlefontNode(sectionId), "localFont", "urlFont", null);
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
	
}

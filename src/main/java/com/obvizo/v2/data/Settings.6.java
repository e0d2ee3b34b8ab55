package com.obvizo.v2.data;

import android.graphics.Color;
import androidx.annotation.NonNull;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * Static read-only accessors over the app's settings JSON. Each getter walks from the root node
 * down to its key on every call and supplies its own fallback when the key cannot be read. Nothing
 * is cached, so repeated calls repeat the walk.
 */
public class Settings {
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
        return getString2(titlefont, "urlFont", "localFont", null);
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

    public static boolean getGbsettingsSectionsIsrtl(@NonNull String identifier) {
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
    public static GBSettingsButton getGbsettingsSectionsLoginbutton(@NonNull String identifier) {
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

}

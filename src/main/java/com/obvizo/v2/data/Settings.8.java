package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

public class Settings {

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

}

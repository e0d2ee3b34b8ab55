package com.obvizo.v2.data;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

import java.util.ArrayList;
import java.util.List;

public class Settings {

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
}

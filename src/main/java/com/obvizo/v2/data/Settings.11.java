package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public class Settings {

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

}

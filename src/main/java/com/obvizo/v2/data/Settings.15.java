package com.obvizo.v2.data;
import static com.obvizo.v2.data.SettingsConstants.ModuleType.COUPONING;
import static com.obvizo.v2.data.SettingsConstants.ModuleType.EVENT;
import static com.obvizo.v2.data.SettingsConstants.ModuleType.MAP;
import static com.obvizo.v2.data.SettingsConstants.ModuleType.MAPS_DISTANT;
import static com.obvizo.v2.data.SettingsConstants.ModuleType.USERLIST;

import android.graphics.Color;
import android.view.Gravity;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBCommerceSource;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

/**
 * Class allowing the user to take informations about the settings file
 * <br></br>
 * <br></br>
 * This class gives easy methods to retrieve settings informations.
 * <br></br>
 */
public class Settings {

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

}

package com.obvizo.v2.core.widgets;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Class where the widgets settings are handled.
 */
public class WidgetsSettings {

    /**
     * Return a number corresponding to the widget type assigned to the widget's JSON settings.
     * @param node The part of the JSON settings that composes the  widget's setting
     * @param token The key of the desired value
     * @return The integer representing the corresponding type, 0 if unknown
     */
    private static int getWidgetType(JsonNode node, String token) {

        // Stays null if the key is missing, which falls through every branch and leaves the code
        // at 0.
        String type = null;

        int pos = 0;
        try {
            type = Settings.getString(node, token, null);

            // Maps the widget "type" string to an int code; the codes are not in declaration order
            // (Live is 3, Map is 4), so callers must compare against the exact numbers below
            // rather than a position.
            if ("GBWidgetTypeArticle".equals(type)) {
                pos = 1;
            } else if ("GBWidgetTypeVideo".equals(type)) {
                pos = 2;
            } else if ("GBWidgetTypeMap".equals(type)) {
                pos = 4;
            } else if ("GBWidgetTypeLive".equals(type)) {
                pos = 3;
            } else if ("GBWidgetTypeEvent".equals(type)) {
                pos = 5;
            } else if ("GBWidgetTypeSound".equals(type)) {
                pos = 7;
            } else if ("GBWidgetTypePhoto".equals(type)){
                pos = 6;
            } else if ("GBWidgetTypeUsers".equals(type)){
                pos = 8;
            } else if ("GBWidgetTypeNavigation".equals(type)){
                pos = 9;
            } else if ("GBWidgetTypeAds".equals(type)){
                pos = 11;
            } else if ("GBWidgetTypeNewsletter".equals(type)) {
                pos = 10;
            } else if ("GBWidgetTypeSearch".equals(type)) {
                pos = 17;
            } else if ("GBWidgetTypeCommerceproducts".equals(type)) {
                pos = 14;
            } else if ("GBWidgetTypeCommercelegal".equals(type)) {
                pos = 12;
            } else if ("GBWidgetTypeCommercesearch".equals(type)) {
                pos = 13;
            } else if ("GBWidgetTypeCommercepromo".equals(type)) {
                pos = 15;
            } else if ("GBWidgetTypeCommercecollectionslist".equals(type) || "GBWidgetTypeCommercecategories".equals(type)) {
                pos = 16;
            } else if ("GBWidgetTypeSocial".equals(type)) {
                pos = 19;
            } else if ("GBWidgetTypeSeparator".equals(type)) {
                pos = 18;
            } else if ("GBWidgetTypeCustom".equals(type)) {
                pos = 20;
            } else if ("GBWidgetTypePromosubscription".equals(type)) {
                pos = 21;
            }
        } catch (Exception e) {
        }

        // 0 means the type is unknown or absent; no configured string maps to 0.
        return pos;
    }

    /**
     * Return a number corresponding to the widget template type assigned to the widget's JSON settings.
     * @param node The part of the JSON settings that composes the  widget's setting
     * @param key The key of the desired value
     * @return The integer representing the corresponding template, 0 if unknown
     */
    private static int getWidgetTemplate(JsonNode node, String key) {
        int pos = 0;
        try {
            String type = Settings.getString(node, key, null);

            // Maps the "template" string to an int code; Content and Navigation template strings
            // share codes 6 to 9, so those layouts are identified by code regardless of family.
            if ("GBWidgetContentTemplateTypeListUneClassic".equals(type)) {
                pos = 1;
            } else if ("GBWidgetContentTemplateTypeListSplit".equals(type)) {
                pos = 3;
            } else if ("GBWidgetContentTemplateTypeListCard".equals(type)) {
                pos = 4;
            } else if ("GBWidgetContentTemplateTypeListClassic".equals(type)) {
                pos = 2;
            } else if ("GBWidgetContentTemplateTypeListEdgeToEdge".equals(type)) {
                pos = 5;
            } else if ("GBWidgetContentTemplateTypeListVisual".equals(type)) {
                pos = 6;
            } else if ("GBWidgetContentTemplateTypeListVisualicon".equals(type)) {
                pos = 7;
            } else if ("GBWidgetContentTemplateTypeListGrid".equals(type)) {
                pos = 8;
            } else if ("GBWidgetContentTemplateTypeListGridicon".equals(type)) {
                pos = 9;
            }  else if ("GBWidgetContentTemplateTypeBannerVisual".equals(type)){
                pos = 10;
            } else if ("GBWidgetContentTemplateTypeBannerClassic".equals(type)){
                pos = 13;
            }else if ("GBWidgetContentTemplateTypeBannerMinimal".equals(type)){
                pos = 11;
            }else if ("GBWidgetContentTemplateTypeBannerPolaroid".equals(type)){
                pos = 12;
            } else if ("GBWidgetContentTemplateTypeHighlightGrid".equals(type)){
                pos = 19;
            } else if ("GBWidgetContentTemplateTypeHighlightUneGrid".equals(type)){
                pos = 18;
            } else if ("GBWidgetContentTemplateTypeMapView".equals(type)){
                pos = 21;
            } else if ("GBWidgetNavigationTemplateTypeListVisual".equals(type)){
                pos = 6;
            } else if ("GBWidgetNavigationTemplateTypeListVisualIcon".equals(type)){
                pos = 7;
            } else if ("GBWidgetNavigationTemplateTypeListGrid".equals(type)){
                pos = 8;
            } else if ("GBWidgetNavigationTemplateTypeListGridIcon".equals(type)){
                pos = 9;
            } else if ("GBWidgetNavigationTemplateTypeBannerSmallCarousel".equals(type)){
                pos = 16;
            } else if ("GBWidgetNavigationTemplateTypeBannerBigCarousel".equals(type)){
                pos = 17;
            } else if ("GBWidgetNavigationTemplateTypeBannerSmallSlideshow".equals(type)){
                pos = 14;
            } else if ("GBWidgetNavigationTemplateTypeBannerBigSlideshow".equals(type)){
                pos = 15;
            } else if ("GBWidgetNavigationTemplateTypeRemoteGrid".equals(type)){
                pos = 20;
            } else if ("GBWidgetNewsletterTemplateTypeClassic".equals(type)) {
                // Codes 22, 23, 25 and 26 are assigned here; 24 is never produced by this method.
                pos = 22;
            } else if ("GBWidgetContentTemplateTypeListGridBanner".equals(type)){
                pos = 23;
            } else if ("GBWidgetNavigationTemplateTypeShortcuts".equals(type)){
                pos = 25;
            } else if ("GBWidgetCustomTemplateTypeHTML".equals(type)) {
                pos = 26;
            }
        } catch (Exception e) {
        }
        // 0 means the template string is unknown or absent.
        return pos;
    }

    /**
     * Return a number corresponding to the widget banner height of the slideshow add.
     * @param node The part of the JSON settings that composes the  widget's setting
     * @return The integer representing the corresponding add banner height
     */
    private static int getWidgetSlideshowBannerheight(JsonNode node, String key) {
        int pos = 0;

        try {
            String type = Settings.getString(node, key, null);

            // Only "small" is recognised; any other value, including a missing key, gives 0.
            if ("small".equals(type)) {
                pos = 1;
            }
        } catch (Exception e) { }

        return pos;
    }

    /**
     * Return a number corresponding to the ad network (admob/dfp) of a widget ad.
     * @return The integer representing the corresponding ad network
     */
    private static int getWidgetAdNetwork(String id) {
        int pos = 0;
        try {
            // Compares the raw id string itself, so an ad id other than exactly "admob" or "dfp"
            // gives 0.
            if ("admob".equals(id)) {
                pos = 2;
            } else if ("dfp".equals(id)) {
                pos = 3;
            }

        }catch (Exception e) { }

        return pos;
    }

    /**
     * Return a number corresponding to the format (rectangle/banner) of a widget ad.
     * @return The integer representing the corresponding ad format
     */
    private static int getWidgetAdsFormat(JsonNode node, String token) {
        int pos = 0;
        try {
            // Settings.getString may return null here, since null is the default;
            // "rectangle".contentEquals(null) then throws and the catch leaves the format at 0.
            String type = Settings.getString(node, token, null);
            // Rectangle is 2 and banner is 1; the values are not alphabetical.
            if ("rectangle".contentEquals(type)) {
                pos = 2;
            }
            else if ("banner".contentEquals(type)) {
                pos = 1;
            }
        }catch (Exception e) { }

        return pos;
    }

    /**
     * Return a number corresponding to the advertising type (external/internal) of a widget ad.
     * @return The integer representing the corresponding ad type
     */
    private static int getWidgetAdsType(JsonNode node, String token) {
        int pos = 0;
        try {
           // As in the format lookup, a missing key gives null, contentEquals throws, and the
           // result stays 0.
           String type = Settings.getString(node, token, null);
            // External is 2 and internal is 1.
            if ("external".contentEquals(type)) {
                pos = 2;
            }
            else if ("internal".contentEquals(type)) {
                pos = 1;
            }
        }catch (Exception e) { }

        return pos;
    }

    /**
     * Get the horizontal align available for the widget
     * @param node The part of the JSON settings that composes the widget's setting
     * @param token The key of the desired value
     * @return The type discovered in the JSON setting
     */
    private static WidgetsSettingsConstants.HorizontalAlign getHorizontalAlign(JsonNode node, String token) {
        // Returns the widget-local HorizontalAlign enum, not SettingsConstants.HorizontalAlign, so
        // the two enums must not be mixed by callers.
        try {
            String align = Settings.getString(node, token, null);
            // Only "right" and "center" are matched; anything else, including null or an
            // exception, ends as LEFT.
            if ("right".equals(align)) {
                return WidgetsSettingsConstants.HorizontalAlign.RIGHT;
            }
            if ("center".equals(align)) {
                return WidgetsSettingsConstants.HorizontalAlign.CENTER;
            }
        } catch (Exception ex) {
        }

        return WidgetsSettingsConstants.HorizontalAlign.LEFT;
    }

    /**
     * Return the JSON tree of the "widgets" part of the settings
     * @return The JSON tree of the "widgets" part of the settings
     */
    private static JsonNode getGbsettingsWidgets() {
        // All per-widget lookups below start from this node, keyed by widget id under "widgets".
        return Settings.getObject(Settings.getGbsettings(), "widgets");
    }

    /**
     * Return the JSON tree of the settings of the desired widget
     * @param widgetId The ID of the desired widget
     * @return The JSON tree of the settings of the desired widget
     */
    public static JsonNode getGbsettingsWidgets(String widgetId) {
        // The result may be absent for an unknown id; the Settings getters below receive it and
        // fall back to their defaults.
        return Settings.getObject(getGbsettingsWidgets(), widgetId);
    }

    /**
     * Return an Integer corresponding to the type of the digit widget
     * @param widgetId The ID of the desired widget
     * @return The Integer corresponding to the type of the digit widget
     */
    public static int getGbsettingsWidgetsType(String widgetId) {
        // Returns the code from getWidgetType, 0 when the type is unknown or the widget has no
        // settings.
        return getWidgetType(getGbsettingsWidgets(widgetId), "type");
    }

    /**
     * Return an Integer corresponding to the template of the digit widget
     * @param widgetId The ID of the desired widget
     * @return The Integer corresponding to the template of the digit widget
     */
    public static int getGbsettingsWidgetsTemplate(String widgetId) {
        // Returns the code from getWidgetTemplate, 0 when unknown.
        return getWidgetTemplate(getGbsettingsWidgets(widgetId), "template");
    }

    /**
     * Get the setting's content of the add banner height
     * @param widgetId The ID of the desired widget
     * @return The Integer corresponding to content of the add banner height
     */
    public static int getGbsettingsWidgetsBannerheight(String widgetId) {
        // 1 when the configured banner height is "small", otherwise 0.
        return getWidgetSlideshowBannerheight(getGbsettingsWidgets(widgetId), "bannerHeight");
    }

    /**
     * Get the settings associated with the promotional title.
     * @param widgetId The ID of the desired widget
     * @return The String corresponding to the content of the title
     */
    public static String getGbsettingsWidgetsPromotitle(String widgetId) {
        return Settings.getString(getGbsettingsWidgets(widgetId), "promoTitle", "");
    }

    /**
     * Get the settings associated with the promotional description.
     * @param widgetId The ID of the desired widget
     * @return The String corresponding to the content of the promotional description
     */
    public static String getGbsettingsWidgetsPromobannerSubtitle(String widgetId) {
        return Settings.getString(getGbsettingsWidgets(widgetId), "promoSubtitle", "");
    }

    /**
     * Defaults to false, so distance is shown unless the setting explicitly disables it.
     */
    public static boolean getGbsettingsWidgetsDistancedisabled(String widgetId) {
        return Settings.getBool(getGbsettingsWidgets(widgetId), "distanceDisabled", false);
    }

    /**
     * Return the value of the sectionId of the digital widget
     * @param widgetId The ID of the desired widget
     * @return The String corresponding to sectionId of the digital widget
     */
    public static String getGbsettingsWidgetsSectionid(String widgetId) {
        // Null rather than an empty string when no sectionId is configured, so callers must check
        // for null.
        return Settings.getString(getGbsettingsWidgets(widgetId), "sectionId", null);
    }

    /**
     * Return as an object the settings on the title font of the digital widget
     * @param widgetId The ID of the desired widget
     * @return The object corresponding to information on the title font of the digital widget
     */
    public static GBSettingsFont getGbsettingsWidgetsTitlefont(String widgetId) {
        // A default size of 0 is passed to the builder; the builder decides how a 0 size is
        // handled.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "titleFont"));
        // Black is only a fallback for when the font node gives no colour.
        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(0);

        return builder.build();
    }

    /**
     * Return as an object the settings on the sub-title font of the digital widget
     * @param widgetId The ID of the desired widget
     * @return The object corresponding to information on the font sub-title of the digital widget
     */
    public static GBSettingsFont getGbsettingsWidgetsSubtitlefont(String widgetId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "subtitleFont"));
        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(0);

        return builder.build();
    }

    /**
     * Return as an object the settings on the text font of the digital widget
     * @param widgetId The ID of the desired widget
     * @return The object corresponding to information on the text font of the digital widget
     */
    public static GBSettingsFont getGbsettingsWidgetsTextfont(String widgetId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "textFont"));
        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(0);

        return builder.build();
    }

    /**
     * Return as object the settings on the title font of one element of the digital widget
     * @param widgetId The ID of the desired widget
     * @return The object corresponding to information of the title font of one element of the digital widget
     */
    public static GBSettingsFont getGbsettingsWidgetsUnetitlefont(String widgetId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "uneTitleFont"));
        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(0);

        return builder.build();
    }

    /**
     * Return as an object the settings on the sub-title font of one element of the digital widget
     * @param widgetId The ID of the desired widget
     * @return The object corresponding to information on the font sub-title of one element of the digital widget
     */
    public static GBSettingsFont getGbsettingsWidgetsUnesubtitlefont(String widgetId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "uneSubtitleFont"));
        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(0);

        return builder.build();
    }

    /**
     * Return as an object the settings about the distance font of one element of the digital widget
     * @param widgetId The ID of the desired widget
     * @return The object corresponding to information on the font distance of one element of the digital widget
     */
    public static GBSettingsFont getGbsettingsWidgetsUnedistancefont(String widgetId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "uneDistanceFont"));
        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(0);

        return builder.build();
    }

    /**
     * Return as an object the settings on the text font of one element of the digital widget
     * @param widgetId The ID of the desired widget
     * @return The object corresponding to information on the text font of one element of the digital widget
     */
    public static GBSettingsFont getGbsettingsWidgetsUnetextfont(String widgetId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "uneTextFont"));
        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(0);

        return builder.build();
    }

    /**
     * Return the settings associated with the setting for displaying the preview of the elements of the widget
     * By default, true will be returned
     * @param widgetId The id of the desired widget
     * @return The boolean corresponding to the settings on the display of the preview
     */
    public static boolean getGbsettingsWidgetsShowthumb(String widgetId) {
        return Settings.getBool(getGbsettingsWidgets(widgetId), "showThumb", true);
    }

    /**
     * Return the settings associated with the setting for displaying the content of a digital widget
     * By default, true will be returned
     * @param widgetId The id of the desired widget
     * @return The boolean corresponding to the settings on the display of content
     */
    public static boolean getGbsettingsWidgetsShowinfos(String widgetId) {
        return Settings.getBool(getGbsettingsWidgets(widgetId), "showInfos", true);
    }

    /**
     * Return the settings associated with the post-processing effect of the preview of a digital widget
     * @param widgetId The id of the desired widget
     * @return The integer corresponding to the image post-processing effect of the preview
     */
    public static int getGbsettingsWidgetsEffectimage(String widgetId) {
        return Settings.getImageEffect(getGbsettingsWidgets(widgetId), "effectImage");
    }

    /**
     * Return the settings associated with the setting for displaying short text in the digital widget
     * By default, true will be returned
     * @param widgetId The id of the desired widget
     * @return The boolean corresponding to the settings on the display of the short text
     */
    public static boolean getGbsettingsWidgetsShowtext(String widgetId) {
        return Settings.getBool(getGbsettingsWidgets(widgetId), "showText", true);
    }

    /**
     * Return the setting associated with the opacity of the effect of the image post-processing effect of a widget
     * 0.4 by default will be returned
     * @param widgetId The id of the desired widget
     * @return Value between 0 and 1 corresponding to the opacity of the image post-processing
     */
    public static float getGbsettingsWidgetsEffectimageopacity(String widgetId) {
        // The default of 0.4 applies only when the key is absent.
        return Settings.getFloat(getGbsettingsWidgets(widgetId), "effectImageOpacity", 0.4f);
    }

    /**
     * Return the setting associated with the maximum allowed for a summary
     * @param widgetId The id of the desired widget
     * @return The integer corresponding to the maximum allowed for a summary
     */
    public static int getGbsettingsWidgetsCesuresummary(String widgetId) {
        // Defaults to 100 when "cesureSummary" is not configured.
        return Settings.getInt(getGbsettingsWidgets(widgetId), "cesureSummary", 100);
    }

    /**
     * Get the color of the widget if no color is configured on the CMS side,
     * return Transparent (0x00000000)
     * @param widgetId The id of the desired widget
     * @return Widget Color
     */
    public static int getGbsettingsWidgetsWidgetbackgroundcolor(String widgetId) {
        return Settings.getColor(getGbsettingsWidgets(widgetId), "widgetBackgroundColor", Color.TRANSPARENT);
    }

    /**
     * Return the opacity settings of the widget
     * By default, 1f will be returned
     * @param widgetId The id of the desired widget
     * @return Float corresponding to the opacity of the widget
     */
    public static float getGbsettingsWidgetsWidgetbackgroundopacity(String widgetId) {
        return Settings.getFloat(getGbsettingsWidgets(widgetId), "widgetBackgroundOpacity", 1f);
    }

    /**
     * Get the color of the widget's items if no color is configured on the CMS side,
     * return Transparent (0x00000000)
     * @param widgetId The id of the desired widget
     * @return Item Color
     */
    public static int getGbsettingsWidgetsCellbackgroundcolor(String widgetId) {
        return Settings.getColor(getGbsettingsWidgets(widgetId), "cellBackgroundColor", Color.TRANSPARENT);
    }

    /**
     * Defaults to fully opaque, as with the widget background opacity.
     */
    public static float getGbsettingsWidgetsCellbackgroundopacity(String widgetId) {
        return Settings.getFloat(getGbsettingsWidgets(widgetId), "cellBackgroundOpacity", 1f);
    }

    public static boolean getGbsettingsWidgetsActionbuttonDisplay(String widgetId) {
        // Reads the "actionButton" object, the same node that getGbsettingsWidgetsActionbutton
        // wraps.
        JsonNode actionButton = Settings.getObject(getGbsettingsWidgets(widgetId), "actionButton");
        // Display defaults to true, so the button shows unless the setting turns it off.
        return Settings.getBool(actionButton, "display", true);
    }

    public static String getGbsettingsWidgetsActionbuttonTitle(String widgetId) {
        JsonNode actionButton = Settings.getObject(getGbsettingsWidgets(widgetId), "actionButton");
        // "-1" is returned as the string value when no title is set; callers compare against this
        // text, not a number.
        return Settings.getString(actionButton, "title", "-1");
    }


    public static String getGbsettingsWidgetsActionbuttontext(String widgetId) {
        // Falls back to the Languages.getRegister() text when the widget sets no button text.
        return Settings.getString(getGbsettingsWidgets(widgetId), "actionButtonText", Languages.getRegister());
    }

    public static String getGbsettingsWidgetsPlaceholder(String widgetId, String token) {
        // The token argument is the fallback value returned when no "placeholder" is configured.
        return Settings.getString(getGbsettingsWidgets(widgetId), "placeholder", token);
    }

    public static GBSettingsGradient getGbsettingsWidgetsWidgetBackgroundcolorgradient(String widgetId) {
        JsonNode gradient = Settings.getObject(getGbsettingsWidgets(widgetId), "widgetBackgroundColorGradient");
        // The gradient is built even when the node is absent; GBSettingsGradient handles a missing
        // node itself.
        return new GBSettingsGradient(gradient);
    }

    public static int getGbsettingsWidgetsBordercolor(String widgetId) {
        return Settings.getColor(getGbsettingsWidgets(widgetId), "borderColor", Color.TRANSPARENT);
    }

    /**
     * Get the separator color of the widget for the elements retrieve the main separator
     * @param widgetId The id of the desired widget
     * @return The integer that defines the color of the separator
     */
    public static int getGbsettingsWidgetsSeparatorcolor(String widgetId) {
        // Falls back to the app-wide separator colour, so a widget without its own colour follows
        // the global one.
        return Settings.getColor(getGbsettingsWidgets(widgetId), "separatorColor", Settings.getGbsettingsSeparatorcolor());
    }

    /**
     * Get the widget's elements separator height
     * @param widgetId The id of the desired widget
     * @return The integer that defines the height of the separator
     */
    public static int getGbsettingsWidgetsSeparatorHeight(String widgetId) {
        // The separator height defaults to 1 when not configured.
        return Settings.getInt(getGbsettingsWidgets(widgetId), "separatorHeight", 1);
    }

    /**
     * Get the separator type for the widget elements retrieve the main separator
     * @param widgetId The id of the desired widget
     * @return The type of the separator
     */
    public static SettingsConstants.SeparatorType getGbsettingsWidgetsSeparatortype(String widgetId) {
        // Falls back to the app-wide separator type.
        return Settings.getSeparatorType(getGbsettingsWidgets(widgetId), "separatorType", Settings.getGbsettingsSeparatortype());
    }

    public static String getGbsettingsWidgetsInfoContentType(String widgetId) {
        // The key read here is "infosContentType", plural, which differs from the method name.
        return Settings.getString(getGbsettingsWidgets(widgetId), "infosContentType", "");
    }

    /**
     * Get the type of content for the widget
     * @param widgetId The id of the desired widget
     * @return The String corresponding to the value of the content type setting
     */
    public static String getGbsettingsWidgetsTextcontenttype(String widgetId) {
        return Settings.getString(getGbsettingsWidgets(widgetId), "textContentType", "");
    }

    /**
     * Get the preview of the element of widget substitution
     * @param widgetId The id of the desired widget
     * @return The JSON tree corresponding to the preview of default widget
     */
    public static JsonNode getGbsettingsWidgetsDefaultthumb(String widgetId) {
        return Settings.getObject(getGbsettingsWidgets(widgetId), "defaultThumb");
    }

    /**
     * Get the image url of the preview of the element of widget substitution
     * @param widgetId The id of the desired widget
     * @return The string corresponding to image url of the preview of default widget
     */
    public static String getGbsettingsWidgetsDefaultthumbImageurl(String widgetId) {
        // Resolves the image URL from the defaultThumb node via getImage3x.
        return Settings.getImage3x(getGbsettingsWidgetsDefaultthumb(widgetId));
    }

    /**
     * Get the image format of the widget element preview
     * @param widgetId The id of the desired widget
     * @return The type corresponding to the format of the preview
     */
    public static SettingsConstants.ThumbFormat getGbsettingsWidgetsThumbformat(String widgetId) {
        // Defaults to WIDE when the format is not configured.
        return Settings.getThumbFormat(getGbsettingsWidgets(widgetId), "thumbFormat", SettingsConstants.ThumbFormat.WIDE);
    }

    public static int getGbsettingsWidgetsNbitems(String widgetId) {
        // 0 is returned when "nbItems" is not configured.
        return Settings.getInt(getGbsettingsWidgets(widgetId), "nbItems", 0);
    }

    /**
     * Return the source of content assigned to the widget
     * @param widgetId The id of the desired widget
     * @return The content source retrieved by the settings
     */
    public static JsonNode getGbsettingsWidgetsContentSource(String widgetId) {
        return Settings.getObject(getGbsettingsWidgets(widgetId), "contentSource");
    }

    public static GBContentSource getGbsettingsWidgetsContentSourceObject(String widgetId, String sectionId) {
        // The section's own content source is passed in alongside the widget's, so the widget
        // source is built against that section.
        GBContentSource sections = Settings.getGbsettingsSectionsContentsourceObject(sectionId);
        return new GBContentSource(Settings.getObject(getGbsettingsWidgets(widgetId), "contentSource"), sections);
    }

    /**
     * Return the settings associated with the setting of the Params properties of the content source of a digital widget
     * @param widgetId The id of the desired widget
     * @return The JSONNode corresponding to the params properties
     */
    public static JsonNode getGbsettingsWidgetsContentSourceParams(String widgetId) {
        return Settings.getObject(getGbsettingsWidgetsContentSource(widgetId), "params");
    }

    /**
     * Return the settings associated with the setting of the property CategoryIndex of the content source of a digital widget
     * By default, -1 will be returned
     * @param widgetId The id of the desired widget
     * @return The String corresponding to the category index property
     */
    public static String getGbsettingsWidgetsContentSourceParamsCategoryindex(String widgetId) {
        // The category index is kept as a string, and "-1" is returned when it is not set.
        return Settings.getString(getGbsettingsWidgetsContentSourceParams(widgetId), "category_index", "-1");
    }

    /**
     * Retrieve the JSON tree of the widget margins
     *
     * @param widgetId The id of the desired widget
     * @return The JSON tree corresponding to widget margins
     */
    private static JsonNode getGbsettingsWidgetsMargin(String widgetId) {
        return Settings.getObject(getGbsettingsWidgets(widgetId), "margin");
    }

    /**
     * Get the color of the widget's play button
     * @param widgetId The id of the desired widget
     * @return The integer that defines the color of the play button
     */
    public static int getGbsettingsWidgetsPlayColor(String widgetId) {
        return Settings.getColor(getGbsettingsWidgets(widgetId), "playColor", Color.BLACK);
    }

    public static int getGbsettingsWidgetsDateColor(String widgetId) {
        return Settings.getColor(getGbsettingsWidgets(widgetId), "dateColor", Color.BLACK);
    }

    public static int getGbsettingsWidgetsDateBackgroundColor(String widgetId) {
        return Settings.getColor(getGbsettingsWidgets(widgetId), "dateBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsWidgetsUneDateColor(String widgetId) {
        return Settings.getColor(getGbsettingsWidgets(widgetId), "uneDateColor", Color.BLACK);
    }

    public static int getGbsettingsWidgetsUneDateBackgroundColor(String widgetId) {
        return Settings.getColor(getGbsettingsWidgets(widgetId), "uneDateBackgroundColor", Color.WHITE);
    }

    /**
     * Get the overlay color of the widget
     * @param widgetId The id of the desired widget
     * @return The color that defines the overlay color of the widget
     */
    public static int getGbsettingsWidgetsOverlayColor(String widgetId) {
        // The default overlay is black with alpha 0x99 (153 of 255), about 60% opaque.
        return Settings.getColor(getGbsettingsWidgets(widgetId), "overlayColor", Color.parseColor("#99000000"));
    }

    public static GBSettingsFont getGbsettingsWidgetsDistancefont(String widgetId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "distanceFont"));
        // Unlike the other fonts, distance text falls back to white.
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(0);

        return builder.build();
    }

    /**
     * Retrieve the background color gradient of effects
     * @param widgetId The id of the desired widget
     * @return The GBSettingsGradient object corresponding to the background gradient effects in the settings
     */
    public static GBSettingsGradient getGbsettingsWidgetsEffectimagebackgroundcolorgradient(String widgetId) {
        return new GBSettingsGradient(Settings.getObject(getGbsettingsWidgets(widgetId), "effectImageBackgroundColorGradient"));
    }

    /**
     * Retrieve the JSON tree of the pager settings
     * @param widgetId The id of the desired widget
     * @return The JSON tree corresponding to the pager settings
     */
    public static JsonNode getGbsettingsWidgetsPagerObject(String widgetId) {
        return Settings.getObject(getGbsettingsWidgets(widgetId), "pager");
    }

    /**
     * Retrieve the ON color used by the active pager tile
     * @param widgetId The id of the desired widget
     * @return The integer corresponding to the active pager tab color
     */
    public static int getGbsettingsWidgetsPagerOnColor(String widgetId) {
        // The pager colours are read from the nested "pager" object, not from the widget root.
        return Settings.getColor(getGbsettingsWidgetsPagerObject(widgetId), "onColor", Color.WHITE);
    }

    /**
     * Retrieve the color of the pager backgrounds
     * @param widgetId The id of the desired widget
     * @return The integer corresponding to the pager tab background color
     */
    public static int getGbsettingsWidgetsPagerBackgroundColor(String widgetId) {
        return Settings.getColor(getGbsettingsWidgetsPagerObject(widgetId), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsWidgetsPagerBackgroundOpacity(String widgetId) {
        return Settings.getFloat(getGbsettingsWidgetsPagerObject(widgetId), "backgroundOpacity", 1f);
    }

    /**
     * Get the content alignment of the widget (e.g. "top_left"),
     * null if it is not configured on the CMS side
     * @param widgetId The id of the desired widget
     * @return The content alignment setting
     */
    public static String getGbsettingsWidgetsContentAlign(String widgetId) {
        // Null, not an empty string, when unset; the gravity helpers below rely on this to return
        // the caller's default.
        return Settings.getString(getGbsettingsWidgets(widgetId), "contentAlign", null);
    }

    /**
     * Get the horizontal alignment of the widget if it is not configured on the CMS side,
     * Returns LEFT
     * @param widgetId The id of the desired widget
     * @return HorizontalAlign Type
     */
    public static SettingsConstants.HorizontalAlign getGbsettingsWidgetsHorizontalalign(String widgetId) {
        // Uses the SettingsConstants enum, unlike getGbsettingsWidgetsHeaderAlign, which uses the
        // WidgetsSettingsConstants one.
        return Settings.getHorizontalAlign(getGbsettingsWidgets(widgetId), "horizontalAlign", SettingsConstants.HorizontalAlign.LEFT);
    }

    /**
     * Retrieve the alignment of the widgets' text
     * @param widgetId The id of the desired widget
     * @return The desired alignment of the text
     */
    public static int getGbsettingsWidgetsTextHorizontalalign(String widgetId, int defaultGravity) {
        // Reads the same "horizontalAlign" key as above and converts it to a View text-alignment
        // constant.
        SettingsConstants.HorizontalAlign type = Settings.getHorizontalAlign(getGbsettingsWidgets(widgetId), "horizontalAlign", SettingsConstants.HorizontalAlign.LEFT);

        switch (type) {
            // VIEW_START and VIEW_END follow the layout direction, so LEFT and RIGHT mirror under
            // RTL.
            case LEFT : return View.TEXT_ALIGNMENT_VIEW_START;
            case CENTER : return View.TEXT_ALIGNMENT_CENTER;
            case RIGHT : return View.TEXT_ALIGNMENT_VIEW_END;

            // Reached only if the enum has values beyond LEFT, CENTER and RIGHT.
            default: return defaultGravity;
        }
    }

    /**
     * Retrieve the alignment of the widgets' content
     * @param widgetId The id of the desired widget
     * @return The desired alignment of the content
     */
    public static int getGbsettingsWidgetsContentAlignGravity(String widgetId, int defaultGravity) {
        String contentAlign = getGbsettingsWidgetsContentAlign(widgetId);
        // A missing or empty contentAlign keeps the caller's gravity rather than forcing top-left.
        if (!Utils.isStringNonNull(contentAlign)) {
            return defaultGravity;
        }

        String vertical = "top";
        String horizontal = "left";

        // Splits at the first "_": "bottom_center" gives vertical "bottom" and horizontal
        // "center". A value with no "_" keeps top-left, whatever its text.
        if (contentAlign.contains("_")) {
            vertical = contentAlign.substring(0, contentAlign.indexOf("_"));
            horizontal = contentAlign.substring(contentAlign.indexOf("_") + 1);
        }

        // Unrecognised parts keep START and TOP, so "middle_left" gives TOP|START.
        int hAlign = Gravity.START;
        switch (horizontal) {
            case "left"    : hAlign = Gravity.START; break;
            case "center"  : hAlign = Gravity.CENTER_HORIZONTAL; break;
            case "right"   : hAlign = Gravity.END; break;
        }

        int vAlign = Gravity.TOP;
        switch (vertical) {
            case "top"    : vAlign = Gravity.TOP; break;
            case "center" : vAlign = Gravity.CENTER_VERTICAL; break;
            case "bottom" : vAlign = Gravity.BOTTOM; break;
        }

        // The vertical and horizontal gravity flags occupy separate bits, so OR combines them;
        // "center_right" gives CENTER_VERTICAL|END.
        return (vAlign | hAlign);
    }

    /**
     * Retrieve the alignment of the widgets' text
     * @param widgetId The id of the desired widget
     * @return The desired alignment of the text
     */
    public static int getGbsettingsWidgetsTextAlign(String widgetId, int defaultGravity) {
        String contentAlign = getGbsettingsWidgetsContentAlign(widgetId);
        if (!Utils.isStringNonNull(contentAlign)) {
            return defaultGravity;
        }

        // Only the part after the first "_" is used; the vertical half is ignored for text
        // alignment.
        String horizontal = "left";
        if (contentAlign.contains("_")) {
            horizontal = contentAlign.substring(contentAlign.indexOf("_") + 1);
        }

        // Gives VIEW_START or VIEW_END, so the result mirrors under RTL.
        switch (horizontal) {
            case "left"    : return View.TEXT_ALIGNMENT_VIEW_START;
            case "center"  : return View.TEXT_ALIGNMENT_CENTER;
            case "right"   : return View.TEXT_ALIGNMENT_VIEW_END;
        }

        // Unrecognised horizontal values fall back to start alignment, not to defaultGravity.
        return View.TEXT_ALIGNMENT_VIEW_START;
    }

    /**
     * Retrieve the JSON tree of the highlight settings
     * @param widgetId The id of the desired widget
     * @return The JSON tree corresponding to the settings of highlight
     */
    private static JsonNode getGbsettingsWidgetsHighlight(String widgetId) {
        return Settings.getObject(getGbsettingsWidgets(widgetId), "highlight");
    }

    /**
     * Retrieve the highlight title
     * @param widgetId The id of the desired widget
     * @return The string corresponding to the highlight title
     */
    public static String getGbsettingsWidgetsHighlightTitle(String widgetId) {
        return Settings.getString(getGbsettingsWidgetsHighlight(widgetId), "title", "");
    }

    /**
     * Retrieve highlight description
     * @param widgetId The id of the desired widget
     * @return The description of the highlight in String format
     */
    public static String getGbsettingsWidgetsHighlightDescription(String widgetId) {
        return Settings.getString(getGbsettingsWidgetsHighlight(widgetId), "description", "");
    }

    /**
     * Retrieve the font of an  highlight element title
     * @param widgetId The id of the desired widget
     * @return The font of the highlight element title
     */
    public static GBSettingsFont getGbsettingsWidgetsHighlightUnetitlefont(String widgetId) {
        // Highlight fonts are built directly, without the black and size-0 defaults used by the
        // root-level fonts.
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsHighlight(widgetId), "uneTitleFont"));
    }

    /**
     * Retrieve the font of an summary font of a highlight element
     * @param widgetId The id of the desired widget
     * @return The font of the highlight element subtitle
     */
    public static GBSettingsFont getGbsettingsWidgetsHighlightUnesubtitlefont(String widgetId) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsHighlight(widgetId), "uneSubtitleFont"));
    }

    /**
     * Retrieve the main highlight title font
     * @param widgetId The id of the desired widget
     * @return The font of the main highlight title
     */
    public static GBSettingsFont getGbsettingsWidgetsHighlightTitlefont(String widgetId) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsHighlight(widgetId), "titleFont"));
    }

    /**
     * Retrieve the main highlight subtitle font
     * @param widgetId The id of the desired widget
     * @return The Font of the main highlight subtitle
     */
    public static GBSettingsFont getGbsettingsWidgetsHighlightSubtitlefont(String widgetId) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsHighlight(widgetId), "subtitleFont"));
    }

    /**
     * Retrieve the JSON tree of the widget banner settings minimal
     * @param widgetId The id of the desired widget
     * @return The JSON tree corresponding to the Minimal settings
     */
    private static JsonNode getGbsettingsWidgetsBannerminimal(String widgetId) {
        return Settings.getObject(getGbsettingsWidgets(widgetId), "bannerMinimal");
    }

    /**
     * Retrieve the title font of an element of the minimal banner
     * @param widgetId The id of the desired widget
     * @return The title Font of the minimal banner item
     */
    public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnetitlefont(String widgetId) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsBannerminimal(widgetId), "uneTitleFont"));
    }

    /**
     * Retrieve the font of the sub-title of a minimal banner element
     * @param widgetId The id of the desired widget
     * @return The Font of the subtitle element of the banner
     */
    public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnesubtitlefont(String widgetId) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsBannerminimal(widgetId), "uneSubtitleFont"));
    }

    /**
     * Retrieve the text font of an element of the minimal banner
     * @param widgetId The id of the desired widget
     * @return The text Font of the minimal banner item
     */
    public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnetextfont(String widgetId) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsBannerminimal(widgetId), "uneTextFont"));
    }

    /**
     * Retrieve When to hide bullets
     * @param widgetId The id of the desired widget
     * @return The type of display
     */
    public static SettingsConstants.BulletDisplayType getGbsettingsWidgetsBulletdisplay(String widgetId) {
        // No default is passed here, so the result for a missing key is left to
        // Settings.getEventBulletDisplay.
        return Settings.getEventBulletDisplay(getGbsettingsWidgets(widgetId), "bulletDisplay");
    }

    /**
     * Retrieve the left margin of the widget corresponding to the value on the CMS
     * @param widgetId The id of the desired widget
     * @param scale,  true if size must be multiplied by device ratio
     * @return The left margin of the widget defined on the CMS
     */
    public static int getGbsettingsWidgetsMarginLeft(String widgetId, boolean scale) {
        // The default is 0 when no margin is set; the scale flag decides whether the value is
        // multiplied by the device ratio.
        return Settings.getDimension(getGbsettingsWidgetsMargin(widgetId), "left", 0, scale);
    }

    /**
     * Retrieve the top margin of the widget corresponding to the value on the CMS
     * @param widgetId The id of the desired widget
     * @param scale,  true if size must be multiplied by device ratio
     * @return The top margin of the widget defined on the CMS
     */
    public static int getGbsettingsWidgetsMarginTop(String widgetId, boolean scale){
        return Settings.getDimension(getGbsettingsWidgetsMargin(widgetId), "top", 0, scale);
    }

    /**
     * Retrieve the right margin of the widget corresponding to the value on the CMS
     * @param widgetId The id of the desired widget
     * @param scale,  true if size must be multiplied by device ratio
     * @return The right margin of the widget defined on the CMS
     */
    public static int getGbsettingsWidgetsMarginRight(String widgetId, boolean scale){
        return Settings.getDimension(getGbsettingsWidgetsMargin(widgetId), "right", 0, scale);
    }

    /**
     * Retrieve the bottom margin of the widget corresponding to the value on the CMS
     * @param widgetId The id of the desired widget
     * @param scale,  true if size must be multiplied by device ratio
     * @return The bottom margin of the widget defined on the CMS
     */
    public static int getGbsettingsWidgetsMarginBottom(String widgetId, boolean scale){
        return Settings.getDimension(getGbsettingsWidgetsMargin(widgetId), "bottom", 0, scale);
    }

    /**
     * Retrieve the tint color of the widget's player
     * @param widgetId The id of the desired widget
     * @return The color corresponding to the player tint
     */
    public static int getGbsettingsWidgetsPlayertintcolor(String widgetId) {
        return Settings.getColor(getGbsettingsWidgets(widgetId), "playerTintColor", Color.TRANSPARENT);
    }

    /**
     * Retrieve the JSON tree of the preview of the live
     * @param widgetId The id of the desired widget
     * @return The JSON tree corresponding to the preview settings of the live
     */
    private static JsonNode getGbsettingsWidgetsLivedefaultthumb(String widgetId) {
        // Reads the same "defaultThumb" key as getGbsettingsWidgetsDefaultthumb.
        return Settings.getObject(getGbsettingsWidgets(widgetId), "defaultThumb");
    }

    /**
     * Retrieve the preview image URL of a live
     * @param widgetId The id of the desired widget
     * @return The URL of the preview image of a live
     */
    public static String getGbsettingsWidgetsLivedefaultthumbImageurl(String widgetId) {
        return Settings.getImage3x(getGbsettingsWidgetsLivedefaultthumb(widgetId));
    }

    /**
     * Retrieve the stopped live information text
     * @param widgetId The id of the desired widget
     * @return The text corresponding to live stopped
     */
    public static String getGbsettingsWidgetsLiveoffdescription(String widgetId) {
        return Settings.getString(getGbsettingsWidgets(widgetId), "liveOffDescription", "");
    }

    /**
     * Retrieve the JSON tree of the settings of an offline live stopped
     * @param widgetId The id of the desired widget
     * @return The JSON tree corresponding to the settings of a live offline
     */
    private static JsonNode getGbsettingsWidgetsLiveoff(String widgetId) {
        return Settings.getObject(getGbsettingsWidgets(widgetId), "liveOff");
    }

    /**
     * Retrieve the JSON settings tree of the background image of the live off image
     * @param widgetId The id of the desired widget
     * @return The JSON tree corresponding to the background image settings of a live stopped
     */
    private static JsonNode getGbsettingsWidgetsLiveoffBackgroundimage(String widgetId) {
        return Settings.getObject(getGbsettingsWidgetsLiveoff(widgetId), "backgroundImage");
    }

    /**
     * Retrieve the URL of a background image from a live stopped
     * @param widgetId The id of the desired widget
     * @return The URL corresponding to the background image URL of a live offline
     */
    public static String getGbsettingsWidgetsLiveoffBackgroundImageurl(String widgetId) {
        return Settings.getImage3x(getGbsettingsWidgetsLiveoffBackgroundimage(widgetId));
    }

    /**
     * Retrieve the settings tree corresponding to the background image of the cell
     * @param widgetId The id of the desired widget
     * @return The JSON settings tree containing the background image of the cell
     */
    public static JsonNode getGbsettingsWidgetsHighlightCellBackgroundImage(String widgetId) {
        return Settings.getObject(getGbsettingsWidgetsHighlight(widgetId), "cellBackgroundImage");
    }

    /**
     * Retrieve the URL of the background image of the highlight cell
     * @param widgetId The id of the desired widget
     * @return The URL of the background image of the cell
     */
    public static String getGbsettingsWidgetsHighlightCellBackgroundImageUrl(String widgetId) {
        return Settings.getImage3x(getGbsettingsWidgetsHighlightCellBackgroundImage(widgetId));
    }

    /**
     * Retrieve the URL of the background image of the cell
     * @param widgetId The id of the desired widget
     * @return The URL of the background image of the cell
     */
    public static String getGbsettingsWidgetsCellBackgroundImageUrl(String widgetId){
        return Settings.getImage3x(Settings.getObject(getGbsettingsWidgets(widgetId), "cellBackgroundImage"));
    }

    /**
     * Retrieve the list of elements defined for a navigation widget, in the configured order
     * @param widgetId The id of the desired widget
     * @return The list of elements of the navigation widget
     */
    public static List<GBLinkNavigationElement> getGbsettingsWidgetsElements(String widgetId) {
        // The "elementsOrder" array decides both the order and which elements are included;
        // entries in "elements" whose ids are not listed are skipped.
        String[] order = getGbsettingsWidgetListNavigationElements(widgetId);
        JsonNode elements = Settings.getObject(getGbsettingsWidgets(widgetId), "elements");

        List<GBLinkNavigationElement> listElements = new ArrayList<>();

        // With no "elements" object, the result is an empty list even if an order exists.
        if (elements != null) {
            for (String uid : order) {
                // An id that is in the order but missing from "elements" still adds an element,
                // built from an absent node.
                JsonNode node = Settings.getObject(elements, uid);
                listElements.add(new GBLinkNavigationElement(node));
            }
        }

        return listElements;
    }

    /**
     * Retrieve An array containing the ID of the elements of a navigation widget
     * @param widgetId The id of the desired widget
     * @return The array containing the id of the elements
     */
    private static String[] getGbsettingsWidgetListNavigationElements(String widgetId) {
        return Settings.getStringArray(getGbsettingsWidgets(widgetId), "elementsOrder");
    }

    /**
     * Fetch the color of the action button
     */
    @Deprecated
    public static int getGbsettingsWidgetsActionButtonColor(String widgetId) {
        // Reads a flat "actionButtonColor" key, separate from the "actionButton" object.
        return Settings.getColor(getGbsettingsWidgets(widgetId), "actionButtonColor", Color.BLACK);
    }

    /**
     * Retrieve the action button settings of a widget
     * @param widgetId The id of the desired widget
     * @return The GBSettingsButton object containing all the information for managing the action button
     */
    public static GBSettingsButton getGbsettingsWidgetsActionbutton(String widgetId) {
        return new GBSettingsButton(Settings.getObject(getGbsettingsWidgets(widgetId), "actionButton"));
    }

    /**
     * Get the subscription button settings for a widget
     * @param widgetId The id of the desired widget
     * @return The GBSettingsButton object containing all the widget subscription button information
     */
    public static GBSettingsButton getGbsettingsWidgetsSubscribebutton(String widgetId) {
        return new GBSettingsButton(Settings.getObject(getGbsettingsWidgets(widgetId), "subscribeButton"));
    }

    /**
     * Recover the color of the icon for certain widgets
     * @param widgetId The id of the desired widget
     * @return The color of the icon
     */
    public static int getGbsettingsWidgetsIconColor(String widgetId) {
        return Settings.getColor(getGbsettingsWidgets(widgetId), "iconColor", Color.WHITE);
    }

    /**
     * Get the bool telling whether the widget is flagged as not valid
     * @param widgetId The id of the desired widget
     * @return The "notValid" setting
     */
    public static boolean getGbsettingsWidgetsNotvalid(String widgetId) {
        return Settings.getBool(getGbsettingsWidgets(widgetId), "notValid", false);
    }

    /**
     * Get the bool telling whether the widget is flagged as not aggregated
     * @param widgetId The id of the desired widget
     * @return The "notAggregate" setting
     */
    public static boolean getGbsettingsWidgetsNotaggregate(String widgetId) {
        return Settings.getBool(getGbsettingsWidgets(widgetId), "notAggregate", false);
    }

    /**
     * Get the color of the links defined on the CMS, the title font color if not configured
     * @param widgetId The id of the desired widget
     * @return The color of the links
     */
    public static int getGbsettingsWidgetsLinkColor(String widgetId) {
        // The fallback follows the title font colour, which itself defaults to black.
        return Settings.getColor(getGbsettingsWidgets(widgetId), "linkColor", getGbsettingsWidgetsTitlefont(widgetId).getColor());
    }

    /**
     * Get the JSON tree of the terms settings
     * @param widgetId The id of the desired widget
     * @return The JSON tree of the terms settings
     */
    public static JsonNode getGbsettingsWidgetsTerms(String widgetId) {
        return Settings.getObject(getGbsettingsWidgets(widgetId), "terms");
    }

    /**
     * Get the bool telling whether the terms link is enabled
     * @param widgetId The id of the desired widget
     * @return The "linkEnabled" setting of the terms
     */
    public static boolean getGbsettingsWidgetsTermsLinkEnabled(String widgetId) {
        return Settings.getBool(getGbsettingsWidgetsTerms(widgetId), "linkEnabled", false);
    }

    /**
     * Get the navigation link of the terms
     * @param widgetId The id of the desired widget
     * @return The GBLinkNavigation object built from the terms link settings
     */
    public static GBLinkNavigation getGbsettingsWidgetsTermsNavigationLink(String widgetId) {
        return new GBLinkNavigation(Settings.getObject(getGbsettingsWidgetsTerms(widgetId), "link"));
    }

    /**
     * Retrieve the JSON tree of the header settings
     * @param widgetId The id of the desired widget
     * @return The JSON tree containing information about the header
     */
    public static JsonNode getGbsettingsWidgetsHeader(String widgetId) {
        return Settings.getObject(getGbsettingsWidgets(widgetId), "header");
    }

    /**
     * Get the boolean telling whether the header is enabled
     * @param widgetId The id of the desired widget
     * @return The boolean corresponding to the header "enabled" setting
     */
    public static boolean getGbsettingsWidgetsHeaderEnabled(String widgetId) {
        return Settings.getBool(getGbsettingsWidgetsHeader(widgetId), "enabled", false);
    }

    /**
     * Get the boolean telling whether the header is clickable
     * @param widgetId The id of the desired widget
     * @return The boolean corresponding to the header "clickEnabled" setting
     */
    public static boolean getGbsettingsWidgetsHeaderClickenabled(String widgetId) {
        // A header is clickable by default but disabled by default (the "enabled" flag below
        // defaults to false).
        return Settings.getBool(getGbsettingsWidgetsHeader(widgetId), "clickEnabled", true);
    }

    /**
     * Get the header title
     * @param widgetId The id of the desired widget
     * @return The String corresponding to the header title
     */
    public static String getGbsettingsWidgetsHeaderTitle(String widgetId) {
        return Settings.getString(getGbsettingsWidgetsHeader(widgetId), "title", "");
    }

    /**
     * Obtain object information header title font
     * @param widgetId The id of the desired widget
     * @return The object corresponding to the header font title
     */
    public static GBSettingsFont getGbsettingsWidgetsHeaderFont(String widgetId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgetsHeader(widgetId), "font"));
        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(0);

        return builder.build();
    }

    /**
     * Get the alignment information of the header if that one is not recorder in the CMS, HorizontalAlign.LEFT will be returned
     * @param widgetId The id of the desired widget
     * @return The Object HorizontalAlign corresponding to the alignment of the header content
     */
    public static WidgetsSettingsConstants.HorizontalAlign getGbsettingsWidgetsHeaderAlign(String widgetId) {
        // An absent "align" or header gives LEFT.
        return getHorizontalAlign(getGbsettingsWidgetsHeader(widgetId), "align");
    }

    /**
     * Get the color of the header if no color is recorder in the CMS, transparent (0x00000000) will be returned
     * @param widgetId The id of the desired widget
     * @return The integer corresponding to the header color
     */
    public static int getGbsettingsWidgetsHeaderBackgroundcolor(String widgetId) {
        return Settings.getColor(getGbsettingsWidgetsHeader(widgetId), "backgroundColor", Color.TRANSPARENT);
    }

    /**
     * Get the color of the header separator if no color is recorder in the CMS, transparent (0x00000000) will be returned
     * @param widgetId The id of the desired widget
     * @return The integer corresponding to the header separator color
     */
    public static int getGbsettingsWidgetsHeaderSeparatorcolor(String widgetId) {
        return Settings.getColor(getGbsettingsWidgetsHeader(widgetId), "separatorColor", Color.TRANSPARENT);
    }

    /**
     * Get the type of header separator if no type is recorder in the CMS, SettingsConstants.SeparatorType.PLAIN will be returned
     * @param widgetId The id of the desired widget
     * @return The type corresponding to the header separator type
     */
    public static SettingsConstants.SeparatorType getGbsettingsWidgetsHeaderSeparatortype(String widgetId) {
        return Settings.getSeparatorType(getGbsettingsWidgetsHeader(widgetId), "separatorType", SettingsConstants.SeparatorType.PLAIN);
    }

    /**
     * Retrieve the boolean telling whether the author avatar is enabled
     * @param widgetId The id of the desired widget
     * @return The boolean corresponding to the author avatar setting
     */
    public static boolean getGbsettingsWidgetsEnableauthoravatar(String widgetId) {
        return Settings.getBool(getGbsettingsWidgets(widgetId), "enableAuthorAvatar", false);
    }

    /**
     * Get the setting to know if a margin is applied or not on the widget
     * @param widgetId The id of the desired widget
     * @return The Boolean corresponding to the configuration of the spacing feature
     */
    public static boolean getGbsettingsWidgetsSpacingenabled(String widgetId) {
        return Settings.getBool(getGbsettingsWidgets(widgetId), "spacingEnabled", true);
    }

    /**
     * Retrieve JSON informations of the advertising campaign
     * @param widgetId The id of the desired widget
     * @return The JSON tree containing the settings for an ad widget
     */
    private static JsonNode getGbsettingsWidgetsCampain(String widgetId) {
        // The key is spelled "campain"; it must match the settings data exactly.
        return Settings.getObject(getGbsettingsWidgets(widgetId), "campain");
    }

    /**
     * Retrieve the JSON information of the android part of an advertising campaign for a widget
     * @param widgetId The id of the desired widget
     * @return The JSON tree information corresponding to the android ad
     */
    private static JsonNode getGbsettingsWidgetsCampainAndroid(String widgetId) {
        return Settings.getObject(getGbsettingsWidgetsCampain(widgetId), "android");
    }

    /**
     * Retrieve the format of the ads for an advertising widget
     * @param widgetId The id of the desired widget
     * @return 2 for rectangle, 1 for banner, 0 otherwise
     */
    public static int getGbsettingsWidgetsCampainAndroidFormat(String widgetId) {
        // Returns 2 for rectangle, 1 for banner and 0 otherwise, including when the key is
        // missing.
        return getWidgetAdsFormat(getGbsettingsWidgetsCampainAndroid(widgetId), "format");
    }

    /**
     * Retrieve the value of the adNetwork for a widget advertisement
     * @param widgetId The id of the desired widget
     * @return 2 for admob, 3 for dfp, 0 otherwise
     */
    public static int getGbsettingsWidgetsCampainIdasexternalAdnetwork(String widgetId) {
        // Infers the ad network from the ad id string, not from a separate network field.
        return getWidgetAdNetwork(getGbsettingsWidgetsCampainAndroidId(widgetId));
    }

    /**
     * Retrieve the value of the ID for a widget ad
     * @param widgetId The id of the desired widget
     * @return The ID of a widget ad
     */
    public static String getGbsettingsWidgetsCampainAndroidId(String widgetId) {
        // An empty string when no id is set, which getWidgetAdNetwork maps to 0.
        return Settings.getString(getGbsettingsWidgetsCampainAndroid(widgetId), "id", "");
    }

    /**
     * Retrieve the type of the ad campaign of a widget
     * @param widgetId The id of the desired widget
     * @return The ad campaign type of a widget
     */
    public static int getGbsettingsWidgetsCampainAndroidType(String widgetId) {
        return  getWidgetAdsType(getGbsettingsWidgetsCampainAndroid(widgetId), "type");
    }

    /**
     * Retrieve the JSON tree of the setting of the default area of the map
     * @param widgetId The id of the desired widget
     * @return The Json tree containing the default area of the map
     */
    private static JsonNode getGbsettingsWidgetsDefaultmaparea(String widgetId) {
        return Settings.getObject(getGbsettingsWidgets(widgetId), "defaultMapArea");
    }

    /**
     * Retrieve the latitude to center the map
     * @param widgetId The id of the desired widget
     * @return The latitude to frame the map
     */
    public static float getGbsettingsWidgetsDefaultmapareaLat(String widgetId) {
        // -180 is returned when no latitude is set, which is outside the valid range of -90 to 90,
        // so callers can treat it as "not set".
        return Settings.getFloat(getGbsettingsWidgetsDefaultmaparea(widgetId), "lat", -180f);
    }

    /**
     * Recover longitude to center the map
     * @param widgetId The id of the desired widget
     * @return The longitude to frame the map
     */
    public static float getGbsettingsWidgetsDefaultmapareaLon(String widgetId) {
        // -180 is returned when no longitude is set, which is also a valid longitude, so only the
        // latitude sentinel distinguishes "not set".
        return Settings.getFloat(getGbsettingsWidgetsDefaultmaparea(widgetId), "lon", -180f);
    }

    public static int getGbsettingsWidgetsDefaultmapareaZoom(String widgetId) {
        // The zoom level defaults to 17.
        return Settings.getInt(getGbsettingsWidgetsDefaultmaparea(widgetId), "zoom", 17);
    }

    /**
     * Retrieve the color of the borders if not configured grey (#a2a2a2) be returned instead
     * @param widgetId The id of the desired widget
     * @return The color to recover for the border
     */
    public static int getGbsettingsWidgetsFieldbordercolor(String widgetId) {
        // Defaults to grey #a2a2a2.
        return Settings.getColor(getGbsettingsWidgets(widgetId), "fieldBorderColor", Color.parseColor("#a2a2a2"));
    }

    /**
     * Retrieve the section url settings
     * @param widgetId The id of the desired widget
     * @return The content of the section url
     */
    public static String getGbsettingsSectionsSectionurl(String widgetId) {
        // Despite the name, this reads "sectionUrl" from the widget settings; null when absent.
        return Settings.getString(getGbsettingsWidgets(widgetId), "sectionUrl", null);
    }

    /**
     * Retrieve the height of the custom widget
     * @param widgetId The id of the desired widget
     * @return The height of the custom widget
     */
    public static int getGbsettingsWidgetsHeight(String widgetId) {
        // Defaults to 120 when no height is set.
        return Settings.getInt(getGbsettingsWidgets(widgetId), "height", 120);
    }

    /**
     * Retrieve the boolean to say if the iframes are disabled
     * @param widgetId The id of the desired widget
     * @return The boolean setting for the use of iframes
     */
    public static boolean getGbsettingsWidgetsiframeDisabled(String widgetId) {
        return Settings.getBool(getGbsettingsWidgets(widgetId), "iframeDisabled", false);
    }

    /**
     * Retrieve the boolean to say whether the scripts are disabled or not
     * @param widgetId The id of the desired widget
     * @return The boolean setting for the use of scripts
     */
    public static boolean getGbsettingsWidgetsScriptDisabled(String widgetId) {
        return Settings.getBool(getGbsettingsWidgets(widgetId), "scriptDisabled", false);
    }

    /**
     * Retrieve the boolean to know if scrolling is enabled or not
     * @param widgetId The id of the desired widget
     * @return The boolean setting for scrolling
     */
    public static boolean getGbsettingsWidgetsScrollEnabled(String widgetId) {
        return Settings.getBool(getGbsettingsWidgets(widgetId), "scrollEnabled", false);
    }

    /*****************************************/
    /*     Get Buttons of two levels         */
    /*****************************************/

    /**
     * Retrieve the first level button of a widget
     * @param widgetId The id of the desired widget
     * @return The GBSettingsButton object of the first level
     */
    public static GBSettingsButton getGbsettingsWidgetsWidgetsactionlevel1button(String widgetId) {
        return new GBSettingsButton(Settings.getObject(getGbsettingsWidgets(widgetId), "widgetsActionLevel1Button"));
    }

    /**
     * Retrieve the second level button of a widget
     * @param widgetId The id of the desired widget
     * @return The GBSettingsButton object of the second level
     */
    public static GBSettingsButton getGbsettingsWidgetsWidgetsactionlevel2button(String widgetId) {
        return new GBSettingsButton(Settings.getObject(getGbsettingsWidgets(widgetId), "widgetsActionLevel2Button"));
    }

    public static GBSettingsImage getGbsettingsWidgetsWidgetbackgroundimage(String gbsettingsWidgetsId) {
        return new GBSettingsImage(Settings.getObject(getGbsettingsWidgets(gbsettingsWidgetsId), "widgetBackgroundImage"));
    }

    /**
     * Retrieve the boolean needed to know if opening the category in browser or in application
     * @param widgetId The id of the desired widget
     * @return The boolean for the opening of the category
     */
    public static boolean getGbsettingsWidgetsOpenExternal(String widgetId) {
        // Defaults to true, so the category opens externally unless the setting is false.
        return Settings.getBool(getGbsettingsWidgets(widgetId), "openExternal", true);
    }

    /**
     * Get the boolean to know if the application should be in RTL mode
     * @param widgetId The id of the desired widget
     * @return The boolean corresponding to RTL
     */
    public static boolean getGbsettingsWidgetsIsrtl(String widgetId) {
        // Falls back to the app-wide RTL flag when the widget does not set its own.
        return Settings.getBool(getGbsettingsWidgets(widgetId), "isRTL", Settings.getGbsettingsIsrtl());
    }
}

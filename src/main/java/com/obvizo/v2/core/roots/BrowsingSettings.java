/*
 * Reads the browsing (root navigation) configuration out of the app's settings JSON through static
 * accessors and turns raw strings into typed values. Each accessor starts from the "root" object
 * of Settings.getGbsettings(), takes the child named by a mode's node key, then goes into a
 * section such as pager, header, body, footer, overridable or other, and hands a default value to
 * the matching Settings getter. Nothing is cached, so every call walks the tree again from the
 * top. Accessors also nest: the body margin reads the body node, which reads the mode node, which
 * reads the root node. The two enums map configured strings to a browsing mode and to a background
 * effect, and the mode also supplies the JSON key that the per-mode accessors use.
 */
package com.obvizo.v2.core.roots;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsMargin;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Holds no fields and every member is static, so the class is used without instances and always
 * reflects whatever Settings.getGbsettings() returns at call time.
 */
public class BrowsingSettings {

    /**
     * Base of every other lookup here: it re-reads the "root" child of the global settings object
     * on each call.
     */
    public static JsonNode getRootNode() { return Settings.getObject(Settings.getGbsettings(), "root"); }
    /**
     * Passes null as the default, so an absent "type" goes to the enum parser as null. The parser
     * answers UNKNOWN for that and for any unmatched string.
     */
    public static GBBrowsingModeType getRootType() { return GBBrowsingModeType.getGBBrowsingModeType(Settings.getString(getRootNode(), "type", null)); }
    /**
     * The firstSection accessors below read the "firstSection" child of root. Both of them use ""
     * as the default.
     */
    public static JsonNode getRootFirstSectionNode() { return Settings.getObject(getRootNode(), "firstSection"); }
    public static String getRootFirstSectionSectionId() { return Settings.getString(getRootFirstSectionNode(), "sectionId", ""); }
    /**
     * The category index is read and returned as a String, not an int.
     */
    public static String getRootFirstSectionCategoryIndex() { return Settings.getString(getRootFirstSectionNode(), "categoryIndex", ""); }

    /**
     * Selects the per-mode object by the enum's node key, so BROWSING_MODE_TABBAR reads
     * root.tabBar and BROWSING_MODE_MOSAIC reads root.mosaic. Every accessor below that takes a
     * mode goes through this method.
     */
    public static JsonNode getRootBrowsingNode(GBBrowsingModeType gbRootType) { return Settings.getObject(getRootNode(), gbRootType.getNodeKey()); }

    /**
     * The icon count defaults to 0 when the call falls back to its default.
     */
    public static int getGBSettingsRootBrowsingNbicons(GBBrowsingModeType gbRootType) { return Settings.getInt(getRootBrowsingNode(gbRootType), "nbIcons", 0); }
    /**
     * The default width fraction is 0.8f, read as a float.
     */
    public static float getGbsettingsRootBrowsingWidthPercentage(GBBrowsingModeType gbRootType) { return Settings.getFloat(getRootBrowsingNode(gbRootType), "widthPercentage", 0.8f); }
    public static boolean getGbsettingsRootBrowsingEnableBacktomenu(GBBrowsingModeType gbRootType) { return Settings.getBool(getRootBrowsingNode(gbRootType), "enableBackToMenu", false); }

    /**
     * Private helper for the three pager colour and opacity accessors that follow.
     */
    private static JsonNode getGBSettingsRootBrowsingPager(GBBrowsingModeType gbRootType) { return Settings.getObject(getRootBrowsingNode(gbRootType), "pager"); }
    public static int getGBSettingsRootBrowsingPagerOnColor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingPager(gbRootType), "onColor", Color.WHITE); }
    public static int getGBSettingsRootBrowsingPagerBackgroundcolor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingPager(gbRootType), "backgroundColor", Color.TRANSPARENT); }
    /**
     * Opacity is a float with a default of 1, separate from the background colour read just above.
     */
    public static float getGBSettingsRootBrowsingPagerBackgroundopacity(GBBrowsingModeType gbRootType) { return Settings.getFloat(getGBSettingsRootBrowsingPager(gbRootType), "backgroundOpacity", 1); }

    /**
     * This is the mode-level horizontal alignment, default "left". The header and footer have
     * their own keys with default "center", and the body has one with default "left".
     */
    public static String getGBSettingsRootBrowsingHorizontalalign(GBBrowsingModeType gbRootType) { return Settings.getString(getRootBrowsingNode(gbRootType), "horizontalAlign", "left"); }

    /**
     * The header accessors below all resolve root.<mode>.header again on each call.
     */
    public static JsonNode getGBSettingsRootBrowsingHeader(GBBrowsingModeType gbRootType) { return Settings.getObject(getRootBrowsingNode(gbRootType), "header"); }
    /**
     * The header is treated as enabled unless the configuration says otherwise, because the
     * default is true. The footer follows the same rule.
     */
    public static boolean getGBSettingsRootBrowsingHeaderEnabled(GBBrowsingModeType gbRootType) { return Settings.getBool(getGBSettingsRootBrowsingHeader(gbRootType), "enabled", true); }
    public static int getGBSettingsRootBrowsingHeaderBackgroundColor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingHeader(gbRootType), "backgroundColor", Color.TRANSPARENT); }
    public static boolean getGBSettingsRootBrowsingHeaderFloating(GBBrowsingModeType gbRootType) { return Settings.getBool(getGBSettingsRootBrowsingHeader(gbRootType), "floating", false); }
    public static String getGBSettingsRootBrowsingHeaderHotizontalalign(GBBrowsingModeType gbRootType) { return Settings.getString(getGBSettingsRootBrowsingHeader(gbRootType), "horizontalAlign", "center"); }
    /**
     * Wraps the header's "margin" object in a GBSettingsMargin. It passes the same true flag as
     * the body and footer margins.
     */
    public static GBSettingsMargin getGBSettingsRootBrowsingHeaderMargin(GBBrowsingModeType gbRootType) { return new GBSettingsMargin(Settings.getObject(getGBSettingsRootBrowsingHeader(gbRootType), "margin"), true); }
    /**
     * Returns the configured order of header element ids. The ids are looked up with
     * getGBSettingsRootBrowsingHeaderElementNodeById.
     */
    public static String[] getGBSettingsRootBrowsingHeaderElementsorderNode(GBBrowsingModeType gbRootType) { return Settings.getStringArray(getGBSettingsRootBrowsingHeader(gbRootType), "elementsOrder"); }

    /**
     * The body accessors below resolve root.<mode>.body.
     */
    public static JsonNode getGBSettingsRootBrowsingBody(GBBrowsingModeType gbRootType) { return Settings.getObject(getRootBrowsingNode(gbRootType), "body"); }
    /**
     * Reads the cell height through Settings.getDimension with a default of 0 and the flag true,
     * and returns it as an int.
     */
    public static int getGBSettingsRootBrowsingBodyCellheight(GBBrowsingModeType gbRootType) { return Settings.getDimension(getGBSettingsRootBrowsingBody(gbRootType), "cellHeight", 0, true); }
    public static GBSettingsMargin getGBSettingsRootBrowsingBodyMargin(GBBrowsingModeType gbRootType) { return new GBSettingsMargin(Settings.getObject(getGBSettingsRootBrowsingBody(gbRootType), "margin"), true); }
    public static String getGBSettingsRootBrowsingBodyVerticalalign(GBBrowsingModeType gbRootType) { return Settings.getString(getGBSettingsRootBrowsingBody(gbRootType), "verticalAlign", "top"); }
    public static String getGBSettingsRootBrowsingBodyHorizontalalign(GBBrowsingModeType gbRootType) { return Settings.getString(getGBSettingsRootBrowsingBody(gbRootType), "horizontalAlign", "left"); }
    public static String[] getGBSettingsRootBrowsingBodyElementsorderNode(GBBrowsingModeType gbRootType) { return Settings.getStringArray(getGBSettingsRootBrowsingBody(gbRootType), "elementsOrder"); }
    public static int getGBSettingsRootBrowsingBodySeparatorColor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingBody(gbRootType), "separatorColor", Color.TRANSPARENT); }
    /**
     * Reads "width" from the body node, not from the mode node. The match is exact and
     * case-sensitive: "small" gives SMALL, "medium" gives MEDIUM, and anything else gives LARGE,
     * including the default "large", "Small" or an unexpected value.
     */
    public static BrowsingSettingsConstants.MenuWidth getGBSettingsRootBrowsingWidth(GBBrowsingModeType gbRootType) { String width = Settings.getString(getGBSettingsRootBrowsingBody(gbRootType), "width", "large"); if (width.equals("small")) return BrowsingSettingsConstants.MenuWidth.SMALL; else if (width.equals("medium")) return BrowsingSettingsConstants.MenuWidth.MEDIUM; else return BrowsingSettingsConstants.MenuWidth.LARGE; }

    /**
     * The footer accessors below resolve root.<mode>.footer. Their defaults match the header's:
     * enabled true, floating false, alignment "center".
     */
    public static JsonNode getGBSettingsRootBrowsingFooter(GBBrowsingModeType gbRootType) { return Settings.getObject(getRootBrowsingNode(gbRootType), "footer"); }
    public static int getGBSettingsRootBrowsingFooterBackgroundcolor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingFooter(gbRootType), "backgroundColor", Color.TRANSPARENT); }
    public static boolean getGBSettingsRootBrowsingFooterFloating(GBBrowsingModeType gbRootType) { return Settings.getBool(getGBSettingsRootBrowsingFooter(gbRootType), "floating", false); }
    public static boolean getGBSettingsRootBrowsingFooterEnabled(GBBrowsingModeType gbRootType) { return Settings.getBool(getGBSettingsRootBrowsingFooter(gbRootType), "enabled", true); }
    public static GBSettingsMargin getGBSettingsRootBrowsingFooterMargin(GBBrowsingModeType gbRootType) { return new GBSettingsMargin(Settings.getObject(getGBSettingsRootBrowsingFooter(gbRootType), "margin"), true); }
    public static String getGBSettingsRootBrowsingFooterHorizontalalign(GBBrowsingModeType gbRootType) { return Settings.getString(getGBSettingsRootBrowsingFooter(gbRootType), "horizontalAlign", "center"); }
    public static String[] getGBSettingsRootBrowsingFooterElementsorderNode(GBBrowsingModeType gbRootType) { return Settings.getStringArray(getGBSettingsRootBrowsingFooter(gbRootType), "elementsOrder"); }

    /**
     * "overridable" holds per-item look settings for the mode: selected background, title font,
     * icon colours and textures, and bullet colours.
     */
    public static JsonNode getGBSettingsRootBrowsingOverridable(GBBrowsingModeType gbRootType) { return Settings.getObject(getRootBrowsingNode(gbRootType), "overridable"); }
    public static int getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingOverridable(gbRootType), "selectedBackgroundColor", Color.TRANSPARENT); }
    /**
     * The selected background image is built through Settings.getSettingsImage. The icon textures
     * further down are constructed directly from their JSON objects instead.
     */
    public static GBSettingsImage getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(GBBrowsingModeType gbRootType) { return Settings.getSettingsImage(getGBSettingsRootBrowsingOverridable(gbRootType), "selectedBackgroundImage"); }
    /**
     * Builds a fresh GBSettingsFont from the "titleFont" object on every call. The bullet
     * background colour below relies on it for its default.
     */
    public static GBSettingsFont getGBSettingsRootBrowsingOverridableTitlefont(GBBrowsingModeType gbRootType) { return GBSettingsFont.Builder(Settings.getObject(getGBSettingsRootBrowsingOverridable(gbRootType), "titleFont")).build(); }
    public static boolean getGBSettingsRootBrowsingOverridableShowicon(GBBrowsingModeType gbRootType) { return Settings.getBool(getGBSettingsRootBrowsingOverridable(gbRootType), "showIcon", false); }
    /**
     * The default is the title font's selected colour, so the font is built on every call, even
     * when "bulletBackgroundColor" is present. Java evaluates the argument before
     * Settings.getColor runs.
     */
    public static int getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingOverridable(gbRootType), "bulletBackgroundColor", getGBSettingsRootBrowsingOverridableTitlefont(gbRootType).getSelectedColor()); }
    /**
     * The fallback is the mode-level background colour from
     * getGBSettingsRootBrowsingBackgroundcolor, which itself defaults to white. With neither key
     * set the bullet colour therefore comes out white.
     */
    public static int getGBSettingsRootBrowsingOverridableBulletcolor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingOverridable(gbRootType), "bulletColor", getGBSettingsRootBrowsingBackgroundcolor(gbRootType)); }
    /**
     * Reads "showTitleType" from the mode node, not from the overridable node. It passes null as
     * the string default and ALWAYS as the fallback to ShowTitleType.getType.
     */
    public static BrowsingSettingsConstants.ShowTitleType getGBSettingsRootBrowsingOverridableShowTitleType(GBBrowsingModeType gbRootType) { return BrowsingSettingsConstants.ShowTitleType.getType(Settings.getString(getRootBrowsingNode(gbRootType), "showTitleType", null), BrowsingSettingsConstants.ShowTitleType.ALWAYS); }
    /**
     * The icon accessors below read root.<mode>.overridable.icon. Both of its colours default to
     * white.
     */
    public static JsonNode getGBSettingsRootBrowsingOverridableIcon(GBBrowsingModeType gbRootType) { return Settings.getObject(getGBSettingsRootBrowsingOverridable(gbRootType), "icon"); }
    public static int getGBSettingsRootBrowsingOverridableIconSelectedcolor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingOverridableIcon(gbRootType), "selectedColor", Color.WHITE); }
    public static int getGBSettingsRootBrowsingOverridableIconNormalcolor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingOverridableIcon(gbRootType), "normalColor", Color.WHITE); }
    /**
     * Wraps the "selectedTexture" object directly in a new GBSettingsImage on each call. The
     * normal texture below works the same way.
     */
    public static GBSettingsImage getGBSettingsRootBrowsingOverridableIconSelectedtexture(GBBrowsingModeType gbRootType) { return new GBSettingsImage(Settings.getObject(getGBSettingsRootBrowsingOverridableIcon(gbRootType), "selectedTexture")); }
    public static GBSettingsImage getGBSettingsRootBrowsingOverridableIconNormaltexture(GBBrowsingModeType gbRootType) { return new GBSettingsImage(Settings.getObject(getGBSettingsRootBrowsingOverridableIcon(gbRootType), "normalTexture")); }

    /**
     * "other" has its own background, separator, close icon and overridable font and icon
     * settings, kept apart from the mode's main ones.
     */
    public static JsonNode getGBSettingsRootBrowsingOther(GBBrowsingModeType gbRootType) { return Settings.getObject(getRootBrowsingNode(gbRootType), "other"); }
    public static GBSettingsImage getGBSettingsRootBrowsingOtherBackgroundImage(GBBrowsingModeType gbRootType) { return Settings.getSettingsImage(getGBSettingsRootBrowsingOther(gbRootType), "backgroundImage"); }
    /**
     * Here showIcon defaults to true, while the same key under overridable defaults to false.
     */
    public static boolean getGBSettingsRootBrowsingOtherShowIcon(GBBrowsingModeType gbRootType) { return Settings.getBool(getGBSettingsRootBrowsingOther(gbRootType), "showIcon", true); }
    public static int getGBSettingsRootBrowsingOtherBackgroundColor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingOther(gbRootType), "backgroundColor", Color.WHITE); }
    public static int getGBSettingsRootBrowsingOtherSeparatorColor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingOther(gbRootType), "separatorColor", Color.TRANSPARENT); }
    public static int getGBSettingsRootBrowsingOtherCloseIconColor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingOther(gbRootType), "closeIconColor", Color.WHITE); }
    /**
     * The separator type goes through Settings.getSeparatorType with PLAIN as the default.
     */
    public static SettingsConstants.SeparatorType getGBSettingsRootBrowsingOtherSeparatorType(GBBrowsingModeType gbRootType) { return Settings.getSeparatorType(getGBSettingsRootBrowsingOther(gbRootType), "separatorType", SettingsConstants.SeparatorType.PLAIN); }
    /**
     * This is a second overridable block nested under "other", distinct from
     * root.<mode>.overridable.
     */
    public static JsonNode getGBSettingsRootBrowsingOtherOverridable(GBBrowsingModeType gbRootType) { return Settings.getObject(getGBSettingsRootBrowsingOther(gbRootType), "overridable"); }
    public static GBSettingsFont getGBSettingsRootBrowsingOtherOverridableTitlefont(GBBrowsingModeType gbRootType) { return GBSettingsFont.Builder(Settings.getObject(getGBSettingsRootBrowsingOtherOverridable(gbRootType), "titleFont")).build(); }
    public static JsonNode getGBSettingsRootBrowsingOtherOverridableIcon(GBBrowsingModeType gbRootType) { return Settings.getObject(getGBSettingsRootBrowsingOtherOverridable(gbRootType), "icon"); }
    public static int getGBSettingsRootBrowsingOtherOverridableIconSelectedcolor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingOtherOverridableIcon(gbRootType), "selectedColor", Color.WHITE); }
    public static int getGBSettingsRootBrowsingOtherOverridableIconNormalcolor(GBBrowsingModeType gbRootType) { return Settings.getColor(getGBSettingsRootBrowsingOtherOverridableIcon(gbRootType), "normalColor", Color.WHITE); }

    /**
     * The accessors from here to the elements section read keys placed directly on the mode node.
     */
    public static int getGBSettingsRootBrowsingCloseiconcolor(GBBrowsingModeType gbRootType) { return Settings.getColor(getRootBrowsingNode(gbRootType), "closeIconColor", Color.WHITE); }
    public static int getGBSettingsRootBrowsingBackgroundcolor(GBBrowsingModeType gbRootType) { return Settings.getColor(getRootBrowsingNode(gbRootType), "backgroundColor", Color.WHITE); }
    /**
     * Wraps the "backgroundColorGradient" object in a GBSettingsGradient. It is read separately
     * from the plain background colour above it.
     */
    public static GBSettingsGradient getGBSettingsRootBrowsingBackgroundcolorgradient(GBBrowsingModeType gbRootType) { return new GBSettingsGradient(Settings.getObject(getRootBrowsingNode(gbRootType), "backgroundColorGradient")); }
    public static int getGBSettingsRootBrowsingBordercolor(GBBrowsingModeType gbRootType) { return Settings.getColor(getRootBrowsingNode(gbRootType), "borderColor", Color.TRANSPARENT); }
    /**
     * Passes "" as the default string, and BrowsingBgEffectType.getType maps an absent or
     * unmatched value to NONE.
     */
    public static BrowsingBgEffectType getGBSettingsRootBrowsingBackgroundeffect(GBBrowsingModeType gbRootType) { return BrowsingBgEffectType.getType(Settings.getString(getRootBrowsingNode(gbRootType), "backgroundEffect", "")); }
    public static GBSettingsImage getGBSettingsRootBrowsingBackgroundimage(GBBrowsingModeType gbRootType) { return new GBSettingsImage(Settings.getObject(getRootBrowsingNode(gbRootType), "backgroundImage")); }
    /**
     * Despite its Body-style name, this reads "selectedBackgroundImage" from the mode node, not
     * from the body node.
     */
    public static GBSettingsImage getGBSettingsRootBrowsingBodySelectedbackgroundimage(GBBrowsingModeType gbRootType) { return new GBSettingsImage(Settings.getObject(getRootBrowsingNode(gbRootType), "selectedBackgroundImage")); }
    public static boolean getGBSettingsRootBrowsingAlwaysopen(GBBrowsingModeType gbRootType) { return Settings.getBool(getRootBrowsingNode(gbRootType), "alwaysOpen", false); }
    public static boolean getGBSettingsRootBrowsingStartopen(GBBrowsingModeType gbRootType) { return Settings.getBool(getRootBrowsingNode(gbRootType), "startOpen", false); }
    public static boolean getGBSettingsRootBrowsingShowshadow(GBBrowsingModeType gbRootType) { return Settings.getBool(getRootBrowsingNode(gbRootType), "showShadow", false); }
    /**
     * Returns a boolean read from "contentOpacity", with a default of false.
     */
    public static boolean getGBSettingsRootBrowsingContentopacity(GBBrowsingModeType gbRootType) { return Settings.getBool(getRootBrowsingNode(gbRootType), "contentOpacity", false); }
    public static int getGBSettingsRootBrowsingSeparatorColor(GBBrowsingModeType gbRootType) { return Settings.getColor(getRootBrowsingNode(gbRootType), "separatorColor", Color.TRANSPARENT); }

    public static JsonNode getGBSettingsRootBrowsingElementsNode(GBBrowsingModeType gbRootType) { return Settings.getObject(getRootBrowsingNode(gbRootType), "elements"); }
    public static JsonNode getGBSettingsRootBrowsingElementNodeById(GBBrowsingModeType gbRootType, String id) { return Settings.getObject(getGBSettingsRootBrowsingElementsNode(gbRootType), id); }
    /**
     * Body, header and footer each keep their own "elements" object. This lookup and the two below
     * go into that section-local map, not the mode-level one.
     */
    public static JsonNode getGBSettingsRootBrowsingBodyElementNodeById(GBBrowsingModeType gbRootType, String elementId) { return Settings.getObject(Settings.getObject(getGBSettingsRootBrowsingBody(gbRootType), "elements"), elementId); }
    public static JsonNode getGBSettingsRootBrowsingHeaderElementNodeById(GBBrowsingModeType gbRootType, String elementId) { return Settings.getObject(Settings.getObject(getGBSettingsRootBrowsingHeader(gbRootType), "elements"), elementId); }
    public static JsonNode getGBSettingsRootBrowsingFooterElementNodeById(GBBrowsingModeType gbRootType, String elementId) { return Settings.getObject(Settings.getObject(getGBSettingsRootBrowsingFooter(gbRootType), "elements"), elementId); }
    /**
     * Resolves an element's "type" string with null as the default and converts it with
     * ElementItemType.getElementItemType. The three variants below do the same against the header,
     * body and footer maps.
     */
    public static GBBaseBrowsingElementItem.ElementItemType getGBSettingsRootBrowsingElementTypeById(GBBrowsingModeType gbRootType, String id) { return GBBaseBrowsingElementItem.ElementItemType.getElementItemType(Settings.getString(getGBSettingsRootBrowsingElementNodeById(gbRootType, id), "type", null)); }
    public static GBBaseBrowsingElementItem.ElementItemType getGBSettingsRootBrowsingHeaderElementTypeById(GBBrowsingModeType gbRootType, String id) { return GBBaseBrowsingElementItem.ElementItemType.getElementItemType(Settings.getString(getGBSettingsRootBrowsingHeaderElementNodeById(gbRootType, id), "type", null)); }
    public static GBBaseBrowsingElementItem.ElementItemType getGBSettingsRootBrowsingBodyElementTypeById(GBBrowsingModeType gbRootType, String id) { return GBBaseBrowsingElementItem.ElementItemType.getElementItemType(Settings.getString(getGBSettingsRootBrowsingBodyElementNodeById(gbRootType, id), "type", null)); }
    public static GBBaseBrowsingElementItem.ElementItemType getGBSettingsRootBrowsingFooterElementTypeById(GBBrowsingModeType gbRootType, String id) { return GBBaseBrowsingElementItem.ElementItemType.getElementItemType(Settings.getString(getGBSettingsRootBrowsingFooterElementNodeById(gbRootType, id), "type", null)); }

    public static String[] getGBSettingsRootBrowsingElementsorderNode(GBBrowsingModeType gbRootType) { return Settings.getStringArray(getRootBrowsingNode(gbRootType), "elementsOrder"); }

    /**
     * Each constant pairs the value expected in root.type with the key of its configuration object
     * under root. For example, "GBRootControllerTypeSwipe" selects BROWSING_MODE_SWIPE, whose
     * settings live under root.swipe.
     */
    public enum GBBrowsingModeType {
        BROWSING_MODE_SLATE("GBRootControllerTypeSlate", "slate"),
        BROWSING_MODE_SWIPE("GBRootControllerTypeSwipe", "swipe"),
        BROWSING_MODE_TABBAR("GBRootControllerTypeTabBar", "tabBar"),
        BROWSING_MODE_OLDGRID("GBRootControllerTypeGrid", "grid"),
        BROWSING_MODE_LITTLE_SWIPE("GBRootControllerTypeLittleSwipe", "littleSwipe"),
        BROWSING_MODE_MOSAIC("GBRootControllerTypeMosaic", "mosaic"),
        BROWSING_MODE_SCRATCH("GBRootControllerTypeScratch", "scratch"),
        BROWSING_MODE_GHOST("GBRootControllerTypeGhost", "ghost"),

        /**
         * Fallback returned by the parser for null or unmatched input. The parser's chain never
         * compares against it.
         */
        UNKNOWN("UNKNOWN", "");

        /**
         * typeValue is matched against the configured type, and nodeKey is passed to
         * getRootBrowsingNode. Both are set only by the constructor.
         */
        private String typeValue, nodeKey;

        private GBBrowsingModeType(String type, String key) {
            typeValue = type;
            nodeKey = key;
        }

        public String getTypeValue() { return typeValue; }
        public String getNodeKey() { return nodeKey; }

        /**
         * Returns the constant whose typeValue equals the input exactly, comparing
         * case-sensitively. "GBRootControllerTypeGrid" gives BROWSING_MODE_OLDGRID, while
         * "gbrootcontrollertypegrid" falls through.
         */
        public static GBBrowsingModeType getGBBrowsingModeType(String type) {
            // Skips all comparisons when Utils.isStringNonNull rejects the input, so a null type
            // goes straight to the log and UNKNOWN.
            if (Utils.isStringNonNull(type)) {
                if (BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE.getTypeValue().equals(type)) return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE;
                else if (BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE.getTypeValue().equals(type)) return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
                else if (BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR.getTypeValue().equals(type)) return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
                else if (BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID.getTypeValue().equals(type)) return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
                else if (BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE.getTypeValue().equals(type)) return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;
                else if (BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_MOSAIC.getTypeValue().equals(type)) return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_MOSAIC;
                else if (BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SCRATCH.getTypeValue().equals(type)) return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SCRATCH;
                else if (BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_GHOST.getTypeValue().equals(type)) return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_GHOST;
            }
            // Reached only when no branch returned, including input equal to "UNKNOWN". The
            // message is logged at debug level with the offending value.
            GBLog.d(BrowsingSettings.GBBrowsingModeType.class.getSimpleName(), "Failed on getting the Enum Type of " + type);
            return BrowsingSettings.GBBrowsingModeType.UNKNOWN;
        }
    }

    /**
     * Maps the mode's "backgroundEffect" string to an effect. NONE's empty value is never compared
     * against and is reached only as the fallback.
     */
    public enum BrowsingBgEffectType {
        NONE(""),
        OPACITY("opacity"),
        BLUR("blur");

        /**
         * The string matched against the configuration, set only in the constructor.
         */
        private String typeValue;

        private BrowsingBgEffectType(String type) { typeValue = type; }

        public String getTypeValue() { return typeValue; }

        /**
         * The comparison ignores case, so "Blur" or "OPACITY" match. Null, anything
         * Utils.isStringNonNull rejects, or any other word gives NONE, and nothing is logged.
         */
        public static BrowsingBgEffectType getType(String typeValue) {
            if (Utils.isStringNonNull(typeValue)) {
                if (OPACITY.getTypeValue().equalsIgnoreCase(typeValue)) return OPACITY;
                else if (BLUR.getTypeValue().equalsIgnoreCase(typeValue)) return BLUR;
            }
            // Fallback when no effect matched.
            return NONE;
        }
    }

}

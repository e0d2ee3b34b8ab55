/*
 * Resolves a font description (type, font URL, size, color, selected color) from a settings JSON
 * node, filling gaps from a fallback font. The two-argument constructor does the per-field merge,
 * and the nested Builder drives it. The Builder holds a fallback font, builds one from the JSON
 * node against that fallback (or returns the fallback itself when there is no node), then applies
 * any override values last. The Typeface is looked up from DataManager by the resolved font URL.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.Typeface;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

public class GBSettingsFont implements Serializable {

    private String mFontType;
    private String mUrlFont;
    /**
     * A size of 0 is treated as unset by the merge logic below.
     */
    private int mSize;
    private int mColor;
    private int mSelectedColor;


    /**
     * Seeds black text, size 0 and transparent selection, then copies the font URL and type from a
     * font parsed from the global default font node. This uses the JsonNode constructor rather
     * than calling itself.
     */
    private GBSettingsFont() {
        // default values
        setColor(Color.BLACK);
        setSize(0);
        setSelectedColor(Color.TRANSPARENT);
        GBSettingsFont defaultValue = new GBSettingsFont(Settings.getDefaultfontNode());
        setUrlFont(defaultValue.getUrlFont());
        setFontType(defaultValue.getFontType());
    }

    public GBSettingsFont(JsonNode jsonNode) {
        if (jsonNode != null) {
            mFontType = Settings.getString(jsonNode, "fontType", null);
            mUrlFont = Settings.getStringOrFallback(jsonNode, "urlFont", "localFont", null);
            mColor = Settings.getColor(jsonNode, "color", Color.BLACK);
            // When selectedColor is absent it takes the color just parsed, so mColor must be
            // assigned first.
            mSelectedColor = Settings.getColor(jsonNode, "selectedColor", mColor);
            mSize = Settings.getInt(jsonNode, "size", 0);
        } else {
            // With a null node the font type and URL stay null, and only the color fields and size
            // are filled.
            mColor = Settings.getColor(jsonNode, "color", Color.BLACK);
            mSelectedColor = Settings.getColor(jsonNode, "selectedColor", mColor);
            mSize = Settings.getInt(jsonNode, "size", 0);
        }
    }

    /**
     * Merges per field, with node values first and the fallback font's values second. Strings fall
     * back only when the parsed value fails Utils.isStringValid, and size falls back only when it
     * parses as 0. For example, a node without size and a fallback of size 14 gives 14.
     */
    public GBSettingsFont(JsonNode jsonNode, GBSettingsFont defaultSettingsFont) {
        if (jsonNode != null) {

            mFontType = Settings.getString(jsonNode, "fontType", null);
            if (!Utils.isStringValid(mFontType) && defaultSettingsFont != null && Utils.isStringValid(defaultSettingsFont.getFontType())) {
                mFontType = defaultSettingsFont.getFontType();
            }

            mUrlFont = Settings.getStringOrFallback(jsonNode, "urlFont", "localFont", null);
            if (!Utils.isStringValid(mUrlFont) && defaultSettingsFont != null && Utils.isStringValid(defaultSettingsFont.getUrlFont())) {
                mUrlFont = defaultSettingsFont.getUrlFont();
            }

            if (defaultSettingsFont != null) {
                mColor = Settings.getColor(jsonNode, "color", defaultSettingsFont.getColor());
            } else {
                mColor = Settings.getColor(jsonNode, "color", Color.BLACK);
            }

            // With a fallback font, a missing selectedColor takes the fallback's selected color,
            // not this node's color. Without one, it takes mColor, so a node with only color red
            // yields red for both.
            if (defaultSettingsFont != null) {
                mSelectedColor = Settings.getColor(jsonNode, "selectedColor", defaultSettingsFont.getSelectedColor());
            } else {
                mSelectedColor = Settings.getColor(jsonNode, "selectedColor", mColor);
            }

            mSize = Settings.getInt(jsonNode, "size", 0);
            if (mSize == 0 && defaultSettingsFont != null && defaultSettingsFont.getSize() > 0) {
                mSize = defaultSettingsFont.getSize();
            }
        } else if (defaultSettingsFont != null) {
            mFontType = defaultSettingsFont.getFontType();
            mUrlFont = defaultSettingsFont.getUrlFont();
            mColor = defaultSettingsFont.getColor();
            mSelectedColor = defaultSettingsFont.getSelectedColor();
            mSize = defaultSettingsFont.getSize();
        }
    }

    public String getFontType() {
        return mFontType;
    }

    public void setFontType(String fontType) {
        this.mFontType = fontType;
    }

    public String getUrlFont() {
        return mUrlFont;
    }

    public void setUrlFont(String urlFont) {
        this.mUrlFont = urlFont;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        this.mSize = size;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.mSelectedColor = selectedColor;
    }

    /**
     * Returns whatever DataManager resolves for mUrlFont, which may be null when no URL was
     * resolved.
     */
    public Typeface getTypeFace() {
        return DataManager.instance().getTypeface(mUrlFont);
    }

    // FONT BUILDER
    public static Builder Builder() {
        return new Builder();
    }

    public static Builder Builder(JsonNode jsonNode) {
        return new Builder(jsonNode);
    }

    /**
     * The fallback font is parsed from defaultJsonNode with the single-argument constructor, so it
     * gets no global-default inheritance.
     */
    public static Builder Builder(JsonNode jsonNode, JsonNode defaultJsonNode) {
        Builder builder = Builder(jsonNode);
        builder.setDefaultJsonNode(defaultJsonNode);
        return builder;
    }

    /**
     * Builds through the private constructor, which first loads the global default font, then
     * overwrites all five fields from the source. A null source gives null.
     */
    public static GBSettingsFont CloneGBSettinsFont(GBSettingsFont settingsFont) {
        if (settingsFont != null) {
            GBSettingsFont settingsFontCloned = new GBSettingsFont();
            settingsFontCloned.setSize(settingsFont.getSize());
            settingsFontCloned.setColor(settingsFont.getColor());
            settingsFontCloned.setFontType(settingsFont.getFontType());
            settingsFontCloned.setUrlFont(settingsFont.getUrlFont());
            settingsFontCloned.setSelectedColor(settingsFont.getSelectedColor());
            return settingsFontCloned;
        } else {
            return null;
        }
    }

    /**
     * Call the setDefault methods before build(), because build() reads the fallback font at that
     * moment.
     */
    public static class Builder {

        private JsonNode mJsonNode;
        private GBSettingsFont mDefaultSettingsFont;

        // override values
        private Integer mOverrideSize;
        private String mOverrideFontytpe;
        private String mOverrideFontUrl;
        private Integer mOverrideColor;

        /**
         * Both constructors start from a fallback seeded with the global default font URL and
         * type.
         */
        private Builder() {
            mJsonNode = null;
            mDefaultSettingsFont = new GBSettingsFont();
        }

        public Builder(JsonNode jsonNode) {
            mJsonNode = jsonNode;
            mDefaultSettingsFont = new GBSettingsFont();
        }

        /**
         * Replaces the current fallback, so any setDefaultColor, setDefaultSize or
         * setDefaultUrlFont calls made earlier are lost. A null node yields a fallback with a null
         * type and URL.
         */
        public Builder setDefaultJsonNode(JsonNode defaultJsonNode) {
            mDefaultSettingsFont = new GBSettingsFont(defaultJsonNode);

            return this;
        }

        /**
         * The given object is kept by reference. When build() runs without a JSON node, this same
         * instance is returned with the overrides applied to it.
         */
        public Builder setDefaultFontObject(GBSettingsFont defaultSettingsFont) {

            mDefaultSettingsFont = defaultSettingsFont;

            return this;
        }


        /**
         * Lazily rebuilds a fallback when setDefaultFontObject was given null, so build() and the
         * setDefault methods never see a null fallback.
         */
        private GBSettingsFont getDefaultSettingsFont() {
            if (mDefaultSettingsFont == null) {
                mDefaultSettingsFont = new GBSettingsFont();
            }
            return mDefaultSettingsFont;
        }

        // SETUP DEFAULT
        public Builder setDefaultColor(int color) {
            getDefaultSettingsFont().setColor(color);
            return this;
        }

        /**
         * Only values starting with "#" are parsed. Other values, including null, leave the
         * fallback color unchanged, and a malformed value after "#" lets Color.parseColor throw.
         */
        public Builder setDefaultColor(String hexColor) {
            if (hexColor != null && hexColor.startsWith("#")) {
                setDefaultColor(Color.parseColor(hexColor));
            }
            return this;
        }

        public Builder setDefaultSize(int fontSize) {
            getDefaultSettingsFont().setSize(fontSize);
            return this;
        }

        public Builder setDefaultUrlFont(String urlFont) {
            getDefaultSettingsFont().setUrlFont(urlFont);
            return this;
        }

        /**
         * Overrides win over both the node and the fallback values. Text overrides must pass
         * Utils.isStringValid, and a size override of 0 is still applied because only negative
         * sizes are rejected.
         */
        private GBSettingsFont mergeWithOverrideData(GBSettingsFont targetSettingsFont) {
            // High priority to override data
            if (Utils.isStringValid(mOverrideFontUrl)) {
                targetSettingsFont.setUrlFont(mOverrideFontUrl);
            }
            if (Utils.isStringValid(mOverrideFontytpe)) {
                targetSettingsFont.setFontType(mOverrideFontytpe);
            }
            if (mOverrideSize != null && mOverrideSize >= 0) {
                targetSettingsFont.setSize(mOverrideSize);
            }

            if (mOverrideColor != null) {
                targetSettingsFont.setColor(mOverrideColor);
            }

            return targetSettingsFont;
        }

        /**
         * A node is merged against the fallback. With no node, the fallback object itself is
         * returned rather than a copy.
         */
        public GBSettingsFont build() {

            GBSettingsFont gbSettingsFont;
            if (mJsonNode != null) {
                gbSettingsFont = new GBSettingsFont(mJsonNode, getDefaultSettingsFont());
            } else {
                gbSettingsFont = getDefaultSettingsFont();
            }
            return mergeWithOverrideData(gbSettingsFont);
        }
    }
}

/*
 * Reads a button's look from a settings JSON node into fields with defaults, so a missing node
 * still gives a usable button. Such a button is shown and square-rounded, with an empty background
 * and a title font built from no node. The jsonNull flag records whether the settings described
 * the button at all, and isSettingsValid exposes it.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.Serializable;

/**
 * @brief Corresponds to the Json blocs in settings that describe a button with :
 * - title, titleFont, uppercase, display
 * - style : "rounded", "squarerounded" or "square"
 * - background, borderColor, selectedBorderColor
 */
public class GBSettingsButton implements Serializable {
    private final boolean jsonNull;
    private String title;
    private GBSettingsFont titleFont;
    private boolean uppercase;
    /**
     * These defaults are kept only when the node is null; the unset fields fall back to false,
     * colour 0 and a null title.
     */
    private boolean display = true;
    private SettingsConstants.ButtonStyleV2 style = SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED;
    private GBSettingsBackground background = new GBSettingsBackground();
    private int borderColor;
    private int selectedBorderColor;

    public GBSettingsButton() {
        this(null);
    }

    public GBSettingsButton(JsonNode node) {
        jsonNull = node == null;
        // Built outside the null check, so titleFont is always set and getTitleColor can read it
        // directly.
        titleFont = new GBSettingsFont(Settings.getObject(node, "titleFont"));
        if (node != null) {
            title = Settings.getString(node, "title", null);
            uppercase = Settings.getBool(node, "uppercase", false);
            display = Settings.getBool(node, "display", true);
            // A missing style is passed on as null to getButtonstyleV2, which decides the value;
            // the SQUARE_ROUNDED default holds only when the node itself is null.
            style = Settings.getButtonstyleV2(Settings.getString(node, "style", null));
            background = new GBSettingsBackground(Settings.getObject(node, "background"));
            borderColor = Settings.getColor(node, "borderColor", 0);
            selectedBorderColor = Settings.getColor(node, "selectedBorderColor", 0);
        }
    }

    public boolean isJsonNull() {
        return jsonNull;
    }

    /**
     * A button read from settings; a default one is not.
     */
    public boolean isSettingsValid() {
        return !jsonNull;
    }

    public String getTitle() {
        return title;
    }

    public GBSettingsFont getTitleFont() {
        return titleFont;
    }

    public int getTitleColor() {
        return titleFont.getColor();
    }

    public boolean isUppercase() {
        return uppercase;
    }

    public boolean isDisplay() {
        return display;
    }

    public SettingsConstants.ButtonStyleV2 getStyle() {
        return style;
    }

    public GBSettingsBackground getBackground() {
        return background;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getSelectedBorderColor() {
        return selectedBorderColor;
    }
}

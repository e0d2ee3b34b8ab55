/*
 * Holds the background color, selected color and gradient read from a settings JSON block. Both
 * constructors first apply the defaults (transparent colors and an empty gradient), so the JSON
 * constructor only overwrites what the node supplies.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * @brief Corresponds to the Json bloc in settings that contains :
 * - color : delivers the background color
 * - selectedColor : delivers the background selected color
 * - colorGradient : delivers the background gradient
 */
public class GBSettingsBackground implements Serializable {
    private int color;
    private int selectedColor;
    private GBSettingsGradient gradient;

    public GBSettingsBackground(){
        setDefaultValues();
    }

    public GBSettingsBackground(JsonNode node) {
        setDefaultValues();

        if (node != null) {
            // A missing color key falls back to transparent, which matches the default set just
            // above.
            color = Settings.getColor(node, "color", Color.TRANSPARENT);
            selectedColor = Settings.getColor(node, "selectedColor", Color.TRANSPARENT);

            // Without a colorGradient key the gradient created in setDefaultValues stays, so
            // getGradient returns an object after either constructor.
            if(node.has("colorGradient"))
                gradient = new GBSettingsGradient(Settings.getObject(node, "colorGradient"));
        }
    }

    private void setDefaultValues(){
        color = Color.TRANSPARENT;
        selectedColor = Color.TRANSPARENT;
        gradient = new GBSettingsGradient();
    }

    public int getColor() {
        return color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public GBSettingsGradient getGradient() { return gradient; }

    public void setColor(int color) {
        this.color = color;
    }
}

/*
 * Represents an icon setting as an image plus a tint color, built from either a Jackson JsonNode
 * or an org.json JSONObject. Both constructors default to an empty image and black when the node
 * is null. isValid checks whether the icon has an image URL to show.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @brief Corresponds to the Json blocs in settings that contain an icon with :
 * - image
 * - color : delivers the color parameter of the image
 */
public class GBSettingsIcon implements Serializable {
    private GBSettingsImage image;
    private int color;

    public GBSettingsIcon(JsonNode node) {
        if(node != null) {
            image = new GBSettingsImage(Settings.getObject(node, "image"));
            color = Settings.getColor(node, "color", Color.BLACK);
        }
        else {
            this.image = new GBSettingsImage();
            this.color = Color.BLACK;
        }
    }

    /**
     * optString returns an empty string for a missing color, which makes Color.parseColor throw,
     * so absent and malformed colors both end up black.
     */
    public GBSettingsIcon(JSONObject node) {
        if (node != null) {
            image = new GBSettingsImage(node.optJSONObject("image"));
            try {
                color = Color.parseColor(node.optString("color"));
            }
            catch (Exception e) {
                color = Color.BLACK;
            }

        }
        else {
            this.image = new GBSettingsImage();
            this.color = Color.BLACK;
        }
    }

    public GBSettingsImage getImage() {
        return image;
    }

    public void setImage(GBSettingsImage image) {
        this.image = image;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Validity depends only on the image URL being non-null. The color does not affect it.
     */
    public boolean isValid() {
        return image != null && Utils.isStringNonNull(image.getImageUrl());
    }
}

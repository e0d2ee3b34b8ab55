/*
 * Holds an image URL and whether the image keeps its own colours, read from either a settings JSON
 * node or an org.json object. A null source leaves no URL, so isValid is false.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @brief Corresponds to the Json blocs in settings that contain an image with :
 * - imageUrl (and its 3x variants)
 * - isColored : the image keeps its own colors
 */
public class GBSettingsImage implements Serializable {
    private String imageUrl;
    private boolean colored;

    public GBSettingsImage() {
    }

    public GBSettingsImage(JsonNode node) {
        if (node != null) {
            imageUrl = Settings.getImage3x(node);
            colored = Settings.getBool(node, "isColored", false);
        }
    }

    public GBSettingsImage(JSONObject node) {
        if (node != null) {
            imageUrl = node.optString("imageUrl", null);
            // This source flags colour with the text "1"; any other value, or none, means not
            // coloured.
            colored = "1".equals(node.optString("isColored"));
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isColored() {
        return colored;
    }

    public boolean isValid() {
        return Utils.isStringNonNull(imageUrl);
    }
}

/*
 * Reads the left margin from a settings node and, when asked, converts it from dp to pixels once
 * at construction, so getLeft returns the chosen unit. A missing value gives 0.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * @brief Corresponds to the Json blocs in settings that contain margins ("left", in dp), given in
 * dp or, when asked, in pixels.
 */
public class GBSettingsMargin implements Serializable {
    private final int left;

    public GBSettingsMargin(JsonNode node, boolean inPixels) {
        int dp = Settings.getInt(node, "left", 0);
        left = inPixels ? UiUtils.convertDpToPixel(dp) : dp;
    }

    public int getLeft() {
        return left;
    }
}

/*
 * A plain value holder: the type and color are fixed at construction, while backgroundRadius can
 * be set afterwards and starts at 0.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Color

/**
 * Background of a kit view: its shape type, fill color and, for CUSTOM, corner radius in px.
 */
open class GBUIBackground(val backgroundType: BackgroundType, val color: GBUIColor = GBUIColor(Color.WHITE)) {

    enum class BackgroundType {
        NONE, SQUARE, SQUAREROUNDED, ROUNDED, CUSTOM
    }

    var backgroundRadius: Int = 0
}

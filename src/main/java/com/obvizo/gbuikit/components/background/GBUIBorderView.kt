/*
 * A plain View whose background doubles as its border; the setters reach the border through the
 * background, so setBorder must come first.
 */
package com.obvizo.gbuikit.components.background

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.styles.GBUIColor

/**
 * View whose background is a GBUIBaseBorder; the setters change that border.
 */
open class GBUIBorderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Null while the background is not a GBUIBaseBorder, and then the color, width and radius
     * setters do nothing.
     */
    private val border: GBUIBaseBorder?
        get() = background as? GBUIBaseBorder

    fun setBorder(border: GBUIBaseBorder) {
        background = border
    }

    fun setBorder(border: GBUIBaseBorder, borderStyle: GBUIBorderStyle) {
        // Set before the style, otherwise the style would find no border to change.
        setBorder(border)
        setBorderStyle(borderStyle)
    }

    fun setBorderStyle(style: GBUIBorderStyle) {
        setBorderWidth(style.width)
        setBorderRadius(style.radius)
    }

    fun setBorderColor(color: GBUIColor) {
        border?.borderColor = color.toInt()
    }

    fun setBorderWidth(width: Int) {
        border?.borderWidth = width
    }

    fun setBorderRadius(radius: Int) {
        border?.borderRadius = radius
    }
}

/*
 * Text view that reports a usable size even before layout and applies a GBUIFont in one call.
 */
package com.obvizo.gbuikit.components.textview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.obvizo.gbuikit.styles.GBUIFont

/**
 * TextView of the kit. viewWidth/viewHeight give the laid-out size, or the wrap-content size
 * before the first layout; viewTextSize is the text size in sp.
 */
open class GBUITextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    val viewWidth: Int
        get() = if (width > 0) width else measured().measuredWidth

    val viewHeight: Int
        get() = if (height > 0) height else measured().measuredHeight

    /**
     * textSize is in px; e.g. 42 px at a scaledDensity of 3 gives 14 sp.
     */
    val viewTextSize: Float
        get() = textSize / resources.displayMetrics.scaledDensity

    /**
     * UNSPECIFIED lets the text take its natural size; this replaces the measured size until the
     * next layout pass.
     */
    private fun measured() = apply { measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED) }

    fun style(font: GBUIFont) {
        typeface = font.typeface
        setTextColor(font.color.toInt())
        // This setter reads the value in sp.
        textSize = font.size
    }
}

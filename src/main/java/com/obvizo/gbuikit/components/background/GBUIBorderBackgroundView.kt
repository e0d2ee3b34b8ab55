/*
 * Stacks a GBUIBackgroundView and a GBUIBorderView at full size inside one FrameLayout, so callers
 * style both through one view. Every border setter is forwarded to the border child and every
 * background setter to the background child.
 */
package com.obvizo.gbuikit.components.background

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.styles.GBUIColor

open class GBUIBorderBackgroundView: FrameLayout {
    val borderView: GBUIBorderView
    val backgroundView: GBUIBackgroundView

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // Both children are created without attributes, so XML attributes given to this view are
        // not passed on to them.
        borderView = GBUIBorderView(context)
        backgroundView = GBUIBackgroundView(context)

        // One LayoutParams instance is assigned to both children, each filling this frame.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        borderView.layoutParams = layoutParams
        backgroundView.layoutParams = layoutParams

        // Add order sets draw order: the border view is added last, so it draws above the
        // background.
        addView(backgroundView)
        addView(borderView)
    }

    fun setBorder(border: GBUIBaseBorder) {
        borderView.setBorder(border)
    }

    fun setBorder(border: GBUIBaseBorder, borderStyle: GBUIBorderStyle) {
        borderView.setBorder(border, borderStyle)
    }

    fun setBorderStyle(style: GBUIBorderStyle) {
        borderView.setBorderStyle(style)
    }

    fun setBorderColor(color: GBUIColor) {
        borderView.setBorderColor(color)
    }

    fun setBorderWidth(width: Int) {
        borderView.setBorderWidth(width)
    }

    fun setBorderRadius(radius: Int) {
        borderView.setBorderRadius(radius)
    }

    fun setBackground(background: GBUIBackground) {
        backgroundView.setBackground(background)
    }

    fun setBackground(background: GBUIBackground, backgroundDrawable: Drawable?) {
        backgroundView.setBackground(background, backgroundDrawable)
    }

    /**
     * Takes effect only when the background child's last style is CUSTOM and the radius is
     * positive.
     */
    fun setBackgroundRadius(radius: Int) {
        backgroundView.setBackgroundRadius(radius)
    }

}

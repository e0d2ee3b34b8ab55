package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The Class GBSeparator is a particular view to show a line.
 */
class GBSeparator : View {

    /**
     * Instantiates a new GB separator.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Instantiates a new GB separator.
     *
     * @param context the context
     */
    constructor(context: Context) : this(context, null)

    /**
     * Instantiates a new GB separator.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle)

    /**
     * Sets the color.
     *
     * @param color the new color
     */
    fun setColor(color: Int) {
        // The whole view is filled with the color, so the line's thickness and length come only
        // from the view's layout size.
        setBackgroundColor(color)
    }
}

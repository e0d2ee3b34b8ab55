package com.obvizo.v2.core.common.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * Custom linear layout.
 */
open class GBLinearLayout : LinearLayout {

    /**
     * Has the RTL been initialized.
     */
    var isRtlInitialize = false

    /**
     * Instantiates a new GB linear layout.
     *
     * @context the context
     */
    constructor(context: Context) : super(context)

    /**
     * Instantiates a new GB linear layout.
     *
     * @context the context
     * @attrs   the attrs
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Instantiates a new GB linear layout.
     *
     * @context  the context
     * @attrs    the attrs
     * @defStyle the def style
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Set the RTL of the layout.
     *
     * @isRtl Is the current layout in RTL.
     */
    fun setIsRtl(isRtl: Boolean) {
        // The flag is set before the direction is applied, so it records that a direction was
        // chosen explicitly, whichever one it was.
        isRtlInitialize = true
        if (isRtl) {
            // An explicit direction overrides the inherited or locale-based default; there is no
            // path back to inherit once this is called.
            this.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            this.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
    }

    /**
     * On attached to window.
     */
    override fun onAttachedToWindow() {
        // Only forwards to the parent, so attaching does not touch the direction set by setIsRtl.
        super.onAttachedToWindow()
    }
}

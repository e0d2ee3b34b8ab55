package com.obvizo.gbuikit.components.indicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Accessory view placed on either side of a GBUIEditText; it holds whatever view the screen adds.
 */
open class GBUIIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr)

package com.obvizo.gbuikit.components

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Frame meant to wrap a single child view.
 */
open class GBUISingleChildView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr)

package com.obvizo.gbuikit.components.pickers

import android.content.Context
import android.util.AttributeSet
import com.obvizo.gbuikit.components.textview.GBUITextView

/**
 * Text of one picker row.
 */
class GBUIPickerTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GBUITextView(context, attrs, defStyleAttr)

/*
 * An AppCompatImageView subclass of the kit, with the three usual view constructors generated
 * through JvmOverloads.
 */
package com.obvizo.gbuikit.components.imageview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class GBUIImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr)

/*
 * Paints a view's background from a GBUIBackground style. The constructor installs the default
 * drawable. setBackground then does one of three things: swaps in a caller's drawable, clears the
 * background, or recolors and reshapes a mutated copy of the current GradientDrawable. The last
 * style passed is kept so setBackgroundRadius can check its type.
 */
package com.obvizo.gbuikit.components.background

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.styles.GBUIBackground

open class GBUIBackgroundView: GBUISingleChildView {
    /**
     * Null until setBackground is first called, and while null setBackgroundRadius does nothing.
     */
    private var backgroundStyle: GBUIBackground? = null

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // Set default background
        super.setBackground(ContextCompat.getDrawable(context, R.drawable.gb_background_default))
    }

    fun setBackground(background: GBUIBackground) {
        setBackground(background, null)
    }

    fun setBackground(background: GBUIBackground, backgroundDrawable: Drawable?) {
        backgroundStyle = background
        if(background.backgroundType == GBUIBackground.BackgroundType.CUSTOM) {
            // A null drawable leaves the current background in place; the label is needed because
            // this inside run is the drawable.
            backgroundDrawable?.run {
                this@GBUIBackgroundView.background = this
            }
        }
        else if(background.backgroundType == GBUIBackground.BackgroundType.NONE) {
            this.background = null
        }
        else {
            // Falls back to the default resource when the background was cleared, for example by a
            // NONE style; mutate keeps the color and radius change from reaching other views that
            // share the resource's state.
            val drawable: Drawable? = (getBackground() ?: ContextCompat.getDrawable(context, R.drawable.gb_background_default))?.mutate()

            // Set background color and radius
            if(drawable is GradientDrawable) {
                // Types other than these two keep whatever radius the drawable already has; a
                // drawable that is not a GradientDrawable is neither recolored nor reapplied.
                if(background.backgroundType == GBUIBackground.BackgroundType.SQUAREROUNDED) {
                    drawable.cornerRadius = resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
                }
                else if(background.backgroundType == GBUIBackground.BackgroundType.ROUNDED) {
                    drawable.cornerRadius = resources.getDimension(R.dimen.gb_border_corner_radius_rounded)
                }
                drawable.setColor(background.color.toInt())
                this.background = drawable
            }
        }
    }

    fun setBackgroundRadius(radius: Int) {
        // Acts only for CUSTOM styles with a positive radius; the int is applied as pixels, so 8
        // gives a corner radius of 8.0f.
        if(backgroundStyle?.backgroundType == GBUIBackground.BackgroundType.CUSTOM && radius > 0) {
            backgroundStyle?.backgroundRadius = radius
            (background as GradientDrawable).cornerRadius = radius.toFloat()
        }
    }
}

/*
 * A compound view that inflates a sleep-mode layout, made of an icon and a description label, into
 * itself. After construction, initUI stores a tint color, colors the label and shows the off icon.
 * setIconState then swaps between the on and off vector drawables, each recolored with the stored
 * tint, and setText replaces the label text.
 */
package com.obvizo.v2.core.live.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.lgm2016.R
import com.obvizo.v2.R.id
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager

class SleepModeIconView : RelativeLayout {

    /**
     * Stays 0 until initUI runs, and setIconState tints with whatever value it holds at that
     * moment.
     */
    private var mTintColor = 0

    constructor(context: Context?) : super(context) {
        // With attachToRoot set to true, the inflated views become children of this
        // RelativeLayout, so the findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.sleep_mode_icon_view, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.sleep_mode_icon_view, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.sleep_mode_icon_view, this, true)
    }

    fun initUI(tintColor: Int) {
        mTintColor = tintColor
        (findViewById(R.id.sleep_mode_icon_description) as GBTextView).setTextColor(mTintColor)
        // Every call to initUI resets the icon to the off state, drawn in the new tint.
        setIconState(false)
    }

    fun setIconState(isOnState: Boolean) {
        if (isOnState)
            (findViewById(R.id.sleep_mode_icon_image) as GBImageView).setImageDrawable(
                UiUtils.createColoredDrawable(
                    DataManager.getVectorDrawableFromResource(R.drawable.ic_gbicongeneric_sleep_mode_on),
                    mTintColor
                )
            )
        else
            (findViewById(R.id.sleep_mode_icon_image) as GBImageView).setImageDrawable(
                UiUtils.createColoredDrawable(
                    DataManager.getVectorDrawableFromResource(R.drawable.ic_gbicongeneric_sleep_mode_off),
                    mTintColor
                )
            )
    }

    fun setText(text: String) {
        (findViewById(R.id.sleep_mode_icon_description) as GBTextView).text = text
    }
}

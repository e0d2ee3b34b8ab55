/*
 * A settings row view inflated from its own layout and centred vertically. initCellUI later sets
 * its padding, background, icon, title and title font. The three constructors all chain to the one
 * that inflates, so every way of creating the row gets the child views that initCellUI and
 * subclasses look up by id.
 */
package com.obvizo.v2.classicV3.core.settings.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon

/**
 * One row of the app settings list: an icon and a title.
 */
open class SettingsListV3Cell : GBLinearLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Attaching to this row makes the layout's views its children.
        LayoutInflater.from(context).inflate(R.layout.settings_list_v3_cell, this, true)
        gravity = Gravity.CENTER_VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    fun initCellUI(icon: GBSettingsIcon, title: String, titleFont: GBSettingsFont, backgroundColor: Int, isRtl: Boolean) {
        // Both paddings come from the profile links dimensions and replace any padding set before.
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.profile_advanced_links_horizontal_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.profile_advanced_links_vertical_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        setBackgroundColor(backgroundColor)
        findViewById<ImageView>(R.id.settings_cell_icon).setImageBitmap(UiUtils.generateSettingsImageBitmap(icon.image, icon.color))
        findViewById<GBTextView>(R.id.settings_cell_title).setGBSettingsFont(titleFont)
        findViewById<GBTextView>(R.id.settings_cell_title).text = title
        // Direction is set after the content is filled in.
        setIsRtl(isRtl)
    }
}

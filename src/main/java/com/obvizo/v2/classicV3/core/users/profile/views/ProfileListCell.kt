/*
 * Draws one row of the advanced profile list, a title with an icon on a styled background. Each
 * constructor chains to the three-argument one, which inflates profile_list_cell into this layout
 * and centres its children vertically. Callers run initUI to apply padding, background, title font
 * and direction, then may change the title color or set the icon.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon
import com.obvizo.v2.data.SettingsConstants

import kotlinx.android.synthetic.main.profile_list_cell.view.*

class ProfileListCell : GBLinearLayout {

    val LAYOUT_ID = R.layout.profile_list_cell

    constructor(context: Context, attrs: AttributeSet?, defStyle : Int) : super(context, attrs, defStyle){
        val inflater = LayoutInflater.from(context)
        inflater.inflate(LAYOUT_ID, this, true)
        gravity = Gravity.CENTER_VERTICAL
    }

    // Chaining means the inflation in the three-argument constructor runs once, whichever
    // constructor is used.
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    fun initUI(title : String,
               titleFont : GBSettingsFont,
               backgroundColor : Int,
               backgroundGradient : GBSettingsGradient? = null,
               isRtl : Boolean){

        // Padding comes from dimension resources through the application's resources, so every
        // cell gets the same spacing regardless of the settings passed in.
        val horizontalPadding = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_horizontal_padding)
        val verticalPadding = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_vertical_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        // The shape is fixed to SQUARE_NORMAL whatever the color or gradient passed in.
        background = UiUtils.createStyledBackground(context,
            backgroundColor,
            backgroundGradient,
            true,
            SettingsConstants.ButtonStyle.SQUARE_NORMAL
            )

        profile_cell_title.text = title
        profile_cell_title.setGBSettingsFont(titleFont)

        setIsRtl(isRtl)
    }

    fun setTitleColor(color : Int){
        profile_cell_title.setTextColor(color)
    }


    // The color defaults to the icon's own color, so callers pass one only to tint the image
    // differently; the bitmap is regenerated on every call.
    fun setIcon(icon : GBSettingsIcon, color : Int = icon.color){
        var bitmap = UiUtils.generateSettingsImageBitmap(icon.image, color)
        profile_cell_icon.setImageBitmap(bitmap)
    }

}

/*
 * Styles a sign-in button for Apple in a dark or light scheme, built on GBButtonIcon. initUI picks
 * fill, border and content colors for the style and passes them to generateBackgroundDrawable,
 * which builds a state-dependent rounded background. It then passes the content color to
 * styleButtonContent, which tints the icon and text. Finally it caps the icon height and sets a
 * bold localized label. Between schemes the two color resources swap roles, so the content always
 * takes the color opposite the fill.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import com.obvizo.lgm2016.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.SettingsConstants.AppleButtonStyle
import com.obvizo.v2.data.SettingsConstants.ButtonStyle

/**
 * Custom Login button for Apple.
 */
class GBAppleLoginButton : GBButtonIcon {

    /**
     * Instantiates a new GB Apple login button.
     *
     * @param context the context
     * @param attrs   the attrs
     * @param defStyle the def style
     */
    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Init the button UI for the given style.
     *
     */
    fun initUI(styleType: AppleButtonStyle?, withBorder: Boolean) {
        val backgroundDrawableDark: StateListDrawable?
        val backgroundDrawableLight: StateListDrawable?
        val backgroundColorDark = resources.getColor(R.color.apple_signin_dark_color)
        val backgroundColorLight = resources.getColor(R.color.apple_signin_light_color)
        // For a null or other style, no background or tint is applied, but the icon height, label
        // and bold face below are still set.
        when (styleType) {
            AppleButtonStyle.DARK -> {
                // DARK gets a dark fill, a light border when withBorder is set, and light icon and
                // text.
                backgroundDrawableLight =
                    generateBackgroundDrawable(styleType, backgroundColorDark, backgroundColorLight, withBorder)
                if (backgroundDrawableLight != null) {
                    background = backgroundDrawableLight
                }
                styleButtonContent(R.drawable.ic_apple_logo, backgroundColorLight)
            }
            AppleButtonStyle.LIGHT -> {
                // LIGHT mirrors DARK: a light fill, a dark border and dark content.
                backgroundDrawableDark =
                    generateBackgroundDrawable(styleType, backgroundColorLight, backgroundColorDark, withBorder)
                if (backgroundDrawableDark != null) {
                    background = backgroundDrawableDark
                }
                styleButtonContent(R.drawable.ic_apple_logo, backgroundColorDark)
            }
            else -> {}
        }
        getIconView().maxHeight = resources.getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login)

        setText(Languages.getSigninWithApple())
        // Passing the current typeface changes only the weight to bold and keeps the font family.
        getTextView().setTypeface(getTextView().getTypeface(), Typeface.BOLD)
    }

    /**
     * Generate background drawable based on the given params [StateListDrawable]
     *
     * @param styleType
     * @param backgroundColor
     * @param borderColor
     * @param withBorder
     */
    private fun generateBackgroundDrawable(
        styleType: AppleButtonStyle?,
        backgroundColor: Int,
        borderColor: Int,
        withBorder: Boolean
    ): StateListDrawable? {
        val backgroundColorDark: Int
        val stateListDrawable = StateListDrawable()
        val backGround = UiUtils.generateShape(context, ButtonStyle.SQUARE_ROUNDED_NORMAL)
        backGround.setColor(backgroundColor)
        if (withBorder) {
            // The 1dp stroke is converted to pixels for the screen density. The pressed shape
            // below gets the same stroke, so the outline stays visible while pressed.
            backGround.setStroke(UiUtils.convertDpToPixel(1f, getContext()), borderColor)
        }
        val normalState = UiUtils.generateShape(getContext(), ButtonStyle.SQUARE_ROUNDED_NORMAL)
        // The pressed shade moves toward the opposite tone: it is lightened for the dark fill and
        // darkened for the light fill.
        backgroundColorDark = if (styleType == AppleButtonStyle.DARK) {
            UiUtils.getLightenColor(backgroundColor)
        } else {
            UiUtils.getDarkenColor(backgroundColor)
        }
        normalState.setColor(backgroundColorDark)
        if (withBorder) {
            normalState.setStroke(UiUtils.convertDpToPixel(1f, getContext()), borderColor)
        }
        stateListDrawable.setExitFadeDuration(100)
        // StateListDrawable uses the first entry whose states all match, so order matters. An
        // activated button keeps the base shape even while pressed. The empty set matches any
        // state, so it must stay last or it would hide the pressed entry.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_activated), backGround)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), normalState)
        stateListDrawable.addState(intArrayOf(), backGround)
        return stateListDrawable
    }

    /**
     * Style the button icon and text with the given color.
     *
     * @param iconVectoreResourceId the icon resource, or -1 for none
     * @param iconTextColor the icon and text color
     */
    fun styleButtonContent(iconVectoreResourceId: Int, iconTextColor: Int) {
        mTextView.setTextColor(iconTextColor)
        // A value of -1 keeps the icon already set, but the color filter below still tints it.
        if (iconVectoreResourceId != -1) {
            val vectorDrawable: Drawable =
                DataManager.getVectorDrawableFromResource(iconVectoreResourceId)
            mIconView.setImageDrawable(vectorDrawable)
        }
        // SRC_IN keeps the icon's alpha but paints every visible pixel in iconTextColor.
        mIconView.setColorFilter(iconTextColor, PorterDuff.Mode.SRC_IN)
    }
}

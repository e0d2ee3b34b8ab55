/*
 * A compound view for the premium sticker shown on restricted content. Each of the three
 * constructors runs the same setup: it inflates the sticker layout into itself and styles the text
 * view from Settings with the detail font, the detail text and start alignment. It then picks a
 * background shape from the configured sticker shape and builds the background through UiUtils
 * from a gradient setting and a plain color setting. setAlignment can later move the sticker and
 * its text to the center, left or right.
 */
package com.obvizo.v2.core.restricted.premiumstickers

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.obvizo.lgm2016.R
import com.obvizo.v2.R.id
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class PremiumStickerView : RelativeLayout {

    /**
     * Used when the view is created in code rather than inflated from XML.
     */
    constructor(context: Context) : super(context) {
        // Inflates the sticker layout into this view, then sets the font, the text and start
        // alignment on its text view; setAlignment may override that alignment later.
        LayoutInflater.from(getContext()).inflate(R.layout.premium_sticker_view, this, true)
        (findViewById(R.id.view_premium_sticker_text) as GBTextView).setGBSettingsFont(
            Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont()
        )
        (findViewById(R.id.view_premium_sticker_text) as GBTextView).text =
            Settings.getGbsettingsRestrictedContentPremiumStickerDetailText()
            (findViewById(R.id.view_premium_sticker_text) as GBTextView).setTextAlignment(
                View.TEXT_ALIGNMENT_VIEW_START
            )
        // The stored shape setting is mapped to a PremiumStickerShape. When the mapping returns
        // null, the block below is skipped and the text view keeps whatever background the layout
        // gave it.
        val premiumStickerShape =
            Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())
        // The nullable gradient setting and the plain color setting below are passed together to
        // every background builder.
        val startGradienColor: GBSettingsGradient? =
            Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val endGradienColor: Int =
            Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()

        // SHARP builds a rectangle with a corner radius of 0, and ROUNDED uses the dedicated
        // rounded builder. ROUND builds a rectangle whose corner radius is 25dp converted to
        // pixels, so its corner size follows the screen density.
        if (premiumStickerShape != null) {
            when (premiumStickerShape) {
                SettingsConstants.PremiumStickerShape.SHARP -> (findViewById(R.id.view_premium_sticker_text) as GBTextView).background = UiUtils.generateRectangleGradientBackground(
                    startGradienColor, endGradienColor, 0
                )

                SettingsConstants.PremiumStickerShape.ROUNDED -> (findViewById(R.id.view_premium_sticker_text) as GBTextView).background = UiUtils.generateRoundedGradientBackground(
                    startGradienColor, endGradienColor
                )

                SettingsConstants.PremiumStickerShape.ROUND -> (findViewById(R.id.view_premium_sticker_text) as GBTextView).background = UiUtils.generateRectangleGradientBackground(
                    startGradienColor, endGradienColor, UiUtils.convertDpToPixel(25f)
                )

                else -> {}
            }
        }
    }
    /**
     * Used when the view is inflated from XML with attributes. It repeats the setup of the
     * code-only constructor line for line, so a change to that setup has to be made in all three
     * constructors to keep them consistent.
     */
    constructor(context: Context, attrs: AttributeSet?) :
            super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.premium_sticker_view, this, true)
        (findViewById(R.id.view_premium_sticker_text) as GBTextView).setGBSettingsFont(
            Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont()
        )
        (findViewById(R.id.view_premium_sticker_text) as GBTextView).text =
            Settings.getGbsettingsRestrictedContentPremiumStickerDetailText()
            (findViewById(R.id.view_premium_sticker_text) as GBTextView).setTextAlignment(
                View.TEXT_ALIGNMENT_VIEW_START
            )
        val premiumStickerShape =
            Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())
        val startGradienColor: GBSettingsGradient? =
            Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val endGradienColor: Int =
            Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()

        if (premiumStickerShape != null) {
            when (premiumStickerShape) {
                SettingsConstants.PremiumStickerShape.SHARP -> (findViewById(R.id.view_premium_sticker_text) as GBTextView).background = UiUtils.generateRectangleGradientBackground(
                    startGradienColor, endGradienColor, 0
                )

                SettingsConstants.PremiumStickerShape.ROUNDED -> (findViewById(R.id.view_premium_sticker_text) as GBTextView).background = UiUtils.generateRoundedGradientBackground(
                    startGradienColor, endGradienColor
                )

                SettingsConstants.PremiumStickerShape.ROUND -> (findViewById(R.id.view_premium_sticker_text) as GBTextView).background = UiUtils.generateRectangleGradientBackground(
                    startGradienColor, endGradienColor, UiUtils.convertDpToPixel(25f)
                )

                else -> {}
            }
        }
    }
    /**
     * Used when the view is inflated from XML with a default style attribute; it runs the same
     * setup again.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.premium_sticker_view, this, true)
        (findViewById(R.id.view_premium_sticker_text) as GBTextView).setGBSettingsFont(
            Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont()
        )
        (findViewById(R.id.view_premium_sticker_text) as GBTextView).text =
            Settings.getGbsettingsRestrictedContentPremiumStickerDetailText()
            (findViewById(R.id.view_premium_sticker_text) as GBTextView).setTextAlignment(
                View.TEXT_ALIGNMENT_VIEW_START
            )
        val premiumStickerShape =
            Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())
        val startGradienColor: GBSettingsGradient? =
            Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val endGradienColor: Int =
            Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()

        if (premiumStickerShape != null) {
            when (premiumStickerShape) {
                SettingsConstants.PremiumStickerShape.SHARP -> (findViewById(R.id.view_premium_sticker_text) as GBTextView).background = UiUtils.generateRectangleGradientBackground(
                    startGradienColor, endGradienColor, 0
                )

                SettingsConstants.PremiumStickerShape.ROUNDED -> (findViewById(R.id.view_premium_sticker_text) as GBTextView).background = UiUtils.generateRoundedGradientBackground(
                    startGradienColor, endGradienColor
                )

                SettingsConstants.PremiumStickerShape.ROUND -> (findViewById(R.id.view_premium_sticker_text) as GBTextView).background = UiUtils.generateRectangleGradientBackground(
                    startGradienColor, endGradienColor, UiUtils.convertDpToPixel(25f)
                )

                else -> {}
            }
        }
    }

    /**
     * Matching is exact and case-sensitive, so any other string, such as "Center" or an empty
     * string, changes nothing. The gravity positions the content inside this layout, while the
     * text alignment places the text inside its text view.
     */
    fun setAlignment(align: String) {
        when (align) {
            "center" -> {
                gravity = Gravity.CENTER
                (findViewById(R.id.view_premium_sticker_text) as GBTextView).setTextAlignment(
                    View.TEXT_ALIGNMENT_CENTER
                )
            }

            "left" -> {
                // START and END follow the layout direction, so in a right-to-left layout "left"
                // places the sticker and text on the right side.
                gravity = Gravity.START
                (findViewById(R.id.view_premium_sticker_text) as GBTextView).setTextAlignment(
                    View.TEXT_ALIGNMENT_VIEW_START
                )
            }

            "right" ->  {
                gravity = Gravity.END
                (findViewById(R.id.view_premium_sticker_text) as GBTextView).setTextAlignment(
                    View.TEXT_ALIGNMENT_VIEW_END
                )
            }
        }
    }
}

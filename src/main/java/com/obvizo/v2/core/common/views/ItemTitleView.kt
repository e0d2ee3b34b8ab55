/*
 * Shows a title that can carry a premium sticker icon before the text. After inflation, initUI or
 * initWidgetUI applies an RTL flag from section or widget settings, and configureItem either hides
 * the icon or sizes, fills and styles it from restricted-content settings. With RTL layout
 * direction the title is placed after the icon by a layout rule. Otherwise the title gets a
 * leading-margin span as wide as the icon plus padding, and a one-shot pre-draw listener moves the
 * icon to where the text starts and re-ellipsizes single-line titles.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.obvizo.lgm2016.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.PremiumStickerShape
import kotlinx.android.synthetic.main.item_title_view.view.*

class ItemTitleView : GBRelativeLayout {
    // Fallback size in dp, used only when the size computed from the caller's iconSize is not
    // positive.
    private var defaultIconSize : Int = 14

    // Each constructor inflates the same layout into this view, so view_title and
    // view_sticker_icon exist before any init or configure call.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_title_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_title_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_title_view, this, true)
    }

    fun initUI(sectionId: String) {
        setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))
        view_title.setWidthToFit(true)
    }

    fun initWidgetUI(widgetId: String) {
        setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(widgetId))
        view_title.setWidthToFit(true)
    }

    fun configureItem(title: String) {
        configureItem(title, false)
    }

    // Hides the icon so that a view configured earlier with an icon shows only text.
    fun configureItem(title: String, fitMaxLinesAvailable: Boolean) {
        view_sticker_icon.visibility = View.GONE
        setTitle(title, fitMaxLinesAvailable)
    }

    fun configureItem(iconSize: Int, title: String) {
        configureItem(iconSize, title, false)
    }

    // Sizes the icon from the shape, fills it from either the generated icon or the logo bitmap,
    // styles its background, then places the title according to layout direction.
    fun configureItem(iconSize: Int, title: String, fitMaxLinesAvailable: Boolean) {

        val premiumStickerShape = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())

        // Calculate the new icon size according to shape factor
        var newIconSize = calculateIconSizeForShape(iconSize, premiumStickerShape)
        // Centres the icon on the first text line. For example, a line height of 40 px and a 30 px
        // icon give a 5 px top margin.
        val marginIcon = (view_title.lineHeight - newIconSize) / 2

        val params = view_sticker_icon.layoutParams as ViewGroup.MarginLayoutParams
        params.width = newIconSize
        params.height = newIconSize

        // When the icon is taller than the line, the margin is negative and topMargin keeps its
        // earlier value.
        if (marginIcon > 0) {
            params.topMargin = marginIcon
        }

        view_sticker_icon.layoutParams = params

        view_sticker_icon.visibility = View.VISIBLE
        val image: Bitmap?
        if (Settings.getGbsettingsRestrictedContentPremiumStickerShowIcon()) {
            image = UiUtils.generateSettingsImageBitmap(Settings.getGbsettingsRestrictedContentPremiumStickerIcon().image,
                    Settings.getGbsettingsRestrictedContentPremiumStickerIconColorGradient(),
                    Settings.getGbsettingsRestrictedContentPremiumStickerIconColor())
            view_sticker_icon.setImageBitmap(image)
        } else {
            image = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsRestrictedContentPremiumStickerLogoUrl())
            view_sticker_icon.setImageBitmap(image)
        }

        styleIconWithShape(premiumStickerShape, newIconSize)
        val padding = UiUtils.convertDpToPixel(3f)

        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            val frameParams = view_title.layoutParams as RelativeLayout.LayoutParams
            frameParams.addRule(RelativeLayout.END_OF, view_sticker_icon.id)
            frameParams.marginStart = padding
            view_title.layoutParams = frameParams
            setTitle(title, fitMaxLinesAvailable)
        } else {
            // Width in pixels reserved before the text for the icon and its 3 dp gap.
            val leadingSpaceOffset = newIconSize + padding
            val strings =  SpannableString(title)
            strings.setSpan(GBLeadingMaringSpan(1, leadingSpaceOffset), 0, title.length, 0)
            setTitle(strings, fitMaxLinesAvailable)
            // The text layout is needed to find where the text starts, so the work waits for
            // pre-draw. Returning false skips the current frame, and the listener removes itself
            // once the layout exists.
            view_title.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
                override fun onPreDraw(): Boolean {
                    if (measuredWidth > 0 && view_title.layout != null) {
                        // Horizontal position of the first character, which already includes the
                        // leading margin. For example, a start of 50 px with a 30 px offset puts
                        // the icon at 20 px, and a start of 20 px is clamped to 0.
                        val startOfText = view_title.layout.getPrimaryHorizontal(0)

                        if (startOfText - leadingSpaceOffset > 0) {
                            view_sticker_icon.x = startOfText - leadingSpaceOffset
                        } else {
                            view_sticker_icon.x = 0f
                        }

                        if (view_title.maxLines == 1) {
                            // Since maxLines is 1, the multiplier is 1. The text is cut to the
                            // view width minus the icon width and padding.
                            val text = TextUtils.ellipsize(view_title.text, view_title.paint, (width - view_sticker_icon.width - padding) * view_title.maxLines.toFloat(), TextUtils.TruncateAt.END)
                            val strings = SpannableString(text)
                            view_title.text = strings
                        }

                        view_title.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    return false
                }

            })
        }
    }

    private fun setTitle(title: String, fitMaxLinesAvailable: Boolean) {
        if (fitMaxLinesAvailable) {
            view_title.setTextWithMaxAvailableLines(title)
        } else {
            view_title.text = title
        }
    }

    // Same as the String overload, but keeps spans such as the leading margin.
    private fun setTitle(title: CharSequence, fitMaxLinesAvailable: Boolean) {
        if (fitMaxLinesAvailable) {
            view_title.setTextWithMaxAvailableLines(title)
        } else {
            view_title.text = title
        }
    }

    // The icon gets 4 dp more than requested, then shrinks by the shape factor. For example, 36 px
    // with SHARP (0.25) gives 27 px. Shapes without a factor keep the full size.
    private fun calculateIconSizeForShape(iconSize: Int, shape: PremiumStickerShape): Int {
        var newIconSize = UiUtils.convertDpToPixel((iconSize + 4).toFloat())

        // fallback to the default icon size
        if (newIconSize <= 0) {
            newIconSize = UiUtils.convertDpToPixel(defaultIconSize.toFloat())
        }

        var shapeFactor = 0f
        when (shape) {
            PremiumStickerShape.SHARP -> shapeFactor = 0.25f
            PremiumStickerShape.ROUNDED -> shapeFactor = 0.2f
            PremiumStickerShape.ROUND -> shapeFactor = 0.15f
            else -> {
            }
        }
        // Calculate the new icon size according to shape factor
        return (newIconSize - shapeFactor * newIconSize).toInt()
    }

    // Sets the icon background from the sticker background gradient and colour. ROUND also pads
    // the icon by 20% of its size, for example 5 px for a 27 px sticker.
    private fun styleIconWithShape(shape: PremiumStickerShape, stickerSize: Int) {
        val backgroundGradient = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val backgroundColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()
        when (shape) {
            PremiumStickerShape.SHARP -> view_sticker_icon.background = UiUtils.generateRectangleGradientBackground(backgroundGradient, backgroundColor, 0)

            PremiumStickerShape.ROUNDED -> view_sticker_icon.background = UiUtils.generateRoundedGradientBackground(backgroundGradient, backgroundColor)

            PremiumStickerShape.ROUND -> {
                view_sticker_icon.background = UiUtils.generateRectangleGradientBackground(backgroundGradient, backgroundColor, UiUtils.convertDpToPixel(25f))

                val padding = (stickerSize * 0.2).toInt()

                view_sticker_icon.setPadding(padding, padding, padding, padding)
            }

            else -> {
            }
        }

        // Without a colour or an enabled gradient there is no visible background, so any padding,
        // including the ROUND padding, is cleared.
        if (backgroundColor == 0 && !backgroundGradient.isEnabled) {
            // If no background color is set reset all padding
            view_sticker_icon.setPadding(0, 0, 0, 0)
        }
    }

    // Gives callers direct access to the inner title text view.
    val titleView: GBTextView
        get() {
            return view_title
        }
}

/*
 * Reads one promo widget's settings by widget id into a parameter object, then applies them to a
 * cell built from an inflated layout. generateWidgetParameters fills the parameter object from
 * WidgetsSettings, and initUI copies those values onto the child views. initUI covers texts,
 * fonts, alignment, button visibility and style, and the effect overlay. Those child views are
 * bound by findViews, and initUI dereferences them with !!, so the lookups must have found every
 * id first. Separately, a one-shot pre-draw listener sizes the background image to the measured
 * height of the text overlay.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell
import com.obvizo.v2.data.SettingsConstants

/**
 * Promo subscription widget cell: title, subtitle and an optional action button
 * over a background image with an effect overlay.
 */
class WPromoSubscriptionCell : WidgetCommonCell {

    /**
     * Holds the settings of a single widget; every setter is private, so the values change only
     * through generateWidgetParameters.
     */
    class PromoSubscriptionCellUIparams: WidgetCommonBaseUIParameters() {

        var horizontalAlign: SettingsConstants.HorizontalAlign? = null
            private set
        var mTitle: String? = null
            private set
        /**
         * Holds a View.TEXT_ALIGNMENT_* constant; View.TEXT_ALIGNMENT_VIEW_START is passed to the
         * settings lookup as its fallback.
         */
        var mTextAlignment: Int = 0
            private set
        /**
         * Holds an effect code that initUI passes to UiUtils; code 1 together with an enabled
         * gradient selects the gradient overlay path.
         */
        var mEffectImage: Int = 0
            private set
        /**
         * Holds 0.5 only until generateWidgetParameters overwrites it with the configured opacity.
         */
        var mOverlayOpacity: Float = 0.5f
            private set
        var mGradient: GBSettingsGradient? = null
            private set
        var backgroundImage: GBSettingsImage? = null
            private set

        /**
         * Description text of the promo
         */
        var mSubtitle: String? = null
            private set

        var actionButton: GBSettingsButton? = null
            private set

        var actionButtonTitle: String? = null
            private set
        var actionButtonDisplay: Boolean = false
            private set

        override fun generateWidgetParameters(
            sectionId: String,
            widgetId: String
        ): PromoSubscriptionCellUIparams {
            // Runs first so the inherited fields are filled, including the title and subtitle
            // fonts that initUI reads.
            super.generateWidgetParameters(sectionId, widgetId)

            horizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(widgetId)
            mTextAlignment = WidgetsSettings.getGbsettingsWidgetsTextHorizontalalign(widgetId, View.TEXT_ALIGNMENT_VIEW_START)

            mTitle = WidgetsSettings.getGbsettingsWidgetsPromotitle(widgetId)
            mSubtitle = WidgetsSettings.getGbsettingsWidgetsPromobannerSubtitle(widgetId)
            backgroundImage = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundimage(widgetId)
            actionButton = WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId)
            actionButtonTitle = WidgetsSettings.getGbsettingsWidgetsActionbuttonTitle(widgetId)
            actionButtonDisplay = WidgetsSettings.getGbsettingsWidgetsActionbuttonDisplay(widgetId)
            // Reads the configured effect only when the background image reports itself valid;
            // otherwise the code stays 0, so the gradient branch in initUI cannot be chosen.
            mEffectImage = if (backgroundImage?.isValid()!!) {
                WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId)
            } else 0
            mOverlayOpacity =  WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId)
            mGradient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId)

            // Returns the same instance so the call can feed initUI directly.
            return this
        }
    }

    private val LAYOUT_ID = R.layout.widget_promo_banner_subscription
    /**
     * Each of these view references stays null until findViews binds it from the inflated layout.
     */
    private var mViewBackgroundImage: GBImageView? = null
    private var mViewButton: GBButtonIcon? = null
    private var effectImageContainer: FrameLayout? = null
    private var viewContainerOverlay: ViewGroup? = null
    private var title: GBTextView? = null
    private var subtitle: GBTextView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attaches the layout to the base class's mContent container, so findViews can look up its
        // ids afterwards.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true)

        // Once measured, size the background image to the overlay height
        mContent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Checks the cell's own measured height; while it is 0 no layout pass has happened
                // yet. When it is positive, the overlay's height is copied into the background
                // image's height, e.g. an overlay measured at 240 px gives the image 240 px.
                if (measuredHeight > 0) {
                    var bg_lp = mViewBackgroundImage?.layoutParams
                    if (bg_lp != null)
                        bg_lp.height = viewContainerOverlay!!.measuredHeight
                    mViewBackgroundImage?.layoutParams = bg_lp
                    // Removes the listener so the resize happens only once. Returning false skips
                    // this frame, so the image is drawn at its new height on the next pass.
                    viewTreeObserver.removeOnPreDrawListener(this)
                    return false
                }
                // Without a measured height the frame draws as usual.
                return true
            }
        })
    }

    override fun findViews() {
        title = findViewById(R.id.title)
        subtitle = findViewById(R.id.subtitle)
        mViewBackgroundImage = findViewById(R.id.view_background_image)
        mViewButton = findViewById(R.id.promo_button)
        effectImageContainer = findViewById(R.id.view_effect_container)
        viewContainerOverlay = findViewById(R.id.layoutWPromoCellOverlay)
    }

    fun initUI(cellParameters: PromoSubscriptionCellUIparams) {
        super.initUI(cellParameters)

        title!!.apply {
            text = cellParameters.mTitle
            setGBSettingsFont(cellParameters.mTitleFont)
        }

        subtitle!!.apply {
            text = cellParameters.mSubtitle
            setGBSettingsFont(cellParameters.mSubtitleFont)
        }

        // horizontalAlign must be set, or the !! throws; the gravity it yields drives both text
        // alignment and button placement.
        val hAlign = cellParameters.horizontalAlign!!.gravityRTL

        title!!.apply {
            gravity = hAlign
            textAlignment = cellParameters.mTextAlignment
        }
        subtitle!!.apply {
            gravity = hAlign
            textAlignment = cellParameters.mTextAlignment
        }

        mContent.setBackgroundColor(Color.TRANSPARENT)

        // For a null or empty subtitle, drops its bottom margin so no gap is left under the empty
        // line; reassigning layoutParams makes the change take effect.
        if (!Utils.isStringNonNull(cellParameters.mSubtitle)) {
            (subtitle!!.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = 0
                subtitle!!.layoutParams = this
            }
        }

        if (cellParameters.actionButtonDisplay) {
            mViewButton!!.visibility = View.VISIBLE
            mViewButton!!.setText(cellParameters.actionButtonTitle)
            mViewButton!!.styleButtonWithLevel(1, cellParameters.actionButton)
            (mViewButton!!.layoutParams as RelativeLayout.LayoutParams).apply {
                // Only exact matches on CENTER_HORIZONTAL, START or END add a rule. Any other
                // gravity value leaves the button's existing rules unchanged.
                when(hAlign) {
                    Gravity.CENTER_HORIZONTAL -> {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                    Gravity.START -> {
                        addRule(RelativeLayout.ALIGN_PARENT_START)
                    }
                    Gravity.END -> {
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                    }
                }
                mViewButton!!.layoutParams = this
            }
        } else {
            // GONE also removes the button's space from the layout, unlike INVISIBLE.
            mViewButton!!.visibility = View.GONE
        }

        // Draws the gradient effect into effectImageContainer, together with the background image,
        // only when the gradient is enabled and the effect code is 1. Every other case draws a
        // plain overlay into viewContainerOverlay. mGradient must be non-null for this check.
        if (cellParameters.mGradient!!.isEnabled && cellParameters.mEffectImage == 1) {
            UiUtils.generateEffectImageOverlay(
                cellParameters.mEffectImage, effectImageContainer!!,
                mViewBackgroundImage, cellParameters.mOverlayOpacity, cellParameters.mGradient
            )
        } else UiUtils.generateEffectImageOverlay(
            cellParameters.mEffectImage, viewContainerOverlay!!, false,
            cellParameters.mOverlayOpacity
        )
    }

    /**
     * Returns the bound background image view; it is null until findViews has run.
     */
    fun getViewBackgroundImage(): GBImageView? {
        return mViewBackgroundImage
    }

    /**
     * Returns the bound action button; it is null until findViews has run.
     */
    fun getViewButton(): GBButtonIcon? {
        return mViewButton
    }
}

/*
 * Builds the subscription page header as a vertical, centered column with a logo, a title and a
 * description. All of these come from Settings at construction time, and the logo drawable is
 * resolved through DataManager from the configured logo URL. Unlike the footer, it sets RTL to
 * false instead of reading the RTL setting.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.classicV3.R.id
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

class HeaderSubscriptionView : GBLinearLayout {

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.header_subscription_view, this, true)
        this.orientation = VERTICAL
        this.gravity = Gravity.CENTER
        this.setIsRtl(false)
        initUI()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    /**
     * Also callable after construction, to re-read the logo, texts and fonts from Settings into
     * the already inflated children.
     */
    fun initUI() {
        findViewById<GBImageView>(R.id.subscription_header_logo).apply {
            setImageDrawable(DataManager.instance()
                .getSettingsDrawable(Settings.getGbsettingsSubscriptionContentLogoUrl()))
        }

        findViewById<GBTextView>(R.id.subscription_header_title).apply {
            // The title and description use separate font settings, the title font and the general
            // subscription text font.
            setGBSettingsFont(Settings.getGbsettingsSubscriptionTitleFont())
            text = Settings.getGbsettingsSubscriptionContentTitle()
        }
        findViewById<GBTextView>(R.id.subscription_header_description).apply {
            setGBSettingsFont(Settings.getGbsettingsSubscriptionTextFont())
            text = Settings.getGbsettingsSubscriptionContentDescription()
        }
    }
}

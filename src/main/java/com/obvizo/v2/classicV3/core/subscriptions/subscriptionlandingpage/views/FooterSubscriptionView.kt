/*
 * Builds the subscription footer: a conditions title, a terms text, and a column of links whose
 * order and content come from Settings, each link placed under a separator. initUI fills the
 * texts, records the current login state and subscribes to login changes, so the link column is
 * cleared and rebuilt whenever that state differs from the recorded one. The view must be created
 * with a context that is a LifecycleOwner, because the observer is bound to it.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.classicV3.R.id
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.GBLink
import com.obvizo.v2.core.data.models.GBLinkNavigation
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings

class FooterSubscriptionView : GBLinearLayout {

    /**
     * The login state the current links were built for. The observer compares against it so it
     * only rebuilds on a real change.
     */
    private var mIsUserLogged: Boolean

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Gives the property a value before initUI overwrites it from the user store.
        mIsUserLogged = false
        LayoutInflater.from(context).inflate(R.layout.footer_subscription_view, this, true)
        this.orientation = VERTICAL
        this.setIsRtl(Settings.getGbsettingsIsrtl())
        initUI()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    fun initUI() {
        val textFont = Settings.getGbsettingsSubscriptionTextFont()
        findViewById<GBTextView>(R.id.subscription_footer_title).apply {
            setGBSettingsFont(textFont)
            setTypeface(typeface)
            text = Languages.getIAPSubscriptionConditions()
        }
        findViewById<GBTextView>(R.id.subscription_footer_terms).apply {
            setGBSettingsFont(textFont)
            text = Settings.getGbsettingsSubscriptionContentTerms()
        }

        // Throws if the user store has no login value yet.
        mIsUserLogged = UserV3StoreManagement.selectorStore.getIsLoggedIn()!!
        // Rebuild the links when the login state changes
        (UserV3StoreManagement.selectorStore).selectorIsLoggedIn().observe(context as LifecycleOwner,
            Observer {
                // The observer can deliver the current value when it first becomes active. Because
                // setLinks already ran at the end of initUI, this check stops a duplicate set of
                // links.
                if (it != mIsUserLogged) {
                    // setLinks only appends, so the container is emptied first to avoid stacking a
                    // second copy.
                    findViewById<LinearLayout>(R.id.subscription_footer_links_container).removeAllViews()
                    setLinks()
                    mIsUserLogged = it
                }
            })
        setLinks()
    }

    private fun setLinks() {
        val separatorColor = Settings.getGbsettingsSubscriptionSeparatorColor()
        val margin =
            resources.getDimensionPixelSize(R.dimen.footer_subscription_separator_vertical_margin)
        val linkFont = Settings.getGbsettingsSubscriptionLinkFont()
        val padding =
            resources.getDimensionPixelSize(R.dimen.footer_subscription_link_vertical_padding)
        val subscriptionLinks = Settings.getGbsettingsSubscriptionLinksOrder()
        // An index loop is used so the first entry of the order can be told apart. For example,
        // with order ["a","b"] the result is: separator (bottom margin only), link a, separator
        // (top and bottom margins), link b. If entry 0 is empty or a hidden logout link, no
        // separator drops its top margin.
        for (linkItem: Int in 0 until subscriptionLinks.size) {
            val id = subscriptionLinks[linkItem]
            if (!id.isNullOrEmpty()) {
                val linkTemp: GBLink = Settings.getGbsettingsSubscriptionContentLinks(id)
                //Hide the logout link when user is not logged
                if (linkTemp.linkNavigation?.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT || GBAppUser.instance()
                        .isValid()
                ) {
                    addLinkSeparator(separatorColor, margin, linkItem == 0)
                    generateLink(linkTemp, linkFont, padding)
                }
            }
        }
    }

    /**
     * Adds one full-width text row with the link title and font, padded above and below. Tapping
     * it opens the link's navigation from this view's context.
     */
    private fun generateLink(link: GBLink, font: GBSettingsFont, verticalPadding: Int) {
        GBTextView(context).apply {
            text = link.title
            gravity = Gravity.START
            textAlignment = TEXT_ALIGNMENT_VIEW_START
            setGBSettingsFont(font)
            setPadding(0, verticalPadding, 0, verticalPadding)
            setOnClickListener {
                GBLinkNavigationController.openLinkNavigation(
                    context, link.linkNavigation, false
                )
            }

        }.also {
            findViewById<LinearLayout>(R.id.subscription_footer_links_container).addView(
                it, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * A separator of fixed dimension height. bottomMarginOnly leaves out the top margin, which is
     * used for the first link so the list does not start with a gap.
     */
    private fun addLinkSeparator(separatorColor: Int, verticalMargin: Int, bottomMarginOnly: Boolean) {
        GBSeparator(context).apply {
            setColor(separatorColor)
        }.also {
            val separatorLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.footer_subscription_link_separator_height)
            ).apply {
                if (!bottomMarginOnly) topMargin = verticalMargin
                bottomMargin = verticalMargin
            }
            findViewById<LinearLayout>(R.id.subscription_footer_links_container).addView(
                it, separatorLayoutParams
            )
        }
    }
}

/*
 * Renders a policy title and text body as an HTML page in a WebView below a navbar, styled per
 * section from Settings. Subclasses supply text through setTitle and setTextContent and then call
 * refreshData, which builds the page with formatHtml, patches its top padding to clear the navbar,
 * loads it and attaches a NavbarScrollHelper. formatHtml fills placeholders in a raw HTML template
 * with margins, paddings, fonts and colors for mSectionId. mIsRtl is set in onCreateView and read
 * by formatHtml, and loadWV needs the view, so refreshData must run after the view exists. Link
 * taps inside the page are routed through GBLinksManager in the WebView client.
 */
package com.obvizo.v2.classicV3.core.policy.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebView

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.classicV3.R as ClassicV3R
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.ObservableWebView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.data.Settings

import java.util.regex.Pattern

/**
 * Subclasses must set the text content before refreshData runs, since sanitizeHtml dereferences it
 * with !!.
 */
abstract class PolicyV3BaseFragment : SimpleNavbarFragment() {

    private var mTitle: String? = null
    private var mTextContent: String? = null
    private val LAYOUT_ID = R.layout.policy_v3_base_fragment
    private val TAG = PolicyV3BaseFragment::class.simpleName
    /**
     * Argument key; when true, onCreateView replaces the navbar title with the section title from
     * Settings.
     */
    val FORCE_SECTION_TITLE = "FORCE_SECTION_TITLE"
    private var mIsRtl = false

    // Settings
    private var mTitleAlign = "left"

    /**
     * Margins are written into the template as CSS pixels; mMarginTop is also scaled by density in
     * refreshData.
     */
    private var mMarginLeft: Int = 0
    private var mMarginRight: Int = 0
    private var mMarginTop: Int = 0
    private var mMarginBottom: Int = 0

    private var mPaddingLeft = 8
    private var mPaddingRight = 8
    private val mPaddingTop = 10
    private val mPaddingBottom = 10

    /**
     * A density below 1 truncates to 0 in onCreate and becomes 1f, for example 0.75 turns into 1,
     * so loadWV never divides by zero.
     */
    private var screenDensity = 0f

    private var htmlContent: String? = null
    /**
     * Remembers a removeRightButtons request made before the navbar exists, so onCreateView can
     * apply it.
     */
    private var removeRightButtons = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenDensity = resources.displayMetrics.density
        screenDensity = if (screenDensity.toInt() == 0) 1f else screenDensity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val v = super.onCreateView(inflater, container, savedInstanceState)

        // The policy layout is attached inside the contentView of the parent fragment; the view
        // returned is the one built by super.
        inflater.inflate(LAYOUT_ID, contentView, true)

        if (removeRightButtons) {
            mNavbar.removeRightButtons()
        }


        if (arguments != null && arguments?.getBoolean(FORCE_SECTION_TITLE) == true) {
            mNavbar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId), true)
        }

        // Read here and used later by formatHtml for both title and text alignment.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ObservableWebView>(ClassicV3R.id.view_webview).settings.javaScriptEnabled = true
        view.findViewById<ObservableWebView>(ClassicV3R.id.view_webview).webViewClient =
            object : CustomWebViewClient() {
                override fun getJavascriptInterfaceNames(): Array<String?> {
                    return arrayOf("GalleryPicture", "VideoHTML5")
                }

                // Every non-empty URL goes first to GBLinksManager; if it is not handled as an
                // internal link, valid URLs open in the internal browser and others go to
                // doActionView. Returning true for all URLs, empty ones included, keeps the
                // WebView from navigating by itself; any exception is only logged.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String,
                ): Boolean {
                    if (url.isNotEmpty()) {
                        try {
                            if (!GBLinksManager.instance()
                                    .processInternalLink(
                                        url,
                                        GBLinkContextBundle.createWebviewContext(
                                            activity!!,
                                            url,
                                            mSectionId,
                                        ),
                                    )
                            ) {
                                if (URLUtil.isValidUrl(url)) {
                                    IntentUtils.startInternalBrowser(activity, url, mSectionId)
                                } else {
                                    IntentUtils.doActionView(activity, url)
                                }
                            }
                        } catch (e: Exception) {
                            GBLog.e(TAG, e.message, e)
                        }
                    }
                    return true
                }
            }
    }

    /**
     * May be called before onCreateView, when mNavbar is not yet set; the flag covers that case
     * and the ?. call applies it at once when the navbar already exists.
     */
    fun removeRightButtons() {
        removeRightButtons = true
        mNavbar?.removeRightButtons()
    }

    protected open fun refreshData() {
        htmlContent = formatHtml()

        // The navbar height is treated as device pixels, since loadWV divides the sum by density:
        // height 168, margin 0, density 3 gives 168, written as 56px.
        val paddingTop = mNavbar.navBarHeight + (mMarginTop * screenDensity).toInt()

        loadWV(paddingTop)

        val navbarBuilder = NavbarScrollHelper.Builder(mNavbar)
        navbarBuilder.setWebview(view?.findViewById<ObservableWebView>(ClassicV3R.id.view_webview))
        navbarBuilder.setAnimThreshold(templateNavbarAnimationThreshold)
        navbarBuilder.build()
    }

    private fun loadWV(paddingTop: Int) {

        screenDensity = if (screenDensity == 0f) 1f else screenDensity

        // Only the first padding-top:<digits>px in the generated page is rewritten; if none
        // matches, the page keeps its template padding.
        htmlContent = htmlContent!!.replaceFirst("padding-top:\\d+px".toRegex(), "padding-top:" + (paddingTop / screenDensity).toInt() + "px")

        // The app base URL lets relative references in the page resolve against it.
        view?.findViewById<ObservableWebView>(ClassicV3R.id.view_webview)!!.loadDataWithBaseURL(
            GBLinksManager.getAppBaseURL(),
            htmlContent!!,
            "text/html",
            "UTF-8",
            null,
        )
    }

    private fun formatHtml(): String {
        sanitizeHtml()

        // The title paragraph is emitted only when mTitle is valid; otherwise the page holds the
        // content div alone.
        val html =
            if (Utils.isStringValid(mTitle)) "<p class=\"title\">$mTitle</p><div class=\"content\">$mTextContent</div>" else "<div class=\"content\">$mTextContent</div>"

        var content = DataManager.instance().getStringFromResources(R.raw.policy_html)

        val viewport = "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1".format("device-width")
        content = content.replace("[VIEWPORT]", viewport)

        // Brackets are regex metacharacters, so each placeholder is quoted before being used as a
        // regex; the plain String replace calls match literally without it.
        content = content.replace(Pattern.quote("[MARGINLEFT]").toRegex(), "${mMarginLeft}px")
        content = content.replace(Pattern.quote("[MARGINRIGHT]").toRegex(), "${mMarginRight}px")
        content = content.replace(Pattern.quote("[MARGINTOP]").toRegex(), "${mMarginTop}px")
        content = content.replace(Pattern.quote("[MARGINBOTTOM]").toRegex(), "${mMarginBottom}px")
        content = content.replace(Pattern.quote("[PADDINGLEFT]").toRegex(), "${mPaddingLeft}px")
        content = content.replace(Pattern.quote("[PADDINGRIGHT]").toRegex(), "${mPaddingRight}px")
        content = content.replace(Pattern.quote("[PADDINGTOP]").toRegex(), "${mPaddingTop}px")
        content = content.replace(Pattern.quote("[PADDINGBOTTOM]").toRegex(), "${mPaddingBottom}px")

        // Title
        val fTitle = Settings.getGbsettingsSectionsTitlefont(mSectionId)
        val titleFontType = fTitle.fontType
        // Stored in mTitleAlign so the choice made for RTL is the one used in the title CSS.
        mTitleAlign = treatTitleAlignment()
        val titleCSS = Utils.fontCss(titleFontType, fTitle.size.toFloat(), fTitle.color, mTitleAlign)
        val titleFontFace = Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(fTitle.urlFont))

        // Text
        val ffDetail = Settings.getGbsettingsSectionsTextfont(mSectionId)
        // In RTL the body text is always right-aligned, whatever alignment Settings gives.
        val textFontAlign = if (mIsRtl) "right" else Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId)
        val textFontType = ffDetail.fontType
        val textColor = ffDetail.color
        val textSize = ffDetail.size.toFloat()
        val textCSS = Utils.fontCss(textFontType, textSize, textColor, textFontAlign)
        val textFontFace = Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(ffDetail.urlFont))

        val fontFaces = String.format("%s\n%s\n", titleFontFace, textFontFace)

        content = content.replace("[FONT-FACE]", fontFaces)
        content = content.replace(Pattern.quote("[TITLEFONT]").toRegex(), titleCSS)
        content = content.replace(Pattern.quote("[TEXTFONT]").toRegex(), textCSS)
        content = content.replace(Pattern.quote("[FONTSIZE]").toRegex(), "${textSize.toInt()}px")

        // Link color
        var linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId)
        // A link color of 0 counts as unset, and links take the body text color.
        if (linkColor == 0) {
            linkColor = ffDetail.color
        }
        content = content.replace(Pattern.quote("[LINKCOLOR]").toRegex(), UiUtils.colorForCss(linkColor))

        // Background color
        val bgColor = Settings.getGbsettingsSectionsListbackgroundcolorWithOpacity(mSectionId)
        content = content.replace(Pattern.quote("[BACKGROUNDCOLOR]").toRegex(), UiUtils.colorForCss(bgColor))

        // The policy body goes in last, so placeholder-like text inside it is never substituted by
        // the earlier replacements.
        return content.replace("[CONTENT]", html)
    }

    /**
     * In RTL the configured side is mirrored: "left" becomes "right", "right" becomes "left", and
     * any other value, "center" included, becomes "center".
     */
    private fun treatTitleAlignment(): String {
        val titleAlign = Settings.getGbsettingsSectionsTitlealign(mSectionId)
        return if (mIsRtl) {
            when (titleAlign) {
                "left" -> "right"
                "right" -> "left"
                else -> "center"
            }
        } else {
            titleAlign
        }
    }

    /**
     * Changes mTextContent in place, and the !! throws if no text content was set before
     * refreshData.
     */
    protected open fun sanitizeHtml() {
        // Turn escaped \r\n sequences into <br> and unescape single quotes
        mTextContent = mTextContent!!.replace("\\\\r\\\\n".toRegex(), "<br>")
        mTextContent = mTextContent!!.replace("\\'", "'")
    }

    protected fun setTitle(title: String?) {
        mTitle = title
    }

    protected fun setTextContent(textContent: String?) {
        mTextContent = textContent
    }

    /**
     * Always reports the navbar as collapsed.
     */
    override fun isNavbarCollapsed(): Boolean {
        return true
    }
}

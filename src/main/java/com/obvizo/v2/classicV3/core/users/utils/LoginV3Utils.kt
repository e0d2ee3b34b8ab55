/*
 * Helpers for the classic V3 login forms. The three drawing and animation helpers forward
 * unchanged to the v1 LoginUtils. getLoginSpannableTerms builds the localized consent sentence
 * with tappable policy links.
 */
package com.obvizo.v2.classicV3.core.users.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.obvizo.v2.classicV3.core.policy.activities.RootPrivacyV3Activity
import com.obvizo.v2.classicV3.core.policy.activities.RootPrivacyV3Activity.PolicyV3FragmentType
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.v1.login.LoginUtils

/**
 * Looks of the classic V3 login forms, shared with the v1 login, and the terms sentence.
 */
object LoginV3Utils {

    fun createButtonBackground(context: Context?, color: Int, borderColor: Int, rounded: Boolean): Drawable =
        LoginUtils.createButtonBackground(context, color, borderColor, rounded)

    fun animateFieldError(view: View, color: Int, borderColor: Int, rounded: Boolean) =
        LoginUtils.animateFieldError(view, color, borderColor, rounded)

    fun createCheckboxDrawable(context: Context, checkedColor: Int, uncheckedColor: Int, size: Int): Drawable =
        LoginUtils.createCheckboxDrawable(context, checkedColor, uncheckedColor, size)

    /**
     * The terms sentence with its [TOS] and [PRIVACY] tokens turned into links to the policy
     * screens.
     */
    fun getLoginSpannableTerms(): SpannableString {
        val tos = Languages.getLoginV3TOS()
        val privacy = Languages.getLoginV3Privacy()
        val terms = SpannableString(Languages.getLoginV3Terms().replace("[TOS]", tos).replace("[PRIVACY]", privacy))
        for ((label, type) in listOf(tos to PolicyV3FragmentType.TOS, privacy to PolicyV3FragmentType.PRIVACY)) {
            // indexOf finds the first occurrence, so if a label's text also appears earlier in the
            // sentence, the link is placed there instead.
            val start = terms.indexOf(label)
            // An empty label would match at index 0 and give a zero-length span, and a label
            // missing from the sentence has nothing to link.
            if (label.isEmpty() || start < 0) continue
            terms.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens the policy screen from the tapped view's context. The TextView showing
                    // the text needs a movement method such as LinkMovementMethod for the span to
                    // receive taps.
                    RootPrivacyV3Activity().startActivity(widget.context, type, false, false)
                }
            }, start, start + label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return terms
    }
}

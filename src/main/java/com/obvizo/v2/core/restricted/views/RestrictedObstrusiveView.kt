/*
 * Overlays a RestrictedContentView on a container that blocks clicks from reaching the content
 * underneath. initUI swallows clicks on the container and tints it with the configured colour and
 * opacity. It then passes the section id to the inner view's initUI and replaces the padding of
 * the inner view's content container with dimension resources. Because it calls the inner initUI,
 * it needs the same LifecycleOwner context that the inner view requires.
 */
package com.obvizo.v2.core.restricted.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.lgm2016.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings
import kotlinx.android.synthetic.main.restricted_content_view.view.*
import kotlinx.android.synthetic.main.restricted_obstrusive_view.view.*

/**
 * This View displays the restricted content view over the base content.
 */
class RestrictedObstrusiveView : RelativeLayout {

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.restricted_obstrusive_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.restricted_obstrusive_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.restricted_obstrusive_view, this)
    }

    fun initUI(sectionId: String) {
        //intercept all the touch events
        view_obstrusive_container.setOnClickListener { }
        // UiUtils.addOpacity combines the configured obstrusive colour and opacity settings into
        // the single colour used for the container background.
        view_obstrusive_container.setBackgroundColor(
            UiUtils.addOpacity(
                Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(),
                Settings.getGbsettingsRestrictedContentObstrusiveBackgroundOpacity()
            )
        )

        // The inner view gets the sectionId, which its login button passes on when clicked.
        view_obstrusive_restricted_view.initUI(sectionId)

        val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.restricted_obstrusive_view_container_padding_horizontal)
        val paddingTop = resources.getDimensionPixelSize(R.dimen.restricted_obstrusive_view_container_padding_top)
        val paddingBottom = resources.getDimensionPixelSize(R.dimen.restricted_obstrusive_view_container_padding_bottom)
        // This reaches into the inner view's container through the restricted_content_view
        // synthetic import and overwrites that container's existing padding. The horizontal value
        // is used for both the left and right sides.
        view_obstrusive_restricted_view.view_restricted_content_container.setPadding(
            paddingHorizontal,
            paddingTop,
            paddingHorizontal,
            paddingBottom)
    }


}

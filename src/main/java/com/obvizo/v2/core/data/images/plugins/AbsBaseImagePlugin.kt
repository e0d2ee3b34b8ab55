/*
 * Base plugin holding a back-reference to its GBImageLoader, which stays null until initPlugin is
 * called. The no-op defaults let a subclass override only the steps it needs.
 */
package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.core.data.images.GBImageLoader

/**
 * A step of an image load, run by its GBImageLoader before the HTTP request, before the display
 * and after it. Each step does nothing unless overridden; returning false from
 * runPluginBeforeDisplay means the plugin displayed the image itself.
 */
abstract class AbsBaseImagePlugin {

    var mImageLoader: GBImageLoader? = null

    fun initPlugin(imageLoader: GBImageLoader) {
        mImageLoader = imageLoader
    }

    open fun runPluginBeforeHTTPRequest() {}

    open fun runPluginBeforeDisplay(): Boolean = true

    open fun runPluginAfterDisplay() {}
}

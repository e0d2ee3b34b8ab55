/*
 * Each default step hands control back by calling executeNextImagePlugin on the loader. An
 * override must call finishExecution itself, once, when its work ends. With no loader set,
 * finishExecution does nothing.
 */
package com.obvizo.v2.core.data.images.plugins

/**
 * A plugin whose steps may end later (e.g. after a background job): the loader waits until the
 * step calls finishExecution. Steps not overridden end at once.
 */
abstract class AbsSynchronizedImagePlugin : AbsBaseImagePlugin() {

    fun finishExecution() {
        mImageLoader?.executeNextImagePlugin()
    }

    override fun runPluginBeforeHTTPRequest() = finishExecution()

    override fun runPluginBeforeDisplay(): Boolean {
        finishExecution()
        return true
    }

    override fun runPluginAfterDisplay() = finishExecution()
}

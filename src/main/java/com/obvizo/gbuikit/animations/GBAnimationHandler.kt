/*
 * Queues animations and, on play, hands each the same view reference, then clears the queue for
 * the next batch.
 */
package com.obvizo.gbuikit.animations

import android.view.View
import java.lang.ref.WeakReference

/**
 * Queues animations for one view; play() starts all queued ones together and empties the queue.
 */
class GBAnimationHandler(view: View) {
    /**
     * The handler itself holds the view only weakly.
     */
    private val target = WeakReference(view)
    private val animations = ArrayList<GBUIBaseAnimation>()

    fun addAnimation(animation: GBUIBaseAnimation) {
        animations.add(animation)
    }

    fun play() {
        animations.forEach { it.play(target) }
        animations.clear()
    }
}

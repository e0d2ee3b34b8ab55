/*
 * Common base of the kit animations: it stores the duration as the Long that Android animators
 * take, and defines play.
 */
package com.obvizo.gbuikit.animations

import android.view.View
import java.lang.ref.WeakReference

/**
 * An animation run on a view by a GBAnimationHandler; duration in ms.
 */
abstract class GBUIBaseAnimation(duration: Int) {
    val duration: Long = duration.toLong()

    abstract fun play(target: WeakReference<View>)
}

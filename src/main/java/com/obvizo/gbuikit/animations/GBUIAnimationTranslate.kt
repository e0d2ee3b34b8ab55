/*
 * Gives subclasses a ready ObjectAnimator that moves a view vertically to its y translation over
 * the set duration.
 */
package com.obvizo.gbuikit.animations

import android.animation.ObjectAnimator
import android.view.View

/**
 * Base for animations that move a view to the translation (x, y).
 */
abstract class GBUIAnimationTranslate(x: Float, private val y: Float = 0f, duration: Int = 200) :
    GBUIBaseAnimation(duration) {

    fun translateY(view: View): ObjectAnimator =
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, y).setDuration(duration)
}

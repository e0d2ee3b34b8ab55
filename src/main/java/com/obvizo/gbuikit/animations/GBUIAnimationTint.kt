/*
 * Animates a TextView's text color between two kit colors, writing each animated value into the
 * view.
 */
package com.obvizo.gbuikit.animations

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import com.obvizo.gbuikit.styles.GBUIColor
import java.lang.ref.WeakReference

/**
 * Fades the text color of a TextView from one color to another.
 */
class GBUIAnimationTint(private val from: GBUIColor, private val to: GBUIColor, duration: Int = 200) :
    GBUIBaseAnimation(duration) {

    /**
     * Does nothing when the view has been released or is not a TextView.
     */
    override fun play(target: WeakReference<View>) {
        (target.get() as? TextView)?.let { view ->
            val anim = ValueAnimator.ofArgb(from.toInt(), to.toInt())
            anim.duration = duration
            // ofArgb interpolates each color channel, so the frames pass through real in-between
            // colors.
            anim.addUpdateListener { view.setTextColor(it.animatedValue as Int) }
            anim.start()
        }
    }
}

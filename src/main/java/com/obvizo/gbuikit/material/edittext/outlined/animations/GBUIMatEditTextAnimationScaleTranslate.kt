/*
 * Animates a GBUITextView hint up out of the field while shrinking it. play starts the inherited
 * translateY from 0 to minus the label height, then runs a second ValueAnimator over the same
 * duration. Targets that are not a GBUITextView, or that have been collected, are left alone.
 */
package com.obvizo.gbuikit.material.edittext.outlined.animations

import android.animation.ValueAnimator
import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIAnimationTranslate
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUiUtils
import java.lang.ref.WeakReference

/**
 * The animation used to scale down the hint and move it up the edittext barrier
 *
 * See [GBUIAnimationTranslate]
 */
class GBUIMatEditTextAnimationScaleTranslate @JvmOverloads constructor(
	labelDim: GBUIDimension,
	duration: Int = 200
) : GBUIAnimationTranslate(0.0f, -labelDim.h, duration) {

	override fun play(target: WeakReference<View>) {
		target.get()?.let {
			if (it is GBUITextView) {
				translateY(it).start()
				// The target size comes from a pixel dimension resource and is converted to sp
				// before it is animated from viewTextSize.
				val smallestSize = GBUiUtils.convertPxToSp(it.context, it.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize))
				val anim = ValueAnimator.ofFloat(it.viewTextSize, smallestSize)
				anim.duration = duration
				// Each frame writes the interpolated size back, and the lambda keeps the view
				// reachable until the animator ends.
				anim.addUpdateListener { _ -> it.setTextSize(anim.animatedValue as Float) }
				anim.start()
			}
		}
	}
}

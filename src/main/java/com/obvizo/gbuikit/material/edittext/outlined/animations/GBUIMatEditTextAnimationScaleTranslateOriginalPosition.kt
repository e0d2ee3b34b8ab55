package com.obvizo.gbuikit.material.edittext.outlined.animations

import android.animation.ValueAnimator
import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIAnimationTranslate
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUiUtils
import java.lang.ref.WeakReference

/**
 * Runs the scaled hint back down: it goes from the small hint size up to the field's hint text
 * size while translateY returns it.
 */
class GBUIMatEditTextAnimationScaleTranslateOriginalPosition : GBUIAnimationTranslate(1f) {
	override fun play(target: WeakReference<View>) {
		target.get()?.let {
			if (it is GBUITextView) {
				translateY(it).start()
				// The range is the reverse of the scale-down animation, with the smaller scaled
				// hint size as the starting value.
				val anim = ValueAnimator.ofFloat(
						GBUiUtils.convertPxToSp(it.context, it.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize)),
						GBUiUtils.convertPxToSp(it.context, it.resources.getDimensionPixelSize(R.dimen.gb_matedittext_textsize))
				)
				anim.duration = duration
				// The same text view is resized on every frame, so a size set elsewhere during the
				// animation is overwritten.
				anim.addUpdateListener { _ -> it.setTextSize(anim.animatedValue as Float) }
				anim.start()
			}
		}
	}
}

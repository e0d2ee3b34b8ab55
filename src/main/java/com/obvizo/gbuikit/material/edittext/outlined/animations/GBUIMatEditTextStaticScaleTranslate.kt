package com.obvizo.gbuikit.material.edittext.outlined.animations

import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIBaseAnimation
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUiUtils
import java.lang.ref.WeakReference

/**
 * Applies the hint position without animation: inside the edittext barrier by default,
 * moved up and scaled down when a label dimension is given
 */
class GBUIMatEditTextStaticScaleTranslate(private val labelDim: GBUIDimension? = null) : GBUIBaseAnimation(0) {

	/**
	 * Non-GBUITextView targets and views already collected are ignored. With a null labelDim the
	 * hint goes back to the field's hint text size and translation 0.
	 */
	override fun play(target: WeakReference<View>) {
		(target.get() as? GBUITextView)?.apply {
			var translationValue = 0F
			var textSize = GBUiUtils.convertPxToSp(context, resources.getDimensionPixelSize(R.dimen.gb_matedittext_textsize))
			labelDim?.let {
				// Moves the hint up by the whole label height, the same end point the animated
				// scale-translate reaches.
				translationValue = -it.h
				textSize = GBUiUtils.convertPxToSp(context, resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize))
			}
			translationY = translationValue
			setTextSize(textSize)
		}
	}
}

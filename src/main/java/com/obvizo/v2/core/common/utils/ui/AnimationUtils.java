/*
 * Plays a short animation on a view to signal an error.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    /**
     * Shakes the view sideways, to show that its value is wrong.
     */
    public static void processErrorTranslateAnimationWithView(View view) {
        TranslateAnimation shake = new TranslateAnimation(0, UiUtils.convertDpToPixel(8f), 0, 0);
        shake.setDuration(500);
        // CycleInterpolator(4) runs the offset through four sine cycles in 500 ms. The view moves
        // between -8 dp and +8 dp and ends where it started.
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }
}

/*
 * Immutable pair of the two animation ids that NavigationAnimationUtils hands to
 * Activity.overridePendingTransition, enter first and exit second.
 */
package com.obvizo.v2.core.common.utils.ui;

/**
 * The enter and exit animations (anim resource ids, 0 for none) of an activity transition.
 */
public class NavigationAnimation {

    private final int mEnterAnimation;
    private final int mExitAnimation;

    public NavigationAnimation(int enterAnimation, int exitAnimation) {
        mEnterAnimation = enterAnimation;
        mExitAnimation = exitAnimation;
    }

    public int getEnterAnimation() {
        return mEnterAnimation;
    }

    public int getExitAnimation() {
        return mExitAnimation;
    }
}

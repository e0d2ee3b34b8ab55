/*
 * Chooses the transition of a screen change from the link context and applies it. getAnimationType
 * maps the context to a type, and the type picks a forward or a back pair of animations. The
 * override methods pass that pair to overridePendingTransition, which takes effect when called
 * right after starting or finishing an activity. The back variant without a type reads the type
 * from the "navigationAnimation" extra, so the opener must store it there for the closing to
 * mirror the opening.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;

/**
 * Transitions between screens: lateral for a screen opened from a section, vertical (a screen
 * sliding up over the current one) for one opened from a web page or the browsing menu, none for
 * a link coming from another app.
 */
public class NavigationAnimationUtils {

    public enum NavigationAnimationType { NONE, LATERAL, VERTICAL }

    public static NavigationAnimationType getAnimationType(GBLinkContextBundle bundle) {
        // Checked first, so an external link gets no animation even when the bundle also says it
        // comes from a section.
        if (bundle.isFromOtherApp()) {
            return NavigationAnimationType.NONE;
        }
        return bundle.isFromSection() ? NavigationAnimationType.LATERAL : NavigationAnimationType.VERTICAL;
    }

    public static NavigationAnimation getForwardAnimationFromContext(GBLinkContextBundle bundle) {
        return getForwardAnimation(getAnimationType(bundle));
    }

    public static NavigationAnimation getBackAnimation(NavigationAnimationType type) {
        switch (type) {
            case LATERAL:
                return new NavigationAnimation(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
            case VERTICAL:
                // Enter 0 leaves the screen underneath still while the closing one slides down.
                // This undoes the forward slide up, during which stay_animation held the old
                // screen in place.
                return new NavigationAnimation(0, R.anim.swipe_out_top_to_bottom);
            default:
                return new NavigationAnimation(0, 0);
        }
    }

    private static NavigationAnimation getForwardAnimation(NavigationAnimationType type) {
        switch (type) {
            case LATERAL:
                return new NavigationAnimation(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            case VERTICAL:
                return new NavigationAnimation(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
            default:
                return new NavigationAnimation(0, 0);
        }
    }

    public static void overrideForwardAnimation(Activity activity, NavigationAnimationType type) {
        NavigationAnimation animation = getForwardAnimation(type);
        activity.overridePendingTransition(animation.getEnterAnimation(), animation.getExitAnimation());
    }

    public static void overrideBackAnimation(Activity activity, NavigationAnimationType type) {
        NavigationAnimation animation = getBackAnimation(type);
        activity.overridePendingTransition(animation.getEnterAnimation(), animation.getExitAnimation());
    }

    /**
     * The back transition matching the one the activity was opened with ("navigationAnimation"
     * extra), lateral when it does not say.
     */
    public static void overrideBackAnimation(Activity activity) {
        NavigationAnimationType type = NavigationAnimationType.LATERAL;
        // The instanceof test also covers a missing extra (null) or a value of another type; both
        // keep LATERAL.
        if (activity.getIntent() != null && activity.getIntent().getSerializableExtra("navigationAnimation") instanceof NavigationAnimationType) {
            type = (NavigationAnimationType) activity.getIntent().getSerializableExtra("navigationAnimation");
        }
        overrideBackAnimation(activity, type);
    }
}

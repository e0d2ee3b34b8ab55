/*
 * Builds the drawables and the animation used by the login form fields, delegating the bordered
 * shapes to UiUtils.createRoundedBackground. animateFieldError swaps in a red-bordered background
 * while the field shakes. When the shake ends, it restores the same normal background that
 * createButtonBackground makes. Callers must therefore pass the field's usual color, border color
 * and rounding.
 */
package com.obvizo.v2.core.users.v1.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

/**
 * Looks of the login form fields: their background, their error shake and the terms checkbox.
 */
public class LoginUtils {

    public static Drawable createButtonBackground(Context context, int color, int borderColor, boolean rounded) {
        return UiUtils.createRoundedBackground(color, borderColor, rounded);
    }

    /**
     * Shakes the field with a red border, then gives it back its normal background.
     */
    public static void animateFieldError(final View view, final int color, final int borderColor, final boolean rounded) {
        view.setBackground(UiUtils.createRoundedBackground(color, Color.RED, rounded));
        // Moves the view right by 10 dp and back. The distance is converted to pixels so the shake
        // looks the same on every screen density.
        TranslateAnimation shake = new TranslateAnimation(0, UiUtils.convertDpToPixel(10f), 0, 0);
        shake.setDuration(400);
        // CycleInterpolator(3) fits three back-and-forth swings into the 400 ms.
        shake.setInterpolator(new CycleInterpolator(3));
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Rebuilt from the color, border color and rounding the caller gave, so the field
                // goes back to its normal look.
                view.setBackground(createButtonBackground(view.getContext(), color, borderColor, rounded));
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        view.startAnimation(shake);
    }

    /**
     * A size x size box: filled with checkedColor when checked, white otherwise, both bordered
     * with uncheckedColor.
     */
    public static Drawable createCheckboxDrawable(Context context, int checkedColor, int uncheckedColor, int size) {
        GradientDrawable checked = UiUtils.createRoundedBackground(checkedColor, uncheckedColor, true);
        checked.setSize(size, size);
        GradientDrawable unchecked = UiUtils.createRoundedBackground(Color.WHITE, uncheckedColor, true);
        unchecked.setSize(size, size);
        StateListDrawable drawable = new StateListDrawable();
        // The checked state must be added first. A StateListDrawable uses the first state set that
        // matches, and the empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        drawable.addState(new int[]{}, unchecked);
        return drawable;
    }

    public static boolean mustAcceptTerms() {
        // Read from the settings on each call, so a settings change applies the next time a form
        // asks.
        return Settings.getGbsettingsLoginShouldacceptterms();
    }
}

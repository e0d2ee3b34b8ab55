/*
 * Gives subclasses a pressed-state background on their root view. setBackgroundColor layers the
 * subclass's selector drawable under a fill of pressed or normal color, inset by a border width,
 * so the selector shows only as a frame around the fill. Subclasses supply the root view and the
 * selector resource.
 */
package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * A button whose root view shows the subclass's state selector as a border around a fill of the
 * given normal or pressed colour.
 */
public abstract class StatefulButton extends FrameLayout {

    public StatefulButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StatefulButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulButton(Context context) {
        super(context);
    }

    protected abstract View getButtonRootView();

    protected abstract int getStateSelectorId();

    public void setBackgroundColor(int normalColor, int pressedColor, int borderWidthId) {
        StateListDrawable fill = new StateListDrawable();
        fill.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        // The empty state set matches every state, so it must come after the pressed entry; if it
        // were added first, it would always win and the pressed color would never show.
        fill.addState(new int[0], new ColorDrawable(normalColor));
        LayerDrawable background = new LayerDrawable(new Drawable[]{ContextCompat.getDrawable(getContext(), getStateSelectorId()), fill});
        int border = getResources().getDimensionPixelSize(borderWidthId);
        // Insets layer 1 (the fill) by the border width in pixels on every side, leaving that
        // strip of the selector visible around it.
        background.setLayerInset(1, border, border, border, border);
        getButtonRootView().setBackground(background);
    }
}

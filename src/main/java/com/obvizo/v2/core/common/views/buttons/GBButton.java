/*
 * Button that takes its typeface, text size and color from a GBSettingsFont. It also keeps a
 * deprecated entry point into GBButtonGlobalStyleHelper for the older color and gradient styling.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * Button styled from the settings, see GBButtonGlobalStyleHelper.
 */
public class GBButton extends Button {

    public enum IconDim {
        SMALL, NORMAL
    }

    public GBButton(Context context) {
        super(context);
    }

    public GBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Applies the typeface, the size (in sp, 0 keeps the current one) and the color of the font.
     */
    public void setGBSettingsFont(GBSettingsFont font) {
        // A null font leaves the button unchanged.
        if (font == null) {
            return;
        }
        if (font.getTypeFace() != null) {
            setTypeface(font.getTypeFace());
        }
        // setTextSize with a single argument reads the value as sp.
        if (font.getSize() > 0) {
            setTextSize(font.getSize());
        }
        // The color is always applied, while the typeface and the size are kept as they are when
        // unset.
        setTextColor(font.getColor());
    }

    /**
     * Legacy style: background color or gradient with the global button style, and text color.
     */
    @Deprecated
    public void styleButton(int backgroundColor, GBSettingsGradient backgroundGradient, int textColor) {
        GBButtonGlobalStyleHelper.startHelperButton(this).styleButtonOldStyle(backgroundColor, backgroundGradient, textColor, null);
    }
}

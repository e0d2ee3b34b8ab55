/*
 * Turns a TextView into a toolbar counter. initButtonUI picks the look once, and setNumber then
 * updates both the text and the visibility. initButtonUI ends by setting 0, so the view stays gone
 * until a positive number arrives.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows a number on a toolbar item, either alone in a color or in a red round badge; hidden while
 * the number is 0.
 */
public class NumericBadge extends TextView {

    public enum NumToolbarType {
        SIMPLE, BADGE
    }

    private static final int MAX_NUMBER = 99;

    public NumericBadge(Context context) {
        super(context);
    }

    public NumericBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumericBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param color the color of the number of a SIMPLE badge, -1 for the default one
     */
    public void initButtonUI(NumToolbarType type, int color) {
        setGravity(Gravity.CENTER);
        setTextSize(10);
        if (type == NumToolbarType.BADGE) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.RED);
            setBackground(circle);
            setTextColor(Color.WHITE);
            // The badge is at least 18 dp on each side; at density 2.75 that is 49 pixels, because
            // the cast drops the fraction.
            int size = (int) (18 * getResources().getDisplayMetrics().density);
            setMinWidth(size);
            setMinHeight(size);
        } else {
            setBackground(null);
            setTextColor(color == -1 ? Color.WHITE : color);
        }
        setNumber(0);
    }

    public void setNumber(int number) {
        // 150 reads "99+" and 7 reads "7"; zero and negative numbers still set their text but hide
        // the view.
        setText(number > MAX_NUMBER ? MAX_NUMBER + "+" : String.valueOf(number));
        setVisibility(number > 0 ? VISIBLE : GONE);
    }
}

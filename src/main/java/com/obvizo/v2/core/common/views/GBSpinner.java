/*
 * A plain Spinner subclass: it only passes the three standard view constructors on to Spinner and
 * adds no behavior.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner of the profile dropdown fields.
 */
public class GBSpinner extends Spinner {

    public GBSpinner(Context context) {
        super(context);
    }

    public GBSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

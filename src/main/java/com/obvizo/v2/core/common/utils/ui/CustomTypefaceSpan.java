/*
 * Applies one typeface to a span of text, both when measuring and when drawing.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span drawing its text in the given typeface.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public CustomTypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Setting the typeface here as well keeps the layout's measured widths matching the drawn
        // glyphs.
        paint.setTypeface(mTypeface);
    }
}

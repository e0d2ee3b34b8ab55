/*
 * Android asks getLeadingMarginLineCount how many lines count as first lines, and indents those
 * lines by getLeadingMargin(true).
 */
package com.obvizo.v2.core.common.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Indents the first lines of a paragraph by a margin in pixels, the other lines not at all.
 */
public class GBLeadingMaringSpan implements LeadingMarginSpan.LeadingMarginSpan2 {

    private final int mLines;
    private final int mMargin;

    public GBLeadingMaringSpan(int lines, int margin) {
        mLines = lines;
        mMargin = margin;
    }

    @Override
    public int getLeadingMarginLineCount() {
        return mLines;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // A span of 3 lines with a margin of 40 shifts the first 3 lines by 40 pixels and leaves
        // the rest at 0.
        return first ? mMargin : 0;
    }

    /**
     * The margin stays empty space; nothing is drawn in it.
     */
    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}

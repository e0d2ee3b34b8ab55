/*
 * Adds a fixed extra gap between lines, read from a dimension resource, to every GBTextView built
 * through any of the three constructors.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.lgm2016.R;

/**
 * GBTextView with extra space between its lines, for the big titles.
 */
public class GBTextViewExtraSpacing extends GBTextView {

    public GBTextViewExtraSpacing(Context context) {
        super(context);
        init();
    }

    public GBTextViewExtraSpacing(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GBTextViewExtraSpacing(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The dimension adds that many pixels between lines, and the multiplier 1 keeps the font's own
     * line height as it is.
     */
    private void init() {
        setLineSpacing(getResources().getDimension(R.dimen.gb_text_view_extra_spacing), 1f);
    }
}

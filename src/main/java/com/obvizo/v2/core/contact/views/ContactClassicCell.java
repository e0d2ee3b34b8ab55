/*
 * Borderless contact cell that adds top and bottom divider views to the shared cell behaviour,
 * showing and tinting them through setDividers.
 */
package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.lgm2016.R;

/**
 * Custom view for ContactButtonBorderless
 */
public class ContactClassicCell extends ContactBaseCell {

    /**
     * Selects which dividers setDividers makes visible; there is no bottom-only value.
     */
    public enum DividerPosition {
        TOP,
        BOTH
    }

    public ContactClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContactClassicCell(Context context) {
        super(context);
    }

    public ContactClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This only ever shows dividers and never hides them, so TOP after BOTH leaves the bottom
     * divider visible, and a null position throws from the switch. Both dividers get the color
     * whatever their visibility, and the layout must contain top_divider and bottom_divider.
     */
    public void setDividers(DividerPosition dividerPosition, int color) {
        View topDivider = findViewById(R.id.top_divider);
        View bottomDivider = findViewById(R.id.bottom_divider);

        switch (dividerPosition) {
            case TOP:
                topDivider.setVisibility(VISIBLE);
                break;
            case BOTH:
                topDivider.setVisibility(VISIBLE);
                bottomDivider.setVisibility(VISIBLE);
                break;
        }
        topDivider.setBackgroundColor(color);
        bottomDivider.setBackgroundColor(color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contact_button_borderless;
    }

    @Override
    protected int getStateSelectorId() {
        return R.drawable.contact_button_borderless_selector;
    }
}

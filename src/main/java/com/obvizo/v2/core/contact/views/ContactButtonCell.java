/*
 * Contact cell variant that uses the contact_button layout and the contact_button_selector
 * drawable; it has no dividers, so setDividers ignores its arguments.
 */
package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.lgm2016.R;

/**
 * Custom view for ContactButton
 */
public class ContactButtonCell extends ContactBaseCell {

    public ContactButtonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContactButtonCell(Context context) {
        super(context);
    }

    public ContactButtonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // The base constructor reads this, so it returns a constant.
        return R.layout.contact_button;
    }

    @Override
    protected int getStateSelectorId() {
        return R.drawable.contact_button_selector;
    }

    @Override
    public void setDividers(ContactClassicCell.DividerPosition position, int color) { }
}

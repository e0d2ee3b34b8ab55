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
        // This constructor inflates the layout a second time after the superclass already did, so
        // the view holds two copies of it and the fields point at the first one found.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contact_button;
    }

    @Override
    protected int getStateSelectorId() {
        return R.drawable.contact_button_selector;
    }

    @Override
    public void setDividers(ContactClassicCell.DividerPosition position, int color) { }
}

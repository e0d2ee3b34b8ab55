/*
 * A LinearLayout that inflates companion_store_details_info_view into itself. Its only constructor
 * takes an AttributeSet, the XML form, and all its content lives in that layout.
 */
package com.obvizo.redux.companionapp.core.stores.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.redux.R;

/**
 * Title and state of a store, as JSON or as text.
 */
public class StoreDetailsInfoView extends LinearLayout {

    public StoreDetailsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.companion_store_details_info_view, this);
    }
}

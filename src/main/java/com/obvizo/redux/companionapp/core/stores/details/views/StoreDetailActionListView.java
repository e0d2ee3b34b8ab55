/*
 * A LinearLayout that inflates companion_store_detail_action_list_view into itself. Its only
 * constructor takes an AttributeSet, the form used from XML, and all its content comes from that
 * layout.
 */
package com.obvizo.redux.companionapp.core.stores.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.redux.R;

/**
 * Title and list of the actions a store received.
 */
public class StoreDetailActionListView extends LinearLayout {

    public StoreDetailActionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.companion_store_detail_action_list_view, this);
    }
}

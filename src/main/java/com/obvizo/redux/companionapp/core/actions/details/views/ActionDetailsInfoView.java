/*
 * A LinearLayout that inflates companion_action_details_info_view into itself. Its only
 * constructor takes an AttributeSet, the form used when it is declared in XML, and all its content
 * lives in that layout.
 */
package com.obvizo.redux.companionapp.core.actions.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.redux.R;

/**
 * Store id and payload of an action.
 */
public class ActionDetailsInfoView extends LinearLayout {

    public ActionDetailsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.companion_action_details_info_view, this);
    }
}

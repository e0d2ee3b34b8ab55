/*
 * Shows a single title line between groups of the swipe menu, whose text view is exposed once
 * initUI has looked it up.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Title line between groups of the swipe menu.
 */
public class SwipeMenuETitleBreakView extends LinearLayout {

    private GBTextView viewTextTitle;

    public SwipeMenuETitleBreakView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_title_break_layout, this, true);
    }

    /**
     * Until this runs, getViewTextTitle returns null.
     */
    public void initUI() {
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}

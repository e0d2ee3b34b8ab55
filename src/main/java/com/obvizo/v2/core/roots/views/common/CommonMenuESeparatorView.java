/*
 * Inflates a fixed separator layout into itself in every constructor; initUI then finds the line
 * and container children and sizes and colors the line from a separator element. initUI looks the
 * children up in the inflated layout, so it needs a constructor to have run first, and both
 * getters return null until initUI has been called.
 */
package com.obvizo.v2.core.roots.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;

/**
 * Separator View - indicator for common layout
 */
public class CommonMenuESeparatorView extends RelativeLayout {

    /**
     * Assigned only by initUI; stays null before that call.
     */
    private FrameLayout viewLineSeparator;
    private LinearLayout viewRootContainer;

    public CommonMenuESeparatorView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.browsing_common_separator_layout, this, true);
    }

    public CommonMenuESeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.browsing_common_separator_layout, this, true);
    }

    public CommonMenuESeparatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.browsing_common_separator_layout, this, true);
    }

    public void initUI(GBBaseBrowsingElementSeparator objectData) {

        // Layout
        viewLineSeparator = (FrameLayout) findViewById(R.id.root_separator_line);
        viewRootContainer = (LinearLayout) findViewById(R.id.root_separator_container);

        // The cast holds only while the line's parent in the inflated layout is a LinearLayout;
        // any other parent type makes it throw ClassCastException.
        LinearLayout.LayoutParams separatorLineLayoutParams = (LinearLayout.LayoutParams) viewLineSeparator.getLayoutParams();
        // The height is applied as given, in pixels: a separator height of 2 gives a line two
        // pixels tall spanning the full width.
        separatorLineLayoutParams.height = objectData.getHeight();
        separatorLineLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        viewLineSeparator.setLayoutParams(separatorLineLayoutParams);

        viewLineSeparator.setBackgroundColor(objectData.getColor());
        // Centers the container's children, including the line.
        viewRootContainer.setGravity(Gravity.CENTER);

        invalidate();
    }

    public FrameLayout getViewLineSeparator() {
        return viewLineSeparator;
    }

    public LinearLayout getViewRootContainer() {
        return viewRootContainer;
    }
}

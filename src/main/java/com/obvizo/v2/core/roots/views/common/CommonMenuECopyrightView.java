package com.obvizo.v2.core.roots.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Copyright line of a menu.
 */
public class CommonMenuECopyrightView extends LinearLayout {

    private GBTextView viewTextTitle;

    public CommonMenuECopyrightView(Context context) {
        super(context);
        // The layout is attached to this view, so its views become children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.browsing_common_copyright_layout, this, true);
    }

    public CommonMenuECopyrightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_copyright_layout, this, true);
    }

    public CommonMenuECopyrightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_copyright_layout, this, true);
    }

    public void initUI() {
        // The lookup is done here, not in the constructors, so subclasses call super.initUI before
        // they use the title.
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}

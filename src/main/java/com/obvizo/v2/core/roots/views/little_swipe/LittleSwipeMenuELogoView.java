/*
 * Inflates a logo layout in every constructor. initUI finds the logo image and paints this view
 * with the header background color from the params. getViewImageLogo returns null until initUI has
 * run.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;

/**
 * Embed Logo View - indicator for Little Swipe Menu
 */
public class LittleSwipeMenuELogoView extends LinearLayout {

    private ImageView viewImageLogo;

    public LittleSwipeMenuELogoView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.browsing_little_swipe_logo_layout, this, true);
    }

    public LittleSwipeMenuELogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.browsing_little_swipe_logo_layout, this, true);
    }

    public LittleSwipeMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.browsing_little_swipe_logo_layout, this, true);
    }

    public void initUI(final LittleSwipeBaseElementUIParams juiParams) {
        // Looked up here rather than in the constructors, so the field stays null until this call.
        viewImageLogo = (ImageView) findViewById(R.id.iv_browsing_element_image_logo);

        // The header color is used however the element is placed, unlike the login view, which
        // chooses between header and footer colors.
        setBackgroundColor(juiParams.mHeaderBackgroundcolor);
    }

    public ImageView getViewImageLogo() {
        return viewImageLogo;
    }
}

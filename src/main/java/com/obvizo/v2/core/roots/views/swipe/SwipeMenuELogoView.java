/*
 * Swipe menu logo row, showing either an image or a title. The constructor inflates the layout,
 * and initUI looks up both views and aligns and colors the row with the header values of the swipe
 * parameters. The getters return null until initUI has run.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Swipe menu logo: an image or a title.
 */
public class SwipeMenuELogoView extends LinearLayout {

    private ImageView viewImageLogo;
    private GBTextView viewTextLogo;

    public SwipeMenuELogoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_logo_layout, this, true);
    }

    public void initUI(SwipeBaseElementUIParams uiParams) {
        viewImageLogo = (ImageView) findViewById(R.id.iv_browsing_element_image_logo);
        viewTextLogo = (GBTextView) findViewById(R.id.tv_browsing_element_logo_title);
        // The header gravity and color are used wherever the row is placed, and they apply to the
        // row as a whole.
        setGravity(uiParams.mHeaderHorizontalAlignGravity);
        setBackgroundColor(uiParams.mHeaderBackgroundcolor);
    }

    public ImageView getViewImageLogo() {
        return viewImageLogo;
    }

    public GBTextView getViewTextLogo() {
        return viewTextLogo;
    }
}

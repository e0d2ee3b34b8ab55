/*
 * Slate logo row that holds an image logo and a text logo. As in the login row, the children are
 * looked up in initUI, so getViewTextLogo and getViewImageLogo return null before initUI has been
 * called.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class SlateMenuELogoView extends RelativeLayout {

    private GBTextView viewTextLogo;
    private ImageView viewImageLogo;
    private LinearLayout viewsContainer;

    public SlateMenuELogoView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_logo_layout, this, true);
    }

    public SlateMenuELogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_logo_layout, this, true);
    }

    public SlateMenuELogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_logo_layout, this, true);
    }

    public void initUI(SlateBaseElementUIParams params) {
        viewImageLogo = (ImageView) findViewById(R.id.iv_browsing_element_image_logo);
        viewTextLogo = (GBTextView) findViewById(R.id.tv_browsing_element_logo_title);
        viewsContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
        // Only the horizontal alignment applies here; unlike the link and login rows, no vertical
        // gravity is added.
        viewsContainer.setGravity(params.horizontalAlignGravity);
        int vPadding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // Vertical padding uses the default element padding, and the minimum height is the cell
        // height computed for the element's location.
        setPadding(0, vPadding, 0, vPadding);
        setMinimumHeight(params.cellHeight);
    }

    public GBTextView getViewTextLogo() {
        return viewTextLogo;
    }

    public ImageView getViewImageLogo() {
        return viewImageLogo;
    }
}

/*
 * Holds the views of one row of the fullscreen tab bar menu, looked up once in the constructor.
 * initUI only colours the bottom divider from the params.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Row of the tab bar fullscreen menu: icon, title, bullet and bottom separator.
 */
public class TabBarFullscreenElementView extends RelativeLayout {

    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private View viewBottomSeparator;
    private BulletCounterView viewBulletCounter;

    public TabBarFullscreenElementView(Context context) {
        super(context);
        // The layout is attached to this view, so the lookups below find its children.
        LayoutInflater.from(context).inflate(R.layout.browsing_tabbar_fullscreen_item_layout, this, true);
        viewImageIcon = (ImageView) findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        viewBottomSeparator = findViewById(R.id.v_browsing_bottom_divider);
        viewBulletCounter = (BulletCounterView) findViewById(R.id.view_bullet_counter);
    }

    /**
     * uiParams must have had generateParameters run first. Otherwise otherSeparatorColor is 0 and
     * the divider is transparent.
     */
    public void initUI(TabBarBaseElementUIParams uiParams) {
        viewBottomSeparator.setBackgroundColor(uiParams.otherSeparatorColor);
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public View getViewBottomSeparator() {
        return viewBottomSeparator;
    }

    public BulletCounterView getViewBulletCounter() {
        return viewBulletCounter;
    }
}

/*
 * Holds the views of one bottom bar tab, looking them up once in the constructor so the getters
 * can be used right after construction. initUI only gives the tab its share of the bar width.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * One tab of the bottom bar: icon, title, selected background, right separator and bullet.
 */
public class TabBarBottomMenuItemView extends RelativeLayout {

    private ImageView viewImageBackground;
    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private View viewRightSeparator;
    private BulletCounterView viewBulletCounter;

    public TabBarBottomMenuItemView(Context context) {
        super(context);
        // The layout is attached to this view, so the lookups below find its children.
        LayoutInflater.from(context).inflate(R.layout.browsing_tabbar_bottom_item_layout, this, true);
        viewImageBackground = (ImageView) findViewById(R.id.iv_browsing_element_bg);
        viewImageIcon = (ImageView) findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        viewRightSeparator = findViewById(R.id.v_browsing_right_separator);
        viewBulletCounter = (BulletCounterView) findViewById(R.id.view_bullet_counter);
    }

    /**
     * Tabs share the bar width equally.
     */
    public void initUI() {
        // A width of 0 with weight 1 splits the parent LinearLayout equally. Four tabs on a 1080px
        // bar get 270px each. This only applies when the tab's parent is a LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public View getViewRightSeparator() {
        return viewRightSeparator;
    }

    public BulletCounterView getViewBulletCounter() {
        return viewBulletCounter;
    }
}

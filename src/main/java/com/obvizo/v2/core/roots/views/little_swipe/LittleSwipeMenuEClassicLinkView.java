/*
 * Inflates a link-row layout and caches its container, icon, title, background, divider and
 * bullet-counter children during construction, so they can be used right away through the public
 * fields or the getters. initUI styles the bullet counter from a params object.
 * toggleBulletVisibility then shows or hides that counter and moves the icon's top margin with it.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Classic Link View - Indicator for Little Swipe Menu
 */
public class LittleSwipeMenuEClassicLinkView extends RelativeLayout {

    /**
     * Public and mutable, so outside code can replace these references; the getters return
     * whatever the fields hold at that moment.
     */
    public ViewGroup viewInfosContainer;
    public ImageView viewImageIcon;
    public GBTextView viewTextTitle;
    public ImageView viewImageBackground;
    public View viewBottomDivider;
    public BulletCounterView viewBulletCounter;

    public LittleSwipeMenuEClassicLinkView(Context context) {
        super(context);
        initLayout();
    }

    public LittleSwipeMenuEClassicLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public LittleSwipeMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Runs from every constructor, before any subclass field initializers, so an override must not
     * rely on fields a subclass declares.
     */
    protected void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.browsing_little_swipe_classic_link_layout, this, true);

        // Each cast assumes the inflated layout holds that id with that view type; an absent id
        // leaves the field null.
        viewInfosContainer = (ViewGroup) findViewById(R.id.layout_browsing_element_container);
        viewImageIcon = (ImageView) findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        viewImageBackground = (ImageView) findViewById(R.id.iv_browsing_element_bg);
        viewBottomDivider = findViewById(R.id.v_browsing_bottom_divider);
        viewBulletCounter = (BulletCounterView) findViewById(R.id.view_bullet_counter);
    }

    public void initUI(final LittleSwipeBaseElementUIParams juiParams) {
        // The text size is read in pixels and passed together with the two bullet colors from the
        // params.
        int bulletTextSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
        viewBulletCounter.initUI(bulletTextSize, juiParams.bulletColor, juiParams.bulletBackgroundColor);
    }

    public ViewGroup getViewInfosContainer() {
        return viewInfosContainer;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public View getViewBottomDivider() {
        return viewBottomDivider;
    }

    /**
     * Both branches set the top margin explicitly, so repeated calls in any order leave the icon
     * and bullet consistent.
     */
    public void toggleBulletVisibility(boolean shouldShowBullet) {

        if (shouldShowBullet) {
            // The cast requires the icon's parent in the inflated layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) viewImageIcon.getLayoutParams();
            // While the bullet is shown, the icon's top margin equals the
            // browsing_default_bullet_halfsize dimension, so the icon sits lower.
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_halfsize);
            viewImageIcon.setLayoutParams(layoutParams);
            viewBulletCounter.setVisibility(VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) viewImageIcon.getLayoutParams();
            layoutParams.topMargin = 0;
            viewImageIcon.setLayoutParams(layoutParams);
            // GONE rather than INVISIBLE, so the hidden counter takes no layout space.
            viewBulletCounter.setVisibility(GONE);
        }
    }
}

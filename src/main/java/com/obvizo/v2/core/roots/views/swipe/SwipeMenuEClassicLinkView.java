/*
 * Swipe menu link row. The constructor inflates the layout into this RelativeLayout and looks up
 * every child at once, so the getters work right after construction. initUI only applies the title
 * font from the swipe parameters. Callers fill in the text, icon, background and bullet through
 * the getters.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Swipe menu link: icon, title and bullet over an optional selected background image.
 */
public class SwipeMenuEClassicLinkView extends RelativeLayout {

    /**
     * Group that holds the row content, above the background image.
     */
    private ViewGroup viewLayoutContent;
    /**
     * Image drawn behind the content, such as the selected background.
     */
    private ImageView viewImageBackground;
    /**
     * Horizontal container for the icon and the title.
     */
    private LinearLayout viewInfosContainer;
    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    /**
     * Counter bullet shown beside the title.
     */
    private BulletCounterView viewBulletCounter;

    public SwipeMenuEClassicLinkView(Context context) {
        // Delegates with no attributes, so both constructors inflate and look up the children the
        // same way.
        this(context, null);
    }

    public SwipeMenuEClassicLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the lookups below search its children.
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_classic_link_layout, this, true);
        viewLayoutContent = (ViewGroup) findViewById(R.id.layout_browsing_element_content);
        viewImageBackground = (ImageView) findViewById(R.id.iv_browsing_element_bg);
        viewInfosContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
        viewImageIcon = (ImageView) findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        viewBulletCounter = (BulletCounterView) findViewById(R.id.view_bullet_counter);
    }

    public void initUI(SwipeBaseElementUIParams uiParams) {
        // Only the font is set here; the text and colors are set by the caller through the
        // getters.
        viewTextTitle.setGBSettingsFont(uiParams.mOverridableTitleFont);
    }

    public ViewGroup getViewLayoutContent() {
        return viewLayoutContent;
    }

    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public LinearLayout getViewInfosContainer() {
        return viewInfosContainer;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public BulletCounterView getViewBulletCounter() {
        return viewBulletCounter;
    }
}

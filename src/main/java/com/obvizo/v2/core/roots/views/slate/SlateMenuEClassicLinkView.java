/*
 * Inflates a slate link row with a title and a bullet counter, then styles it in initUI from a
 * SlateBaseElementUIParams. Every constructor calls initLayout, so the child references exist
 * before initUI or getViewTextTitle is used.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

public class SlateMenuEClassicLinkView extends RelativeLayout {

    private GBTextView viewTextTitle;
    public BulletCounterView viewBulletCounter;
    protected LinearLayout viewContainer;

    public SlateMenuEClassicLinkView(Context context) {
        super(context);
        initLayout();
    }

    public SlateMenuEClassicLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SlateMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Inflates into this view and keeps the three children; if an id is absent from the layout,
     * its field stays null and initUI fails on it.
     */
    protected void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_classic_link_layout, this, true);
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        viewContainer = (LinearLayout) findViewById(R.id.container);
        viewBulletCounter = (BulletCounterView) findViewById(R.id.view_bullet_counter);
    }

    public void initUI(SlateBaseElementUIParams params) {
        // The cell height is only a minimum, so a long title can still make the row taller.
        setMinimumHeight(params.cellHeight);
        viewTextTitle.setGBSettingsFont(params.mTitleFont);
        // The container keeps its children at the top with the configured horizontal alignment,
        // while the title text is centred vertically within its own bounds.
        viewContainer.setGravity(params.horizontalAlignGravity | Gravity.TOP);
        viewTextTitle.setGravity(params.horizontalAlignGravity | Gravity.CENTER_VERTICAL);

        int vPadding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) viewTextTitle.getLayoutParams();
        // The top and bottom margins on the title's existing params object both take the default
        // element padding.
        tvParams.bottomMargin = vPadding;
        tvParams.topMargin = vPadding;

        int bulletTextSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
        // The bullet text size comes from a fixed dimension; only its colours follow the settings.
        viewBulletCounter.initUI(bulletTextSize, params.bulletColor, params.bulletBackgroundColor);
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}

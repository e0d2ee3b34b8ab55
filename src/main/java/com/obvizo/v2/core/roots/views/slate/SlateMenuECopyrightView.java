package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;

public class SlateMenuECopyrightView extends CommonMenuECopyrightView {

    public static class SlateCopyrightUIParams extends SlateBaseElementUIParams {
        @Override
        public SlateCopyrightUIParams generateParameters(BrowsingSettings.GBBrowsingModeType type, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
            super.generateParameters(type, location);
            return this;
        }
    }

    public SlateMenuECopyrightView(Context context) {
        super(context);
    }

    public SlateMenuECopyrightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlateMenuECopyrightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initUI(SlateCopyrightUIParams params) {
        // The common setup runs first, so the gravity, padding and minimum height set after it are
        // the values that stay.
        super.initUI();
        // Sets horizontal gravity only, with no vertical component added.
        getViewTextTitle().setGravity(params.horizontalAlignGravity);

        int vPadding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        setPadding(0, vPadding, 0, vPadding);

        setMinimumHeight(params.cellHeight);
    }
}

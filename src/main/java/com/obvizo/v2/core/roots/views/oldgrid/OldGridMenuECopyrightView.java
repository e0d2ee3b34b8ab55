package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.view.Gravity;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;

public class OldGridMenuECopyrightView extends CommonMenuECopyrightView {

    public OldGridMenuECopyrightView(Context context) {
        super(context);
    }

    public void initUI(OldGridBaseElementUIParams uiParams, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        super.initUI();
        getViewTextTitle().setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        setPadding(padding, padding, padding, padding);
    }
}

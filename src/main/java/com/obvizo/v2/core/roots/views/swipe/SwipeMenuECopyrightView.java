package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.graphics.Color;

import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;

public class SwipeMenuECopyrightView extends CommonMenuECopyrightView {

    public SwipeMenuECopyrightView(Context context) {
        super(context);
    }

    public void initUI(SwipeBaseElementUIParams uiParams, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        super.initUI();
        switch (location) {
            case HEADER:
                getViewTextTitle().setGravity(uiParams.mHeaderHorizontalAlignGravity);
                setBackgroundColor(uiParams.mHeaderBackgroundcolor);
                break;
            case FOOTER:
                getViewTextTitle().setGravity(uiParams.mFooterHorizontalAlignGravity);
                setBackgroundColor(uiParams.mFooterBackgroundcolor);
                break;
            default:
                getViewTextTitle().setGravity(uiParams.mBodyHorizontalAlignGravity);
                setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }
}

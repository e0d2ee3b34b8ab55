package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementCopyright;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuECopyrightView;

/**
 * An indicator for a {@link SwipeMenuECopyrightView} UI element
 */
public class SwipeBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuECopyrightView, SwipeBrowsingElementCopyright, SwipeBaseElementUIParams> {

    public SwipeBrowsingECopyrightIndicator(SwipeBrowsingElementCopyright objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuECopyrightView getViewCell(Context context, ViewGroup parent) {
        return new SwipeMenuECopyrightView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SwipeMenuECopyrightView> viewHolder, SwipeBaseElementUIParams cellParams) {
        // The location is passed so the view can apply location-specific setup that this indicator
        // does not repeat on refresh.
        viewHolder.getView().initUI(cellParams, getObjectData().getBrowsingElementLocation());
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuECopyrightView> viewHolder, GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams uiParams, int position, int rankSection) {
        super.refreshCell(viewHolder, adapter, uiParams, position, rankSection);

        // The font is set before the text, so the new title is drawn with the element's own font.
        viewHolder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());
        viewHolder.getView().getViewTextTitle().setText(getObjectData().getTitle());

        int paddingTop = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_top_bottom_padding);
        // The left padding always uses the footer margin, whatever the element's location. The
        // other three sides reuse the login top/bottom padding dimension.
        viewHolder.getView().setPadding(uiParams.mFooterMarginLeft, paddingTop, paddingTop, paddingTop);
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type) {
        // Parameters come from the browsing mode and this element's location, as in the other
        // swipe indicators.
        SwipeBaseElementUIParams params = new SwipeBaseElementUIParams();
        params.generateParameters(type, getObjectData().getBrowsingElementLocation());
        return params;
    }
}

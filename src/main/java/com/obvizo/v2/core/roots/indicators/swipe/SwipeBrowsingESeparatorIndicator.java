/*
 * Renders a separator row of the swipe menu. The view is initialized from the element data, the
 * indicator is marked not clickable, and each refresh only sets the background color by location.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementSeparator;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuESeparatorView;

public class SwipeBrowsingESeparatorIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuESeparatorView, SwipeBrowsingElementSeparator, SwipeBaseElementUIParams>{

    public SwipeBrowsingESeparatorIndicator(SwipeBrowsingElementSeparator pElement) {
        super(pElement, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuESeparatorView getViewCell(Context pContext, ViewGroup pParent) {
        SwipeMenuESeparatorView separatorView = new SwipeMenuESeparatorView(pContext);
        return separatorView;
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<SwipeMenuESeparatorView> pHolder, SwipeBaseElementUIParams pParameters) {
        // initUI takes the element itself rather than the UI params; the params are used only for
        // background colors in refreshCell.
        pHolder.getView().initUI(getObjectData());

        // A separator is not clickable, so tapping it does not act like a menu entry.
        setClickable(false);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuESeparatorView> pHolder, GBBaseRecyclerAdapter pAdapter, SwipeBaseElementUIParams pParameters, int position, int pType) {
        super.refreshCell(pHolder, pAdapter, pParameters, position, pType);

        // The body is transparent, and header and footer take their configured colors. Any other
        // location leaves a recycled view's previous background in place.
        switch (getObjectData().getBrowsingElementLocation())
        {
            case BODY:
                pHolder.getView().setBackgroundColor(Color.TRANSPARENT);
                break;
            case HEADER:
                pHolder.getView().setBackgroundColor(pParameters.mHeaderBackgroundcolor);
                break;
            case FOOTER:
                pHolder.getView().setBackgroundColor(pParameters.mFooterBackgroundcolor);
                break;
        }

    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pBrowsingMode) {
        SwipeBaseElementUIParams params = new SwipeBaseElementUIParams();
        // The params are generated for the element's own location so the header and footer colors
        // match that section.
        params.generateParameters(pBrowsingMode, getObjectData().getBrowsingElementLocation());
        return params;
    }

}

/*
 * Renders a row of shortcut links in the swipe menu. The UI params are built from the element, and
 * both initCell and refreshCell pass the inherited click listener to the view. Each refresh styles
 * the container by location, rebuilds the child views from scratch for the valid links, then lets
 * the view adjust its padding based on whether any child was created.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEShortcutView;

public class SwipeBrowsingEShortcutsIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuEShortcutView, SwipeBrowsingElementShortcuts, SwipeMenuEShortcutView.SwipeShortcutUIParams>
{

    public SwipeBrowsingEShortcutsIndicator(SwipeBrowsingElementShortcuts pElement) {
        super(pElement, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuEShortcutView getViewCell(Context pContext, ViewGroup pParent) {
        SwipeMenuEShortcutView shortcutsView = new SwipeMenuEShortcutView(pContext);
        return shortcutsView;
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<SwipeMenuEShortcutView> pHolder, SwipeMenuEShortcutView.SwipeShortcutUIParams pParameters) {
        // The element and click listener are handed over once at creation; refreshCell passes the
        // listener again to each child it adds.
        pHolder.getView().initUI(pParameters, getObjectData(), onElementIndicatorClickListener);
        // The row itself is not clickable; the shortcut children carry the clicks.
        setClickable(false);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuEShortcutView> pHolder, GBBaseRecyclerAdapter pAdapter, SwipeMenuEShortcutView.SwipeShortcutUIParams pParameters, int position, int pType) {
        super.refreshCell(pHolder, pAdapter, pParameters, position, pType);

        // Java matches HEADER and FOOTER by their cases even though default is listed first. Only
        // the default branch sets a minimum height, so header and footer rows keep whatever height
        // they already have.
        switch (getObjectData().getBrowsingElementLocation())
        {
            default:
                pHolder.getView().getViewShortcutsContainer().setGravity(pParameters.mBodyHorizontalAlignGravity);
                pHolder.getView().setMinimumHeight(pParameters.mBodyCellheight);
                pHolder.getView().setBackgroundColor(Color.TRANSPARENT);
                break;
            case HEADER:
                pHolder.getView().getViewShortcutsContainer().setGravity(pParameters.mHeaderHorizontalAlignGravity);
                pHolder.getView().setBackgroundColor(pParameters.mHeaderBackgroundcolor);
                break;
            case FOOTER:
                pHolder.getView().getViewShortcutsContainer().setGravity(pParameters.mFooterHorizontalAlignGravity);
                pHolder.getView().setBackgroundColor(pParameters.mFooterBackgroundcolor);
                break;
        }

        // Children are cleared first so a re-bound cell does not pile new shortcuts onto the old
        // ones.
        pHolder.getView().getViewShortcutsContainer().removeAllViews();
        // count advances only when a child is actually created, so it is the child's position
        // among the visible shortcuts, not in the list.
        int count = 0;
        boolean isAtLeastOneShortCutDisplay = false;
        for(int i=0; i < getObjectData().getListLinks().size(); i++)
        {
            GBBaseBrowsingElementShortcuts.ElementShortcutLink shortcutItem = getObjectData().getListLinks().get(i);
            if(shortcutItem.isValidToDisplay())
            {
                // isLast compares the raw list index. With three links where the third is invalid,
                // links 0 and 1 get count 0 and 1, and neither is marked last.
                boolean isLast = (i == getObjectData().getListLinks().size()-1);
                boolean viewCreated = pHolder.getView().addShortcutChild(pParameters, shortcutItem, onElementIndicatorClickListener, getObjectData().getBrowsingElementLocation(), count, isLast);
                if(viewCreated)
                {
                    count++;
                    isAtLeastOneShortCutDisplay = true;
                }

            }
        }

        // The flag is false when the list is empty or no child was created, so the view can size
        // its padding for an empty row.
        pHolder.getView().handlePadding(isAtLeastOneShortCutDisplay, pParameters, getObjectData());
    }

    @Override
    public SwipeMenuEShortcutView.SwipeShortcutUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pBrowsingMode) {
        // These params are built from the element data itself, unlike the plain params used by the
        // other swipe indicators.
        SwipeMenuEShortcutView.SwipeShortcutUIParams param =  new SwipeMenuEShortcutView.SwipeShortcutUIParams(getObjectData());
        param.generateParameters(pBrowsingMode, getObjectData().getBrowsingElementLocation());
        return param;
    }
}

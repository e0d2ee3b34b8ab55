/*
 * Renders a title break row in the swipe menu: a non-clickable cell showing the element's title.
 * The title's font, background color and minimum height come from the element, and the text
 * alignment comes from the params for the element's location.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementTitleBreak;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuETitleBreakView;

public class SwipeBrowsingETitleBreakIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuETitleBreakView, SwipeBrowsingElementTitleBreak, SwipeBaseElementUIParams>{

    public SwipeBrowsingETitleBreakIndicator(SwipeBrowsingElementTitleBreak pElement) {
        super(pElement, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuETitleBreakView getViewCell(Context pContext, ViewGroup pParent) {
        SwipeMenuETitleBreakView titleBreakView = new SwipeMenuETitleBreakView(pContext);
        return titleBreakView;
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<SwipeMenuETitleBreakView> pHolder, SwipeBaseElementUIParams pParameters) {
        // initUI takes no arguments; all data and styling are applied in refreshCell.
        pHolder.getView().initUI();
        // A title break is not clickable.
        setClickable(false);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuETitleBreakView> pHolder, GBBaseRecyclerAdapter pAdapter, SwipeBaseElementUIParams pParameters, int position, int pType) {
        super.refreshCell(pHolder, pAdapter, pParameters, position, pType);

        // Only the text gravity depends on the location. Header and footer use their own
        // alignment, and every other location uses the body alignment.
        switch (getObjectData().getBrowsingElementLocation())
        {
            default:
                pHolder.getView().getViewTextTitle().setGravity(pParameters.mBodyHorizontalAlignGravity);
                break;
            case HEADER:
                pHolder.getView().getViewTextTitle().setGravity(pParameters.mHeaderHorizontalAlignGravity);
                break;
            case FOOTER:
                pHolder.getView().getViewTextTitle().setGravity(pParameters.mFooterHorizontalAlignGravity);
                break;
        }

        pHolder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());
        pHolder.getView().getViewTextTitle().setText(getObjectData().getTitle());
        // The background comes from the element rather than the location params, so header and
        // footer colors do not apply here.
        pHolder.getView().setBackgroundColor(getObjectData().getBackgroundColor());

        int cellPadding = pHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // The outer view gets only vertical padding; horizontal insets are placed on the text
        // instead.
        pHolder.getView().setPadding(0, cellPadding, 0, cellPadding);
        // The left inset is always the body margin, even in a header or footer; the right inset is
        // the default padding.
        pHolder.getView().getViewTextTitle().setPadding(pParameters.mBodyMarginLeft, 0, cellPadding, 0);

        // This is a minimum height, so a long or large title can still make the row taller.
        pHolder.getView().setMinimumHeight(getObjectData().getCellHeight());
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pBrowsingMode) {
        SwipeBaseElementUIParams params = new SwipeBaseElementUIParams();
        params.generateParameters(pBrowsingMode, getObjectData().getBrowsingElementLocation());
        return params;
    }

}

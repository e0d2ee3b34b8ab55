/*
 * Renders the logo row of the swipe menu. The element's isShowTitle flag decides whether the row
 * shows a styled title text or a bitmap from the settings, and the other view is hidden. Padding
 * is taken from the header alignment parameters.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuELogoView;

public class SwipeBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuELogoView, SwipeBrowsingElementLogo, SwipeBaseElementUIParams>{

    public SwipeBrowsingELogoIndicator(SwipeBrowsingElementLogo pElement) {
        super(pElement, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuELogoView getViewCell(Context pContext, ViewGroup pParent) {
        // A new view is built for each cell; the element data is only bound later, in refreshCell.
        SwipeMenuELogoView logoView = new SwipeMenuELogoView(pContext);
        return logoView;
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<SwipeMenuELogoView> pHolder, SwipeBaseElementUIParams pParameters) {
        pHolder.getView().initUI(pParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuELogoView> pHolder, GBBaseRecyclerAdapter pAdapter, SwipeBaseElementUIParams pParameters, int position, int pType) {
        super.refreshCell(pHolder, pAdapter, pParameters, position, pType);


        // Exactly one of the two views is visible after each bind, so a recycled cell never shows
        // both text and image.
        if(getObjectData().isShowTitle()) {
            pHolder.getView().getViewTextLogo().setVisibility(View.VISIBLE);
            pHolder.getView().getViewImageLogo().setVisibility(View.GONE);
            pHolder.getView().getViewTextLogo().setGBSettingsFont(getObjectData().getTitleFont());
            pHolder.getView().getViewTextLogo().setText(getObjectData().getTitleText());
            // The gradient is applied only when enabled; otherwise the text keeps whatever
            // gradient state the view already had.
            if(getObjectData().getColorGradient().isEnabled())
                pHolder.getView().getViewTextLogo().setGBSettingsGradient(getObjectData().getColorGradient());
        }
        else {
            pHolder.getView().getViewTextLogo().setVisibility(View.GONE);
            pHolder.getView().getViewImageLogo().setVisibility(View.VISIBLE);
            // The image is looked up through DataManager by the element image's URL.
            pHolder.getView().getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getImage().getImageUrl()));
        }

        // The header alignment and margin are read whatever the element's location. A left-aligned
        // header puts the header margin on both sides, with default padding above and below.
        if(pParameters.mHeaderHorizontalAlignGravity == Gravity.LEFT) {
            int cellPadding = pHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
            pHolder.getView().setPadding(pParameters.mHeaderMarginLeft, cellPadding, pParameters.mHeaderMarginLeft, cellPadding);
        }
        else
        {
            int cellPadding = pHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
            // Any other alignment gets uniform default padding on all four sides.
            pHolder.getView().setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        }

    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pBrowsingMode) {
        SwipeBaseElementUIParams params = new SwipeBaseElementUIParams();
        // The params are generated from the browsing mode and the element's location.
        params.generateParameters(pBrowsingMode, getObjectData().getBrowsingElementLocation());
        return params;
    }
}

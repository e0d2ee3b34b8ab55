/*
 * Binds a logo element to its old grid cell, which holds both a text logo and an image logo.
 * refreshCell shows one of the two, depending on isShowTitle. The text view gets the element's
 * font and title, plus a gradient when one is enabled. The image view gets a bitmap that
 * DataManager resolves from the element image URL. initCell lays the view out, and getUIParameters
 * builds its parameters from the mode and the element's location.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuELogoView;

public class OldGridBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<OldGridMenuELogoView, OldGridBrowsingElementLogo, OldGridBaseElementUIParams> {


    public OldGridBrowsingELogoIndicator(OldGridBrowsingElementLogo elementToAdapt) {
        super(elementToAdapt, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridMenuELogoView getViewCell(Context viewContext, ViewGroup parent) {


        return new OldGridMenuELogoView(viewContext);
    }


    @Override
    public void refreshCell(GBRecyclerViewHolder<OldGridMenuELogoView> viewHolder, GBBaseRecyclerAdapter parentAdapter, OldGridBaseElementUIParams UIParams, int position, int type) {
        super.refreshCell(viewHolder, parentAdapter, UIParams, position, type);

        // Both views get their visibility set on every refresh. The result therefore depends only
        // on isShowTitle, not on what the cell showed before.
        if (getObjectData().isShowTitle()) {
            viewHolder.getView().getViewTextLogo().setVisibility(View.VISIBLE);
            viewHolder.getView().getViewImageLogo().setVisibility(View.GONE);

            // Font is applied before the text and before any gradient, so the gradient is set on
            // text that is already styled.
            viewHolder.getView().getViewTextLogo().setGBSettingsFont(getObjectData().getTitleFont());
            viewHolder.getView().getViewTextLogo().setText(getObjectData().getTitleText());
            // The gradient is applied only when the element's gradient reports enabled; in the
            // other case no gradient call is made.
            if (getObjectData().getColorGradient().isEnabled()) {
                viewHolder.getView().getViewTextLogo().setGBSettingsGradient(getObjectData().getColorGradient());
            }
        }else{

            viewHolder.getView().getViewTextLogo().setVisibility(View.GONE);
            viewHolder.getView().getViewImageLogo().setVisibility(View.VISIBLE);

            // The image URL is treated as a settings image key and resolved through DataManager,
            // not loaded over the network as in the login cell.
            viewHolder.getView().getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getImage().getImageUrl()));

        }

    }

    @Override
    public void initCell(GBRecyclerViewHolder<OldGridMenuELogoView> viewHolder, OldGridBaseElementUIParams UIParams) {
        viewHolder.getView().initUI(UIParams);
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType mode) {
        // A new parameters object is built on each call, from the mode and the element's location.
        OldGridBaseElementUIParams uiParams = new OldGridBaseElementUIParams();
        uiParams.generateParameters(mode, getObjectData().getBrowsingElementLocation());
        return uiParams;
    }
}

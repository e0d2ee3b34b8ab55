package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementCopyright;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuECopyrightView;

public class OldGridBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator<OldGridMenuECopyrightView, OldGridBrowsingElementCopyright, OldGridBaseElementUIParams> {


    public OldGridBrowsingECopyrightIndicator(OldGridBrowsingElementCopyright elementToAdapt) {
        super(elementToAdapt, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridMenuECopyrightView getViewCell(Context viewContext, ViewGroup parent) {

        return new OldGridMenuECopyrightView(viewContext);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OldGridMenuECopyrightView> viewHolder, OldGridBaseElementUIParams UIParams) {
        // Unlike the link, login and logo indicators, this one also passes the element's location
        // straight to initUI.
        viewHolder.getView().initUI(UIParams, getObjectData().getBrowsingElementLocation());
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OldGridMenuECopyrightView> viewHolder, GBBaseRecyclerAdapter parentAdapter, OldGridBaseElementUIParams UIParams, int position, int type) {
        super.refreshCell(viewHolder, parentAdapter, UIParams, position, type);
        // Font and text come only from the element, with no selection or overridable branch. Every
        // refresh of the same element therefore draws the same title.
        viewHolder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());
        viewHolder.getView().getViewTextTitle().setText(getObjectData().getTitle());

    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType mode) {
        OldGridBaseElementUIParams uiParams = new OldGridBaseElementUIParams();
        // The parameters depend only on the mode passed in and the element's location.
        uiParams.generateParameters(mode, getObjectData().getBrowsingElementLocation());
        return uiParams;
    }
}

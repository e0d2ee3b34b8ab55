/*
 * Renders one secondary floating button row in a recycler list: getViewCell builds a
 * FloatingButtonSecondaryContainerView, and refreshCell fills its optional title and its
 * small-size FloatingButtonView from the FloatingButtonSecondaryUIParameters passed to the
 * constructor. The same parameters object serves as the indicator's data and as its UI parameters,
 * and its button id becomes the UI parameters id.
 */
package com.obvizo.v2.core.common.views.floatingbutton.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;

public class FloatingSecondaryButtonIndicator extends GBRecyclerViewIndicator<FloatingButtonSecondaryContainerView, FloatingButtonSecondaryUIParameters, FloatingButtonSecondaryUIParameters> {


    public FloatingSecondaryButtonIndicator(FloatingButtonSecondaryUIParameters data) {
        super(data);
    }

    /**
     * Left empty because all binding happens in refreshCell.
     */
    @Override
    public void initCell(GBRecyclerViewHolder<FloatingButtonSecondaryContainerView> viewHolder, FloatingButtonSecondaryUIParameters data) {
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<FloatingButtonSecondaryContainerView> gbRecyclerViewHolder, GBBaseRecyclerAdapter adapter, FloatingButtonSecondaryUIParameters data,int nbAlreadyLoadedImages, int position) {
        // Init Title
        if (data.isTitleEnabled) {
            gbRecyclerViewHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
            gbRecyclerViewHolder.getView().getViewTextTitle().setText(data.mTitle);
            gbRecyclerViewHolder.getView().getViewTextTitle().setTextColor(data.mTitleColor);
            // The title background drawable is applied only when isTitleWithBackground is set;
            // otherwise null removes any background the view already had.
            gbRecyclerViewHolder.getView().getViewTextTitle().setBackground(data.isTitleWithBackground ? gbRecyclerViewHolder.getView().getContext().getResources().getDrawable(R.drawable.floating_title_background) : null);
        } else {
            // Hiding the title here stops a cell that earlier showed a title from still showing it
            // after being bound to data without one.
            gbRecyclerViewHolder.getView().getViewTextTitle().setVisibility(View.GONE);
        }

        // Init button
        gbRecyclerViewHolder.getView().getViewFloatingButton().initUI(FloatingButtonView.FloatingButtonType.FLOATING_SMALL_SIZE, data.mFloatingButtonUIParams);

    }

    @Override
    public FloatingButtonSecondaryContainerView getViewCell(Context context, ViewGroup parent) {
        return new FloatingButtonSecondaryContainerView(context);
    }

    @Override
    public String getUIParamsId() {
        // The id is the button's numeric mUniqueId as text, so mUniqueId 7 gives "7"; two buttons
        // with the same mUniqueId produce the same id.
        return String.valueOf(getObjectData().mFloatingButtonUIParams.mUniqueId);
    }

    @Override
    public FloatingButtonSecondaryUIParameters getUIParameters(String uiParamsId) {
        // The requested id is ignored; this indicator only ever returns its own data.
        return getObjectData();
    }

}

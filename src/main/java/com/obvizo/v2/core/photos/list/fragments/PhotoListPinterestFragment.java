/*
 * Shows a section's photos through PhotoListPinterestRecyclerAdapter, which generateAdapter hands
 * to AbsBaseListFragment. onCreateView adds equal margins and the section's cell background color
 * to the recycler. A tapped cell opens the photo detail screen with a lateral transition.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPinterestRecyclerAdapter;
import com.obvizo.v2.core.photos.list.views.PhotoListPinterestCell;

public class PhotoListPinterestFragment extends AbsBaseListFragment {


    public static PhotoListPinterestFragment newInstance(String sectionId, int index) {
        PhotoListPinterestFragment f = new PhotoListPinterestFragment();
        f.createBundle(sectionId, index);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        int space = getResources().getDimensionPixelSize(R.dimen.photo_cell_pinterest_space);
        // The cell parameters are built here only to read the section's cell background color for
        // the recycler.
        PhotoListPinterestCell.PhotoListPinterestCellUIParameters params = new PhotoListPinterestCell.PhotoListPinterestCellUIParameters();
        params.generateParameters(mSectionId);
        // The same pixel spacing goes on all four sides. For example, a 6px dimension gives 6px on
        // every edge.
        setTemplateMargins(space, space, space, space, true);
        getRecyclerView().setBackgroundColor(params.mCellBackgroundColor);
        return v;
    }

    @Override
    protected void processOnCellClick(View v, GBRecyclerViewIndicator gbRecyclerViewIndicator, int pos) {
        // A negative position means there is no item to open, so no intent is built.
        if (pos < 0) return;

        // Passes the whole item list with the tapped position, so the detail screen receives every
        // item and not only the tapped one.
        Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mSectionId, getmItemsList(), pos, getActivity());
        getActivity().startActivity(intent);

        // Called right after startActivity so that the lateral animation replaces the default
        // transition of that launch.
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(),
                NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new PhotoListPinterestRecyclerAdapter(context, sectionId);
    }
}

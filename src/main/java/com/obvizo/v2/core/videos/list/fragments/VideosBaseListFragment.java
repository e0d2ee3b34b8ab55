/*
 * Shared base of the vertical video list screens: a subclass only names its template, which
 * generateAdapter passes to VideosListRecyclerAdapter together with this fragment as slideshow
 * listener. onCreateView lets the parent build the view, then applies the section's four margins
 * from Settings. A cell tap is mapped to the index of its data in the items list and handed to
 * onClickItem, which opens the video detail screen.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.videos.list.adapters.VideosListRecyclerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base of the vertical video lists: margins from the section, cells from the template, and a tap
 * on a video opens its detail screen.
 */
public abstract class VideosBaseListFragment extends AbsBaseListFragment implements CommonListSlideshowCell.OnSlideshowClickListener {

    protected abstract SettingsConstants.TemplateType getTemplateType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true), true);
        return view;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new VideosListRecyclerAdapter(context, sectionId, getTemplateType(), this);
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // The index comes from the items list, not from the adapter position; the two can differ
        // when the slideshow groups several videos into one cell.
        int index = getmItemsList().indexOf(indicator.getObjectData());
        // An index of -1 means the cell's data is not an entry of the items list, and the tap is
        // then ignored.
        if (index >= 0) {
            onClickItem(index);
        }
    }

    @Override
    public void onClickItem(int position) {
        // The whole items list goes along with the tapped position, not just the tapped video.
        startActivity(NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getmItemsList(), position, getActivity()));
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }
}

/*
 * Shows one subsection of a map section as a recycler list and keeps a listener in step with the
 * loaded places. onCreateView applies the section margins and may prompt for the location
 * permission. Each itemsRetrieved call lets the base class handle the batch first, then passes the
 * full item list and subsection index to the listener. A cell click opens the map detail screen at
 * that position, and generateAdapter supplies the list adapter.
 */
package com.obvizo.v2.core.maps.list.fragments;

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
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.list.adapters.MapsListClassicRecyclerAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

public class MapsListClassicFragment extends AbsBaseListFragment {

    /**
     * Assigned only in newInstance and not kept in the arguments bundle, so an instance rebuilt by
     * the system through the empty constructor has it null, which is why each use checks for null.
     */
    private MapsListPagerAdapter.MapsListListener mListener;

    public static MapsListClassicFragment newInstance(final String sectionId, final int subsectionIndex, final MapsListPagerAdapter.MapsListListener listener) {
        MapsListClassicFragment f = new MapsListClassicFragment();
        f.createBundle(sectionId, subsectionIndex);
        f.mListener = listener;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Apply margins
        int paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        // Extra bottom margin when the list display is enabled
        if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
            // E.g. a bottom margin of 16 px plus an extra offset of 56 px gives 72 px of bottom
            // padding when the list display setting is on.
            paddingBottom += getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding);
        }

        setTemplateMargins(paddingLeft, paddingTop, paddingRight, paddingBottom, true);

        // Ask for the location permission when the geoloc module is active and the permission is missing
        if (GBGeolocModuleManager.getInstance().isModuleActivated() && !GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
            // Only a toast is shown when the geoloc module is active and foreground permission is
            // missing; the view is returned either way.
            GBGeolocModuleManager.getInstance().getBridgeImplementation().showToastForLocationPermission();
        }

        return view;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // The base class updates the item list first, so the listener receives the list that
        // already includes this batch.
        super.itemsRetrieved(container);

        if (mListener != null) {
            mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);
        }
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator clickPositioner, final int position) {
        // A negative position does not index the item list, so nothing is opened.
        if (position < 0)
            return;

        // The detail screen gets the whole item list plus the clicked position, and the lateral
        // forward animation is applied right after it starts.
        final Intent intentDetail = NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getmItemsList(), position, getActivity());
        startActivity(intentDetail);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new MapsListClassicRecyclerAdapter(context, sectionId);
    }
}

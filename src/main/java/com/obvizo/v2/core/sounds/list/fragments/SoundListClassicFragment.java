/*
 * Shows a sound section as a classic list and opens the detail screen on a tap. generateAdapter
 * supplies the row adapter, and processOnCellClick finds the tapped object in the items list.
 * openDetail then starts the detail activity over the whole list at that index, passing the
 * subsection index along.
 */
package com.obvizo.v2.core.sounds.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.sounds.list.adapters.SoundListClassicRecyclerAdapter;

/**
 * Classic list of a sound (podcast) section; a tap opens the sound's detail screen.
 */
public class SoundListClassicFragment extends SoundBaseListFragment {

    public static SoundListClassicFragment newInstance(String sectionId, int subsectionIndex) {
        SoundListClassicFragment fragment = new SoundListClassicFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The list starts under the navbar, as the other list templates do.
        setTemplateMargins(0, 0, 0, 0, true);
        return view;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new SoundListClassicRecyclerAdapter(context, sectionId);
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // The index comes from the tapped object, not from position, so rows placed before the
        // items do not shift it. An object missing from the list gives -1.
        openDetail(getmItemsList().indexOf(indicator.getObjectData()));
    }

    protected void openDetail(int index) {
        // A negative index means the object is not in the items list, so nothing opens.
        if (index < 0) {
            return;
        }
        // The detail screen gets the whole items list together with the index of the tapped sound.
        Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(getActivity(), mSectionId, getmItemsList(), index, mSubsectionIndex);
        startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }
}

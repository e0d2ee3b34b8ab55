/*
 * Adds a header of account infos to the sound classic list. itemsRetrieved keeps the latest infos
 * a container brings. onUpdateAdapterData then puts them at the head of the list before the parent
 * passes it on.
 */
package com.obvizo.v2.core.sounds.list.fragments;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBPageinfos;
import com.obvizo.v2.core.sounds.list.adapters.SoundCloudListClassicRecyclerAdapter;

import java.util.List;

/**
 * Classic list of a SoundCloud section: the account's infos at the top, then its tracks.
 */
public class SoundCloudListClassicFragment extends SoundListClassicFragment {

    /**
     * Null until a container brings infos, then kept across later containers that have none.
     */
    private GBPageinfos mPageInfos;

    public static SoundCloudListClassicFragment newInstance(String sectionId, int subsectionIndex) {
        SoundCloudListClassicFragment fragment = new SoundCloudListClassicFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new SoundCloudListClassicRecyclerAdapter(getActivity(), sectionId);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        if (itemsContainer.infos != null) {
            mPageInfos = itemsContainer.infos;
        }
        super.itemsRetrieved(itemsContainer);
    }

    @Override
    protected void onUpdateAdapterData(List<Object> list) {
        if (mPageInfos != null) {
            // The list is changed in place; the infos take position 0, so the sounds follow from
            // position 1.
            list.add(0, mPageInfos);
        }
        super.onUpdateAdapterData(list);
    }
}

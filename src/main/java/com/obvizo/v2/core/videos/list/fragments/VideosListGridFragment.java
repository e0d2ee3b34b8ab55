/*
 * Video list screen with the grid classic template; the adapter gives every video a grid cell,
 * placed in a single-column linear layout.
 */
package com.obvizo.v2.core.videos.list.fragments;

import com.obvizo.v2.data.SettingsConstants;

public class VideosListGridFragment extends VideosBaseListFragment {

    public static VideosListGridFragment newInstance(String sectionId, int subsectionIndex) {
        VideosListGridFragment fragment = new VideosListGridFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    protected SettingsConstants.TemplateType getTemplateType() {
        return SettingsConstants.TemplateType.VIDEO_LIST_GRID_CLASSIC;
    }
}

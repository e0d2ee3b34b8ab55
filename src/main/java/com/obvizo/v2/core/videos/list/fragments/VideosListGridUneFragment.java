/*
 * Video list screen with the une grid template: the adapter gives index 0 of each batch the first
 * une grid cell and every other video the second.
 */
package com.obvizo.v2.core.videos.list.fragments;

import com.obvizo.v2.data.SettingsConstants;

public class VideosListGridUneFragment extends VideosBaseListFragment {

    public static VideosListGridUneFragment newInstance(String sectionId, int subsectionIndex) {
        VideosListGridUneFragment fragment = new VideosListGridUneFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    protected SettingsConstants.TemplateType getTemplateType() {
        return SettingsConstants.TemplateType.VIDEO_LIST_UNEGRID;
    }
}

/*
 * Video list screen with the visuals template, where every video gets the same visual cell;
 * newInstance stores the section id and subsection index through createBundle.
 */
package com.obvizo.v2.core.videos.list.fragments;

import com.obvizo.v2.data.SettingsConstants;

public class VideosListVisuelsFragment extends VideosBaseListFragment {

    public static VideosListVisuelsFragment newInstance(String sectionId, int subsectionIndex) {
        VideosListVisuelsFragment fragment = new VideosListVisuelsFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    protected SettingsConstants.TemplateType getTemplateType() {
        return SettingsConstants.TemplateType.VIDEO_LIST_VISUELS;
    }
}

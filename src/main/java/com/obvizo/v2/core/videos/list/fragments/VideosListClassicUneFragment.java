/*
 * Video list screen with the classic une template: the adapter gives index 0 of each batch a
 * headline cell and every other video a classic cell.
 */
package com.obvizo.v2.core.videos.list.fragments;

import com.obvizo.v2.data.SettingsConstants;

public class VideosListClassicUneFragment extends VideosBaseListFragment {

    public static VideosListClassicUneFragment newInstance(String sectionId, int subsectionIndex) {
        VideosListClassicUneFragment fragment = new VideosListClassicUneFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    protected SettingsConstants.TemplateType getTemplateType() {
        return SettingsConstants.TemplateType.VIDEO_LIST_CLASSIC_UNE;
    }
}

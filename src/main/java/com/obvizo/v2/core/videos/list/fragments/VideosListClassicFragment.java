/*
 * Video list screen with the classic template; VIDEO_LIST_CLASSIC has no case of its own in
 * VideosListRecyclerAdapter, so every video falls to the default classic cell.
 */
package com.obvizo.v2.core.videos.list.fragments;

import com.obvizo.v2.data.SettingsConstants;

public class VideosListClassicFragment extends VideosBaseListFragment {

    public static VideosListClassicFragment newInstance(String sectionId, int subsectionIndex) {
        VideosListClassicFragment fragment = new VideosListClassicFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    protected SettingsConstants.TemplateType getTemplateType() {
        return SettingsConstants.TemplateType.VIDEO_LIST_CLASSIC;
    }
}

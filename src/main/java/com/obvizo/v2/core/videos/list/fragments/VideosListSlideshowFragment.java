/*
 * Video list screen with the slideshow template: a replaced list opens with one slideshow of up to
 * three videos, and the rest get single slideshow cells.
 */
package com.obvizo.v2.core.videos.list.fragments;

import com.obvizo.v2.data.SettingsConstants;

public class VideosListSlideshowFragment extends VideosBaseListFragment {

    public static VideosListSlideshowFragment newInstance(String sectionId, int subsectionIndex) {
        VideosListSlideshowFragment fragment = new VideosListSlideshowFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    protected SettingsConstants.TemplateType getTemplateType() {
        return SettingsConstants.TemplateType.VIDEO_LIST_SLIDESHOW;
    }
}

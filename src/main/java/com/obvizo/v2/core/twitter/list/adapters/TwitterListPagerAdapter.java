/*
 * Builds one page fragment for each position of a Twitter section's pager, picking the list layout
 * from the template type given to the constructor. The base adapter receives the section id, the
 * template type and the TWITTER module type. createFragmentTemplate overrides the base hook and
 * only maps a template type and sub-category position to a fragment factory.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPagerAdapter;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListBannerFragment;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListClassicFragment;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListPhotoFragment;
import com.obvizo.v2.data.SettingsConstants;

public class TwitterListPagerAdapter extends GBFragmentStatePagerAdapter {

    private static final String TAG = PhotoListPagerAdapter.class.getSimpleName();

    public TwitterListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
        super(fm, sectionId, templateType, SettingsConstants.ModuleType.TWITTER);
    }


    @Override
    public Fragment createFragmentTemplate(String sectionId, int multiCategoryPosition, SettingsConstants.TemplateType templateType, int position) {
        Fragment fragment;
        GBLog.i(TAG, "template " + templateType.toString());
        // Names do not line up one-to-one: TWITTER_LIST_BANNER yields the photo-cover fragment and
        // TWITTER_LIST_PROFILE yields the banner fragment, while TWITTER_LIST_CLASSIC yields the
        // classic list.
        switch (templateType) {
            case TWITTER_LIST_CLASSIC:
                fragment = TwitterListClassicFragment.newInstance(sectionId, multiCategoryPosition);
                break;
            case TWITTER_LIST_BANNER:
                fragment = TwitterListPhotoFragment.newInstance(sectionId, multiCategoryPosition);
                break;
            case TWITTER_LIST_PROFILE:
                fragment = TwitterListBannerFragment.newInstance(sectionId, multiCategoryPosition);
                break;
            // Any other template type falls back to a NotFoundFragment for the section, so the
            // pager still receives a page rather than no fragment.
            default: {
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                fragment = NotFoundFragment.newInstance(sectionId);
                break;
            }
        }

        return fragment;
    }


}

/*
 * Builds the photo module's subsection pages for GBFragmentStatePagerAdapter, which calls
 * createFragmentTemplate for each page with the section's template type.
 */
package com.obvizo.v2.core.photos.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.photos.list.fragments.PhotoListPinterestFragment;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Pager adapter creating the photo list fragment of each subsection.
 */
public class PhotoListPagerAdapter extends GBFragmentStatePagerAdapter {

    private static final String TAG = PhotoListPagerAdapter.class.getSimpleName();

    public PhotoListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
        super(fm, sectionId, templateType, SettingsConstants.ModuleType.PHOTO);
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType, int currentPosition) {
        // Only the Pinterest photo list template has a fragment here, and it gets the subsection
        // index so each page shows its own subsection.
        if (templateType == SettingsConstants.TemplateType.PHOTO_LIST_PINTEREST) {
            return PhotoListPinterestFragment.newInstance(sectionId, subsectionIndex);
        }
        // Any other template type is logged and still gets a NotFoundFragment rather than null, so
        // the pager always has a page to show.
        GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
        return NotFoundFragment.newInstance(sectionId);
    }
}

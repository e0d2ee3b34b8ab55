/*
 * Supplies the fragment for each page of a sound section's pager and fixes the module type to
 * SOUND in the constructor. createFragmentTemplate supports only the classic sound list template
 * and picks a SoundCloud-specific fragment or the generic one from the section's configured
 * service.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.sounds.list.fragments.SoundCloudListClassicFragment;
import com.obvizo.v2.core.sounds.list.fragments.SoundListClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

/**
 * Pager adapter creating the sound list fragment of each page
 */
public class SoundListPagerAdapter extends GBFragmentStatePagerAdapter {

    private static final String TAG = "SoundListPagerAdapter";

    public SoundListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType type) {
        super(fm, sectionId, type, SettingsConstants.ModuleType.SOUND);
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int categoryId, SettingsConstants.TemplateType type, int lastCatViewedInThePager) {
        Fragment fr;
        switch (type) {
            case SOUND_LIST_CLASSIC:
                // If soundcloud service
                if (Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.SOUNDCLOUD) {
                    fr = SoundCloudListClassicFragment.newInstance(sectionId, categoryId);
                }
                else {
                    fr = SoundListClassicFragment.newInstance(sectionId, categoryId);
                }
                break;
            default:
                // Any other template type logs a warning and gets a not-found page instead of
                // null, so this method always returns a fragment.
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                fr = NotFoundFragment.newInstance(sectionId);
                break;
        }
        return fr;
    }
}

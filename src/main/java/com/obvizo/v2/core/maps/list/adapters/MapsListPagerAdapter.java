/*
 * Pager adapter for the map module's list pages, one per subsection. The base class is given the
 * section, the template and the MAP module type, and calls createFragmentTemplate for each page.
 * Every list fragment gets the same listener, through which it passes its places and subsection
 * index to the map.
 */
package com.obvizo.v2.core.maps.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.maps.list.fragments.MapsListClassicFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsListGridFragment;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * Pager adapter creating the places list fragment of each subsection; each list hands its places
 * to the listener for the map.
 */
public class MapsListPagerAdapter extends GBFragmentStatePagerAdapter {

    private static final String TAG = MapsListPagerAdapter.class.getSimpleName();

    /**
     * Called by a list page with its places and the index of its subsection.
     */
    public interface MapsListListener {
        void refreshMapPlaces(ArrayList<GBItem> items, int subsectionIndex);
    }

    private MapsListListener mListener;

    public MapsListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, MapsListListener listener) {
        super(fm, sectionId, templateType, SettingsConstants.ModuleType.MAP);
        mListener = listener;
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType, int currentPosition) {
        // Only the classic and grid list templates are handled. Any other template logs a warning
        // and shows a not-found page instead of failing.
        switch (templateType) {
            case MAP_LIST_CLASSIC:
                return MapsListClassicFragment.newInstance(sectionId, subsectionIndex, mListener);
            case MAP_LIST_GRID:
                return MapsListGridFragment.newInstance(sectionId, subsectionIndex, mListener);
            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                return NotFoundFragment.newInstance(sectionId);
        }
    }
}

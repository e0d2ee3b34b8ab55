/*
 * Supplies the event-section pager with one fragment per subsection, always the expandable
 * day-grouped list whatever the template. It passes the shared map listener to each fragment so
 * loaded events can update the map.
 */
package com.obvizo.v2.core.events.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.fragments.EventListExpandableFragment;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * Pager adapter creating the events list of each subsection; each list hands its events to the
 * listener for the map.
 */
public class EventListPagerAdapter extends GBFragmentStatePagerAdapter {

    public interface MapsListListener {
        void refreshMapPlaces(ArrayList<GBEvent> items, int subSectionIndex);
    }

    /**
     * Handed to each fragment as it is created, so every subsection reports to the same listener.
     */
    private MapsListListener mListener;

    public EventListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, MapsListListener listener) {
        super(fm, sectionId, templateType, SettingsConstants.ModuleType.EVENT);
        mListener = listener;
    }

    /**
     * Both agenda list templates show the expandable list; the map beside it belongs to the
     * pager fragment.
     */
    @Override
    public Fragment createFragmentTemplate(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType, int currentPosition) {
        // templateType and currentPosition are ignored here; only the section and subsection
        // select the list.
        return EventListExpandableFragment.newInstance(sectionId, subsectionIndex, mListener);
    }
}

/*
 * Couponing list fragment that builds its list through CouponingListBaseFragment, then sets the
 * section's top margin and an extra bottom padding on the list template. newInstance stores only
 * the section and fragment ids, with no template type.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.data.Settings;

public class CouponingListVisualFragment extends CouponingListBaseFragment {

    public static SimpleMulticatListFragment newInstance(String section_id, int fragment_id) {

        CouponingListVisualFragment f = new CouponingListVisualFragment();

        f.createBundle(section_id, fragment_id);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores from the saved state before super builds the list. On a first creation
        // savedInstanceState is null.
        recoverBundle(savedInstanceState);

        View v = super.onCreateView(inflater, container, savedInstanceState);

        /* Setting top margin and the extra bottom padding left for the floating button */
        setTemplateMargins(0, Settings.getGbsettingsSectionsMarginTop(mSectionId, true), 0,
                getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding), true);

        return v;
    }
}

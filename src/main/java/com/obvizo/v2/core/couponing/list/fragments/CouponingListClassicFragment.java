/*
 * Gives the classic template of the available-coupons list. It reuses all of the base fragment's
 * loading and paging, and only sets the list margins from the section settings, with extra bottom
 * space.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.data.Settings;

public class CouponingListClassicFragment extends CouponingListBaseFragment {

    /**
     * The section and subsection are stored with createBundle, so onCreate and recoverBundle can
     * read them back later.
     */
    public static SimpleMulticatListFragment newInstance(String sectionId, int subsecId) {
        CouponingListClassicFragment frag = new CouponingListClassicFragment();
        frag.createBundle(sectionId, subsecId);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is called before super.onCreateView so that mSectionId is set for the margin
        // lookups below.
        recoverBundle(savedInstanceState);
        View v = super.onCreateView(inflater, container, savedInstanceState);

        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        //add extra bottom padding for the floating button
        marginBottom += getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding);
        // The margins are applied after the base view exists, so the base fragment's own setup
        // runs first.
        setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom, true);

        return v;
    }

}

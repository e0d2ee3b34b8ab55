/*
 * Makes the coupon list fragment for each subsection page of a coupon section, in the section's
 * template, and hands it the navbar the pager shares. The base adapter gets the section id, the
 * template and the couponing module type. createFragmentTemplate is the override that produces
 * each page's fragment.
 */
package com.obvizo.v2.core.couponing.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListClassicFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListVisualFragment;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Pager adapter building the coupon list fragment of each subsection, in the section's template,
 * sharing the pager's navbar.
 */
public class CouponingListPagerAdapter extends GBFragmentStatePagerAdapter {

    /**
     * The same navbar instance is given to every list fragment this adapter makes.
     */
    private final CommonNavbar mNavbar;

    public CouponingListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, CommonNavbar navbar) {
        super(fm, sectionId, templateType, SettingsConstants.ModuleType.COUPONING);
        mNavbar = navbar;
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType, int currentPosition) {
        SimpleMulticatListFragment fragment;
        // Classic and visual templates give list fragments; any other template returns a
        // NotFoundFragment, which gets no navbar.
        switch (templateType) {
            case COUPONING_LIST_CLASSIC:
                fragment = CouponingListClassicFragment.newInstance(sectionId, subsectionIndex);
                break;
            case COUPONING_LIST_VISUAL:
                fragment = CouponingListVisualFragment.newInstance(sectionId, subsectionIndex);
                break;
            default:
                return NotFoundFragment.newInstance(sectionId);
        }
        // Set on the new instance directly rather than through newInstance.
        fragment.setNavbar(mNavbar);
        return fragment;
    }
}

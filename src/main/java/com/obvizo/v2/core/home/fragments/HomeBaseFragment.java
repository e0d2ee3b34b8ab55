package com.obvizo.v2.core.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;

/**This is the base class for all the section template fragments of this layer.
 * It initializes the ad banner.
 * 
 */
public class HomeBaseFragment extends SimpleNavbarFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The navbar height is read after super.onCreateView. Subclasses use it as the top padding
        // when content should start under the navbar.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mUnderNavbarHeight = mNavbar.getNavBarHeight();

        // AD BANNER
        mAdView.initializeAdBanner(mSectionId);

        return view;
    }
}

/*
 * Hosts a Twitter section's sub-category pager under a simple navbar, with pages created by a
 * TwitterListPagerAdapter for the section's template type. newInstance stores the template type in
 * the arguments under "templateType" and recoverBundle reads it back. onCreateView then builds the
 * pager and adapter from that value.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class TwitterListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = TwitterListPagerFragment.class.getSimpleName();

    private SettingsConstants.TemplateType mTemplateType;
    private TwitterListPagerAdapter adapter;

    public static TwitterListPagerFragment newInstance(String sectionId, int multiCatPosition, SettingsConstants.TemplateType templateType) {
        TwitterListPagerFragment instance = new TwitterListPagerFragment();

        Bundle args = instance.createBundle(sectionId, multiCatPosition);
        // This key must match the one read in recoverBundle.
        args.putSerializable("templateType", templateType);
        instance.setArguments(args);

        return instance;
    }

    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);
        if (args != null) {
            try {
                mTemplateType = (SettingsConstants.TemplateType) args.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The pager layout is attached inside the base content view, which belongs to v, so the
        // pager can then be found from v.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        setPager(v.findViewById(R.id.multicat_pager));

        adapter = new TwitterListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        getPager().setAdapter(adapter);

        initPagerBehaviour();

        // Each time the adapter reports a newly created page index, the navbar's stored scroll
        // offset for that sub-section is set back to 0.
        adapter.getCreatedFragmentIndexLiveData().observe(this, index -> {
            mNavbar.updateSubsectionScrolledY(index, 0);
        });

        return v;
    }

}

/*
 * Hosts a view pager for a sound section's categories under the navbar from
 * SimpleNavbarPagerFragment. newInstance stores the template type in the arguments and
 * recoverBundle reads it back. onCreateView builds a SoundListPagerAdapter from that type and the
 * section id, then forwards each created fragment index to the navbar.
 */
package com.obvizo.v2.core.sounds.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.sounds.list.adapters.SoundListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

/**
 * Fragment for sound categorys management
 */
public class SoundListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = SoundListPagerFragment.class.getSimpleName();

    private SoundListPagerAdapter mSoundListPagerAdapter;

    private SettingsConstants.TemplateType mTemplateType;

    public static SoundListPagerFragment newInstance(String section_id, int height, SettingsConstants.TemplateType type) {
        SoundListPagerFragment f = new SoundListPagerFragment();
        Bundle b = f.createBundle(section_id, height);
        // The key must match the one read in recoverBundle.
        b.putSerializable("templateType", type);
        f.setArguments(b);
        return f;
    }

    @Override
    protected void recoverBundle(Bundle b) {
        super.recoverBundle(b);
        // If reading the type fails, the error is only logged and mTemplateType keeps its previous
        // value, which is null on a new instance.
        try {
            mTemplateType = (SettingsConstants.TemplateType) getArguments().getSerializable("templateType");
        } catch (Exception e) {
            GBLog.d(TAG, "Failed to get fragment from bundle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The pager layout is inflated into the base class's content view, and the pager is then
        // found through the root view returned by super.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        setPager((ViewPager) view.findViewById(R.id.multicat_pager));

        mSoundListPagerAdapter = new SoundListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);

        getPager().setAdapter(mSoundListPagerAdapter);
        initPagerBehaviour();
        // Each index the adapter reports for a newly created page fragment is passed to the navbar
        // with a scroll value of 0.
        mSoundListPagerAdapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mNavbar.updateSubsectionScrolledY(integer, 0);
            }
        });

        return view;
    }
}

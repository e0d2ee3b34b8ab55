/*
 * Shows a section's photo subsections as a ViewPager under the navbar created by the parent
 * fragment. newInstance adds the template type to the section id and index bundle. recoverBundle
 * reads the type back into mTemplateType, and onCreateView passes it to PhotoListPagerAdapter.
 * Each page index the adapter reports as created is forwarded to the navbar.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

/**
 * Responsible for displaying a photo subsection list as a pager.
 * The sub-pages are displayed using one of the listing fragments of this section.
 */
public class PhotoListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = PhotoListPagerFragment.class.getSimpleName();

    private SettingsConstants.TemplateType mTemplateType;

    private PhotoListPagerAdapter adapter;

    public static PhotoListPagerFragment newInstance(String sectionId, int index,
                                                        SettingsConstants.TemplateType type) {
        PhotoListPagerFragment f = new PhotoListPagerFragment();
        Bundle args = f.createBundle(sectionId, index);
        // This key must match the one read in recoverBundle, or mTemplateType stays null.
        args.putSerializable("templateType", type);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        // Without a bundle, mTemplateType keeps its current value, null on a fresh instance.
        if (bundle == null) return;
        try {
            // A failing read, such as a value of another type, is only logged, and mTemplateType
            // keeps its earlier value.
            mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
        } catch (Exception e) {
            GBLog.d(TAG, "Failed to recover bundle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated into the parent's content view rather than into container, so the layout from
        // super.onCreateView stays the root. This has to come after that call.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        setPager((ViewPager) view.findViewById(R.id.multicat_pager));
        // mTemplateType must already have been recovered here, because the adapter receives it
        // once at creation.
        adapter = new PhotoListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        getPager().setAdapter(adapter);
        initPagerBehaviour();

        // Observed with the fragment as lifecycle owner, so callbacks stop when the fragment is
        // destroyed. Each new page index gets its navbar scroll offset set to 0.
        adapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                mNavbar.updateSubsectionScrolledY(index, 0);
            }
        });

        return view;
    }


}

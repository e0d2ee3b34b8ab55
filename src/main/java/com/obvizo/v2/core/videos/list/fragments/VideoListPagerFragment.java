/*
 * Hosts a video section's subsection pager inside the navbar pager fragment from the base class.
 * newInstance adds the list template to the arguments bundle, recoverBundle reads it back into
 * mTemplateType, and onCreateView builds the adapter from it. Each page the adapter creates is
 * reported to the navbar along with its index.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.videos.list.adapters.VideosListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

public class VideoListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String         TAG = VideoListPagerFragment.class.getSimpleName();

    private VideosListPagerAdapter adapter;
    private SettingsConstants.TemplateType mTemplateType;

    public static VideoListPagerFragment newInstance (String mSectionId, int subId, final SettingsConstants.TemplateType templateType) {
        VideoListPagerFragment fragment = new VideoListPagerFragment();
        Bundle bundle = fragment.createBundle(mSectionId, subId);
        bundle.putSerializable("templateType", templateType);
        return fragment;
    }


    @Override
    protected void recoverBundle (Bundle args) {
        super.recoverBundle(args);
        if (args != null) {
            try {
                // A missing or mistyped value is only logged, and mTemplateType stays null.
                mTemplateType = (SettingsConstants.TemplateType) args.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to get fragment arguments from bundle");
            }
        }
    }

    @Override
    public View onCreateView (LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);

        // The pager layout is inflated into the base class's content view, and the pager is then
        // found through rootView.
        paramLayoutInflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        final ViewPager pager = (ViewPager) rootView.findViewById(R.id.multicat_pager);
        setPager(pager);

        // Depends on mSectionId and mTemplateType already holding the values taken from the
        // arguments.
        adapter = new VideosListPagerAdapter(getChildFragmentManager(), mSectionId,mTemplateType);
        getPager().setAdapter(adapter);

        initPagerBehaviour();
        // Tell the navbar which subsection page has just been created
        adapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // Reports a scroll offset of 0 for the page just created, using the raw pager
                // index the adapter posted.
                mNavbar.updateSubsectionScrolledY(index, 0);
            }
        });

        return rootView;
    }
}

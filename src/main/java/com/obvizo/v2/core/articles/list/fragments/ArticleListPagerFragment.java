/*
 * Section screen that holds a ViewPager of article list pages under the simple navbar. The
 * template type travels through the arguments bundle to ArticlesListPagerAdapter, which builds the
 * pages with the child fragment manager. Once the adapter is attached and initPagerBehaviour has
 * run, each page index the adapter reports as created resets that subsection's navbar scroll
 * offset.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = ArticleListPagerFragment.class.getSimpleName();
    /**
     * Null when the arguments lack the key or the cast fails, and it is then passed to the pager
     * adapter as null.
     */
    private SettingsConstants.TemplateType mTemplateType;

    public static ArticleListPagerFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        ArticleListPagerFragment fragment = new ArticleListPagerFragment();
        Bundle args = fragment.createBundle(sectionId, subsectionIndex);
        args.putSerializable("templateType", templateType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            try {
                // A failed cast is only logged at debug level.
                mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        GBLog.i(TAG, "onCreateView");
        // With attach set to true the pager layout is added to the content view, so the pager is
        // looked up from the root view returned by the superclass.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        setPager((ViewPager) view.findViewById(R.id.multicat_pager));
        GBFragmentStatePagerAdapter pagerAdapter = new ArticlesListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        getPager().setAdapter(pagerAdapter);
        initPagerBehaviour();
        // Observed with the fragment as lifecycle owner, so updates arrive only while the fragment
        // is active.
        pagerAdapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The created page index selects the subsection, and its scrolled Y is set to 0.
                mNavbar.updateSubsectionScrolledY(integer, 0);
            }
        });
        return view;
    }
}

/*
 * Horizontal article list whose cells are shaped by a MinimalMode chosen when the fragment is
 * made. newInstance puts the mode in the arguments bundle next to the section id and subsection
 * index. recoverBundle reads it back, and generateAdapter hands it to the minimal adapter along
 * with the spacing configs. onCreateView shows or hides the pager dots from section settings and
 * sets zero padding.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListMinimalRecyclerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

public class ArticleListMinimalFragment extends ArticleBaseListHorizontalFragment {

    private static final String TAG = ArticleListMinimalFragment.class.getSimpleName();
    /**
     * Stays null when the bundle lacks the key or the cast fails, and the adapter then receives
     * null.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    public static ArticleListMinimalFragment newInstance(String sectionId, int subsectionIndex, CommonConstants.MinimalMode minimalMode) {
        ArticleListMinimalFragment fragment = new ArticleListMinimalFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        // The mode goes into the bundle returned by createOrGetBundle, which is then set as the
        // arguments.
        Bundle bundle = fragment.createOrGetBundle();
        bundle.putSerializable("MinimalMode", minimalMode);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            // A failed read is only logged at debug level, and the mode keeps its previous value.
            try {
                mMinimalMode = (CommonConstants.MinimalMode) bundle.getSerializable("MinimalMode");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The dot colour, background colour and background opacity all come from the section's
        // minimal settings.
        if (Settings.getGbsettingsSectionsMinimalShowpager(mSectionId)) {
            enablePagerIndicator(Settings.getGbsettingsSectionsMinimalPagerOncolor(mSectionId),
                    Settings.getGbsettingsSectionsMinimalPagerBackgroundcolor(mSectionId),
                    Settings.getGbsettingsSectionsMinimalPagerBackgroundopacity(mSectionId));
        }
        else {
            disablePagerIndicator();
        }
        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        // All four paddings are 0, and the last argument is true only when
        // shouldContentStartUnderNavbar returns false for this section.
        setTemplateMargins(paddingLeft, paddingTop, paddingRight, paddingBottom, !UiUtils.shouldContentStartUnderNavbar(mSectionId, false));

        return view;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs itemSpacing, String sectionId) {
        return new ArticlesListMinimalRecyclerAdapter(context, itemSpacing, sectionId, mMinimalMode);
    }

}

/*
 * Shows a video section as a horizontal minimal list whose item layout follows a MinimalMode
 * passed in the arguments. Tapping a cell opens the video detail screen at that position with
 * request code 555 and pageNumberReturn set. When the user comes back, the result code gives the
 * last page viewed, and the list scrolls and moves its indicator dot to that page.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.AbsBaseListHorizontalFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.videos.list.adapters.VideosListMinimalRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class VideosListMinimalFragment extends AbsBaseListHorizontalFragment {

    private static final String TAG         = VideosListMinimalFragment.class.getSimpleName();

    private CommonConstants.MinimalMode mMinimalMode;

    /**
     * The mode is stored in the bundle that createBundle returns, read back by recoverBundle, and
     * passed to the adapter in generateAdapter.
     */
    public static VideosListMinimalFragment newInstance (String sectionId, int subsectionIndex, CommonConstants.MinimalMode minimalMode) {
        VideosListMinimalFragment fragment = new VideosListMinimalFragment();

        Bundle args = fragment.createBundle(sectionId, subsectionIndex);
        args.putSerializable("MinimalMode", minimalMode);

        return fragment;
    }

    @Override
    protected void recoverBundle (Bundle args) {
        super.recoverBundle(args);

        if (args != null) {
            try {
                // If the value is missing or of another type, only a debug log is written and
                // mMinimalMode stays null.
                mMinimalMode = (CommonConstants.MinimalMode) args.getSerializable("MinimalMode");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to get fragment arguments from bundle");
            }
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // The indicator uses the minimal template's own color, background color and opacity
        // settings; when showpager is off, the indicator is disabled.
        if (Settings.getGbsettingsSectionsMinimalShowpager(mSectionId))
            this.enablePagerIndicator(Settings.getGbsettingsSectionsMinimalPagerOncolor(mSectionId),
                    Settings.getGbsettingsSectionsMinimalPagerBackgroundcolor(mSectionId),
                    Settings.getGbsettingsSectionsMinimalPagerBackgroundopacity(mSectionId));
        else
            this.disablePagerIndicator();

        return contentView;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter (Context context, GBBaseAdapterConfigs configs, String sectionId) {
        return new VideosListMinimalRecyclerAdapter(context, configs, sectionId, mMinimalMode);
    }

    @Override
    protected void processOnCellClick (View view, GBRecyclerViewIndicator recyclerView, int position) {
        // The intent carries the whole current item list plus the tapped position, so the detail
        // pager can swipe through every item.
        Intent i = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getmItemsList(), position, getActivity());
        i.putExtra("pageNumberReturn", true); // this boolean is to return the selected index when coming back to the list

        // 555 is the request code that onActivityResult checks.
        startActivityForResult(i, 555);

        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }


    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The detail screen returns the selected page as result code, -555 standing for the first page
        if (requestCode == 555 && resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
            int position = (resultCode == -555 ? 0 : resultCode);

            // The list scroll and the indicator dot are both moved so they point at the same item.
            getRecyclerView().scrollToPosition(position);
            getRecyclerPagerIndicatorDots().selectOnDotPageSelected(position);
        }
    }
}

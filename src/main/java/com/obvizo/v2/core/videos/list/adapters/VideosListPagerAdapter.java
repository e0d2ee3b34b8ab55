/*
 * Supplies the pages of a video section's list pager: one page per configured subsection, or a
 * single page when subsections are off or their count is 0. getItem caches each fragment it
 * creates under a weak reference keyed by subsection index. It also reports every requested
 * position through a LiveData that observers can watch. createVideoFragment picks the list
 * fragment class from the template type, and each video template and its article counterpart get
 * the same class.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.videos.list.fragments.VideosListClassicFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListClassicUneFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListGridFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListGridUneFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListSlideshowFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListVisuelsFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.lang.ref.WeakReference;

public class VideosListPagerAdapter extends FragmentPagerAdapter {

    private static final String                  TAG                = VideosListPagerAdapter.class.getSimpleName();

    /**
     * Keyed by subsection index, or by -1 for the single page. A fragment can be collected once
     * nothing else holds it; after that, the next request rebuilds it.
     */
    protected SparseArray<WeakReference<Fragment>> mFragList               = new SparseArray<>();
    /**
     * Receives the raw pager position on each getItem call, before any remapping to -1.
     */
    protected MutableLiveData<Integer>          mCreatedFragmentIndexLiveData;

    private String                              mSectionId;
    private int                                 mSubsectionsCount;
    private boolean                             hasSubsections          = false;

    private SettingsConstants.TemplateType      mTemplateType;

    /**
     * Constructor
     *
     * @param fm : FragmentManager
     * @param sectionId : section id
     * @param templateType : list template
     */
    public VideosListPagerAdapter (final FragmentManager fm, final String sectionId, final SettingsConstants.TemplateType templateType) {
        super(fm);
        mTemplateType = templateType;
        mSectionId = sectionId;

        // For example, subsections enabled with a count of 4 gives 4 pages, while disabled
        // subsections or a count of 0 gives 1 page.
        mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) != 0
                && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                ? Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) : 1;

        // Same condition as the count above; when it is false, the only page is built with
        // subsection index -1.
        hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) != 0;
        mCreatedFragmentIndexLiveData = new MutableLiveData<>();
    }


    /*
     * (non-Javadoc)
     * @see androidx.viewpager.widget.PagerAdapter#getCount()
     */
    @Override
    public int getCount () {
        return mSubsectionsCount;
    }


    /**
     * This method will be invoked when a page is requested to create
     *
     * @param position : number of loaded page
     * @return Fragment
     */
    @Override
    public Fragment getItem (int position) {
        // The value is posted before the remap below, so observers see the pager position, for
        // example 0 for a single-page section rather than -1.
        mCreatedFragmentIndexLiveData.setValue(position);

        if (hasSubsections == false)
            position = -1;

        // FragmentPagerAdapter asks for an item only when its fragment manager has none for that
        // position. The cached fragment is reused only while the weak reference still holds it.
        if (mFragList.get(position) != null && mFragList.get(position).get() != null) {
            return mFragList.get(position).get();
        }

        Fragment fragment = createVideoFragment(mSectionId, position, mTemplateType);
        mFragList.put(position, new WeakReference<>(fragment));

        return fragment;
    }

    /**
     * Creating a fragment according to the selected template
     * @param sectionId : number of section
     * @param subsectionIndex : number of subsection
     * @param templateType : selected template
     *
     * @return fragment to display
     */
    private Fragment createVideoFragment (String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        Fragment fragment = null;
        switch (templateType) {
        case VIDEO_LIST_CLASSIC:
        case ARTICLE_LIST_CLASSIC:
            fragment = VideosListClassicFragment.newInstance(sectionId, subsectionIndex);
            break;
        case VIDEO_LIST_CLASSIC_UNE:
        case ARTICLE_LIST_CLASSIC_UNE:
            fragment = VideosListClassicUneFragment.newInstance(sectionId, subsectionIndex);
            break;
        case VIDEO_LIST_GRID_CLASSIC:
        case ARTICLE_LIST_GRID_CLASSIC:
            fragment = VideosListGridFragment.newInstance(sectionId, subsectionIndex);
            break;
        case VIDEO_LIST_VISUELS:
        case ARTICLE_LIST_VISUELS:
            fragment = VideosListVisuelsFragment.newInstance(sectionId, subsectionIndex);
            break;
        case VIDEO_LIST_SLIDESHOW:
        case ARTICLE_LIST_SLIDESHOW:
            fragment = VideosListSlideshowFragment.newInstance(sectionId, subsectionIndex);
            break;
        case VIDEO_LIST_UNEGRID:
        case ARTICLE_LIST_UNEGRID:
            fragment = VideosListGridUneFragment.newInstance(sectionId, subsectionIndex);
            break;
        // A template outside the six list families gets a NotFoundFragment and a logged warning
        // instead of a list.
        default:
            GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
            fragment = NotFoundFragment.newInstance(sectionId);
            break;
        }

        return fragment;
    }

    public LiveData<Integer> getCreatedFragmentIndexLiveData() {
        return mCreatedFragmentIndexLiveData;
    }
}

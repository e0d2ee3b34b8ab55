/*
 * Searches a tab's searchable sections for a keyword and shows the merged hits in one list. search
 * asks the data manager for the items of every section id found in the settings. Each answer is
 * filtered by matches, appended to mResults, and the full list is pushed to the adapter again.
 * mResultSections records which section each hit came from, so onItemClick can open the detail
 * screen over that section's hits only.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.searchv4.adapters.SearchResultsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Results of one tab of a search section: the articles and videos of the tab's searchable
 * sections whose title (or an article's summary) holds the keyword.
 */
public class SearchResultsFragment extends Fragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private String mSectionId;
    private String mTabTarget;
    private String mKeyword;
    private SearchResultsRecyclerAdapter mAdapter;
    /**
     * Hits in arrival order, shared by all the listeners of the current search.
     */
    private final List<GBItem> mResults = new ArrayList<>();
    /**
     * Maps an item id to the section that delivered it first. It also keeps an item found in two
     * sections from being listed twice.
     */
    private final Map<String, String> mResultSections = new HashMap<>();
    // The data manager holds its listeners weakly: they are kept here while a search runs.
    private final List<IDataManager.ItemsListener> mListeners = new ArrayList<>();

    public static SearchResultsFragment newInstance(String sectionId, String tabTarget, String keyword) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putString("tabTarget", tabTarget);
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSectionId = getArguments().getString("sectionId");
        mTabTarget = getArguments().getString("tabTarget");
        View view = inflater.inflate(R.layout.search_results_fragment, container, false);
        GBRecyclerView list = (GBRecyclerView) view.findViewById(R.id.list);
        mAdapter = new SearchResultsRecyclerAdapter(getActivity(), mSectionId);
        // Reset so that the keyword from the arguments runs again when the view is recreated,
        // since search skips a keyword equal to mKeyword.
        mKeyword = null;
        mAdapter.setOnClickRecyclerAdapterViewListener(this);
        list.setGBAdapter(mAdapter);
        String keyword = getArguments().getString("keyword");
        if (keyword != null) {
            search(keyword);
        }
        return view;
    }

    public void search(String keyword) {
        // Ignored before onCreateView has made the adapter, and when the keyword is unchanged. The
        // keyword must not be null.
        if (mAdapter == null || keyword.equals(mKeyword)) {
            return;
        }
        mKeyword = keyword;
        mResults.clear();
        mResultSections.clear();
        mListeners.clear();
        // Pushing the emptied list clears the old hits from the screen before any section answers.
        mAdapter.addListData(mResults, true);
        // Both sides of the match are lowercased with the default locale, so "Cup" finds "World
        // Cup".
        final String needle = keyword.toLowerCase(Locale.getDefault());
        for (final String sectionId : Settings.getGbsettingsSectionsSortingTabsSearchableSectionIds(mSectionId, mTabTarget)) {
            IDataManager.ItemsListener listener = new IDataManager.ItemsListener() {
                @Override
                public void itemsRetrieved(IDataManager.ItemsContainer container) {
                    // Drops answers from an earlier search: a batch is kept only while the
                    // lowercased current keyword still equals this search's needle.
                    if (!needle.equals(mKeyword.toLowerCase(Locale.getDefault()))) {
                        return;
                    }
                    for (GBItem item : container.items) {
                        // The first section to deliver an item wins; later items with the same id
                        // are skipped.
                        if (!mResultSections.containsKey(item.getId()) && matches(item, needle)) {
                            mResults.add(item);
                            mResultSections.put(item.getId(), sectionId);
                        }
                    }
                    // The whole list is sent with clean set, so the adapter shows every hit
                    // gathered so far.
                    mAdapter.addListData(mResults, true);
                }

                @Override
                public void itemsNotRetrieved() {
                }
            };
            mListeners.add(listener);
            // One request per section; the listener captures its section id for mResultSections.
            DataManager.instance().getItems(listener, sectionId, -1, true);
        }
    }

    /**
     * Non-articles match on the title only, while an article also matches on its summary. A null
     * title or summary never matches.
     */
    private static boolean matches(GBItem item, String needle) {
        String title = item.getTitle();
        String summary = item instanceof GBArticle ? ((GBArticle) item).getSummary() : null;
        return (title != null && title.toLowerCase(Locale.getDefault()).contains(needle))
                || (summary != null && summary.toLowerCase(Locale.getDefault()).contains(needle));
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
        GBItem item = (GBItem) indicator.getObjectData();
        // Example: hits [A from s1, B from s2, C from s1] and a tap on C give [A, C] and index 1,
        // so the detail screen pages through s1's hits only.
        String sectionId = mResultSections.get(item.getId());
        ArrayList<GBItem> sectionItems = new ArrayList<>();
        for (GBItem result : mResults) {
            if (sectionId.equals(mResultSections.get(result.getId()))) {
                sectionItems.add(result);
            }
        }
        startActivity(NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(getActivity(), sectionId, sectionItems, sectionItems.indexOf(item)));
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }
}

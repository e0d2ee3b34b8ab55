/*
 * Hosts a horizontally scrolling strip of sort tabs: each constructor inflates the sorting_tab
 * layout into this view, initUI finds its container and widens it to at least the screen width,
 * and subclasses then fill the container and mItems with SortingTabItem views. A click recolors
 * the tabs and reports the clicked index to the listener, while setSelection recolors from code.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

import java.util.List;

public class SortingTab extends HorizontalScrollView {


    /**
     * SortingTabCapsule creates one per tab with its loop index, so the index matches the tab's
     * place in mItems.
     */
    protected class SortTabClickListener implements OnClickListener {

        RootActivity.SortingChangeListener mListener;
        int mSortingIndex;

        public SortTabClickListener(int sortingIndex, RootActivity.SortingChangeListener listener) {
            mSortingIndex = sortingIndex;
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            // Items are compared by identity with the clicked view, and recoloring comes before
            // the listener call, so the highlight is already in place whatever the listener does.
            for(SortingTabItem item : mItems) {
                item.refreshItemColor(item == v);
            }

            mListener.notifyChangeSorting(mSortingIndex);
        }
    }

    protected LinearLayout container;
    /**
     * Null in this class; a subclass's initUI fills it, which must happen before any click or
     * setSelection.
     */
    protected List<SortingTabItem> mItems;

    public SortingTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.sorting_tab, this, true);
    }

    public SortingTab(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.sorting_tab, this, true);
    }

    public SortingTab(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.sorting_tab, this, true);
    }

    public void initUI(Context context, String sectionId, RootActivity.SortingChangeListener listener) {
        // Works only after a constructor has inflated the layout, since the container comes from
        // it.
        container = (LinearLayout) findViewById(R.id.sorting_tab_container);
        container.setMinimumWidth(UiUtils.getScreenDimensions(context).x);
    }
    
    public void initUIWithTabsName(Context context, String sectionId, RootActivity.SortingChangeListener listener, List<String> tabsName) {
        container = (LinearLayout) findViewById(R.id.sorting_tab_container);
        container.setMinimumWidth(UiUtils.getScreenDimensions(context).x);
    }

    public void setSelection(int index) {

        for(SortingTabItem item : mItems) {

            // index must lie in 0..mItems.size()-1, or get throws; unlike a click, no listener is
            // notified.
            item.refreshItemColor(mItems.get(index) == item);
        }
    }
}

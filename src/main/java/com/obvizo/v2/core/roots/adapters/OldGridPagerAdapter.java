/*
 * Splits a flat list of menu indicators into pager pages of mNbIcons cells each, laid out as a
 * near-square grid whose column count is the ceiling of the square root of mNbIcons.
 * refreshIndicators swaps the list, and because getItemPosition returns POSITION_NONE the pager
 * rebuilds every page.
 */
package com.obvizo.v2.core.roots.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the old grid menu: each page shows up to nbIcons elements in rows.
 */
public class OldGridPagerAdapter extends PagerAdapter {

    private final int mNbIcons;
    private final int mNbColumns;
    private List<GBBaseBrowsingElementIndicator> mIndicators = new ArrayList<>();

    public OldGridPagerAdapter(int nbIcons) {
        // Clamped to at least 1 so neither the page count division nor the modulo on the column
        // count ever divides by zero.
        mNbIcons = Math.max(nbIcons, 1);
        // For example, 4 icons give 2 columns, and 5 icons give 3 columns, so a page of 5 has a
        // row of 3 cells and a row of 2.
        mNbColumns = (int) Math.ceil(Math.sqrt(mNbIcons));
    }

    public void refreshIndicators(List<GBBaseBrowsingElementIndicator> indicators) {
        mIndicators = indicators;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division: 10 indicators at 4 per page give (10 + 3) / 4 = 3 pages, and an empty
        // list gives 0 pages.
        return (mIndicators.size() + mNbIcons - 1) / mNbIcons;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(container.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < mNbIcons; i++) {
            // i starts at 0, so a row always exists before the first cell is added to it.
            if (i % mNbColumns == 0) {
                row = new LinearLayout(container.getContext());
                page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            int index = position * mNbIcons + i;
            // Slots past the end of the list are filled with empty Views so the grid keeps its
            // shape; with 10 indicators at 4 per page, page 2 holds indices 8 and 9 plus two
            // blanks.
            View cell = index < mIndicators.size() ? mIndicators.get(index).getStaticView(container.getContext()) : new View(container.getContext());
            // A cell keeps its view between page rebuilds, so it leaves its former page first.
            if (cell.getParent() != null)
                ((ViewGroup) cell.getParent()).removeView(cell);
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so after refreshIndicators the pager destroys and
        // re-creates all pages instead of keeping old cells.
        return POSITION_NONE;
    }
}

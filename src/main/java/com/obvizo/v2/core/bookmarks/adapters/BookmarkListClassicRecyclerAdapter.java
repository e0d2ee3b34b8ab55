/*
 * Wraps every GBItem of the incoming list in a BookmarkListClassicIndicator, skips other objects,
 * and passes the indicators to the base adapter in one call, which replaces or extends the list as
 * cleanListBefore says; the layout is linear with a single column.
 */
package com.obvizo.v2.core.bookmarks.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the bookmarks list: one classic row per bookmarked item.
 */
public class BookmarkListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

	public BookmarkListClassicRecyclerAdapter(Context context, String sectionId) {
		super(context, sectionId);
	}

	@Override
	public void addListData(List<Object> list, boolean cleanListBefore) {
		List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
		for (Object object : list) {
			if (object instanceof GBItem) {
				indicators.add(new BookmarkListClassicIndicator((GBItem) object));
			}
		}
		addGBListIndicators(indicators, cleanListBefore);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
	}

	@Override
	public int getGBColumnsCount() {
		return 1;
	}
}

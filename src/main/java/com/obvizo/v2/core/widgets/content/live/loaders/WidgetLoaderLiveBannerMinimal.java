/*
 * Turns a content list into at most one widget item: the first live entry found within the first
 * mNbItems entries. That item's click handler opens the detail screen at the entry's position in
 * the shortened list. notifyDataRefreshed runs after every rebuild, even when no live entry was
 * found. selfInit marks the loader as standalone.
 */
package com.obvizo.v2.core.widgets.content.live.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBLivePlus;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.live.data.GBWidgetLive;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderLiveBannerMinimal extends WidgetLoaderContent {

    public WidgetLoaderLiveBannerMinimal(Context context, String parentWidgetSectionId, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, parentWidgetSectionId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data)
    {
        // Math.min keeps subList in range when data is shorter than mNbItems. Copying into a new
        // ArrayList separates the list from data, since subList is only a view backed by data, and
        // the click handler keeps this copy.
        final List<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));

        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;

        boolean hasFoundItem = false;

        // Only the first live item of the list is displayed
        for(int i=0; i<items.size() && !hasFoundItem; i++)
        {
            if(items.get(i) instanceof GBLivePlus)
            {
                GBLivePlus live = (GBLivePlus) items.get(i);

                // The anonymous listener needs a final copy of the loop index. The index refers to
                // the shortened items list, not to data.
                final int position = i;
                GBWidgetLive.Builder widget = new GBWidgetLive.Builder(mWidgetId, 42);
                widget.setLive(live);
                widget.setId(live.getId());
                widget.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                // Position 0 is passed because this loader never makes more than one item.
                widget.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0));
                widget.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The whole shortened list is passed with the index, so the detail
                                // screen receives only the entries that were searched.
                                Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(mContext, mParentSectionWidgetId, items, position);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        });

                mWidgetItems.add(widget.build());

                hasFoundItem = true;
            }
        }

        notifyDataRefreshed();
    }

    @Override
    protected boolean isUnderNavbarEnabled(int position)
    {
        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // This is true only for the first widget, at position 0, when its header is disabled in
        // settings.
        return mIsFirstWidget && position == 0 && !headerEnabled;
    }

    @Override
    protected boolean applyTopBorderToHeader()
    {
        return false;
    }

    @Override
    public void selfInit()
    {
        super.selfInit();
        mStandalone = true;
    }

}
